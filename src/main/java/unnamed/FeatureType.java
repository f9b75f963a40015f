package unnamed;

/** The kind of the features of a dataset. */
public enum FeatureType {
	GENE
}
