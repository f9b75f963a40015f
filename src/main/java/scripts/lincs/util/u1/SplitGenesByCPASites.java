/*
 * Splits annotated MANE transcripts into separate parts at cleavage positions, then writes the
 * resulting annotation and several BED subsets. Two variants share one cutting scheme. They walk
 * the cuts from the gene start, take the exons between consecutive cuts, and stretch each part out
 * to its cut. Only parts with at least 200 exonic nt are kept, and each gene is then sorted by how
 * many parts survive. splitByJAMM takes cuts from same-strand sites in a BED file, for transcripts
 * whose class table marks them IntronPCPA. splitByShi takes cut positions listed per transcript in
 * a table. Each method streams two text reports while looping, closes them, and writes the GTF and
 * BED files last; main runs only the JAMM variant.
 */
package scripts.lincs.util.u1;

import edu.mitetix.compbio.geneorder.GenePositionInfo;
import edu.mitetix.compbio.math.ListCalc;
import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.species.TranslationUtilities;
import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import scripts.ScriptBase;
import scripts.lincs.LincUtils;

/**
 * Has no fields; each split method reads all its inputs and writes all its outputs within one
 * call.
 */
public class SplitGenesByCPASites extends ScriptBase{
	public static void main(String[] args) throws IOException{
		SplitGenesByCPASites script = new SplitGenesByCPASites();
		
		script.splitByJAMM();
	}
	
