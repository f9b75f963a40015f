/*
 * Parses an uncompressed cuffmerge-style GTF from args[0] and writes one tab-separated line per
 * transcript to args[1]: its gene_id attribute, then its transcript identifier.
 */
package scripts.lincs.util;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import scripts.lincs.LincUtils;

public class EtractMappingToGeneIDFromGTF {

	public static final void main(String[] args) throws IOException {
		Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
		// The map handed to the parser is not read afterwards; each gene_id is taken from the
		// transcript's own attributes instead.
		LocatedGeneDb db = LincUtils.parseCuffMergeGTF(args[0], CompressionType.UNCOMPRESSED, geneToTrans);
		BufferedWriter bw = OutputUtilities.openOutput(args[1]);
		for (LocatedGene gene : db.getAllGenes())
			bw.write(gene.getProp("gene_id") + "\t" + gene.getIdentifier() + "\n");
		bw.close();
	}
}
