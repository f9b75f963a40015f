package edu.mitetix.compbio.geneorder;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import unnamed.DetailViewAnnotatedGenome;
import unnamed.GenomeAssay;

/** A genome: its chromosomes in order. */
public class SysbioAnnotatedGenome implements DetailViewAnnotatedGenome {

	private AbstractList<SysbioChromosome> chromosomes = new ArrayList<SysbioChromosome>();

	public void addChromosome(SysbioChromosome chromosome) {
		chromosomes.add(chromosome);
	}

	public AbstractList<SysbioChromosome> getChromosomes() {
		return chromosomes;
	}

	/** The chromosome of that name, or null. */
	public SysbioChromosome getChromosome(String name) {
		for (SysbioChromosome chromosome : chromosomes)
			if (chromosome.getName().equals(name))
				return chromosome;
		return null;
	}

	public SysbioAnnotatedGenome getSysAnnotatedGenome() {
		return this;
	}

	/** The chromosomes, laid end to end in genome-wide coordinates. */
	public List<GenomeAssay> getGenomeAssays() {
		long offset = 0;
		for (SysbioChromosome chromosome : chromosomes) {
			chromosome.offset = offset;
			offset = chromosome.getEnd();
		}
		return new ArrayList<GenomeAssay>(chromosomes);
	}
}
