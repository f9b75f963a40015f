/*
 * Shared inputs are a five-gene annotation and a MANE table mapping four gene IDs to transcripts,
 * with ENSG4 left out. AssignJAMMPeaks classifies each mapped transcript from two peak sets and
 * writes splitter regions. SplitGenesByCPASites cuts transcripts either at such splitters or at
 * positions from a cut table, then writes per-transcript statistics and the parts as BED and GTF.
 */
package scripts.lincs.util.u1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import testutil.CreatedPaths;
import testutil.Files;

/** The U1 programs read and write the absolute paths their code names. */
public class U1ProgramsTest {
	@Rule
	public CreatedPaths paths = new CreatedPaths();

	/**
	 * The first test works under the first root, the other two under the second.
	 */
	static final String GROUP = "/home/labs/grouplab/shared/data/human/", GENOMICS = "/home/labs/genomics/shared/data/human/";
	static final String MANE = "Gene stable ID\tTranscript stable ID\nENSG1\tENST1\nENSG2\tENST2\nENSG3\tENST3\nENSG5\tENST5\n";
	/**
	 * GENE1 (+) and GENE5 (−) have three exons, GENE2 (−) two and GENE3 one; GENE4 has no entry in
	 * MANE.
	 */
	static final String GTF = Files.gtf("chr1 exon 1001 2000 + ENSG1 ENST1.1 GENE1", "chr1 exon 3001 4000 + ENSG1 ENST1.1 GENE1",
			"chr1 exon 5001 6000 + ENSG1 ENST1.1 GENE1", "chr1 exon 10001 11000 - ENSG2 ENST2.1 GENE2",
			"chr1 exon 12001 13000 - ENSG2 ENST2.1 GENE2", "chr1 exon 20001 21000 + ENSG3 ENST3.1 GENE3",
			"chr1 exon 30001 31000 - ENSG5 ENST5.1 GENE5", "chr1 exon 32001 33000 - ENSG5 ENST5.1 GENE5",
			"chr1 exon 34001 35000 - ENSG5 ENST5.1 GENE5", "chr1 exon 40001 41000 + ENSG4 ENST4.1 GENE4");

	@Test
	public void assignJammPeaksClassesInOrder() throws Exception {
		paths.write(GROUP + "gencode.v30lift37.annotation.gtf", GTF);
		paths.write(GROUP + "hg38.ens108.mane.txt", MANE);
		paths.mkdirs(new File("/home/labs/grouplab/user1"));
		// The U1 folder receives the program's outputs and is created before the run.
		paths.mkdirs(new File(GROUP + "U1"));
		String jamm = "/home/labs/grouplab/user2/polya/u1_telescripting_data/jamm_out1";
		// jamm + "4" and jamm + "3" name two sibling folders: the first holds the c peaks, the
		// second the u peaks.
		paths.write(jamm + "4/peaks/filtered.peaks.narrowPeak_sorted.bed", "chr1\t5500\t5600\tc1\t150\nchr1\t10100\t10200\tc2\t200\nchr1\t33500\t33600\tc3\t0\n");
		paths.write(jamm + "3/peaks/filtered.peaks.narrowPeak_sorted.bed",
				"chr1\t2500\t2600\tu1\t30\nchr1\t5500\t5600\tu2\t10\nchr1\t10050\t10150\tu3\t50\nchr1\t30500\t30600\tu4\t5\nchr1\t33500\t33600\tu5\t0\n");
		AssignJAMMPeaks.main(new String[0]);
		List<String> stats = Files.lines(GROUP + "U1/jammStats.txt");
		// A header and one row per transcript of the MANE table; ENST4.1 gets no row.
		assertEquals(5, stats.size());
		assertTrue(stats.get(0).endsWith("\tClass"));
		// 150.0 and 40.0 equal GENE1's peak scores summed per set: c1 alone, and u1's 30 plus u2's
		// 10. u1 lies in the intron 2000–3000, u2 and c1 in the last exon.
		assertEquals("ENST1.1\tENSG1\tGENE1\t5000\t3\t1\t2\t150.0\t40.0\t1\t0\t0\t1\t0\t1\t0\t1\t150.0\t10.0\t100.00\t25.00\t75.00\tIntronPCPA",
				stats.get(1));
		// GENE2 is on −, so its exon 10000–11000 is the last one, and both of its peaks sit there.
		assertTrue(stats.get(2).startsWith("ENST2.1\t") && stats.get(2).endsWith("\tStillLast"));
		// GENE3 has no peaks, and GENE5's are scored 0 or 5.
		assertTrue(stats.get(3).endsWith("\tNotExpressed") && stats.get(4).endsWith("\tNotExpressed"));
		// GENE1's intronic u1 is the only splitter written.
		assertEquals(Arrays.asList("chr1\t2500\t2600\tGENE1_split\t0\t+\t2500\t2500\t0\t1\t100,\t0,"), Files.lines(GROUP + "U1/splitters.bed"));
		assertTrue(Files.lines(GROUP + "U1/annotatedU1.bed").contains("chr1\t2500\t2600\tGENE1_intron_1\t0\t+\t2500\t2500\t0\t1\t100,\t0,"));
		// an intron whose peaks all score 0 still has its top peak
		assertTrue(Files.lines(GROUP + "U1/annotatedU1.bed").stream().anyMatch(l -> l.startsWith("chr1\t33500\t33600\tGENE5_intron_")));
	}

