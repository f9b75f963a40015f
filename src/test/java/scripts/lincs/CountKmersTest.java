/*
 * Drives the CountKmers command line through its count_simple and recover_probes modes on tiny
 * FASTA and k-mer tables, comparing the written tables line by line. count_simple takes
 * comma-separated probe files with matching set names and reports, per target, counts and hit
 * positions for each set and its shuffled set. recover_probes assembles longer probes from a table
 * of k-mer counts. One test calls the mismatch-variant generators directly.
 */
package scripts.lincs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.mitetix.compbio.sequence.SequenceUtil;
import testutil.Files;

public class CountKmersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resolves a name inside the per-test temporary folder, so outputs of one test do not meet
	 * another's.
	 */
	String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void countSimpleWritesCountsKallAndQueryHits() throws Exception {
		Files.gzip(new File(path("set1.probes.fa.gz")), ">p1\nACGTTGCAAG\n");
		// No argument names this file; it is found from the probe file's name and appears in the
		// outputs as set1.shuffle.1.
		Files.gzip(new File(path("set1.probes.shuffle.1.fa.gz")), ">s\nGGGGGA\n");
		Files.write(new File(path("target.fa")), ">t1\nTTACGTTT\n>t2\nGGGGGGGG\n>t3\nAAAAAAA\n");
		CountKmers.main(new String[] { "count_simple", path("set1.probes.fa.gz"), "set1", path("target.fa"), "4", "4", "0", "1",
				path("out"), "-writeKall", "-minKall", "2" });
		// Row t1: its 4-mers ACGT at 2 and CGTT at 3 both occur in p1, yet the expected row has
		// count 1 and the single position 2. Row t2: the shuffle's GGGG matches GGGGGGGG at 0 and
		// 4 with count 1. t3 shares no 4-mer with either set, so both position columns stay empty.
		assertEquals(Arrays.asList("Seq\tLength\tset1 counts\tset1.shuffle.1 counts\tset1 positions\tset1.shuffle.1 positions",
				"t1\t8\t1\t0\t2\t", "t2\t8\t0\t1\t\t0, 4", "t3\t7\t0\t0\t\t"), Files.lines(path("out.kcounts.4.txt")));
		// With -writeKall the run also writes a k-mer table; under -minKall 2 the expected file
		// holds only AAAA and GGGG.
		assertEquals(Arrays.asList("AAAA\t4", "GGGG\t2"), Files.lines(path("out.kall.4.txt")));
		// One query-hits file per set after a header row; p1, which matches only t1, is expected
		// with count 1.
		assertEquals(Arrays.asList("Seq\tStr\tCount", "p1\tACGTTGCAAG\t1"), Files.lines(path("out.queryHits.set1.4.txt")));
		assertEquals("s\tGGGGGA\t1", Files.lines(path("out.queryHits.set1.shuffle.1.4.txt")).get(1));
	}

	/** Last k-mers of query and target count, each set keeps its own sequences, adjacent hits both count. */
	@Test
	public void countSimpleHitsPerSetUpToTheLastKmer() throws Exception {
		Files.write(new File(path("A.probes.fa")), ">a1\nGCATTTTTT\n>a2\nAACCA\n>a3\nTTGAC\n");
		Files.write(new File(path("B.probes.fa")), ">b1\nGCATCCCCC\n");
		Files.write(new File(path("target.fa")), ">t1\nAGCATA\n>t2\nAACCTGAC\n");
		CountKmers.main(new String[] { "count_simple", path("A.probes.fa") + "," + path("B.probes.fa"), "A,B", path("target.fa"), "4",
				"4", "0", "0", path("out") });
		// t1 AGCATA has GCAT at 1, shared by a1 and b1, so each set counts it at position 1. t2
		// AACCTGAC has AACC at 0 from a2 and TGAC at 4, the last 4-mer of both t2 and a3, giving 2
		// for A and nothing for B.
		assertEquals(Arrays.asList("t1\t6\t1\t1\t1\t1", "t2\t8\t2\t0\t0, 4\t"), Files.lines(path("out.kcounts.4.txt")).subList(1, 3));
	}

	@Test
	public void mismatchVariants() throws Exception {
		CountKmers ck = new CountKmers();
		// Three positions times three other bases gives the 9 single-mismatch variants of ACG.
		assertEquals(9, ck.generateSingleVariants("ACG").size());
		assertEquals(36, ck.generateDoubleVariants("ACG").size());
	}

	@Test
	public void recoverProbesAssemblesKmerTable() throws Exception {
		// Each 6-mer of s gets count 10 + i from its start i, and the unrelated ATATAT gets the
		// top count of 500.
		String s = "ACGTTGCAAGCTAGGCATCCGATG";
		StringBuilder kall = new StringBuilder("ATATAT\t500\n");
		for (int i = 0; i + 6 <= s.length(); i++)
			kall.append(s.substring(i, i + 6)).append('\t').append(10 + i).append('\n');
		Files.write(new File(path("kall.txt")), kall.toString());
		Files.write(new File(path("known.fa")), ">k\nGTTGCAAGCTAGGCATCC\n");
		CountKmers.main(new String[] { "recover_probes", path("kall.txt"), "6", "5", path("rec"), "-knownProbes", path("known.fa") });
		List<String> rows = Files.lines(path("rec.recovered_probes.fa"));
		assertTrue(rows.size() > 1);
		String rc = SequenceUtil.reverseDNAComplement(s);
		// Row 0 is a header; every recovered probe must be at least 20 bases and built only from
		// 6-mers of s or its reverse complement, so the high-count ATATAT never enters one.
		for (String row : rows.subList(1, rows.size())) {
			String[] toks = row.split("\t");
			assertTrue(toks[1].length() >= 20);
			for (int i = 0; i + 6 <= toks[1].length(); i++)
				assertTrue(s.contains(toks[1].substring(i, i + 6)) || rc.contains(toks[1].substring(i, i + 6)));
			assertEquals("0", toks[7]);
		}
		// The run also writes a non-empty log next to its outputs.
		assertTrue(new File(path("rec.log")).length() > 0);
	}

	/** A node extended into one branch is masked against the other branch, on both strands. */
	@Test
	public void recoverProbesExtendsEachNodeOnce() throws Exception {
		// Both sequences share the prefix ACGATTGTTATGCG; the second contributes k-mers only from
		// index 9, and counts drop by 10 per position and are 100 lower for the second, so at
		// equal i the first sequence's k-mer always ranks higher.
		String[] seqs = { "ACGATTGTTATGCGTATAAGCCC", "ACGATTGTTATGCGGGTTCACTA" };
		StringBuilder kall = new StringBuilder();
		for (int j = 0; j < 2; j++)
			for (int i = j * 9; i + 6 <= seqs[j].length(); i++)
				kall.append(seqs[j].substring(i, i + 6)).append('\t').append(1000 - 100 * j - 10 * i).append('\n');
		Files.write(new File(path("kall.txt")), kall.toString());
		CountKmers.main(new String[] { "recover_probes", path("kall.txt"), "6", "0", path("rec") });
		List<String> rows = Files.lines(path("rec.recovered_probes.fa"));
		// Expected: a header plus two probes, the first being the 20-base start of seqs[0] with 20
		// in its third column.
		assertEquals(3, rows.size());
		assertTrue(rows.get(1).startsWith("1\tACGATTGTTATGCGTATAAG\t20\t"));
	}
}
