package edu.mitetix.compbio.species;

/**
 * A species: NCBI taxonomy id, name (e.g. "Human") and abbreviation (e.g. "hsa").
 */
public class Species {

	private int taxaID;
	private String name;
	private String abbreviation;

	public Species(int taxaID, String name, String abbreviation) {
		this.taxaID = taxaID;
		this.name = name;
		this.abbreviation = abbreviation;
	}

	public int getTaxaID() {
		return taxaID;
	}

	public String getName() {
		return name;
	}

	public String getAbbreviation() {
		return abbreviation;
	}
}
