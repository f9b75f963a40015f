/*
 * Joins the root to the species' folder and file name, then reads that file as an NCBI gene DB.
 */
package edu.mitetix.compbio.genedb;

import edu.mitetix.compbio.species.Species;

import java.io.IOException;

/** Loads a species' gene DB from ROOT/annotation/ABBR/NAME.gene_info.gz. */
public class DefaultDomainLoader {

	private String root;

	public DefaultDomainLoader(String root) {
		this.root = root;
	}

	public NCBIGeneDB loadDefault(Species species) throws IOException {
		// Nothing is inserted before "annotation/", so root must end with a path separator.
		return new NCBIGeneDB(species, root + "annotation/" + species.getAbbreviation() + "/" + species.getName() + ".gene_info.gz");
	}
}
