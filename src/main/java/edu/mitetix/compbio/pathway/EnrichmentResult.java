/*
 * Stores each category's values as one Object array in a list, and the getters read them back by
 * slot.
 */
package edu.mitetix.compbio.pathway;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Set;

/** Enriched categories of one gene set, in the order they were added. */
public class EnrichmentResult {

	private AbstractList<Object[]> entries = new ArrayList<Object[]>();

	public EnrichmentResult() {
	}

	public void addEnrichment(String category, float pValue, float rawPValue, float enrichmentFactor, Set<String> genes) {
		// The slots hold category, p-value, raw p-value, enrichment factor and genes, in that
		// order. The getters read slots 0 to 3 by these fixed indices, so the order must not
		// change.
		entries.add(new Object[] { category, pValue, rawPValue, enrichmentFactor, genes });
	}

	public int sizeCategories() {
		return entries.size();
	}

	public String getCategory(int k) {
		return (String) entries.get(k)[0];
	}

	public float getPValue(int k) {
		// Casts back the Float that was autoboxed when the entry was added.
		return (Float) entries.get(k)[1];
	}

	public float getRawPValue(int k) {
		return (Float) entries.get(k)[2];
	}

	public float getEnrichmentFactor(int k) {
		return (Float) entries.get(k)[3];
	}
}
