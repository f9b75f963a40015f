package edu.mitetix.compbio.geneorder;

import java.util.AbstractList;
import java.util.ArrayList;

import unnamed.Feature;
import unnamed.GenomeAssay;

/** A chromosome and its features in start order. */
public class SysbioChromosome implements GenomeAssay {

	private String name;
	private AbstractList<Feature> features = new ArrayList<Feature>();
	/** Where the chromosome starts in genome-wide coordinates (chromosomes laid end to end). */
	long offset = 0;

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

	/** Genome-wide start. */
	public int getStart() {
		return (int) offset;
	}

	/** Genome-wide end: the start plus the end of its last-ending feature. */
	public int getEnd() {
		long end = 0;
		for (Feature f : features)
			end = Math.max(end, f.getEnd());
		return (int) (offset + end);
	}
}