	@Test
	public void splitByJammCutsBothStrands() throws Exception {
		paths.write(GENOMICS + "gencode.v30lift37.annotation.gtf", GTF);
		paths.write(GENOMICS + "hg38.ens108.mane.txt", MANE);
		paths.write(GENOMICS + "U1/jammStats.txt", "ID\tGeneID\tClass\nENST1.1\tENSG1\tIntronPCPA\nENST2.1\tENSG2\tStillLast\n"
				+ "ENST3.1\tENSG3\tNotExpressed\nENST5.1\tENSG5\tIntronPCPA\n");
		paths.write(GENOMICS + "U1/splitters.bed", "chr1\t2500\t2600\tGENE1_split\t0\t+\t2500\t2500\t0\t1\t100,\t0,\n"
				+ "chr1\t31500\t31600\tGENE5_split\t0\t-\t31500\t31500\t0\t1\t100,\t0,\n");
		SplitGenesByCPASites.main(new String[0]);
		// Each transcript with a splitter is cut once into two genes; numbering follows genomic
		// order, so on − the first part is GENE5_2, holding the higher coordinates.
		assertEquals(Arrays.asList("ID\tSymbol\tStrand\tCuts\tGenes\tFirst\tLast", "ENST1.1\tGENE1\t+\t1\t2\tGENE1_1\tGENE1_2",
				"ENST5.1\tGENE5\t-\t1\t2\tGENE5_2\tGENE5_1"), Files.lines(GENOMICS + "U1/JAMM_geneStats.txt"));
		List<String> parts = Files.lines(GENOMICS + "U1/splitGENCODE_JAMM.trans_id.bed");
		// The first part runs from its first exon's start to the splitter's end, 2600, as one
		// block of 1600; the second keeps exons 2 and 3 unchanged.
		assertTrue(parts.contains("chr1\t1000\t2600\tENST1_1\t0\t+\t1000\t1000\t0\t1\t1600,\t0,"));
		assertTrue(parts.contains("chr1\t3000\t6000\tENST1_2\t0\t+\t3000\t3000\t0\t2\t1000,1000,\t0,2000,"));
		assertTrue(parts.contains("chr1\t30000\t31000\tENST5_1\t0\t-\t30000\t30000\t0\t1\t1000,\t0,"));
		// On − the upper part starts at the splitter start 31500 and merges it with exon
		// 32000–33000 into one 1500-base block.
		assertTrue(parts.contains("chr1\t31500\t35000\tENST5_2\t0\t-\t31500\t31500\t0\t2\t1500,1000,\t0,2500,"));
		assertEquals(6, parts.size());
		// Each split window is the splitter moved 50 bases along its transcript's direction: 2500
		// + 50 on + and 31500 − 50 on −.
		assertEquals(Arrays.asList("chr1\t2550\t2650\tGENE1_1\t0\t+\t2550\t2550\t0\t1\t100,\t0,",
				"chr1\t31450\t31550\tGENE5_2\t0\t-\t31450\t31450\t0\t1\t100,\t0,"), Files.lines(GENOMICS + "U1/splitGENCODE_JAMM.splits.bed"));
		// GENE2, classed StillLast, gets only a 50-base piece at its 3′ end, 10000–10050.
		assertEquals(Arrays.asList("chr1\t10000\t10050\tGENE2\t0\t-\t10000\t10000\t0\t1\t50,\t0,"),
				Files.lines(GENOMICS + "U1/splitGENCODE_JAMM.only_ends.bed"));
		assertTrue(Files.lines(GENOMICS + "U1/splitGENCODE_JAMM.gtf").contains(
				"chr1\t.\texon\t3001\t4000\t.\t+\t.\tgene_id \"GENE1_2\"; transcript_id \"ENST1_2\"; gene_name \"GENE1_2\";"));
	}

	@Test
	public void splitByShiUsesCpaTable() throws Exception {
		// ENST3.1's row has only six columns.
		paths.write(GENOMICS + "gencode.v30lift37.annotation.bed",
				"chr1\t1000\t6000\tENST1.1\t0\t+\t1000\t1000\t0\t3\t1000,1000,1000,\t0,2000,4000,\nchr1\t20000\t21000\tENST3.1\t0\t+\n");
		paths.write(GENOMICS + "hg38.ens108.mane.txt", MANE);
		paths.mkdirs(new File(GENOMICS + "U1"));
		// Cuts 2600 and 5500 for ENST1, written without a version suffix, yet matching ENST1.1 in
		// the BED.
		paths.write("/home/labs/genomics/analyst/R/cpa/data/filteredCPA.txt", "n\tID\tSymbol\tCuts\nx\tENST1\tSYM1\t2600,5500\n");
		// splitByShi is called on a fresh instance rather than through main.
		new SplitGenesByCPASites().splitByShi();
		// Two cuts give three genes, SYM1_1 to SYM1_3, named from the table's symbol.
		assertEquals(Arrays.asList("ID\tSymbol\tStrand\tCuts\tGenes\tFirst\tLast", "ENST1\tSYM1\t+\t2\t3\tSYM1_1\tSYM1_3"),
				Files.lines(GENOMICS + "U1/geneStats.txt"));
		// ENST3.1 has no cuts and is written whole, with its gene ID taken from the MANE table.
		assertTrue(Files.lines(GENOMICS + "U1/splitGENCODE.gtf").contains(
				"chr1\t.\texon\t20001\t21000\t.\t+\t.\tgene_id \"ENSG3\"; transcript_id \"ENST3.1\";"));
	}
}
