package edu.mitetix.compbio.geneorder;

import edu.mitetix.compbio.genedb.GeneDB;
import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.Species;

import java.io.IOException;

import scripts.ScriptBase;
import unnamed.Feature;

/**
 * Builds a genome from the gene positions in ROOT/annotation/ABBR/NAME.genes.bed (BED6, name =
 * gene id): one chromosome per chromosome of the file, holding the genes of the gene DB in start
 * order.
 */
public class DefaultAnnotatedGenomeLoader {

	public SysbioAnnotatedGenome load(Species species, GeneDB db) throws IOException {
		LocatedGeneDb genes = LocatedGeneDb.generateDbFromBEDFile(species,
				ScriptBase.getRoot() + "annotation/" + species.getAbbreviation() + "/" + species.getName() + ".genes.bed", false);
		SysbioAnnotatedGenome genome = new SysbioAnnotatedGenome();
		for (String chr : genes.getChrNames()) {
			SysbioChromosome chromosome = new SysbioChromosome(chr);
			for (LocatedGene gene : genes.getGenesByChr(chr))
				if (db.getAllIdentifiers().contains(gene.getIdentifier()))
					chromosome.addFeature(new Feature(gene.getIdentifier(), gene.getStart(), gene.getEnd(), gene.getOrientation()));
			genome.addChromosome(chromosome);
		}
		return genome;
	}
}
