/*
 * Command-line GTF utilities chosen by args[0]. One mode reports genes lying wholly inside BED
 * regions, one drops transcripts made redundant by a same-strand transcript with more exons, and
 * two keep only listed transcript or gene IDs. Each mode parses the GTF into a LocatedGeneDb
 * (gzip-decoded when the name ends in .gz) together with a gene-to-transcript map. The intron
 * filter compares every pair of same-strand transcripts within a chromosome, collects IDs to drop
 * first and removes them afterwards.
 */
package scripts.lincs.util;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import scripts.ScriptBase;
import scripts.lincs.LincUtils;

public class FilterGTF extends ScriptBase {

	/**
	 * Removes a transcript when an overlapping same-strand transcript with more exons holds all of
	 * its introns exactly, or, for a single-exon transcript, spans its whole length.
	 */
	public void filterContainedIntrons(String gtfToUpdate, String outFile) throws IOException {
		Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
		Map<String, String> transToGene = new HashMap<String, String>();
		LocatedGeneDb db = LincUtils.parseCuffMergeGTF(gtfToUpdate, gtfToUpdate.endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED, geneToTrans);
		// Inverted map built before any removal, so writeGTF can still give each surviving
		// transcript its gene_id.
		for (String geneId : geneToTrans.keySet())
			for (LocatedGene trans : geneToTrans.get(geneId))
				transToGene.put(trans.getIdentifier(), geneId);
		Set<String> toRemove = new HashSet<String>();
		for (String chr : db.getChrNames()) {
			System.out.println(chr);
			for (LocatedGene gene : db.getGenesByChr(chr)) {
				// Introns are the gaps between consecutive exons, from one exon's end to the next
				// exon's start; a single-exon transcript gets none.
				AbstractList<long[]> myIntrons = new ArrayList<long[]>();
				for (int exonInd = 0; exonInd < gene.sizeExons() - 1; exonInd++)
					myIntrons.add(new long[] { gene.getExon(exonInd)[1], gene.getExon(exonInd + 1)[0] });
				for (LocatedGene other_gene : db.getGenesByChr(chr)) {
					if (gene.getOrientation() != other_gene.getOrientation())
						continue;
					if (gene.getIdentifier().equals(other_gene.getIdentifier()))
						continue;
					// Only a transcript with strictly more exons can absorb this one, so two
					// transcripts with equal exon counts never remove each other.
					if (gene.sizeExons() >= other_gene.sizeExons())
						continue;
					if (other_gene.sizeExons() == 0)
						continue;
					long overlap = gene.getOverlap(other_gene.getPosition());
					if (overlap == 0)
						continue;
					// A single-exon transcript is contained when its overlap equals its own
					// length.
					if (gene.sizeExons() == 1 && overlap == gene.getLength()) {
						toRemove.add(gene.getIdentifier());
						break;
					}
					AbstractList<long[]> otherIntrons = new ArrayList<long[]>();
					for (int exonInd = 0; exonInd < other_gene.sizeExons() - 1; exonInd++) {
						otherIntrons.add(new long[] { other_gene.getExon(exonInd)[1], other_gene.getExon(exonInd + 1)[0] });
					}
					// A transcript with no introns is removed only by the containment test above.
					boolean notCovered = myIntrons.isEmpty();
					for (long[] myIntron : myIntrons) {
						boolean found = false;
						for (long[] otherIntron : otherIntrons) {
							// do not allow for shorten introns
							if (myIntron[0] == otherIntron[0] && myIntron[1] == otherIntron[1]) {
								found = true;
								break;
							}
						}
						if (!found) {
							notCovered = true;
							break;
						}
					}
					// Every intron was matched exactly, e.g. intron [200,300] against introns
					// [200,300] and [400,500], so this transcript is marked; the loop still goes
					// on to other candidates, and the set ignores repeats.
					if (!notCovered) {
						toRemove.add(gene.getIdentifier());
					}
				}
			}
		}
		System.out.println("Will remove " + toRemove.size() + " transcripts");
		// Removal waits until all pairs are compared, so a transcript marked for removal still
		// serves as a container for others.
		db.removeAllIDs(toRemove);
		db.writeGTF(outFile, transToGene);
	}

	public static final void main(String[] args) throws IOException {
		FilterGTF script = new FilterGTF();
		// Arguments are the GTF, a BED file of regions, a path for a GTF copy and a report path.
		// Each report row gives the region's identifier followed by the sorted distinct gene_ids
		// and gene_names of transcripts lying wholly inside it, each name followed by a semicolon.
		if (args[0].equals("filter_by_regions")) {
			Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
			LocatedGeneDb db = LincUtils.parseCuffMergeGTF(args[1], args[1].endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED, geneToTrans);
			LocatedGeneDb regions = LocatedGeneDb.generateDbFromBEDFile(TaxonomyUniverse.getHuman(), args[2], false);
			db.writeGTF(args[3]);
			BufferedWriter bw = OutputUtilities.openOutput(args[4]);
			for (String chr : regions.getChrNames()) {
				for (LocatedGene region : regions.getGenesByChr(chr)) {
					bw.write(region.getIdentifier());
					Set<String> myIDs = new TreeSet<String>();
					Set<String> mySymbols = new TreeSet<String>();
					for (LocatedGene gene : db.getGenesByChr(chr)) {
						// Overlap equal to the transcript's length means it lies fully inside the
						// region; partial overlaps are ignored.
						if (gene.getOverlap(region.getPosition()) == gene.getLength()) {
							myIDs.add(gene.getProp("gene_id"));
							mySymbols.add(gene.getProp("gene_name"));
						}
					}
					// The count is of distinct gene_ids, not of transcripts.
					bw.write("\t" + myIDs.size());
					bw.write("\t");
					for (String id : myIDs)
						bw.write(id + ";");
					bw.write("\t");
					for (String id : mySymbols)
						bw.write(id + ";");
					bw.write("\n");
				}
			}
			bw.close();
		} else if (args[0].equals("filter_contained_introns")) {
			script.filterContainedIntrons(args[1], args[2]);
		} else if (args[0].equals("filter_transcript_ids")) {
			HashSet<String> ids = new HashSet<String>(OutputUtilities.readIds(args[2]));
			Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
			LocatedGeneDb db = LincUtils.parseCuffMergeGTF(args[1], args[1].endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED, geneToTrans);
			// args[2] lists transcript IDs; outputs go to args[3] with .gtf and .bed appended.
			db.retainAll(ids);
			db.writeGTF(args[3] + ".gtf");
			LincUtils.writeBEDFile(db, args[3] + ".bed", "", true);
		} else if (args[0].equals("filter_gene_ids")) {
			HashSet<String> ids = new HashSet<String>(OutputUtilities.readIds(args[2]));
			Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
			LocatedGeneDb db = LincUtils.parseCuffMergeGTF(args[1], args[1].endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED, geneToTrans);
			Set<String> idsToRetain = new HashSet<String>();
			// Gene IDs absent from the GTF are skipped; each known gene contributes all of its
			// transcripts.
			for (String id : ids) {
				if (!geneToTrans.containsKey(id))
					continue;
				for (LocatedGene trans : geneToTrans.get(id)) {
					idsToRetain.add(trans.getIdentifier());
				}
			}
			db.retainAll(idsToRetain);
			db.writeGTF(args[3] + ".gtf");
			LincUtils.writeBEDFile(db, args[3] + ".bed", "", true);
		}
	}
}
