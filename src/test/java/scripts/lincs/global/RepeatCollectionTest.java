/*
 * Builds a RepeatCollection of three repeats on two chromosomes and checks its per-name,
 * per-family and per-class summaries and a sub-collection filtered by class.
 */
package scripts.lincs.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.SortedMap;

import org.junit.Test;

import scripts.lincs.global.LincRNARepeatAnalysis.RepeatGrouping;

public class RepeatCollectionTest {

	@Test
	public void groupsRepeats() {
		RepeatCollection reps = new RepeatCollection();
		reps.addRepeat("chr1", 100, 400, '+', "AluY", "SINE", "Alu");
		reps.addRepeat("chr1", 3000000, 3000100, '-', "AluSx", "SINE", "Alu");
		reps.addRepeat("chr2", 10, 60, '+', "L1HS", "LINE", "L1");
		// Only AluY, the first repeat in chr1's bin 0, gets a relative strand; the third entry of
		// 1 for both AluY and the Alu family matches that one repeat.
		reps.getReps("chr1", 0).get(0).setRelativeStrand(1);
		SortedMap<String, long[]> byName = reps.getAllGroupings(RepeatGrouping.NAME);
		assertEquals("[AluSx, AluY, L1HS]", byName.keySet().toString());
		// Count 1 and length 400 − 100 = 300.
		assertArrayEquals(new long[] { 1, 300, 1 }, byName.get("AluY"));
		// Two Alu repeats covering 300 + 100 = 400 bases.
		assertArrayEquals(new long[] { 2, 400, 1 }, reps.getAllFamilies().get("Alu"));
		// Class summaries carry two values; L1HS spans 60 − 10 = 50.
		assertArrayEquals(new long[] { 1, 50 }, reps.getAllClasses().get("LINE"));
		RepeatCollection sines = reps.getWithGrouping("SINE", RepeatGrouping.CLASS);
		assertEquals("[chr1]", sines.getChrNames().toString());
		// The two SINEs at 100 and 3,000,000 fall into separate bins.
		assertEquals(2, sines.getBins("chr1").size());
		assertEquals("SINE", RepeatCollection.familyToClass.get("Alu"));
	}
}
