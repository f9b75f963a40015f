package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;

/** A named dataset; it may list features of the genome. */
public class Dataset {

	private String name;
	private FeatureType featureType;
	private AbstractList<Feature> features = new ArrayList<Feature>();

	public Dataset(String name, FeatureType featureType) {
		this.name = name;
		this.featureType = featureType;
	}

	public String getName() {
		return name;
	}

	public FeatureType getFeatureType() {
		return featureType;
	}

	public AbstractList<Feature> getFeatures() {
		return features;
	}

	public void addFeature(Feature feature) {
		features.add(feature);
	}

	/** How the dataset is best shown; 2 means binary values. */
	public int getDisplayHint() {
		return 0;
	}

	public String toString() {
		return name;
	}
}
