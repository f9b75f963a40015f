/*
 * Checks that findClosestGenes returns the nearest gene on each side of a query gene, nearest
 * first, with the gap as its distance, and that the side flags and the maximum distance narrow the
 * result.
 */
package scripts.zf;

import static org.junit.Assert.assertEquals;

import java.util.AbstractList;
import java.util.ArrayList;

import org.junit.Test;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import scripts.lincs.LincUtils;
import scripts.zf.AnalyzeChromatinMarks.FlankCriterion;
import scripts.zf.AnalyzeChromatinMarks.RelativePosition;

public class AnalyzeChromatinMarksTest {

	@Test
	public void flanksNearestFirstBySide() {
		LocatedGeneDb db = new LocatedGeneDb(null);
		// g200 (200-250) lies inside the query's 150-300 span and is added out of coordinate
		// order; it is not among the results.
		for (long[] span : new long[][] { { 0, 100 }, { 400, 500 }, { 1000, 1100 }, { 200, 250 } })
			db.addGene("chr1", "g" + span[0], span[0], span[1], '+', "", "", 0, 0, LincUtils.buildSingleExon(span[0], span[1]), null);
		db.addGene("chr1", "q", 150, 300, '-', "", "", 0, 0, LincUtils.buildSingleExon(150, 300), null);
		LocatedGene query = db.getGeneByID("q");
		AbstractList<LocatedGene> genes = new ArrayList<LocatedGene>();
		AbstractList<RelativePosition> pos = new ArrayList<RelativePosition>();
		AnalyzeChromatinMarks.findClosestGenes(db, query, Long.MAX_VALUE, genes, pos, FlankCriterion.CLOSEST, true, true);
		assertEquals("g0", genes.get(0).getIdentifier());
		// Gap from g0's end at 100 to the query's start at 150.
		assertEquals(50, pos.get(0).getDistance());
		assertEquals("g400", genes.get(1).getIdentifier());
		// g1000 lies beyond g400 on the same side, so only one gene per side is kept.
		assertEquals(2, genes.size());
		genes.clear();
		pos.clear();
		// on '-' upstream lies at higher coordinates
		AnalyzeChromatinMarks.findClosestGenes(db, query, Long.MAX_VALUE, genes, pos, FlankCriterion.CLOSEST, true, false);
		assertEquals("g400", genes.get(0).getIdentifier());
		assertEquals(1, pos.size());
		genes.clear();
		// A limit of 40 is below both gaps, 50 and 100, so nothing is found.
		AnalyzeChromatinMarks.findClosestGenes(db, query, 40, genes, pos, FlankCriterion.CLOSEST, true, true);
		assertEquals(0, genes.size());
	}
}
