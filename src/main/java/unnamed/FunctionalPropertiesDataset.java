/*
 * A Dataset subtype that adds nothing beyond the name and feature type.
 */
package unnamed;

public class FunctionalPropertiesDataset extends Dataset {

	public FunctionalPropertiesDataset(String name, FeatureType featureType) {
		super(name, featureType);
	}
}
