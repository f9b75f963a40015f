/*
 * Finds, for each transcript of a custom GTF, the nearest reference genes, and writes the flanking
 * genes per custom gene_id with their distances. The first argument picks the mode. In
 * find_gencode, the reference is a second GTF, filtered to protein-coding transcripts when it
 * carries that property. In find_in_list, the reference is the custom transcripts of the listed
 * gene ids. Both modes parse the GTFs through LincUtils.parseCuffMergeGTF and call
 * AnalyzeChromatinMarks.findClosestGenes for every custom transcript. They fold the results by
 * gene_id, keeping the smallest distance, and write tab-separated lines.
 */
package scripts.lincs;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import scripts.zf.AnalyzeChromatinMarks;

/**
 * Based on a set of candidate linc-RNAs, finds a list of their flanking
 * genes.
 * 
 */
public class FindFlankingGenes {
	/**
	 *findGencode -
	 * CustomGTF ensembl/gencode_GTF OUT_FILE FLANK_CRITERION
	 */
	public void findGencode(String customGTF, String gencodeGTF,
			String outName, AnalyzeChromatinMarks.FlankCriterion criterion) throws IOException {
		Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
		LocatedGeneDb customDB = LincUtils.parseCuffMergeGTF(customGTF,
				OutputUtilities.CompressionType.UNCOMPRESSED, geneToTrans);
		Map<String, Set<LocatedGene>> gencodeGeneToTrans = new HashMap<String, Set<LocatedGene>>();
		LocatedGeneDb gencodeDB = LincUtils.parseCuffMergeGTF(gencodeGTF,
				OutputUtilities.CompressionType.UNCOMPRESSED, gencodeGeneToTrans);
		// Only the first reference transcript is checked for a transcript_type property; an empty
		// reference DB makes next() throw.
		if (gencodeDB.getAllGenes().iterator().next().getProp("transcript_type") != null) {
			gencodeDB.retainWithPropertyValue("transcript_type",
					"protein_coding");
		}
		// Maps custom gene_id to flanking gene_id to a pair holding the reference transcript and
		// its RelativePosition.
		Map<String, Map<String, Object[]>> byGeneMap = new HashMap<String, Map<String, Object[]>>();
		for (LocatedGene gene : customDB.getAllGenes()) {
			String geneId = gene.getProp("gene_id");
			AbstractList<LocatedGene> closestGenes = new ArrayList<LocatedGene>();
			AbstractList<AnalyzeChromatinMarks.RelativePosition> flankRelPos = new ArrayList<AnalyzeChromatinMarks.RelativePosition>();
			AnalyzeChromatinMarks.findClosestGenes(gencodeDB, gene,
					Long.MAX_VALUE, closestGenes, flankRelPos, criterion, true,
					true);
			if (closestGenes.isEmpty()) {
				continue;
			}
			if (!byGeneMap.containsKey(geneId)) {
				byGeneMap.put(geneId, new HashMap<String, Object[]>());
			}
				// closestGenes and flankRelPos are read as parallel lists: entry i of one goes
				// with entry i of the other.
				for (int i = 0; i < closestGenes.size(); i++) {
					LocatedGene closeGene = closestGenes.get(i);
					AnalyzeChromatinMarks.RelativePosition relPos = flankRelPos.get(i);
					String flankGeneId = closeGene.getProp("gene_id");
					System.out.println(relPos);
					System.out.println(byGeneMap.get(geneId).containsKey(
							flankGeneId));
					// Over all transcripts of the custom gene and all returned transcripts of one
					// flanking gene, the nearest is kept.
					if ((!byGeneMap.get(geneId).containsKey(flankGeneId))
							|| (relPos.getDistance() < ((AnalyzeChromatinMarks.RelativePosition) byGeneMap
									.get(geneId).get(flankGeneId)[1])
									.getDistance())) {
						// Because the comparison is strict, ties keep the transcript seen first.
						byGeneMap.get(geneId).put(flankGeneId,
								new Object[] { closeGene, relPos });
					}
				}
		}
		BufferedWriter bw = OutputUtilities.openOutput(outName);
		for (String geneId : byGeneMap.keySet()) {
			for (String flankGeneId : byGeneMap.get(geneId).keySet()) {
				Object[] flankdata = byGeneMap.get(geneId).get(flankGeneId);
				LocatedGene closestGene = (LocatedGene) flankdata[0];
				AnalyzeChromatinMarks.RelativePosition relPos = (AnalyzeChromatinMarks.RelativePosition) flankdata[1];
				// Columns: custom gene_id, flanking gene_id, nearest flanking transcript
				// identifier, its gene_id, its gene_name and distance.
				bw.write(geneId + "\t" + flankGeneId + "\t"
						+ closestGene.getIdentifier() + "\t"
						+ closestGene.getProp("gene_id") + "\t"
						+ closestGene.getProp("gene_name") + "\t"
						+ relPos.getDistance() + "\n");
			}
		}
		bw.close();
	}

