/*
 * Measures how strongly two sets of genomic intervals overlap and compares that with a null model
 * made by circularly shifting each set along its chromosomes. main loads two BED files, an
 * optional list of exclusion BED files and a chromosome-length table, then calls evaluateOverlaps
 * on the full sets. If exclusions were given, it calls evaluateOverlaps again after removing
 * excluded intervals in place. Both calls append one tab-separated line to the same writer.
 * evaluateOverlaps takes the observed pairs from getOverlappingRegions and builds each random
 * round from two generateRandom calls, then reports empirical p-values of the observed statistics
 * against the rounds.
 */
package scripts.lincs;

import edu.mitetix.compbio.geneorder.GenePositionInfo;
import edu.mitetix.compbio.math.ListCalc;
import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.species.TranslationUtilities;
import edu.mitetix.compbio.stat.StatUtils;
import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Tests two groups of peaks (or located genes) for overlaps, compared to
 * randomly shifted groups.
 * 
 */
public class AnalyzePeakOverlaps {
	/**
	 * Builds a new DB based on this db by shifting the peaks of each
	 * chromosome by a random offset; peaks that wrap around are dropped.
	 */
	public LocatedGeneDb generateRandom(LocatedGeneDb genes,
			Map<String, Integer> chrToLen, Random random) throws IOException {
		LocatedGeneDb outDB = new LocatedGeneDb(genes.getSpecies());
		for (String chr : genes.getChrNames()) {
			// Every chromosome present in the DB needs an entry in chrToLen: a missing one unboxes
			// null and throws, and a length of zero makes nextInt throw.
			int len = chrToLen.get(chr);
			// One offset per chromosome, so all intervals on it move together and keep their
			// spacing; the offset lies in [0, len).
			int shift = random.nextInt(len);
			for (LocatedGene gene : genes.getGenesByChr(chr)) {
				long newStart = (gene.getStart() + shift) % len;
				// Subtracting 1 before the modulo and adding it back maps an end equal to len to
				// len, not 0. Example: len 1000, shift 300, interval 100..200 becomes 400..500,
				// while 600..800 becomes 900..100.
				long newEnd = (gene.getEnd() - 1 + shift) % len + 1;
				// Intervals that wrap past the chromosome end (like 900..100 above) are dropped,
				// so a shifted DB can hold fewer intervals than its source.
				if (newEnd >= newStart) {
					outDB.addGene(chr, gene.getIdentifier(), newStart, newEnd,
							gene.getOrientation(), "", "", 0, 0,
							LincUtils.buildSingleExon(newStart, newEnd), null);
				}
			}
		}
		return (outDB);
	}

	/**
	 * Returns the overlaps between the genes of both DBs; each entry holds the
	 * two gene positions and the overlapping region.
	 */
	public AbstractList<GenePositionInfo[]> getOverlappingRegions(
			LocatedGeneDb geneDb1, LocatedGeneDb geneDb2) {
		// Compares every pair on each chromosome the two DBs share, so cost grows with the product
		// of the per-chromosome counts. An interval hitting several others yields one entry per
		// pair.
		AbstractList<GenePositionInfo[]> outList = new ArrayList<GenePositionInfo[]>();
		for (String chr : CollectionUtil.getOverlap(geneDb1.getChrNames(),
				geneDb2.getChrNames())) {
			for (LocatedGene gene1 : geneDb1.getGenesByChr(chr)) {
				for (LocatedGene gene2 : geneDb2.getGenesByChr(chr)) {
					// Strict comparisons mean intervals that only touch do not count, e.g.
					// 100..200 and 200..300. The third element spans from the larger start to the
					// smaller end and is always given the '+' strand.
					if ((gene2.getStart() < gene1.getEnd())
							&& (gene2.getEnd() > gene1.getStart())) {
						outList.add(new GenePositionInfo[] {
								gene1.getPosition(),
								gene2.getPosition(),
								new GenePositionInfo(chr, Math.max(
										gene1.getStart(), gene2.getStart()),
										Math.min(gene1.getEnd(), gene2.getEnd()),
										'+') });
					}
				}
			}
		}
		return (outList);
	}

