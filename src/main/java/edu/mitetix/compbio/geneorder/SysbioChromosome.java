package edu.mitetix.compbio.geneorder;

import java.util.AbstractList;
import java.util.ArrayList;

import unnamed.Feature;

/** A chromosome and its features in start order. */
public class SysbioChromosome {

	private String name;
	private AbstractList<Feature> features = new ArrayList<Feature>();

	public SysbioChromosome(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public AbstractList<Feature> getFeatures() {
		return features;
	}

	/** Adds the feature after those that start at or before it. */
	public void addFeature(Feature f) {
		int i = features.size();
		while (i > 0 && features.get(i - 1).getStart() > f.getStart())
			i--;
		features.add(i, f);
	}
}
