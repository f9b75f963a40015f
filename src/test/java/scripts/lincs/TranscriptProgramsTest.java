/*
 * Exercises a set of transcript-annotation programs on one shared GTF of five genes: three coding
 * genes with CDS lines and two lncRNAs, one of them on chr2. Each test writes inputs into the
 * temporary folder, calls a main or a public method, and compares the GTF, BED or tab-separated
 * tables written. BED outputs use 0-based starts, so a GTF exon 51–150 appears as 50–150.
 */
package scripts.lincs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import scripts.bat.GenerateTranscriptome;
import scripts.lincs.snorna.GenerateSnoRNAGTF;
import scripts.lincs.util.EtractMappingToGeneIDFromGTF;
import scripts.lincs.util.FilterGTF;
import testutil.Files;

public class TranscriptProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each row gives chromosome, feature, start, end, strand, gene_id, transcript_id, gene_name
	 * and transcript_type. G1 has T1 with three exons and T2 with T1's last two, and G2's T3 lies
	 * on the minus strand.
	 */
	static final String GTF = Files.gtf("chr1 exon 101 200 + G1 T1 A protein_coding", "chr1 exon 301 400 + G1 T1 A protein_coding",
			"chr1 exon 501 600 + G1 T1 A protein_coding", "chr1 CDS 150 550 + G1 T1 A protein_coding",
			"chr1 exon 301 400 + G1 T2 A protein_coding", "chr1 exon 501 600 + G1 T2 A protein_coding",
			"chr1 exon 1201 1300 - G2 T3 B protein_coding", "chr1 exon 1001 1100 - G2 T3 B protein_coding",
			"chr1 CDS 1050 1250 - G2 T3 B protein_coding", "chr1 exon 200001 200500 + G3 T4 C lncRNA",
			"chr1 exon 201001 201100 + G5 T6 E protein_coding", "chr1 CDS 201001 201100 + G5 T6 E protein_coding",
			"chr2 exon 251 350 - G4 T5 D lncRNA", "chr2 exon 51 150 - G4 T5 D lncRNA");

	String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	String write(String name, String text) throws Exception {
		return Files.write(new File(tmp.getRoot(), name), text);
	}

	List<String> lines(String name) throws Exception {
		return Files.lines(path(name));
	}

	@Test
	public void extractMappingToGeneId() throws Exception {
		EtractMappingToGeneIDFromGTF.main(new String[] { write("a.gtf", GTF), path("map.txt") });
		// One pair per transcript in order of first appearance, so G5 precedes G4 as in the file.
		assertEquals(Arrays.asList("G1\tT1", "G1\tT2", "G2\tT3", "G3\tT4", "G5\tT6", "G4\tT5"), lines("map.txt"));
	}

	@Test
	public void filterByRegionsReportsContainedGenes() throws Exception {
		write("r.bed", "chr1\t0\t700\tR1\nchr2\t0\t300\tR2\n");
		FilterGTF.main(new String[] { "filter_by_regions", write("a.gtf", GTF), path("r.bed"), path("out.gtf"), path("rep.txt") });
		// R1 (0–700) contains all of G1, whose exons end at 600; R2 stops at 300 while G4's last
		// exon ends at 350, so it reports 0 genes.
		assertEquals(Arrays.asList("R1\t1\tG1;\tA;", "R2\t0\t\t"), lines("rep.txt"));
		assertEquals(11, lines("out.gtf").size());
	}

	@Test
	public void filterContainedIntronsDropsT2AndContainedSingleExon() throws Exception {
		// T2's single intron 401–500 is also an intron of T1; S_inside lies wholly inside M1's
		// first exon, while S_partial runs out of it and S_far touches nothing.
		String gtf = GTF + Files.gtf("chr1 exon 1001 1100 + M M1", "chr1 exon 1201 1300 + M M1", "chr1 exon 951 1050 + S S_partial",
				"chr1 exon 1021 1080 + S S_inside", "chr1 exon 5001 5100 + S S_far");
		// Files.gzip returns the path it wrote, so the program reads gzipped input here.
		FilterGTF.main(new String[] { "filter_contained_introns", Files.gzip(new File(path("a.gtf.gz")), gtf), path("out.gtf") });
		List<String> out = lines("out.gtf");
		// Nine fits the fourteen shared lines less T2's two exons and the three CDS lines; four is
		// the five added lines less S_inside.
		assertEquals(9 + 4, out.size());
		assertTrue(out.stream().noneMatch(l -> l.contains("\"T2\"") || l.contains("S_inside")));
		// The rewritten form: source src, score and frame as dots, and attributes gene_id,
		// transcript_id, gene_name and transcript_type.
		assertEquals("chr1\tsrc\texon\t101\t200\t.\t+\t.\tgene_id \"G1\"; transcript_id \"T1\"; gene_name \"A\"; transcript_type \"protein_coding\";",
				out.get(0));
	}

	@Test
	public void filterByTranscriptAndGeneIds() throws Exception {
		write("a.gtf", GTF);
		FilterGTF.main(new String[] { "filter_transcript_ids", path("a.gtf"), write("t.txt", "T5\nT9\n"), path("ft") });
		// T9 is not in the GTF and yields nothing. T5's exons 51–150 and 251–350 give start 50 and
		// blocks 100,100 at offsets 0,200; with no CDS the thick region is empty at 50.
		assertEquals(Arrays.asList("chr2\t50\t350\tT5\t0\t-\t50\t50\t0\t2\t100,100,\t0,200,"), lines("ft.bed"));
		FilterGTF.main(new String[] { "filter_gene_ids", path("a.gtf"), write("g.txt", "G2\nGX\n"), path("fg") });
		// For T3 the CDS 1050–1250 sets thickStart 1049 and thickEnd 1250; the GTF output has two
		// lines, matching T3's two exons.
		assertEquals(Arrays.asList("chr1\t1000\t1300\tT3\t0\t-\t1049\t1250\t0\t2\t100,100,\t0,200,"), lines("fg.bed"));
		assertEquals(2, lines("fg.gtf").size());
		// exon-level attributes of the first exon line are not written on the others
		String exon = "chr3\tsrc\texon\t%d1\t%d9\t.\t+\t.\tgene_id \"G7\"; transcript_id \"T7\"; exon_number \"%d\"; exon_id \"E3.%d\";\n";
		write("e.gtf", String.format(exon, 1, 1, 1, 1) + String.format(exon, 3, 3, 2, 2) + String.format(exon, 5, 5, 3, 3));
		FilterGTF.main(new String[] { "filter_transcript_ids", path("e.gtf"), write("t7.txt", "T7\n"), path("e7") });
		assertEquals(3, lines("e7.gtf").size());
		// "exon_" can only hit the exon_number and exon_id attributes, since the feature column
		// reads exon without an underscore.
		assertTrue(lines("e7.gtf").stream().noneMatch(l -> l.contains("exon_")));
	}

	@Test
	public void longIntergenicRegionsBetweenCodingGenes() throws Exception {
		FindLongIntergenicRegions.main(new String[] { write("a.gtf", GTF), path("out.txt") });
		// Only coding genes bound a region: G3's lncRNA is passed over, so G2 pairs with G5,
		// 201000 − 1300 = 199700; G4, alone on chr2, gives no row.
		assertEquals(Arrays.asList("G1\tG2\tA\tB\tchr1:600-1000\t400", "G2\tG5\tB\tE\tchr1:1300-201000\t199700"), lines("out.txt"));
	}

	@Test
	public void mergeLncRNASets() throws Exception {
		write("b.gtf", Files.gtf("chr1 exon 101 200 + S1 S1.1", "chr1 exon 301 400 + S1 S1.1", "chr1 exon 350 400 + S2 S2.1",
				"chr1 exon 800 900 + S2 S2.1", "chr1 exon 5001 5200 + S3 S3.1", "chr1 exon 199951 200450 + S4 S4.1",
				"chr1 exon 200491 200500 + S5 S5.1", "chr1 exon 201001 201100 + S5 S5.1"));
		// S4.1 lies in T4 by exactly 90%; S5.1 in T4 by 9%, then in T6 by 91%: both already included
		MergeLncRNASets.main(new String[] { write("a.gtf", GTF), path("b.gtf"), path("m") });
		List<String> t2g = lines("m.trans2gene.txt");
		// S1.1, S4.1 and S5.1 stay out of the mapping; S2.1 overlaps G1's exon 301–400 and joins
		// G1, and S3.1 matches nothing, so it keeps its own gene S3.
		assertTrue(t2g.contains("S2.1\tG1") && t2g.contains("S3.1\tS3") && !t2g.toString().matches(".*S[145]\\.1.*"));
		// T5 lies on chr2, which only the primary set has
		assertTrue(t2g.contains("T5\tG4") && lines("m.trans2name.txt").contains("T5\tD"));
		// The three added lines fit S2.1's two exons and S3.1's single exon.
		assertEquals(11 + 3, lines("m.gtf").size());
		// S2.1's exons 350–400 and 800–900 become blocks of 51 and 101 bases from 349, the second
		// at offset 799 − 349 = 450.
		assertTrue(lines("m.bed").contains("chr1\t349\t900\tS2.1\t0\t+\t349\t349\t0\t2\t51,101,\t0,450,"));
	}

	@Test
	public void generateTranscriptome() throws Exception {
		write("s.gtf", Files.gtf("chr1 exon 151 250 + X1 X1.1", "chr1 exon 5001 5200 + X2 X2.1"));
		// The BED name ends in X1.1, tying this region to that transcript of s.gtf.
		write("l.bed", "chr1\t150\t250\ta|b|c|X1.1:2\t0\t+\n");
		GenerateTranscriptome.main(new String[] { write("a.gtf", GTF), path("s.gtf"), path("l.bed"), path("o") });
		List<String> genes = lines("o.genes.txt");
		// X1.1, listed in l.bed, is labelled lncRNAs, while X2.1 keeps the label of the second GTF
		// and T1 that of the first.
		assertTrue(genes.contains("X2.1\tX2\tStringTie") && genes.contains("X1.1\tX1\tlncRNAs") && genes.contains("T1\tG1\tJorin"));
		// Eight rows: six transcripts of the shared GTF plus X1.1 and X2.1.
		assertEquals(8, lines("o.bed").size());
	}

	@Test
	public void snoRNABedToGtf() throws Exception {
		GenerateSnoRNAGTF.main(new String[] { write("s.bed", "chr1\t100\t200\tSNORD1\t0\t-\n"), path("s.gtf") });
		// The BED start 100 becomes the 1-based start 101; the end stays 200.
		assertEquals(Arrays.asList("chr1\tsnoRNA\texon\t101\t200\t.\t-\t.\tgene_id \"SNORD1\"; transcript_id \"SNORD1\";"), lines("s.gtf"));
	}

	@Test
	public void translateComradesCoordinates() throws Exception {
		write("t.bed", "chr1\t100\t400\tNP\t0\t+\t100\t100\t0\t2\t100,100,\t0,200,\n"
				+ "chr2\t1000\t1300\tNM\t0\t-\t1000\t1000\t0\t2\t50,100,\t0,200,\n");
		// NX has a sequence but no row in t.bed.
		write("t.fa", ">NP\n" + "A".repeat(200) + "\n>NM\n" + "C".repeat(150) + "\n>NX\nGG\n>NL\nA\n");
		write("h.txt", "h1\t.\t.\tNP\t.\t.\t90\t110\t.\tNM\t.\t.\t1\t20\nh2\t.\t.\tNP\t.\t.\t1\t5\t.\tNX\t.\t.\t1\t5\n");
		// h1 links NP 90–110 to NM 1–20; h2 names NX and yields nothing.
		TranslateNORADComradesCoordinates.main(new String[] { path("t.bed"), path("t.fa"), path("h.txt"), path("out") });
		// NP runs on + over exons 100–200 and 300–400, so transcript bases 90–110 map to 189–200
		// and 300–310. NM is on −, so its first 20 bases are the last 20 genomic ones, 1280–1300.
		assertEquals(Arrays.asList("chr1\t189\t310\tchr2\t1280\t1300\th1\t1000\t+\t-"), lines("out.bedpe"));
		// Each segment is written as a BED row named by its partner; the NP segment has blocks 11
		// and 10 at offsets 0 and 300 − 189 = 111.
		assertEquals(Arrays.asList("chr1\t189\t310\tNM:1-20\t0\t+\t189\t189\t0\t2\t11,10,\t0,111,",
				"chr2\t1280\t1300\tNP:90-110\t0\t-\t1280\t1280\t0\t1\t20,\t0,"), lines("out"));
	}

	@Test
	public void peakOverlapsBeforeAndAfterExclusion() throws Exception {
		write("p1.bed", "chr1\t100\t200\tp1\t5\t.\t1\t2\t3\t50\nchr1\t500\t600\tp2\t5\t.\t1\t2\t3\t50\n");
		write("p2.bed", "chr1\t150\t250\tq1\t5\t.\nchr1\t600\t700\tq2\t5\t.\n");
		write("len.txt", "chr1\t10000\n");
		AnalyzePeakOverlaps.main(new String[] { path("p1.bed"), path("p2.bed"), write("ex.bed", "chr1\t140\t160\n"), path("len.txt"),
				"5", path("o.txt") });
		List<String> rows = lines("o.txt");
		assertEquals(2, rows.size());
		// Before exclusion: two peaks per file and one overlap, p1 with q1; p2 and q2 only touch
		// at 600 and do not count.
		assertTrue(rows.get(0).startsWith("2\t2\t1\t50.0\t0.5\t"));
		// Peaks meeting the excluded 140–160 drop out, leaving p2 and q2 with no overlap, so the
		// ratio columns become NaN.
		assertTrue(rows.get(1).startsWith("1\t1\t0\tNaN\tNaN\t") && rows.get(1).endsWith("\tNaN\tNaN"));
		// Limit -1 keeps empty trailing fields in the count of 16.
		assertEquals(16, rows.get(0).split("\t", -1).length);
		// a peak ending at the chromosome's end does not wrap
		LocatedGeneDb peaks = LocatedGeneDb.generateDbFromBEDFile(TaxonomyUniverse.getHuman(), write("e.bed", "chr1\t900\t1000\te\n"), false);
		// Overriding nextInt(int) to return 0 makes every random placement take its lowest choice,
		// so the result is fixed.
		Random noShift = new Random() {
			public int nextInt(int bound) {
				return 0;
			}
		};
		assertEquals(1000, new AnalyzePeakOverlaps().generateRandom(peaks, Map.of("chr1", 1000), noShift).getAllGenes().iterator().next().getEnd());
	}
}
