/*
 * Checks coordinate rules of LocatedGene and LocatedGeneDb: GTF and BED parsing and writing,
 * overlaps where touching ends do not count, clipped exon windows, intron indexes, and mapping
 * mature positions to genomic exons on both strands. The expectations treat intervals as 0-based
 * and half-open, so a GTF start of 1 reads back as 0.
 */
package edu.mitetix.compbio.rnaseq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.mitetix.compbio.geneorder.GenePositionInfo;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;
import scripts.lincs.LincUtils;
import testutil.Files;

public class LocatedGeneTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds gene g on chr1 from flat start/end pairs, spanning the first start to the last end;
	 * (100,200,300,400) gives exons [100,200] and [300,400] spanning 100 to 400.
	 */
	static LocatedGene gene(char strand, long... bounds) {
		AbstractList<long[]> exons = new ArrayList<long[]>();
		for (int i = 0; i < bounds.length; i += 2)
			exons.add(new long[] { bounds[i], bounds[i + 1] });
		return new LocatedGene("g", new GenePositionInfo("chr1", bounds[0], bounds[bounds.length - 1], strand), "n", "", 0, 0, exons, null);
	}

	@Test
	public void gtfRoundTripShiftsStartsByOne() throws Exception {
		String gtf = Files.write(new File(tmp.getRoot(), "a.gtf"), Files.gtf("chr1 gene 1 500 - G T", "chr1 exon 301 500 - G T",
				"chr1 exon 1 100 - G T", "chr1 exon 11 20 + H U"));
		Map<String, Set<LocatedGene>> geneToTrans = new HashMap<String, Set<LocatedGene>>();
		LocatedGeneDb db = LincUtils.parseCuffMergeGTF(gtf, CompressionType.UNCOMPRESSED, geneToTrans);
		LocatedGene t = db.getGeneByID("T");
		// GTF start 1 becomes 0, and the exon written as 301–500 becomes [300,500]. It sits at
		// index 1 although it appears first in the file, so exons are expected to be ordered by
		// position.
		assertEquals(0, t.getStart());
		assertArrayEquals(new long[] { 300, 500 }, t.getExon(1));
		// No gene_name attribute was given, so the property reads as null.
		assertNull(t.getProp("gene_name"));
		assertEquals(1, geneToTrans.get("H").size());
		db.writeGTF(tmp.getRoot() + "/b.gtf");
		// The rewritten file's first three lines are expected to reproduce three of the input
		// lines in the permuted order shown, restoring 1-based starts.
		assertEquals(Files.lines(gtf).subList(2, 5), Arrays.asList(Files.lines(tmp.getRoot() + "/b.gtf").get(1),
				Files.lines(tmp.getRoot() + "/b.gtf").get(0), Files.lines(tmp.getRoot() + "/b.gtf").get(2)));
	}

	@Test
	public void bedBlocksOnlyWhenAsked() throws Exception {
		// The first row is a 12-column BED with blocks of 50 and 100 bases at offsets 0 and 200.
		// The second row is a shorter row for A on '.', and the test expects it to be counted as a
		// gene as well.
		String bed = Files.write(new File(tmp.getRoot(), "a.bed"), "chr1\t100\t400\tA\t0\t-\t100\t100\t0\t2\t50,100,\t0,200,\n"
				+ "chr1\t100\t400\tA\t0\t.\t1.5\t2\t3\t50\n");
		LocatedGeneDb blocks = LocatedGeneDb.generateDbFromBEDFile(null, bed);
		assertEquals(2, blocks.size());
		// The second block starts at 100+200 = 300 and runs 100 bases, giving [300,400]; the
		// exonic length is 50+100 = 150.
		assertArrayEquals(new long[] { 300, 400 }, blocks.getGeneByID("A").getExon(1));
		assertEquals(150, blocks.getGeneByID("A").getExonicLength());
		LocatedGeneDb plain = LocatedGeneDb.generateDbFromBEDFile(null, bed, false);
		// With blocks turned off, the row keeps a single exon, and an absent chromosome gives an
		// empty list.
		assertEquals(1, plain.getGenesByChr("chr1").get(0).sizeExons());
		assertEquals(0, plain.getGenesByChr("chrX").size());
	}

	@Test
	public void touchingEndsDoNotOverlap() {
		LocatedGeneDb peaks = new LocatedGeneDb(null);
		peaks.addGene(gene('.', 100, 200));
		peaks.addGene(gene('.', 300, 400));
		LocatedGeneDb other = new LocatedGeneDb(null);
		other.addGene(gene('+', 200, 300));
		LocatedGeneDb copy = peaks.getShallowCopy();
		// Peaks [100,200] and [300,400] only touch [200,300] at its ends, so the copy keeps none
		// while the original keeps both.
		copy.retainOverlapping(other);
		assertEquals(0, copy.size());
		assertEquals(2, peaks.size());
		assertEquals(0, gene('+', 100, 200).getOverlap(new GenePositionInfo("chr1", 250, 300, '+')));
		// [100,200] and [200,300] share only the point 200, which counts as an overlap of 0.
		assertEquals(0, LincUtils.getOverlap(new long[] { 100, 200 }, new long[] { 200, 300 }));
		other.addGene(gene('-', 350, 360));
		// Gene [350,360] on '-' lies inside the second peak. With the first flag true, both peaks
		// are expected to stay; with it false, the overlapped peak is expected to go.
		peaks.removeAnyOverlapping(other, true, false);
		assertEquals(2, peaks.size());
		peaks.removeAnyOverlapping(other, false, false);
		assertEquals(1, peaks.size());
	}

	@Test
	public void exonWindowsAreClippedCopies() {
		LocatedGene g = gene('+', 100, 200, 300, 400);
		// The window 150 to 350 clips the exons to [150,200] and [300,350]. Writing into a
		// returned array leaves the gene's exon unchanged, so the pieces are expected to be
		// copies.
		AbstractList<long[]> part = g.getExons(150, 350);
		assertArrayEquals(new long[] { 150, 200 }, part.get(0));
		assertArrayEquals(new long[] { 300, 350 }, part.get(1));
		part.get(0)[0] = 0;
		assertEquals(100, g.getExon(0)[0]);
		// The window 220 to 280 lies inside the intron and yields no exon piece.
		assertEquals(0, g.getExons(220, 280).size());
		// Position 250 lies in the first intron, index 1 on '+', while exonic position 150 gives
		// -1. On a '-' gene with three exons, 250 lies in the second intron counted from the right
		// end.
		assertEquals(1, g.getRelativeIntronIndex(250));
		assertEquals(-1, g.getRelativeIntronIndex(150));
		assertEquals(2, gene('-', 100, 200, 300, 400, 500, 600).getRelativeIntronIndex(250));
	}

	@Test
	public void maturePositionsOnBothStrands() {
		LocatedGene plus = gene('+', 100, 200, 300, 400);
		LocatedGene minus = gene('-', 100, 200, 300, 400);
		// Mature positions are 1-based from the transcript start. On '+', positions 96 to 100 are
		// the last five bases of the 100-base exon 1, [195,200], and 101 to 105 open exon 2,
		// [300,305].
		assertArrayEquals(new long[] { 195, 200, 300, 305 }, flat(plus.getExonsForMaturePositions(96, 105)));
		// On '-', counting starts at the right end, so positions 1 to 5 are [395,400].
		assertArrayEquals(new long[] { 395, 400 }, flat(minus.getExonsForMaturePositions(1, 5)));
		assertArrayEquals(new long[] { 195, 200, 300, 305 }, flat(minus.getExonsForMaturePositions(96, 105)));
		// Position 200, the last mature base on '-', is the leftmost genomic base, [100,101].
		assertArrayEquals(new long[] { 100, 101 }, flat(minus.getExonsForMaturePositions(200, 200)));
	}

	static long[] flat(AbstractList<long[]> exons) {
		long[] out = new long[exons.size() * 2];
		for (int i = 0; i < exons.size(); i++)
			System.arraycopy(exons.get(i), 0, out, 2 * i, 2);
		return out;
	}
}
