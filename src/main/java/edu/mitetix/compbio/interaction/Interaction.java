/*
 * Holds an edge's name, its two ends, a direction flag and a confidence. The direction flag is
 * used only by toString.
 */
package edu.mitetix.compbio.interaction;

import edu.mitetix.compbio.med.graph.Edge;

/**
 * An edge between two interactors. Making one does not register it with its ends.
 */
public class Interaction implements Edge {

	private String name;
	private Interactor source;
	private Interactor target;
	private boolean directed;
	/**
	 * Starts at 0 and changes only through setConfidence.
	 */
	private float confidence = 0;

	public Interaction(String name, Interactor source, Interactor target, boolean directed) {
		this.name = name;
		this.source = source;
		this.target = target;
		this.directed = directed;
	}

	public String getName() {
		return name;
	}

	public Interactor getSource() {
		return source;
	}

	public Interactor getTarget() {
		return target;
	}

	public float getConfidence() {
		return confidence;
	}

	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}

	public String toString() {
		// A directed edge prints as its bare name, and an undirected one gets a suffix.
		return name + (directed ? "" : " (undirected)");
	}
}