	/**
	 * Evaluates the overlaps in the groups, and writes a line describing them.
	 */
	public void evaluateOverlaps(LocatedGeneDb geneDb1,
			LocatedGeneDb geneDb2, int iters, Map<String, Integer> chrToLen,
			BufferedWriter bw) throws IOException {
		// Unseeded, so the random rounds and p-values differ from run to run.
		Random random = new Random();
		System.out.println(String.format("%,d", geneDb1.size()) + " in peaks1");
		System.out.println(String.format("%,d", geneDb2.size()) + " in peaks2");
		// shared1 and shared2 (intervals of each set hitting the other set) are only printed.
		LocatedGeneDb shared1 = geneDb1.getShallowCopy();
		shared1.retainOverlapping(geneDb2);
		LocatedGeneDb shared2 = geneDb2.getShallowCopy();
		shared2.retainOverlapping(geneDb1);
		System.out.println(shared1.size() + " and " + shared2.size()
				+ " in common");
		AbstractList<GenePositionInfo[]> overlaps = getOverlappingRegions(
				geneDb1, geneDb2);
		System.out.println(overlaps.size() + " overlaps");
		AbstractList<Integer> overlapLens = new ArrayList<Integer>();
		AbstractList<Double> overlapFracs = new ArrayList<Double>();
		for (GenePositionInfo[] overlap : overlaps) {
			// The fraction is twice the overlap over the summed lengths: a 100 bp overlap of 200
			// and 300 bp intervals gives 0.4, and identical intervals give 1.0.
			overlapLens.add((int) overlap[2].getLength());
			overlapFracs.add(2.0 * overlap[2].getLength()
					/ (overlap[0].getLength() + overlap[1].getLength()));
		}
		System.out.println(ListCalc.average(overlapLens) + " "
				+ ListCalc.average(overlapFracs) + " average overlap");
		AbstractList<Integer> summaryOverlaps = new ArrayList<Integer>();
		AbstractList<Double> summaryOverlapLengths = new ArrayList<Double>();
		AbstractList<Double> summaryOverlapFracs = new ArrayList<Double>();
		AbstractList<Integer> allOverlapLengths = new ArrayList<Integer>();
		AbstractList<Double> allOverlapFracs = new ArrayList<Double>();
		for (int iter = 0; iter < iters; iter++) {
			System.out.print(".");
			// Each set gets its own per-chromosome offsets from the shared Random, so the two sets
			// move independently of each other.
			LocatedGeneDb random1 = generateRandom(geneDb1, chrToLen, random);
			LocatedGeneDb random2 = generateRandom(geneDb2, chrToLen, random);
			LocatedGeneDb randomShared1 = geneDb1.getShallowCopy();
			randomShared1.retainOverlapping(random2);
			LocatedGeneDb randomShared2 = geneDb2.getShallowCopy();
			randomShared2.retainOverlapping(random1);
			randomShared1.retainOverlapping(randomShared2);
			AbstractList<GenePositionInfo[]> randomOverlaps = getOverlappingRegions(
					random1, random2);
			AbstractList<Integer> randomOverlapLens = new ArrayList<Integer>();
			AbstractList<Double> randomOverlapFracs = new ArrayList<Double>();
			for (GenePositionInfo[] overlap : randomOverlaps) {
				randomOverlapLens.add((int) overlap[2].getLength());
				randomOverlapFracs.add(2.0 * overlap[2].getLength()
						/ (overlap[0].getLength() + overlap[1].getLength()));
			}
			// Per round, keeps the overlap count and mean length and fraction for the p-values;
			// the pooled lists keep every random overlap for the output columns.
			summaryOverlaps.add(randomOverlaps.size());
			summaryOverlapLengths.add(ListCalc.average(randomOverlapLens));
			summaryOverlapFracs.add(ListCalc.average(randomOverlapFracs));
			allOverlapLengths.addAll(randomOverlapLens);
			allOverlapFracs.addAll(randomOverlapFracs);
		}
		System.out.println();
		System.out.println("Average random overlaps "
				+ ListCalc.average(summaryOverlaps));
		System.out.println("Average random overlap length "
				+ ListCalc.average(summaryOverlapLengths));
		System.out.println("Average random overlap frac "
				+ ListCalc.average(summaryOverlapFracs));
		// Writes one line per call. Its first thirteen columns follow main's usage text, and the
		// last three are the empirical p-values of the observed count, mean length and mean
		// fraction against the per-round random values.
		bw.write(geneDb1.size()
				+ "\t"
				+ geneDb2.size()
				+ "\t"
				+ overlaps.size()
				+ "\t"
				+ ListCalc.average(overlapLens)
				+ "\t"
				+ ListCalc.average(overlapFracs)
				+ "\t"
				+ ListCalc.average(summaryOverlaps)
				+ "\t"
				+ ListCalc.average(summaryOverlapLengths)
				+ "\t"
				+ ListCalc.average(summaryOverlapFracs)
				+ "\t"
				+ buildStr(overlapLens)
				+ "\t"
				+ buildStr(overlapFracs)
				+ "\t"
				+ buildStr(summaryOverlaps)
				+ "\t"
				+ buildStr(allOverlapLengths)
				+ "\t"
				+ buildStr(allOverlapFracs)
				+ "\t"
				+ StatUtils.calculateEmpiricPval(overlaps.size(),
						ListCalc.getDoubleArr(summaryOverlaps), iters, 1)
				+ "\t"
				+ StatUtils.calculateEmpiricPval(ListCalc.average(overlapLens),
						ListCalc.getDoubleArr(summaryOverlapLengths), iters, 1)
				+ "\t"
				+ StatUtils.calculateEmpiricPval(ListCalc.average(overlapFracs),
						ListCalc.getDoubleArr(summaryOverlapFracs), iters, 1)
				+ "\n");
	}

