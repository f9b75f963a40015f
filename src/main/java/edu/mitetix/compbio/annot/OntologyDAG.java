/*
 * Keeps each term's name and parent list, filled through addTerm, and walks the parent links to
 * collect a term's ancestors.
 */
package edu.mitetix.compbio.annot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Ontology terms (such as GO terms) with their names and parent terms. */
public class OntologyDAG {

	private Map<String, String> names = new LinkedHashMap<String, String>();
	private Map<String, List<String>> parents = new LinkedHashMap<String, List<String>>();

	/**
	 * Adding an id again replaces its name and parents; the parents are copied into a new list.
	 */
	void addTerm(String id, String name, Collection<String> parentIds) {
		names.put(id, name);
		parents.put(id, new ArrayList<String>(parentIds));
	}

	public String getName(String term) {
		return names.get(term);
	}

	/** The term and all terms above it. */
	public Set<String> getAncestors(String term) {
		Set<String> out = new LinkedHashSet<String>();
		List<String> todo = new ArrayList<String>();
		todo.add(term);
		while (!todo.isEmpty()) {
			String t = todo.remove(todo.size() - 1);
			// A term already in out is not expanded again, so a shared ancestor is visited once:
			// if A has parents B and C, and both have parent D, then D is added only once.
			if (out.add(t) && parents.containsKey(t))
				todo.addAll(parents.get(t));
		}
		return out;
	}
}
