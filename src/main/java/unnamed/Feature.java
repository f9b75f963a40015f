package unnamed;

/** A labelled stretch of a chromosome, such as a gene. */
public class Feature {

	private String label;
	private long start;
	private long end;
	private char strand;

	public Feature(String label, long start, long end, char strand) {
		this.label = label;
		this.start = start;
		this.end = end;
		this.strand = strand;
	}

	public String getLabel() {
		return label;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public char getStrand() {
		return strand;
	}
}
