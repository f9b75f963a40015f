/*
 * Reads a fixed yeast gene_info file under the script root through the NCBI gene_info reader, for
 * the yeast species.
 */
package edu.mitetix.compbio.genedb;

import edu.mitetix.compbio.species.TaxonomyUniverse;

import java.io.IOException;

import scripts.ScriptBase;

/** The yeast genes, from ROOT/annotation/sce/Yeast.gene_info.gz (NCBI gene_info). */
public class SGDGeneDB extends NCBIGeneDB {

	public SGDGeneDB() throws IOException {
		super(TaxonomyUniverse.getYeast(), ScriptBase.getRoot() + "annotation/sce/Yeast.gene_info.gz");
	}
}