	public final void splitByJAMM() throws IOException{
		// The header is fetched right after this load, and the Class column is then found by its
		// name in that header rather than by a fixed index.
		Map<String, String[]> jammStats = OutputUtilities.loadTableMap("/home/labs/genomics/shared/data/human/U1/jammStats.txt", 1);
		List<String> jammStatHeaders = Arrays.asList( OutputUtilities.getLatestTableHeader().split("\t"));
		
		
		Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
		LocatedGeneDb db = LincUtils.parseCuffMergeGTF("/home/labs/genomics/shared/data/human/gencode.v30lift37.annotation.gtf",
											OutputUtilities.CompressionType.UNCOMPRESSED, geneToTrans);
		
		// Only the keys of this mapping are consulted in this method, as a filter that keeps MANE
		// transcripts.
		Map<String, String> maneENST2ENSG = TranslationUtilities.loadMapping(
											"/home/labs/genomics/shared/data/human/hg38.ens108.mane.txt", "\t", 2, 1, 
											null, null, OutputUtilities.CompressionType.UNCOMPRESSED, true);
		
		// Each BED record is a candidate cut site; only its 3' end, strand and overlap with a gene
		// are used.
		LocatedGeneDb splitters = LocatedGeneDb.generateDbFromBEDFile(TaxonomyUniverse.getHuman(), 
												"/home/labs/genomics/shared/data/human/U1/splitters.bed");
		
				
		// outDB gets the final annotation: whole genes for every class except IntronPCPA, and the
		// cut parts for IntronPCPA. lostDB holds LostAfterU1 genes. onlyDB holds StillLast genes
		// plus genes left with a single part. first/last hold the 5'- and 3'-most parts of split
		// genes. splitDB holds 100-nt windows around internal cuts, and distalSplitDB those far
		// from both gene ends.
		LocatedGeneDb outDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb lostDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		
		LocatedGeneDb firstDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb lastDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb splitDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb distalSplitDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb onlyDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb onlyEnds = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		
		int splitGenes = 0;
		int noNeedSplit = 0;
		
		// Histogram of how many parts survived mapped to the number of genes with that count; the
		// TreeMap prints it in ascending part count.
		Map<Integer, Integer> splitsCount = new TreeMap<Integer, Integer>();
		
		// Filled only for generated parts (ID_n or ID_0 mapped to symbol_n); whole genes copied
		// into outDB get no entry here.
		Map<String, String> outTrans2Gene = new HashMap<String, String>();
		
		BufferedWriter bw = OutputUtilities.openOutput("/home/labs/genomics/shared/data/human/U1/JAMM_geneStats.txt");
		BufferedWriter bwNoSplitGenes =OutputUtilities.openOutput("/home/labs/genomics/shared/data/human/U1/JAMM_noSplitGenes.txt");
		// One row per gene that ends with two or more parts; First and Last are in transcription
		// order, so the two columns swap for minus-strand genes.
		bw.write("ID\tSymbol\tStrand\tCuts\tGenes\tFirst\tLast\n");
		for (String chr: db.getChrNames()){
			for(LocatedGene gene: db.getGenesByChr(chr)){
				// Drops the version suffix, e.g. ENST00000123.4 becomes ENST00000123, for the MANE
				// lookup; the JAMM table is still looked up by the full versioned identifier.
				String enst = gene.getIdentifier().split("\\.")[0];
				
				if (!maneENST2ENSG.containsKey(enst))
					continue; // Not MANE
				
				if (!jammStats.containsKey(gene.getIdentifier()))
					continue;
				
				// A Class other than the three handled values sends the gene unchanged to outDB in
				// the final else.
				String jammClass = jammStats.get(gene.getIdentifier())[jammStatHeaders.indexOf("Class")];

				if (jammClass.equals("StillLast")){
					
					// Kept whole in onlyDB and outDB; only a 50-nt end window goes to onlyEnds.
					// For example, with the 3' end at 10,000 the window is 9,950-10,000 on plus
					// and 10,000-10,050 on minus.
					onlyDB.addGene(gene);
					LocatedGene newGene = null;
					
					// 50 nt window ending (+) or starting (-) at the 3' end
					if (gene.getOrientation() == '+')
						newGene = new LocatedGene(gene.getIdentifier(), new GenePositionInfo(gene.getChrName(), gene.get3End() - 50, gene.get3End(), gene.getOrientation()), 
																		  gene.getName(), "", 0, 0, LincUtils.buildSingleExon(gene.get3End() - 50, gene.get3End()), new HashMap<String, String>());
					else
						newGene = new LocatedGene(gene.getIdentifier(), new GenePositionInfo(gene.getChrName(), gene.get3End(), gene.get3End() + 50, gene.getOrientation()), 
																		  gene.getName(), "", 0, 0, LincUtils.buildSingleExon(gene.get3End(), gene.get3End() + 50), new HashMap<String, String>());

					onlyEnds.addGene(newGene);
					
					outDB.addGene(gene);
					continue;
				
				} else if (jammClass.equals("LostAfterU1")){
					lostDB.addGene(gene);
					outDB.addGene(gene);
					continue;
				} else if (jammClass.equals("IntronPCPA")){
					// Parts are named from this gene_name property with a numeric suffix.
					String geneName = gene.getProp("gene_name");
					
					AbstractList<Long> splitList = new ArrayList<Long>();
					
					// Collects the 3' end of each splitter overlapping the gene on the same
					// strand; if none qualifies, the gene is written to no output at all.
					for (LocatedGene splitter: splitters.getGenesByChr(chr)){
						if (splitter.getOverlap(gene.getPosition()) > 0 & splitter.getOrientation() == gene.getOrientation()){
							splitList.add(splitter.get3End());
						}
					}
					
					if (splitList.size() > 0){		
						// Cuts stay in the order the splitters were listed; the loop below relies
						// on the check against prevEnd to ignore any cut lower than the previous
						// accepted one.
						long[] splits = ListCalc.getLongArr(splitList);		
								
						AbstractList<LocatedGene> outGenes = new ArrayList<LocatedGene>();
						
						// prevEnd is the left edge of the current part: the gene start at first,
						// then each accepted cut in turn.
						long prevEnd = gene.getStart();
						
						int k = 0;
						for (k = 0; k < splits.length; k++){
							// A skipped cut still advances k, so part numbers can have gaps, and
							// the Cuts column counts skipped cuts too.
							if (splits[k] < prevEnd) continue;
								
							// A stretch holding no exon yields no part, yet prevEnd still moves on
							// to this cut.
							AbstractList<long[]> exons = gene.getExons(prevEnd, splits[k]);
							if (exons.size() > 0){
								long geneStart = exons.get(0)[0];
								long geneEnd = exons.get(exons.size() - 1)[1];
								
								// Extend the part to the cleavage site
								if ((gene.getOrientation() == '+') & (splits[k] > geneEnd)){
									// For example, on plus with a cut at 2,500 and the last exon
									// ending at 2,300, the part and its last exon now end at
									// 2,500.
									geneEnd = splits[k];
									exons.get(exons.size() - 1)[1] = splits[k];
								}
								
								// On minus the part's 3' edge is the previous cut, so the first
								// exon is pulled back to it. For example, prevEnd 2,500 and a
								// first exon starting at 2,700 give a part starting at 2,500.
								if ((gene.getOrientation() == '-') & (prevEnd < geneStart)){
									exons.get(0)[0] = prevEnd;
									geneStart = prevEnd;
								}
									
								// Part k+1 is the stretch ending at splits[k], named from the
								// unversioned transcript ID and the symbol.
								LocatedGene newGene = new LocatedGene(enst + "_" + (k + 1), 
																	  new GenePositionInfo(gene.getChrName(), geneStart, geneEnd, gene.getOrientation()), 
																	  geneName + "_" + (k + 1), "", 0, 0, 
																	  exons, new HashMap<String, String>());
								
								// A part under 200 exonic nt is dropped, but its cut still bounds
								// the next part.
								if (newGene.getExonicLength() >= 200){
									newGene.setProp("gene_name", geneName + "_" + (k + 1));
									outGenes.add(newGene);
									outTrans2Gene.put(enst + "_" + (k + 1), geneName + "_" + (k + 1));
								}
							}
							
							prevEnd = splits[k];
						} 
						
						// The stretch after the last accepted cut becomes part splits.length+1, so
						// 3 cuts give a trailing part _4. Only the minus-strand extension is
						// applied to it.
						if (prevEnd < gene.getEnd()){
							k = splits.length;
							
							AbstractList<long[]> exons = gene.getExons(prevEnd, gene.getEnd());
							if (exons.size() > 0){
								long geneStart = exons.get(0)[0];
								long geneEnd = exons.get(exons.size() - 1)[1];
									
								if ((gene.getOrientation() == '-') & (prevEnd < geneStart)){
									geneStart = prevEnd;
									exons.get(0)[0] = prevEnd;
								}
									
								LocatedGene newGene = new LocatedGene(enst + "_" + (k + 1), 
																	  new GenePositionInfo(gene.getChrName(), geneStart, geneEnd, gene.getOrientation()), 
																	  geneName + "_" + (k + 1), "", 0, 0, 
																	  exons, new HashMap<String, String>());
								
								if (newGene.getExonicLength() >= 200){
									newGene.setProp("gene_name", geneName + "_" + (k + 1));
									outGenes.add(newGene);
									outTrans2Gene.put(enst + "_" + (k + 1), geneName + "_" + (k + 1));
								}
							}
						}  
												
						if (outGenes.size() > 1){
							// More than one part passed the length filter
							if (gene.getOrientation() == '+'){
								bw.write(gene.getIdentifier()+"\t"+geneName + "\t+\t" + splits.length + "\t" + outGenes.size() + "\t" + outTrans2Gene.get(outGenes.get(0).getIdentifier()) + "\t" + outTrans2Gene.get(outGenes.get(outGenes.size() - 1).getIdentifier()) + "\n");
								firstDB.addGene(outGenes.get(0));
								lastDB.addGene(outGenes.get(outGenes.size() - 1));
								// Each part except the 3'-most gets a 100-nt window centred on its
								// 3' end, marking an internal cleavage site; a 3' end of 2,500
								// gives 2,450-2,550.
								for (int l = 0; l < outGenes.size() - 1; l++){
									LocatedGene splitGene = new LocatedGene(outGenes.get(l).getIdentifier(), new GenePositionInfo(chr, outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50, '+'), 
											  outGenes.get(l).getName(), "", 0, 0, LincUtils.buildSingleExon(outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50), null);
									splitDB.addGene(splitGene);
									
									// Distal only if the site lies at least 5,000 nt from both the
									// original gene's 5' and 3' ends.
									if ((Math.abs(outGenes.get(l).get3End() - gene.get5End()) >= 5000) & (Math.abs(outGenes.get(l).get3End() - gene.get3End()) >= 5000)){
										distalSplitDB.addGene(splitGene);
									}
								}
							} else {
								bw.write(gene.getIdentifier()+"\t"+geneName + "\t-\t" + splits.length + "\t" + outGenes.size() + "\t" + outTrans2Gene.get(outGenes.get(outGenes.size() - 1).getIdentifier()) + "\t" + outTrans2Gene.get(outGenes.get(0).getIdentifier()) + "\n");										
								lastDB.addGene(outGenes.get(0));
								firstDB.addGene(outGenes.get(outGenes.size() - 1));
								// Starts at 1 because on minus outGenes[0] is the 3'-most part,
								// which gets no split window.
								for (int l = 1; l < outGenes.size(); l++){
									LocatedGene splitGene = new LocatedGene(outGenes.get(l).getIdentifier(), new GenePositionInfo(chr, outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50, '-'), 
											  outGenes.get(l).getName(), "", 0, 0, LincUtils.buildSingleExon(outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50), null);
									splitDB.addGene(splitGene);
									
									if ((Math.abs(outGenes.get(l).get3End() - gene.get5End()) >= 5000) & (Math.abs(outGenes.get(l).get3End() - gene.get3End()) >= 5000)){
										distalSplitDB.addGene(splitGene);
									}
								}								
							}
														
							// The parts replace the original gene, which is not added to outDB.
							outDB.addGenes(outGenes);
							
							splitGenes++;
							CollectionUtil.incCountMap(splitsCount, outGenes.size());
						} else if (outGenes.size() == 1){
							// A lone surviving part is renamed with suffix _0 and goes to both
							// outDB and onlyDB. Its earlier _n entry in outTrans2Gene stays. When
							// no part survives, the gene appears in no output.
							outGenes.get(0).setIdentifier(enst + "_0");
							outGenes.get(0).setName(geneName + "_0");
							outGenes.get(0).setProp("gene_name", geneName + "_0");
							outDB.addGenes(outGenes);
							outTrans2Gene.put(enst + "_0", geneName + "_0");
							bwNoSplitGenes.write(geneName + "_0\n");
							noNeedSplit++;
							
							onlyDB.addGenes(outGenes);
						}
					}
				} else{
					outDB.addGene(gene);
				}
			} 
		}

		System.out.println(String.format("%,d", lostDB.size()) + " lost after U1");
		// This count covers both StillLast genes and single-part IntronPCPA genes, since both land
		// in onlyDB.
		System.out.println(String.format("%,d", onlyDB.size()) + " resistant to U1");
		System.out.println(String.format("%,d", noNeedSplit) + " nothing to split");
		System.out.println(String.format("%,d", splitGenes) + " split");
		for (int k: splitsCount.keySet()){
			System.out.println(k + " : " + splitsCount.get(k));
		}

		bw.close();
		bwNoSplitGenes.close();
		
		// outTrans2Gene supplies names only for generated parts; the whole genes in outDB have no
		// entry in it.
		outDB.writeGTF("/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.gtf", outTrans2Gene);
		LincUtils.writeBEDFile(outDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.bed", "", false);
		
		LincUtils.writeBEDFile(firstDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.first.bed", "", false);
		LincUtils.writeBEDFile(lastDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.last.bed", "", false);
		LincUtils.writeBEDFile(onlyDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.only.bed", "", false);
		LincUtils.writeBEDFile(onlyEnds, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.only_ends.bed", "", false);
		LincUtils.writeBEDFile(lostDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.lost.bed", "", false);
		LincUtils.writeBEDFile(splitDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.splits.bed", "", false);
		LincUtils.writeBEDFile(distalSplitDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.distal_splits.bed", "", false);
		
		// Writes outDB a second time with the last flag set to true, into a separate trans_id
		// file.
		LincUtils.writeBEDFile(outDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE_JAMM.trans_id.bed", "", true);
		
		
		
	}
	
	
	/**
	 * Uses the same cutting and classification as splitByJAMM, but cut positions come from a CPA
	 * table. Any MANE transcript without a row in that table is copied whole.
	 */
	public final void splitByShi() throws IOException{
		LocatedGeneDb db = LocatedGeneDb.generateDbFromBEDFile(TaxonomyUniverse.getHuman(), 
				"/home/labs/genomics/shared/data/human/gencode.v30lift37.annotation.bed");
				
		Map<String, String> maneENST2ENSG = TranslationUtilities.loadMapping("/home/labs/genomics/shared/data/human/hg38.ens108.mane.txt", "\t", 2, 1, 
				null, null, OutputUtilities.CompressionType.UNCOMPRESSED, true);
	
		// Keyed on column 2 and matched against unversioned transcript IDs. row[1] is written as
		// the ID, row[2] is the symbol, and row[3] holds comma-separated cut positions.
		Map<String, String[]> cpaTable = OutputUtilities
				.loadTableMap("/home/labs/genomics/analyst/R/cpa/data/filteredCPA.txt", 2);
		Arrays.asList( OutputUtilities.getLatestTableHeader().split("\t"));
		
		LocatedGeneDb outDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb firstDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb lastDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb splitDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb distalSplitDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb onlyDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		
		int splitGenes = 0;
		int noNeedSplit = 0;
		int otherGenes = 0;
		
		Map<Integer, Integer> splitsCount = new TreeMap<Integer, Integer>();
		
		Map<String, String> outTrans2Gene = new HashMap<String, String>();
		
		BufferedWriter bw = OutputUtilities.openOutput("/home/labs/genomics/shared/data/human/U1/geneStats.txt");
		BufferedWriter bwNoSplitGenes =OutputUtilities.openOutput("/home/labs/genomics/shared/data/human/U1/noSplitGenes.txt");
		bw.write("ID\tSymbol\tStrand\tCuts\tGenes\tFirst\tLast\n");
		for (String chr: db.getChrNames()){
			for(LocatedGene gene: db.getGenesByChr(chr)){
				String enst = gene.getIdentifier().split("\\.")[0];
				
				if (!maneENST2ENSG.containsKey(enst))
					continue; // Not MANE
				
				if (cpaTable.containsKey(enst)){
					String[] row = cpaTable.get(enst);
					
					AbstractList<Long> splitList = new ArrayList<Long>();
					
					// Every listed position becomes a cut without any strand or overlap check. An
					// empty or non-numeric entry makes Long.valueOf throw NumberFormatException,
					// ending the run.
					for (String s: cpaTable.get(enst)[3].split(","))
						splitList.add(Long.valueOf(s));
					
					long[] splits = ListCalc.getLongArr(splitList);
					
					AbstractList<LocatedGene> outGenes = new ArrayList<LocatedGene>();
					
					// From here on, the cut walk, the 200-nt filter and the part numbering follow
					// splitByJAMM, with row[2] as the symbol.
					long prevEnd = gene.getStart();
					
					int k = 0;
					for (k = 0; k < splits.length; k++){
						if (splits[k] < prevEnd) continue;
							
						AbstractList<long[]> exons = gene.getExons(prevEnd, splits[k]);
						if (exons.size() > 0){
							long geneStart = exons.get(0)[0];
							long geneEnd = exons.get(exons.size() - 1)[1];
							
							// Extend the part to the cleavage site
							if ((gene.getOrientation() == '+') & (splits[k] > geneEnd)){
								geneEnd = splits[k];
								exons.get(exons.size() - 1)[1] = splits[k];
							}
							
							if ((gene.getOrientation() == '-') & (prevEnd < geneStart)){
								exons.get(0)[0] = prevEnd;
								geneStart = prevEnd;
							}
								
							LocatedGene newGene = new LocatedGene(enst + "_" + (k + 1), 
																  new GenePositionInfo(gene.getChrName(), geneStart, geneEnd, gene.getOrientation()), 
																  row[2] + "_" + (k + 1), "", 0, 0, 
																  exons, new HashMap<String, String>());
							
							if (newGene.getExonicLength() >= 200){
								newGene.setProp("gene_name", row[2] + "_" + (k + 1));
								outGenes.add(newGene);
								outTrans2Gene.put(enst + "_" + (k + 1), row[2] + "_" + (k + 1));
							}
						}
						
						prevEnd = splits[k];
					} 
					
					if (prevEnd < gene.getEnd()){
						k = splits.length;
						
						AbstractList<long[]> exons = gene.getExons(prevEnd, gene.getEnd());
						if (exons.size() > 0){
							long geneStart = exons.get(0)[0];
							long geneEnd = exons.get(exons.size() - 1)[1];
								
							if ((gene.getOrientation() == '-') & (prevEnd < geneStart)){
								geneStart = prevEnd;
								exons.get(0)[0] = prevEnd;
							}
								
							LocatedGene newGene = new LocatedGene(enst + "_" + (k + 1), 
																  new GenePositionInfo(gene.getChrName(), geneStart, geneEnd, gene.getOrientation()), 
																  row[2] + "_" + (k + 1), "", 0, 0, 
																  exons, new HashMap<String, String>());
							
							if (newGene.getExonicLength() >= 200){
								newGene.setProp("gene_name", row[2] + "_" + (k + 1));
								outGenes.add(newGene);
								outTrans2Gene.put(enst + "_" + (k + 1), row[2] + "_" + (k + 1));
							}
						}
					}  
											
					if (outGenes.size() > 1){
						// More than one part passed the length filter
						if (gene.getOrientation() == '+'){
							bw.write(row[1] + "\t" + row[2] + "\t+\t" + splits.length + "\t" + outGenes.size() + "\t" + outTrans2Gene.get(outGenes.get(0).getIdentifier()) + "\t" + outTrans2Gene.get(outGenes.get(outGenes.size() - 1).getIdentifier()) + "\n");
							firstDB.addGene(outGenes.get(0));
							lastDB.addGene(outGenes.get(outGenes.size() - 1));
							for (int l = 0; l < outGenes.size() - 1; l++){
								LocatedGene splitGene = new LocatedGene(outGenes.get(l).getIdentifier(), new GenePositionInfo(chr, outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50, '+'), 
										  outGenes.get(l).getName(), "", 0, 0, LincUtils.buildSingleExon(outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50), null);
								splitDB.addGene(splitGene);
								
								// Here a site counts as distal at 5,000 nt from the gene's 5' end
								// alone, with no 3'-end condition.
								if (Math.abs(outGenes.get(l).get3End() - gene.get5End()) >= 5000){
									distalSplitDB.addGene(splitGene);
								}
							}
						} else {
							bw.write(row[1] + "\t" + row[2] + "\t-\t" + splits.length + "\t" + outGenes.size() + "\t" + outTrans2Gene.get(outGenes.get(outGenes.size() - 1).getIdentifier()) + "\t" + outTrans2Gene.get(outGenes.get(0).getIdentifier()) + "\n");										
							lastDB.addGene(outGenes.get(0));
							firstDB.addGene(outGenes.get(outGenes.size() - 1));
							for (int l = 1; l < outGenes.size(); l++){
								LocatedGene splitGene = new LocatedGene(outGenes.get(l).getIdentifier(), new GenePositionInfo(chr, outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50, '-'), 
										  outGenes.get(l).getName(), "", 0, 0, LincUtils.buildSingleExon(outGenes.get(l).get3End() - 50, outGenes.get(l).get3End() + 50), null);
								splitDB.addGene(splitGene);
								
								if (Math.abs(outGenes.get(l).get3End() - gene.get5End()) >= 5000){
									distalSplitDB.addGene(splitGene);
								}
							}								
						}
													
						outDB.addGenes(outGenes);
						
						splitGenes++;
						CollectionUtil.incCountMap(splitsCount, outGenes.size());
					} else if (outGenes.size() == 1){
						outGenes.get(0).setIdentifier(enst + "_0");
						outGenes.get(0).setName(row[2] + "_0");
						outGenes.get(0).setProp("gene_name", row[2] + "_0");
						outDB.addGenes(outGenes);
						outTrans2Gene.put(enst + "_0", row[2] + "_0");
						bwNoSplitGenes.write(row[2] + "_0\n");
						noNeedSplit++;
						
						onlyDB.addGenes(outGenes);
					}
				} else{
					// A transcript with no CPA row keeps its versioned ID and is mapped to its
					// gene ID from the MANE table, so this variant's GTF names whole transcripts
					// as well.
					outTrans2Gene.put(gene.getIdentifier(), maneENST2ENSG.get(enst));
					outDB.addGene(gene);
					otherGenes++;
				}
			} 
		}
		
		// Unlike the JAMM run, there are no lost or resistant classes, so only these three counts
		// and the histogram are printed.
		System.out.println(String.format("%,d", otherGenes) + " genes without CPA sites");
		System.out.println(String.format("%,d", noNeedSplit) + " nothing to split");
		System.out.println(String.format("%,d", splitGenes) + " split");
		for (int k: splitsCount.keySet())
			System.out.println(k + " : " + splitsCount.get(k));
		
		bw.close();
		bwNoSplitGenes.close();
		
		outDB.writeGTF("/home/labs/genomics/shared/data/human/U1/splitGENCODE.gtf", outTrans2Gene);
		LincUtils.writeBEDFile(outDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE.bed", "", false);
		
		LincUtils.writeBEDFile(firstDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE.first.bed", "", false);
		LincUtils.writeBEDFile(lastDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE.last.bed", "", false);
		LincUtils.writeBEDFile(onlyDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE.only.bed", "", false);
		LincUtils.writeBEDFile(splitDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE.splits.bed", "", false);
		LincUtils.writeBEDFile(distalSplitDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE.distal_splits.bed", "", false);
		
		// Writes outDB again with the last flag set to true, matching the JAMM run's trans_id
		// output.
		LincUtils.writeBEDFile(outDB, "/home/labs/genomics/shared/data/human/U1/splitGENCODE.trans_id.bed", "", true);
		
		
		
		
	}
	
	

}
