package edu.mitetix.compbio.genedb;

import java.util.Set;

/** The genes of a species, by identifier. */
public interface GeneDB {

	Set<String> getAllIdentifiers();
}
