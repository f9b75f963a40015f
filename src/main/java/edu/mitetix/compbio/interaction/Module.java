package edu.mitetix.compbio.interaction;

import edu.mitetix.compbio.ds.GeneSet;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** A titled group of genes, such as one cluster of a clustering. */
public class Module implements GeneSet {

	private String title;
	private Set<String> geneIds = new LinkedHashSet<String>();

	public Module(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** The title. */
	public String getName() {
		return title;
	}

	public Collection<String> getGeneIds() {
		return geneIds;
	}
}
