/*
 * Stores one repeat element: its genomic position, its name, class and family labels, and its
 * strand relative to a gene. getGroup picks one of the three labels by grouping, and the position
 * getters pass through to the wrapped position object.
 */
package scripts.lincs.global;

import edu.mitetix.compbio.geneorder.GenePositionInfo;

public class RepeatInfo {

	GenePositionInfo pos = null;
	private String repName = null;
	String repClass = null;
	String repFamily = null;
	
	//1 if on same strand as gene
	//-1 if on other strand than gene
	//0 if unknown
	private int relativeStrand = 0;

	@Override
	public String toString() {
		// Renders as the repeat name, a bar, and the position string.
		return repName + "|" + pos.getPositionString();
	}

	public RepeatInfo(final GenePositionInfo pos, final String repName, final String repClass,
			final String repFamily) {
		super();
		this.pos = pos;
		this.repName = repName;
		this.repClass = repClass;
		this.repFamily = repFamily;
		this.relativeStrand = 0;
	}

	/**
	 * Returns null for any grouping other than the three handled.
	 */
	public String getGroup(final LincRNARepeatAnalysis.RepeatGrouping type) {
		switch (type) {
		case NAME:
			return repName;
		case FAMILY:
			return repFamily;
		case CLASS:
			return repClass;
		default:
			return null;
		}
	}

	/**
	 * The copy shares the same position object, and its relative strand goes back to 0 because the
	 * constructor sets it.
	 */
	public RepeatInfo getCopy() {
		return new RepeatInfo(pos, repName, repClass, repFamily);
	}

	public int getRelativeStrand() {
		return relativeStrand;
	}

	/**
	 * The code reads 1, -1 and 0 only as the comments above describe, and nothing checks other
	 * values.
	 */
	public void setRelativeStrand(final int relativeStrand) {
		this.relativeStrand = relativeStrand;
	}

	public char getOrientation() {
		return pos.getOrientation();
	}

	public GenePositionInfo getPosition() {
		return pos;
	}

	public String getChr() {
		return pos.getChromosome();
	}

	public long getStart() {
		return pos.getStart();
	}

	public long getEnd() {
		return pos.getEnd();
	}

	public String getRepName() {
		return repName;
	}

	public String getRepFamily() {
		return repFamily;
	}

	public String getRepClass() {
		return repClass;
	}

	public long getLength() {
		return pos.getLength();
	}
}
