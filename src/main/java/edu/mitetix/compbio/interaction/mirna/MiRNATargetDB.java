package edu.mitetix.compbio.interaction.mirna;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Predicted target genes of each miRNA, with the summed context score of each miRNA-gene pair
 * (null when the predictions had none).
 */
public class MiRNATargetDB {

	private Map<String, Map<String, Float>> targets = new LinkedHashMap<String, Map<String, Float>>();

	/** Adds a predicted site; context scores of sites of the same pair add up. */
	public void addTarget(String miRNA, String gene, Float contextScore) {
		Map<String, Float> genes = targets.computeIfAbsent(miRNA, k -> new LinkedHashMap<String, Float>());
		Float old = genes.get(gene);
		genes.put(gene, old == null || contextScore == null ? contextScore : (Float) (old + contextScore));
	}

	/** Drops every target gene that is not in keep. */
	public void retainTargets(Collection<String> keep) {
		for (Map<String, Float> genes : targets.values())
			genes.keySet().retainAll(keep);
	}

	public Set<String> getMiRNAs() {
		return targets.keySet();
	}

	public Collection<String> getTargets(String miRNA) {
		return targets.get(miRNA).keySet();
	}

	/** All target genes. */
	public Set<String> getTargets() {
		Set<String> all = new LinkedHashSet<String>();
		for (Map<String, Float> genes : targets.values())
			all.addAll(genes.keySet());
		return all;
	}

	public int sizeTargets() {
		return getTargets().size();
	}

	public Float getContextScore(String miRNA, String gene) {
		return targets.get(miRNA).get(gene);
	}
}
