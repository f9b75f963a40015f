/*
 * Keeps an id, a score and two edge lists. Callers fill the lists through addOutgoingEdge and
 * addIncomingEdge, and no check is made that this node is an end of the added edge.
 */
package edu.mitetix.compbio.interaction;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A node of an InteractionMap, with a score and its own lists of outgoing and incoming edges.
 */
public class Interactor {

	private String id;
	private float score = 0;
	private Collection<Interaction> outgoing = new ArrayList<Interaction>();
	private Collection<Interaction> incoming = new ArrayList<Interaction>();

	public Interactor(String id) {
		this.id = id;
	}

	public String getIdentifier() {
		return id;
	}

	/**
	 * The name is the id itself.
	 */
	public String getName() {
		return id;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void addOutgoingEdge(Interaction e) {
		outgoing.add(e);
	}

	public void addIncomingEdge(Interaction e) {
		incoming.add(e);
	}

	/**
	 * Returns the field's own list, so changes made through it show in this node.
	 */
	public Collection<Interaction> getOutgoingEdges() {
		return outgoing;
	}

	public Collection<Interaction> getIncomingEdges() {
		return incoming;
	}

	public String toString() {
		return id;
	}
}