	/**
	 * Joins the numbers with commas; an empty list gives an empty string.
	 */
	protected String buildStr(AbstractList<? extends Number> list) {
		StringBuffer sb = new StringBuffer();
		for (Number n : list) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(n);
		}
		return sb.toString();
	}

	public static final void main(String[] args) throws IOException {
		AnalyzePeakOverlaps script = new AnalyzePeakOverlaps();
		// With fewer than six arguments, prints usage and exits without reading any file.
		if (args.length < 6) {
			System.out
					.println("AnalyzePeakOverlaps DB1 DB2 EXCLUDE_DBs CHR_LENs ITERATIONS OUTPUT");
			System.out.println("");
			System.out.println("Output columns:");
			System.out.println("1. Size of DB1");
			System.out.println("2. Size of DB2");
			System.out.println("3. Size of number of overlapping regions");
			System.out.println("4. Average overlap size");
			System.out.println("5. Average overlap fraction");
			System.out
					.println("6. Average random number of overlapping regions");
			System.out.println("7. Average random overlap length");
			System.out.println("8. Average random overlap fraction");
			System.out.println("9. All overlap sizes");
			System.out.println("10. All overlap fractions");
			System.out
					.println("11. All random numbers of overlapping regions");
			System.out.println("12. All random overlap lengths");
			System.out.println("13. All random overlap fractions");
			return;
		}
		LocatedGeneDb geneDb1 = LocatedGeneDb.generateDbFromBEDFile(
				TaxonomyUniverse.getHuman(), args[0], false);
		LocatedGeneDb geneDb2 = LocatedGeneDb.generateDbFromBEDFile(
				TaxonomyUniverse.getHuman(), args[1], false);
		LocatedGeneDb excludeDB = new LocatedGeneDb(
				TaxonomyUniverse.getHuman());
		// The literal NONE turns exclusion off. Otherwise a comma-separated list of BED files is
		// merged into a single exclusion DB.
		if (!args[2].equals("NONE")) {
			String[] bedNames = args[2].split(",");
			for (int i = 0; i < bedNames.length; i++) {
				LocatedGeneDb myExcludeDb = LocatedGeneDb
						.generateDbFromBEDFile(TaxonomyUniverse.getHuman(),
								bedNames[i], false);
				System.out.println(bedNames[i] + " has " + myExcludeDb.size());
				excludeDB.join(myExcludeDb);
			}
		}
		Map<String, String> chrLens = TranslationUtilities.loadMapping(args[3]);
		int iters = Integer.parseInt(args[4]);
		String outFile = args[5];
		Map<String, Integer> chrToLen = new HashMap<String, Integer>();
		for (String chr : chrLens.keySet()) {
			// Lengths come from the mapping file as text; a non-numeric value makes parseInt
			// throw.
			chrToLen.put(chr, Integer.parseInt(chrLens.get(chr)));
		}
		BufferedWriter bw = OutputUtilities.openOutput(outFile);
		script.evaluateOverlaps(geneDb1, geneDb2, iters, chrToLen, bw);
		if (!args[2].equals("NONE")) {
			System.out.println("** After exclusion filter with "
					+ excludeDB.size());
			// Both input DBs are filtered in place, so the second evaluation sees only intervals
			// that touch no excluded region.
			geneDb1.removeAnyOverlapping(excludeDB, false, false);
			geneDb2.removeAnyOverlapping(excludeDB, false, false);
			script.evaluateOverlaps(geneDb1, geneDb2, iters, chrToLen, bw);
		}
		bw.close();
	}
}
