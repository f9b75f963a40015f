/*
 * Extends Dataset with per-gene measurements keyed by gene id. Setting a gene again replaces its
 * value, and a gene that was never set reads back as null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Expression measurements per gene. */
public class ExpressionDataset extends Dataset {

	private Map<String, DataValue> values = new HashMap<String, DataValue>();

	public ExpressionDataset(String name, FeatureType featureType) {
		super(name, featureType);
	}

	public void setExpressionValueOfGene(String gene, DataValue value) {
		values.put(gene, value);
	}

	/** The gene's measurements, or null. */
	public DataValue getExpressionValueOfGene(String gene) {
		return values.get(gene);
	}
}
