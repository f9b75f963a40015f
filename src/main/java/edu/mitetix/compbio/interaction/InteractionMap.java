package edu.mitetix.compbio.interaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named graph of interactors (by identifier) and interactions.
 */
public class InteractionMap {

	private String name;
	private Map<String, Interactor> interactors = new LinkedHashMap<String, Interactor>();
	private Collection<Interaction> edges = new ArrayList<Interaction>();

	public InteractionMap(String name) {
		this.name = name;
	}

	public boolean containsInteractor(String id) {
		return interactors.containsKey(id);
	}

	public Interactor getInteractor(String id) {
		return interactors.get(id);
	}

	public void addInteractor(Interactor i) {
		interactors.put(i.getIdentifier(), i);
	}

	public void addNode(Interactor i) {
		addInteractor(i);
	}

	/** Adds the edge to the map only, not to the lists of its ends. */
	public void addInteraction(Interaction e) {
		edges.add(e);
	}

	public Collection<Interaction> getEdges() {
		return edges;
	}

	public int sizeInteractors() {
		return interactors.size();
	}

	public int sizeInteractions() {
		return edges.size();
	}

	public String toString() {
		return name;
	}
}
