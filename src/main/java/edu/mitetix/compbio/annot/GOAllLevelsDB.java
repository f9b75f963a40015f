package edu.mitetix.compbio.annot;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * GO annotations propagated to all levels: a gene annotated with a term is annotated with all its
 * ancestors too.
 */
public class GOAllLevelsDB {

	private String name;
	private Map<String, Set<String>> termToGenes = new TreeMap<String, Set<String>>();

	public GOAllLevelsDB(String name, OntologyDAG dag, OntologyMapping mapping) {
		this.name = name;
		for (Map.Entry<String, List<String>> gene : mapping.getGeneToTerms().entrySet())
			for (String term : gene.getValue())
				for (String ancestor : dag.getAncestors(term))
					termToGenes.computeIfAbsent(ancestor, k -> new LinkedHashSet<String>()).add(gene.getKey());
	}

	/** The annotated terms, in id order. */
	public Set<String> getTerms() {
		return termToGenes.keySet();
	}

	public Set<String> getGenes(String term) {
		return termToGenes.get(term);
	}

	public String toString() {
		return name;
	}
}
