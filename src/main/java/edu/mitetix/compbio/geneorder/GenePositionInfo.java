package edu.mitetix.compbio.geneorder;

/**
 * A stretch of a chromosome, 0-based and half-open as in BED, with its orientation ('+', '-' or
 * '.'). Ordered by chromosome, start, end, then orientation; equal when all four are.
 */
public class GenePositionInfo implements Comparable<GenePositionInfo> {

	private String chromosome;
	private long start;
	private long end;
	private char orientation;

	public GenePositionInfo(String chromosome, long start, long end, char orientation) {
		this.chromosome = chromosome;
		this.start = start;
		this.end = end;
		this.orientation = orientation;
	}

	public String getChromosome() {
		return chromosome;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public char getOrientation() {
		return orientation;
	}

	public long getLength() {
		return end - start;
	}

	/**
	 * Bases shared with [start, end), strand ignored; negative when the two are apart.
	 */
	public long getOverlap(long start, long end) {
		return Math.min(this.end, end) - Math.max(this.start, start);
	}

	/** The end on '-', otherwise the start. */
	public long get5End() {
		return orientation == '-' ? end : start;
	}

	public String getPositionString() {
		return chromosome + ":" + start + "-" + end + ":" + orientation;
	}

	public int compareTo(GenePositionInfo other) {
		int c = chromosome.compareTo(other.chromosome);
		if (c == 0)
			c = Long.compare(start, other.start);
		if (c == 0)
			c = Long.compare(end, other.end);
		if (c == 0)
			c = Character.compare(orientation, other.orientation);
		return c;
	}

	public boolean equals(Object obj) {
		return obj instanceof GenePositionInfo && compareTo((GenePositionInfo) obj) == 0;
	}

	public int hashCode() {
		return chromosome.hashCode() * 31 + Long.hashCode(start * 31 + end) + orientation;
	}

	public String toString() {
		return getPositionString();
	}
}
