/*
 * Parses a GTF, removes noncoding entries and merges each gene_id's transcripts into one span from
 * the smallest start to the largest end. On each chromosome, genes are ordered by first
 * appearance, and every consecutive pair whose spans do not overlap has its gap written as a
 * tab-separated line. Gaps of at least 100,000 are counted for the printed summary.
 */
package scripts.lincs;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Finds the regions between adjacent non-overlapping "genes", and counts
 * those of at least 100KB.
 * 
 */
public class FindLongIntergenicRegions {
	public void operate(String gtfFile, String outFile) throws IOException {
		Map<String, Set<LocatedGene>> linc2trans = new HashMap<String, Set<LocatedGene>>();
		// A .gz suffix selects gzip decoding.
		LocatedGeneDb db = LincUtils
				.parseCuffMergeGTF(gtfFile, gtfFile.endsWith(".gz") ? OutputUtilities.CompressionType.GZIP
						: OutputUtilities.CompressionType.UNCOMPRESSED, linc2trans);
		db.removeNonCoding(0);
		Map<String, LocatedGene> gene2rep = new HashMap<String, LocatedGene>();
		// Each span starts at {Long.MAX_VALUE, 0}, so the first transcript sets both ends. The map
		// is shared across chromosomes and never cleared, so the printed boundary count is
		// cumulative.
		Map<String, long[]> gene2boundaries = new HashMap<String, long[]>();
		BufferedWriter bw = OutputUtilities.openOutput(outFile);
		for (String chr : db.getChrNames()) {
			System.out.println(chr);
			AbstractList<String> orderedGenes = new ArrayList<String>();
			String prevGene = null;
			for (LocatedGene gene : db.getGenesByChr(chr)) {
				String ensId = gene.getProp("gene_id");
				if (!gene2boundaries.containsKey(ensId)) {
					gene2boundaries.put(ensId, new long[] { Long.MAX_VALUE, 0 });
				}
				gene2boundaries.get(ensId)[0] = Math.min(gene.getStart(),
						gene2boundaries.get(ensId)[0]);
				gene2boundaries.get(ensId)[1] = Math.max(gene.getEnd(),
						gene2boundaries.get(ensId)[1]);
				gene2rep.put(ensId, gene);
				if (prevGene == null) {
					orderedGenes.add(ensId);
					prevGene = ensId;
				} else {
					// Both branches add a gene_id only on its first appearance; contains scans the
					// list, so this step is quadratic in genes per chromosome.
					if (!orderedGenes.contains(ensId)) {
						orderedGenes.add(ensId);
					}
					prevGene = ensId;
				}
			}
			System.out.println(orderedGenes.size() + " ordered genes");
			System.out.println(gene2boundaries.size() + " boundaries");
			int distances = 0, longDistances = 0;
			for (int i = 1; i < orderedGenes.size(); i++) {
				String id1 = orderedGenes.get(i - 1);
				String id2 = orderedGenes.get(i);
				String symbol1 = gene2rep.get(id1).getProp("gene_name");
				String symbol2 = gene2rep.get(id2).getProp("gene_name");
				long[] bounds1 = gene2boundaries.get(id1);
				long[] bounds2 = gene2boundaries.get(id2);
				if (LincUtils.getOverlap(bounds1, bounds2) <= 0) {
					// The gap runs from the earlier gene's end to the later gene's start: ends at
					// 5,000 and 120,000 give 115,000, which counts as long.
					long dist = bounds2[0] - bounds1[1];
					bw.write(id1 + "\t" + id2 + "\t" + symbol1 + "\t"
							+ symbol2 + "\t" + chr + ":" + bounds1[1] + "-"
							+ bounds2[0] + "\t" + dist + "\n");
					distances++;
					// The threshold is inclusive, so a gap of exactly 100,000 counts as long.
					if (dist >= 100000) {
						longDistances++;
					}
				}
			}
			System.out.println(String.format("%,d", distances) + " distances, "
					+ String.format("%,d", longDistances) + " are long");
		}
		bw.close();
	}

	public static final void main(String[] args) throws IOException {
		FindLongIntergenicRegions script = new FindLongIntergenicRegions();
		script.operate(args[0], args[1]);
	}
}
