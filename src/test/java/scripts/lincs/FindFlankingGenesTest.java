/*
 * Checks FindFlankingGenes in two modes on small annotation tables. find_gencode reports, for each
 * custom gene, the nearest coding transcript on each side, and find_in_list the nearest gene from
 * a given list. Outputs are sorted before comparison, so the order of writing does not matter.
 */
package scripts.lincs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Files;

public class FindFlankingGenesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Three custom genes on chr1: LG1 and LG2 on + and LG3 on − further right.
	 */
	static final String CUSTOM = Files.gtf("chr1 exon 5001 6000 + LG1 L1.1", "chr1 exon 8001 8500 + LG2 L2.1",
			"chr1 exon 20001 20100 - LG3 L3.1");

	String write(String name, String text) throws Exception {
		return Files.write(new File(tmp.getRoot(), name), text);
	}

	List<String> sortedLines(String name) throws Exception {
		List<String> lines = Files.lines(new File(tmp.getRoot(), name).getPath());
		lines.sort(null);
		return lines;
	}

	@Test
	public void findGencodeKeepsNearestCodingTranscriptPerFlank() throws Exception {
		write("g.gtf", Files.gtf("chr1 exon 1001 2000 + P1 P1.1 A protein_coding", "chr1 exon 1501 2000 + P1 P1.2 A protein_coding",
				"chr1 exon 7001 7100 + N1 N1.1 N lncRNA", "chr1 exon 9001 10000 - P2 P2.1 B protein_coding"));
		// LG4's nearest left flank comes from L4.1, its nearest right flank from L4.2
		String custom = CUSTOM + Files.gtf("chr1 exon 3001 4000 + LG4 L4.1", "chr1 exon 3501 8000 + LG4 L4.2");
		// From 0-based starts, LG1 lies 5000 − 2000 = 3000 from P1 and 9000 − 6000 = 3000 from P2.
		// LG2 is 6000 from P1 because the lncRNA N1 between them is passed over, and 500 from P2.
		// LG3 has only P2, to its left. P1.1 and P1.2 both end at 2000, and P1.1 is the one
		// expected.
		FindFlankingGenes.main(new String[] { "find_gencode", write("c.gtf", custom), tmp.getRoot() + "/g.gtf", tmp.getRoot() + "/o.txt",
				"CLOSEST" });
		assertEquals(Arrays.asList("LG1\tP1\tP1.1\tP1\tA\t3000", "LG1\tP2\tP2.1\tP2\tB\t3000", "LG2\tP1\tP1.1\tP1\tA\t6000",
				"LG2\tP2\tP2.1\tP2\tB\t500", "LG3\tP2\tP2.1\tP2\tB\t10000", "LG4\tP1\tP1.1\tP1\tA\t1000",
				"LG4\tP2\tP2.1\tP2\tB\t1000"), sortedLines("o.txt"));
	}

	@Test
	public void findInListSkipsItself() throws Exception {
		// LG2 is not paired with itself, and LGX, absent from the annotation, adds no row: LG1
		// reaches LG2 over 8000 − 6000 = 2000 and LG3 over 20000 − 8500 = 11500.
		FindFlankingGenes.main(new String[] { "find_in_list", write("c.gtf", CUSTOM), write("ids.txt", "LG2\nLGX\n"),
				tmp.getRoot() + "/o.txt" });
		assertEquals(Arrays.asList("LG1\tL2.1\tLG2\t2000", "LG3\tL2.1\tLG2\t11500"), sortedLines("o.txt"));
	}
}
