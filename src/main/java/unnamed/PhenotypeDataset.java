/*
 * A Dataset subtype that adds nothing beyond the name and feature type.
 */
package unnamed;

public class PhenotypeDataset extends Dataset {

	public PhenotypeDataset(String name, FeatureType featureType) {
		super(name, featureType);
	}
}
