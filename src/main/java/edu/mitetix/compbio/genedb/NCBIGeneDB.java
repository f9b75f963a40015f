package edu.mitetix.compbio.genedb;

import edu.mitetix.compbio.species.Species;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Genes read from an NCBI gene_info file (tab-separated, '#' header line, GeneID in column 2),
 * gunzipped when the name ends in ".gz", holding the given species' genes.
 */
public class NCBIGeneDB implements GeneDB {

	private Set<String> ids = new LinkedHashSet<String>();

	public NCBIGeneDB(Species species, String geneInfoPath) throws IOException {
		try (BufferedReader br = OutputUtilities.openInput(geneInfoPath,
				geneInfoPath.endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED)) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] toks = line.split("\t");
				if (!line.startsWith("#") && toks.length > 1)
					ids.add(toks[1]);
			}
		}
	}

	public Set<String> getAllIdentifiers() {
		return ids;
	}
}
