/*
 * A Dataset subtype that adds nothing beyond the name and feature type.
 */
package unnamed;

public class ProteinDomainDataset extends Dataset {

	public ProteinDomainDataset(String name, FeatureType featureType) {
		super(name, featureType);
	}
}
