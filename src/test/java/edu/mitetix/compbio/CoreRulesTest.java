/*
 * Pins down shared library rules with small worked examples. sortWithRanks returns ascending
 * argsort indexes for float, double and Comparable arrays. A reverse complement keeps N. FASTA and
 * table files written to a temporary folder are parsed back.
 */
package edu.mitetix.compbio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.mitetix.compbio.math.VecCalc;
import edu.mitetix.compbio.sequence.BasicSequenceContainer;
import edu.mitetix.compbio.util.OutputUtilities;
import scripts.mirna.cons.AnalyzeTissueConservation;
import testutil.Files;

public class CoreRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void argSortIsAscendingAndStable() {
		// Ties keep input order: the two 1f values at indexes 1 and 3 come out 1 then 3, followed
		// by 0 (3f) and 2 (5f).
		assertArrayEquals(new int[] { 1, 3, 0, 2 }, VecCalc.sortWithRanks(new float[] { 3f, 1f, 5f, 1f }));
		assertArrayEquals(new int[] { 2, 0, 1 }, VecCalc.sortWithRanks(new double[] { 0.5, 0.7, -1 }));
		assertArrayEquals(new int[] { 1, 2, 0 }, VecCalc.sortWithRanks(new Comparable[] { "c", "a", "b" }));
	}

	@Test
	public void reverseComplementKeepsN() {
		// AACGTN reversed is NTGCAA, and complementing that gives NACGTT, so N maps to itself.
		assertEquals("NACGTT", AnalyzeTissueConservation.getDNAReverseComplement("AACGTN"));
	}

	@Test
	public void fastaLookupAndTables() throws Exception {
		// The line before the first header is expected to add no sequence, and the repeated id a
		// yields two sequences under one name.
		String fa = Files.write(tmp.newFile("a.fa"), "junk\n>a\nAC\n>b\nGG\n>a\nTT\n");
		BasicSequenceContainer seqs = BasicSequenceContainer.fromFASTA(fa, OutputUtilities.CompressionType.UNCOMPRESSED);
		assertEquals(3, seqs.size());
		assertEquals(2, seqs.getSequence("a").size());
		// The first sequence returned for a is the earlier one in the file, AC.
		assertEquals("AC", seqs.getSequence("a").iterator().next().getSeq());

		String table = Files.write(new File(tmp.getRoot(), "t.txt"), "ID\tName\tClass\nT1\tA\tX\nT2\tB\tY\n");
		// With the header flag the first line is dropped, leaving 2 rows; without it the header
		// becomes row 0.
		assertEquals(2, OutputUtilities.readStringTable(table, true).length);
		assertEquals("ID", OutputUtilities.readStringTable(table, false)[0][0]);
		// Rows are keyed on the Name column, so B's row carries Y in its third field, and the
		// header read last is remembered.
		Map<String, String[]> byName = OutputUtilities.loadTableMap(table, 2);
		assertEquals("Y", byName.get("B")[2]);
		assertEquals("ID\tName\tClass", OutputUtilities.getLatestTableHeader());
	}
}
