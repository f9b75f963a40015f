package edu.mitetix.compbio.ds;

import java.util.Collection;

/** A named set of gene ids. */
public interface GeneSet {

	Collection<String> getGeneIds();

	/** The set's name, unique within its container. */
	String getName();
}
