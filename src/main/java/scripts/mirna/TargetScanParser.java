package scripts.mirna;

import edu.mitetix.compbio.genedb.GeneDB;
import edu.mitetix.compbio.interaction.mirna.MiRNATargetDB;
import edu.mitetix.compbio.species.Species;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Reads TargetScan's tab-separated predictions: a header naming the columns "miR Family" (or
 * "miRNA"), "Gene ID", "Species ID" and, optionally, a context score ("context score" or "context+
 * score"), then one predicted site per line.
 */
public class TargetScanParser {

	/** Column indexes of the miRNA, gene, species and context score (-1 when absent). */
	private static int[] columns(String header) {
		int[] cols = { -1, -1, -1, -1 };
		String[] names = header.toLowerCase().split("\t");
		for (int i = 0; i < names.length; i++) {
			String name = names[i].trim();
			if (name.equals("mir family") || name.equals("mirna"))
				cols[0] = i;
			else if (name.equals("gene id"))
				cols[1] = i;
			else if (name.equals("species id"))
				cols[2] = i;
			else if (name.startsWith("context") && name.endsWith("score"))
				cols[3] = i;
		}
		return cols;
	}

	/**
	 * The species' predictions; targets missing from geneDb are left out.
	 */
	public static MiRNATargetDB loadPredictions(String file, Species species, GeneDB geneDb) throws IOException {
		MiRNATargetDB db = new MiRNATargetDB();
		try (BufferedReader br = OutputUtilities.openInput(file, CompressionType.UNCOMPRESSED)) {
			int[] cols = columns(br.readLine());
			String line;
			while ((line = br.readLine()) != null) {
				String[] toks = line.split("\t");
				if (toks.length <= cols[2] || !toks[cols[2]].trim().equals(String.valueOf(species.getTaxaID()))
						|| !geneDb.getAllIdentifiers().contains(toks[cols[1]]))
					continue;
				Float context = cols[3] >= 0 && toks.length > cols[3] && !toks[cols[3]].trim().isEmpty()
						? Float.valueOf(toks[cols[3]]) : null;
				db.addTarget(toks[cols[0]], toks[cols[1]], context);
			}
		}
		return db;
	}

	/** Writes the header and the species' lines of a predictions file. */
	public static void writeSpeciesPredictions(String file, Species species, String outFile) throws IOException {
		BufferedWriter bw = OutputUtilities.openOutput(outFile);
		try (BufferedReader br = OutputUtilities.openInput(file, CompressionType.UNCOMPRESSED)) {
			String header = br.readLine();
			int speciesCol = columns(header)[2];
			bw.write(header + "\n");
			String line;
			while ((line = br.readLine()) != null) {
				String[] toks = line.split("\t");
				if (toks.length > speciesCol && toks[speciesCol].trim().equals(String.valueOf(species.getTaxaID())))
					bw.write(line + "\n");
			}
		}
		bw.close();
	}
}
