package scripts.zf;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;

import java.util.AbstractList;
import java.util.ArrayList;

public class AnalyzeChromatinMarks {

	/** Which flanking genes findClosestGenes reports. */
	public static enum FlankCriterion {
		/** On each searched side, the genes nearest to the query (all that tie). */
		CLOSEST
	}

	/** Where a flanking gene lies relative to the query gene. */
	public static class RelativePosition {
		private long distance;
		private boolean upstream;

		RelativePosition(long distance, boolean upstream) {
			this.distance = distance;
			this.upstream = upstream;
		}

		/** Bases between the two genes. */
		public long getDistance() {
			return distance;
		}

		public String toString() {
			return (upstream ? "upstream " : "downstream ") + distance;
		}
	}

	/**
	 * Appends to outGenes, and in parallel to outPositions, the genes of db that flank gene on its
	 * chromosome without overlapping it, at most maxDistance away, nearest first. upstream and
	 * downstream choose the sides searched (relative to the query's strand; '.' counts as '+').
	 */
	public static void findClosestGenes(LocatedGeneDb db, LocatedGene gene, long maxDistance, AbstractList<LocatedGene> outGenes,
			AbstractList<RelativePosition> outPositions, FlankCriterion criterion, boolean upstream, boolean downstream) {
		AbstractList<LocatedGene> before = new ArrayList<LocatedGene>(), after = new ArrayList<LocatedGene>();
		long minBefore = Long.MAX_VALUE, minAfter = Long.MAX_VALUE;
		for (LocatedGene other : db.getGenesByChr(gene.getChrName())) {
			boolean isBefore = other.getEnd() <= gene.getStart();
			if (!isBefore && other.getStart() < gene.getEnd())
				continue;
			long dist = isBefore ? gene.getStart() - other.getEnd() : other.getStart() - gene.getEnd();
			if (dist > maxDistance || dist > (isBefore ? minBefore : minAfter))
				continue;
			AbstractList<LocatedGene> side = isBefore ? before : after;
			if (dist < (isBefore ? minBefore : minAfter))
				side.clear();
			side.add(other);
			if (isBefore)
				minBefore = dist;
			else
				minAfter = dist;
		}
		boolean minus = gene.getOrientation() == '-';
		AbstractList<Object[]> found = new ArrayList<Object[]>();
		if (minus ? downstream : upstream)
			for (LocatedGene g : before)
				found.add(new Object[] { g, new RelativePosition(minBefore, !minus) });
		if (minus ? upstream : downstream)
			for (LocatedGene g : after)
				found.add(new Object[] { g, new RelativePosition(minAfter, minus) });
		found.sort((a, b) -> Long.compare(((RelativePosition) a[1]).distance, ((RelativePosition) b[1]).distance));
		for (Object[] f : found) {
			outGenes.add((LocatedGene) f[0]);
			outPositions.add((RelativePosition) f[1]);
		}
	}
}
