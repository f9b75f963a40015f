package edu.mitetix.compbio.geneorder;

import java.util.AbstractList;
import java.util.ArrayList;

/** A genome: its chromosomes in order. */
public class SysbioAnnotatedGenome {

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
}
