/*
 * Runs three small FASTA and seed programs on temporary files and checks their outputs: GC
 * fraction per record, renumbering of records and shuffled miRNA seeds. Each test writes its
 * input, calls the program's main with input and output paths and reads the result back line by
 * line.
 */
package scripts.lincs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scripts.lincs.util.ComputeGCContent;
import scripts.lincs.util.NumberFastaRecords;
import scripts.mirna.GenerateShuffledSeeds;
import testutil.Files;

public class FastaProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void gcContentOfGzippedMultiLineFasta() throws Exception {
		// Written through GZIPOutputStream directly, so the reader is shown to accept gzip input.
		try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(path("in.fa.gz")))) {
			gz.write(">a first\nACgt\nGCNN\n>b\nAAAA\n".getBytes());
		}
		ComputeGCContent.main(new String[] { path("in.fa.gz"), path("gc.txt") });
		// Record a reads ACgtGCNN: lowercase bases count and the two Ns are left out, so 4 G or C
		// of 6 bases gives 0.666…; the name keeps its text after the space.
		assertEquals(Arrays.asList("a first\t0.6666666666666666", "b\t0.0"), Files.lines(path("gc.txt")));
	}

	@Test
	public void numberFastaRecords() throws Exception {
		Files.write(new File(path("in.fa")), ">x\nAC\nGT\n>y\nTT\n");
		NumberFastaRecords.main(new String[] { path("in.fa"), path("out.fa") });
		// Multi-line sequences are joined and names replaced by 1, 2, … in file order.
		assertEquals(Arrays.asList(">1", "ACGT", ">2", "TT"), Files.lines(path("out.fa")));
	}

	@Test
	public void shuffledSeedsKeepCompositionAndCG() throws Exception {
		Files.write(new File(path("fam.txt")), "family\tseed\n" + "f1\tACGTTAG\n" + "f2\tCGCGAAT\n");
		// The header row is not echoed: one output line per family, seed first.
		GenerateShuffledSeeds.main(new String[] { "x", path("fam.txt"), path("out.txt") });
		List<String> lines = Files.lines(path("out.txt"));
		assertEquals(2, lines.size());
		for (String line : lines) {
			String[] toks = line.split("\t");
			String seed = toks[0];
			// Between 10 and 100 shuffles follow each seed, none equal to either input seed.
			assertTrue(toks.length > 10 && toks.length <= 101);
			for (int i = 1; i < toks.length; i++) {
				assertFalse(toks[i].equals("ACGTTAG") || toks[i].equals("CGCGAAT"));
				assertEquals(sorted(seed), sorted(toks[i]));
				// split with limit -1 keeps trailing empty strings, so the piece count is the
				// number of CG pairs plus one even when a string ends in CG.
				assertEquals(seed.split("CG", -1).length, toks[i].split("CG", -1).length);
			}
		}
	}

	/**
	 * Sorting the letters gives a key equal for any two permutations of the same bases.
	 */
	static String sorted(String s) {
		char[] c = s.toCharArray();
		Arrays.sort(c);
		return new String(c);
	}
}
