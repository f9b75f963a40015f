package edu.mitetix.compbio.profiles;

import edu.mitetix.compbio.util.OutputUtilities;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Presence (1) or absence (0) of each protein in each species, read from a tab-separated table:
 * a header "protein" followed by the species names, then one row per protein.
 */
public class PhylogeneticProfileDB {

	private String[] species;
	private Map<String, int[]> profiles = new LinkedHashMap<String, int[]>();

	public PhylogeneticProfileDB(String file) throws IOException {
		String[][] table = OutputUtilities.readStringTable(file, false);
		species = Arrays.copyOfRange(table[0], 1, table[0].length);
		for (int i = 1; i < table.length; i++) {
			int[] profile = new int[species.length];
			for (int j = 0; j < species.length; j++)
				profile[j] = Integer.parseInt(table[i][j + 1].trim());
			profiles.put(table[i][0], profile);
		}
	}

	/** The species, in the order of the profile columns. */
	public String[] getSpecies() {
		return species;
	}

	/** The protein's 0/1 values per species, or null for an unknown protein. */
	public int[] getProfile(String protId) {
		return profiles.get(protId);
	}

	public Collection<String> getProteins() {
		return profiles.keySet();
	}
}