	/**
	 * Finds, for each gene of the custom GTF, the nearest of the genes with the
	 * given IDs (cuff ids).
	 */
	public void findInList(String customGTF, Set<String> ids, String outName)
			throws IOException {
		Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
		LocatedGeneDb customDB = LincUtils.parseCuffMergeGTF(customGTF,
				OutputUtilities.CompressionType.UNCOMPRESSED, geneToTrans);
		// The reference DB holds the custom GTF's own transcripts for the listed ids; ids absent
		// from the GTF are reported on stderr and skipped.
		LocatedGeneDb gencodeDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		for (String id : ids) {
			if (!geneToTrans.containsKey(id)) {
				System.err.println("Missing " + id);
				continue;
			}
			gencodeDB.addGenes(geneToTrans.get(id));
		}
		Map<String, Object[]> byGeneMap = new HashMap<String, Object[]>();
		for (LocatedGene gene : customDB.getAllGenes()) {
			String geneId = gene.getProp("gene_id");
			AbstractList<LocatedGene> closestGenes = new ArrayList<LocatedGene>();
			AbstractList<AnalyzeChromatinMarks.RelativePosition> flankRelPos = new ArrayList<AnalyzeChromatinMarks.RelativePosition>();
			AnalyzeChromatinMarks.findClosestGenes(gencodeDB, gene,
					Long.MAX_VALUE, closestGenes, flankRelPos,
					AnalyzeChromatinMarks.FlankCriterion.CLOSEST, true, true);
			if (closestGenes.isEmpty()) {
				continue;
			}
			// Only the first returned neighbour is used. Across transcripts of one custom gene the
			// smallest distance wins, and ties keep the earlier one.
			if (!byGeneMap.containsKey(geneId)
					|| ((AnalyzeChromatinMarks.RelativePosition) byGeneMap.get(geneId)[1])
							.getDistance() > flankRelPos.get(0).getDistance()) {
				byGeneMap.put(geneId, new Object[] { closestGenes.get(0),
						flankRelPos.get(0) });
			}
		}
		BufferedWriter bw = OutputUtilities.openOutput(outName);
		for (String geneId : byGeneMap.keySet()) {
			LocatedGene closestGene = (LocatedGene) byGeneMap.get(geneId)[0];
			AnalyzeChromatinMarks.RelativePosition relPos = (AnalyzeChromatinMarks.RelativePosition) byGeneMap.get(geneId)[1];
			bw.write(geneId + "\t" + closestGene.getIdentifier() + "\t"
					+ closestGene.getProp("gene_id") + "\t"
					+ relPos.getDistance() + "\n");
		}
		bw.close();
	}

	public static final void main(String[] args) throws IOException {
		FindFlankingGenes script = new FindFlankingGenes();
		// Any other first argument does nothing. In find_gencode, the criterion must be a
		// FlankCriterion constant name, or valueOf throws.
		if (args[0].equals("find_gencode")) {
			String customGTF = args[1];
			String gencodeGTF = args[2];
			String outName = args[3];
			AnalyzeChromatinMarks.FlankCriterion criterion = AnalyzeChromatinMarks.FlankCriterion.valueOf(args[4]);
			script.findGencode(customGTF, gencodeGTF, outName, criterion);
		} else if (args[0].equals("find_in_list")) {
			String customGTF = args[1];
			Set<String> ids = new HashSet<String>(OutputUtilities
					.readIds(args[2]));
			String outName = args[3];
			script.findInList(customGTF, ids, outName);
		}
	}
}
