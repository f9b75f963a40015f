/*
 * Assigns peaks from two peak tables, a control set and a U1 set, to annotated transcripts and
 * classifies each transcript by where its peak mass falls. The single method reads the annotation,
 * a transcript filter list and both peak tables into per-chromosome sorted maps. It then walks
 * every filtered transcript, collecting the peaks that overlap its span extended downstream. It
 * splits those peaks into last-exon, other-exon and intronic groups and writes one tab-separated
 * statistics row per transcript. Chosen peaks go into three in-memory gene databases, which are
 * written as BED files only after every chromosome is done.
 */
package scripts.lincs.util.u1;

import edu.mitetix.compbio.geneorder.GenePositionInfo;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import scripts.lincs.LincUtils;

public class AssignJAMMPeaks {

	public void operate() throws IOException {

		
		// These three databases accumulate selected peaks across all transcripts and are only
		// flushed to disk after the main loop, so nothing is written if the loop throws.
		LocatedGeneDb annotatedControl = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb annotatedU1 = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		LocatedGeneDb splitters = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		
		// extension past the 3' end used when assigning peaks to a gene
		long downFlank = 200;
		
		Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
		// The parser also fills geneToTrans as a side effect; the returned database supplies the
		// transcripts iterated below.
		LocatedGeneDb db = LincUtils.parseCuffMergeGTF("/home/labs/grouplab/shared/data/human/gencode.v30lift37.annotation.gtf", 
				OutputUtilities.CompressionType.UNCOMPRESSED , geneToTrans);
		// Only the key set of this mapping matters below: a transcript is processed only if its
		// version-stripped identifier is a key.
		Map<String, String> maneENST2ENSG = TranslationUtilities.loadMapping("/home/labs/grouplab/shared/data/human/hg38.ens108.mane.txt", "\t", 2, 1, 
				null,  null, OutputUtilities.CompressionType.UNCOMPRESSED, true);
		
		
		String[][] controlPeaks = OutputUtilities.readStringTable("/home/labs/grouplab/user1/../user2/polya/u1_telescripting_data/jamm_out14/peaks/filtered.peaks.narrowPeak_sorted.bed", false);
		
		
		String[][] u1Peaks = OutputUtilities.readStringTable("/home/labs/grouplab/user1/../user2/polya/u1_telescripting_data/jamm_out13/peaks/filtered.peaks.narrowPeak_sorted.bed", false);
		
		
		// Each peak table becomes chromosome -> (position -> original row), so a peak's mass can
		// be looked up again from its position; a repeated position keeps only the last row, and
		// the all* sets hold unique positions for the final assignment totals.
		Set<GenePositionInfo> allControl = new HashSet<GenePositionInfo>();
		Map<String, Map<GenePositionInfo, String[]>> controlMap = new HashMap<String, Map<GenePositionInfo, String[]>>();
		for (String[] row : controlPeaks) {
			if (!controlMap.containsKey(row[0])) {
				controlMap.put(row[0], new TreeMap<GenePositionInfo, String[]>());
			}
			// Peaks are built unstranded ('.'), so overlap tests below ignore strand; start and
			// end are taken from the second and third columns.
			GenePositionInfo pos = new GenePositionInfo(row[0] , Long.parseLong(row[1]), Long.parseLong(row[2]), '.');
			controlMap.get(row[0]).put(pos, row);
			allControl.add(pos);
		}
		Map<String, Map<GenePositionInfo, String[]>> u1Map = new HashMap<String, Map<GenePositionInfo, String[]>>();
		Set<GenePositionInfo> allU1 = new HashSet<GenePositionInfo>();
		for (String[] row : u1Peaks) {
			if (!u1Map.containsKey(row[0])) {
				u1Map.put(row[0], new TreeMap<GenePositionInfo, String[]>());
			}
			GenePositionInfo pos = new GenePositionInfo(row[0] , Long.parseLong(row[1]), Long.parseLong(row[2]), '.');
			u1Map.get(row[0]).put(pos, row);
			allU1.add(pos);
		}
		
		// A peak counts as assigned once even when it overlaps several transcripts, since these
		// are sets.
		Set<GenePositionInfo> assignedU1 = new HashSet<GenePositionInfo>();
		Set<GenePositionInfo> assignedControl = new HashSet<GenePositionInfo>();
		
		Map<String, Integer> classCount = new TreeMap<String, Integer>();
		
		
		BufferedWriter bw = OutputUtilities.openOutput("/home/labs/grouplab/shared/data/human/U1/jammStats.txt");
		
		// The header must stay in step with the staged writes inside the loop: counts and masses
		// first, then region counts, then the selection and percentage columns, then the class.
		bw.write("ID\tGeneID\tName\tLength\tExons\tControlPeaks\tU1Peaks\tControlMass\tU1Mass");
		bw.write("\tLastExonControl\tOtherExonControl\tIntronControl");
		bw.write("\tLastExonU1\tOtherExonU1\tIntronU1");
		bw.write("\tControlIntronicSelected\tU1IntronicSelected\tControlLastMass\tU1LastMass");
		bw.write("\tControlLastPercent\tU1LastPercent\tTopIntronMassPercent");
		bw.write("\tClass");
		bw.write("\n");
		
		
		for (String chr : db.getChrNames()) {
			// Chromosomes missing from either peak table are skipped entirely, so their
			// transcripts get no row and no class.
			if (!controlMap.containsKey(chr) || !u1Map.containsKey(chr)) continue;
			System.out.println(chr);
			for (LocatedGene gene : db.getGenesByChr(chr)) {
				String geneClass = "Other";
				
				// The version suffix is dropped before the lookup, so an identifier like "X.5" is
				// looked up as "X".
				String enst = gene.getIdentifier().split("\\.")[0];
				if (!maneENST2ENSG.containsKey(enst)) continue;
				
				// The transcript window is extended by downFlank past the 3' end on the correct
				// strand: a '+' transcript spanning 1000..5000 gives [1000, 5200], a '-' one gives
				// [800, 5000].
				long[] geneBounds = gene.getOrientation() == '+' ? 
						new long[]{gene.get5End(), gene.get3End() + downFlank} : 
						new long[]{gene.get3End() - downFlank, gene.get5End()};
						
				// The last-exon window runs from the last exon's start on '+' transcripts, or from
				// the 3' end minus the flank to exon 0's end on '-' ones, so it also covers the
				// downstream flank.
				long[] lastExon = gene.getOrientation() == '+' ? 
						new long[]{gene.getExons().get(gene.sizeExons() - 1)[0], gene.get3End() + downFlank} : 
						new long[]{gene.get3End() - downFlank, gene.getExon(0)[1]};

				
				AbstractList<GenePositionInfo> myControl = new ArrayList<GenePositionInfo>(); 
				
				double controlMass = 0;
				// Every peak on the chromosome is scanned for each transcript; a peak's mass is
				// its fifth column, and any positive overlap with the window includes the whole
				// peak.
				for (GenePositionInfo controlPos : controlMap.get(chr).keySet()) {
					if (controlPos.getOverlap(geneBounds[0], geneBounds[1]) > 0) {
						double mass = Double.parseDouble(controlMap.get(chr).get(controlPos)[4]);
						myControl.add(controlPos);
						controlMass += mass;
						assignedControl.add(controlPos);
					}
				}
				double u1Mass = 0;
				AbstractList<GenePositionInfo> myU1 = new ArrayList<GenePositionInfo>(); 
				for (GenePositionInfo u1Pos : u1Map.get(chr).keySet()) {
					if (u1Pos.getOverlap(geneBounds[0], geneBounds[1]) > 0) {
						myU1.add(u1Pos);
						assignedU1.add(u1Pos);
						double mass = Double.parseDouble(u1Map.get(chr).get(u1Pos)[4]);
						u1Mass += mass;
					}
				}
			
				
				bw.write(gene.getIdentifier() + "\t" + gene.getProp("gene_id") + "\t" + gene.getProp("gene_name"));
				bw.write("\t" + gene.getLength() + "\t" + gene.sizeExons());
				bw.write("\t" + myControl.size() + "\t" + myU1.size());
				bw.write("\t" + controlMass + "\t" + u1Mass);
				
				Set<GenePositionInfo> lastExonControl = new HashSet<GenePositionInfo>();
				Set<GenePositionInfo> exonControl = new HashSet<GenePositionInfo>();
				Set<GenePositionInfo> allIntronControl = new HashSet<GenePositionInfo>();
				Map<Integer, Set<GenePositionInfo>> intronControl = new HashMap<Integer, Set<GenePositionInfo>>();
				// Order matters: a peak touching the last-exon window is counted there even if it
				// also touches other exons, and only peaks touching no exon at all are intronic,
				// grouped by the intron holding their 5' end.
				for (GenePositionInfo controlPos : myControl) {
					if (controlPos.getOverlap(lastExon[0], lastExon[1]) > 0) {
						lastExonControl.add(controlPos);
					} else if (gene.getExonOverlap(controlPos) > 0) {
						exonControl.add(controlPos);
					} else {
						allIntronControl.add(controlPos);
						int intronIndex = gene.getRelativeIntronIndex(controlPos.get5End());
						CollectionUtil.addToMultiMap(intronIndex, controlPos, intronControl);
					}
				}
				
				Set<GenePositionInfo> lastExonU1 = new HashSet<GenePositionInfo>();
				Set<GenePositionInfo> exonU1 = new HashSet<GenePositionInfo>();
				Set<GenePositionInfo> allIntronU1 = new HashSet<GenePositionInfo>();
				Map<Integer, Set<GenePositionInfo>> intronU1 = new HashMap<Integer, Set<GenePositionInfo>>();
				for (GenePositionInfo u1Pos : myU1) {
					if (u1Pos.getOverlap(lastExon[0], lastExon[1]) > 0) {
						lastExonU1.add(u1Pos);
					} else if (gene.getExonOverlap(u1Pos) > 0) {
						exonU1.add(u1Pos);
					} else {
						allIntronU1.add(u1Pos);
						int intronIndex = gene.getRelativeIntronIndex(u1Pos.get5End());
						CollectionUtil.addToMultiMap(intronIndex, u1Pos, intronU1);
					}
				}				
				
				bw.write("\t" + lastExonControl.size() + "\t" + exonControl.size() + "\t" + allIntronControl.size());
				bw.write("\t" + lastExonU1.size() + "\t" + exonU1.size() + "\t" + allIntronU1.size());
				
				Set<GenePositionInfo> controlIntronicSelected = new HashSet<GenePositionInfo>();
				// Per intron, the single highest-mass control peak is kept; on equal masses the
				// first one met in set order wins.
				for (int intronInd : intronControl.keySet()) {
					GenePositionInfo topPeak = null;
					double topMass = 0;
					for (GenePositionInfo pos : intronControl.get(intronInd)) {
						double mass = Double.parseDouble(controlMap.get(chr).get(pos)[4]);
						if (topPeak == null || mass > topMass) {
							topMass = mass;
							topPeak = pos;
						}						
					}
					annotatedControl.addGene(chr, gene.getProp("gene_name") + "_intron_" + intronInd, topPeak.getStart(), 
							topPeak.getEnd(), gene.getOrientation(), "", "", 0L, 0L,
							LincUtils.buildSingleExon(topPeak.getStart(), topPeak.getEnd()), null);
					controlIntronicSelected.add(topPeak);
				}
				Map<GenePositionInfo, Double> u1IntronicSelected = new HashMap<GenePositionInfo, Double>();
				double topIntronMassU1 = 0;
				int topIntron = -1;
				// For U1 the intron with the largest summed mass is also tracked, starting from
				// zero, so an intron whose peaks sum to zero mass never becomes the top intron.
				for (int intronInd : intronU1.keySet()) {
					GenePositionInfo topPeak = null;
					double topMass = 0;
					double totalIntronMass = 0;
					for (GenePositionInfo pos : intronU1.get(intronInd)) {
						double mass = Double.parseDouble(u1Map.get(chr).get(pos)[4]);
						totalIntronMass += mass;
						if (topPeak == null || mass > topMass) {
							topMass = mass;
							topPeak = pos;
						}						
					}
					if (totalIntronMass > topIntronMassU1) {
						topIntronMassU1 = totalIntronMass;
						topIntron = intronInd;
					}
					// Each intron's top U1 peak is stored with its own mass so the splitter test
					// below can compare it with the transcript's total U1 mass.
					annotatedU1.addGene(chr, gene.getProp("gene_name") + "_intron_" + intronInd, topPeak.getStart(), 
							topPeak.getEnd(), gene.getOrientation(), "", "", 0L, 0L,
							LincUtils.buildSingleExon(topPeak.getStart(), topPeak.getEnd()), null);		
					u1IntronicSelected.put(topPeak, topMass);
				}
				// Last-exon and other-exon peaks are all recorded, not just the top one, and their
				// masses are summed for the class rules.
				double controlLastMass = 0;
				for (GenePositionInfo pos : lastExonControl) {
					annotatedControl.addGene(chr, gene.getProp("gene_name") + "_last", pos.getStart(), 
							pos.getEnd(), gene.getOrientation(), "", "", 0L, 0L,
							LincUtils.buildSingleExon(pos.getStart(), pos.getEnd()), null);		
					controlLastMass += Double.parseDouble(controlMap.get(chr).get(pos)[4]);
				}
				double controlExonMass = 0;
				for (GenePositionInfo pos : exonControl) {
					annotatedControl.addGene(chr, gene.getProp("gene_name") + "_exon", pos.getStart(), 
							pos.getEnd(), gene.getOrientation(), "", "", 0L, 0L,
							LincUtils.buildSingleExon(pos.getStart(), pos.getEnd()), null);		
					controlExonMass += Double.parseDouble(controlMap.get(chr).get(pos)[4]);
				}
				double u1LastMass = 0;
				for (GenePositionInfo pos : lastExonU1) {
					annotatedU1.addGene(chr, gene.getProp("gene_name") + "_last", pos.getStart(), 
							pos.getEnd(), gene.getOrientation(), "", "", 0L, 0L,
							LincUtils.buildSingleExon(pos.getStart(), pos.getEnd()), null);		
					u1LastMass += Double.parseDouble(u1Map.get(chr).get(pos)[4]);
				}
				double u1ExonMass = 0;
				for (GenePositionInfo pos : exonU1) {
					annotatedU1.addGene(chr, gene.getProp("gene_name") + "_exon", pos.getStart(), 
							pos.getEnd(), gene.getOrientation(), "", "", 0L, 0L,
							LincUtils.buildSingleExon(pos.getStart(), pos.getEnd()), null);		
					u1ExonMass += Double.parseDouble(u1Map.get(chr).get(pos)[4]);
				}
				
				// Rules are tried in order and the first match wins: with control mass 500, U1
				// mass 200, control last-exon 300 (0.6), U1 last-exon 50 (0.25) and top intron 60
				// (0.3), the result is IntronPCPA.
				if (controlMass < 100) {
					geneClass = "NotExpressed";
				} else if (u1Mass < 10) {
					geneClass = "LostAfterU1";
				} else if (controlLastMass/controlMass < 0.5) {
					geneClass = "NoProperControl";
				} else if (u1LastMass/u1Mass >= 0.5) {
					geneClass = "StillLast";
				} else if (topIntronMassU1/u1Mass >= 0.25) {
					geneClass = "IntronPCPA";
					// Within an IntronPCPA transcript, each intron's top peak holding at least 10%
					// of the U1 mass is written as a split point, e.g. 20 or more when U1 mass is
					// 200.
					for (GenePositionInfo pos : u1IntronicSelected.keySet()) {
						if (u1IntronicSelected.get(pos) >= 0.1 * u1Mass) {
							splitters.addGene(chr, gene.getProp("gene_name") + "_split", pos.getStart(), 
									pos.getEnd(), gene.getOrientation(), "", "", 0L, 0L,
									LincUtils.buildSingleExon(pos.getStart(), pos.getEnd()), null);
						}
					}
				} else if (u1ExonMass/u1Mass >= 0.5) {
					geneClass = "ExonPCPA";
				}
				
				
				// Class counts are kept in a sorted map, so the summary printed at the end lists
				// classes alphabetically.
				CollectionUtil.incCountMap(classCount, geneClass);
				
				bw.write("\t" + controlIntronicSelected.size());
				bw.write("\t" + u1IntronicSelected.size());
				bw.write("\t" + controlLastMass);
				bw.write("\t" + u1LastMass);
				// Percentages divide by the total masses; a transcript with zero control or U1
				// mass writes NaN in these columns, though its class is still decided by the rules
				// above.
				bw.write("\t" + String.format("%3.2f", 100d*controlLastMass/controlMass));
				bw.write("\t" + String.format("%3.2f", 100d*u1LastMass/u1Mass));
				bw.write("\t" + String.format("%3.2f", 100d*topIntronMassU1/u1Mass));
				bw.write("\t" + geneClass);
				
				bw.write("\n");
				
				
			}	
			
		}
	
		bw.close();

		// Writing happens after all chromosomes, so each BED file holds the peaks chosen for every
		// transcript, labelled by gene name plus _intron_N, _last, _exon or _split.
		LincUtils.writeBEDFile(annotatedControl, "/home/labs/grouplab/shared/data/human/U1/annotatedControl.bed", "", true);
		LincUtils.writeBEDFile(annotatedU1, "/home/labs/grouplab/shared/data/human/U1/annotatedU1.bed", "", true);
		LincUtils.writeBEDFile(splitters, "/home/labs/grouplab/shared/data/human/U1/splitters.bed", "", true);

		// The totals compare unique peaks overlapping at least one processed transcript with all
		// unique peaks read, including peaks on chromosomes that were skipped.
		System.out.println("Assigned " + String.format("%,d", assignedControl.size()) + "/" + String.format("%,d", allControl.size()) +" control peaks");

		System.out.println("Assigned " + String.format("%,d", assignedU1.size()) + "/" + String.format("%,d", allU1.size()) +" U1 peaks");

		
		for (String geneClass : classCount.keySet()) {
			System.out.println(geneClass + "\t" + classCount.get(geneClass));
		}
	}

	/**
	 * Runs the whole pipeline once; the arguments are ignored because all inputs and outputs are
	 * fixed paths.
	 */
	public static final void main(String[] args) throws IOException {
		AssignJAMMPeaks script = new AssignJAMMPeaks();
		script.operate();
	}
}
