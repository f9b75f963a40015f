package edu.mitetix.compbio.rnaseq;

import edu.mitetix.compbio.geneorder.GenePositionInfo;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A transcript (or any located feature) with its exons. Coordinates are 0-based and half-open;
 * exons are {start, end} pairs kept in ascending order whatever the strand.
 */
public class LocatedGene {

	String identifier;
	GenePositionInfo position;
	String name;
	/** Source column of GTF (e.g. HAVANA); "" when not known. */
	String source;
	/** Coding part (GTF CDS lines, BED thickStart/thickEnd); equal values mean no CDS. */
	long cdsStart;
	long cdsEnd;
	AbstractList<long[]> exons;
	Map<String, String> props;

	public LocatedGene(String identifier, GenePositionInfo position, String name, String source, long cdsStart, long cdsEnd,
			AbstractList<long[]> exons, Map<String, String> props) {
		this.identifier = identifier;
		this.position = position;
		this.name = name;
		this.source = source;
		this.cdsStart = cdsStart;
		this.cdsEnd = cdsEnd;
		this.exons = exons;
		this.exons.sort((a, b) -> Long.compare(a[0], b[0]));
		this.props = props == null ? new HashMap<String, String>() : props;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The property's value, or null when it is absent. */
	public String getProp(String key) {
		return props.get(key);
	}

	public void setProp(String key, String value) {
		props.put(key, value);
	}

	public GenePositionInfo getPosition() {
		return position;
	}

	public String getChrName() {
		return position.getChromosome();
	}

	public long getStart() {
		return position.getStart();
	}

	public long getEnd() {
		return position.getEnd();
	}

	public char getOrientation() {
		return position.getOrientation();
	}

	/** Genomic span, introns included. */
	public long getLength() {
		return position.getLength();
	}

	/** Span bases shared with pos, strand ignored; 0 when apart. */
	public long getOverlap(GenePositionInfo pos) {
		return Math.max(0, position.getOverlap(pos.getStart(), pos.getEnd()));
	}

	public long get5End() {
		return getOrientation() == '-' ? getEnd() : getStart();
	}

	public long get3End() {
		return getOrientation() == '-' ? getStart() : getEnd();
	}

	/** {cdsStart, cdsEnd}; equal values mean no CDS. */
	public long[] getCDS() {
		return new long[] { cdsStart, cdsEnd };
	}

	public int sizeExons() {
		return exons.size();
	}

	public long[] getExon(int i) {
		return exons.get(i);
	}

	public AbstractList<long[]> getExons() {
		return exons;
	}

	/**
	 * Copies of the exons that overlap [from, to], clipped to it; empty when the window lies in an
	 * intron.
	 */
	public AbstractList<long[]> getExons(long from, long to) {
		AbstractList<long[]> out = new ArrayList<long[]>();
		for (long[] exon : exons)
			if (exon[1] > from && exon[0] < to)
				out.add(new long[] { Math.max(exon[0], from), Math.min(exon[1], to) });
		return out;
	}

	public long getExonicLength() {
		long len = 0;
		for (long[] exon : exons)
			len += exon[1] - exon[0];
		return len;
	}

	/** Bases shared by the exons of both transcripts, strand ignored. */
	public long getExonOverlap(LocatedGene other) {
		long overlap = 0;
		for (long[] exon : other.exons)
			overlap += getExonOverlap(exon[0], exon[1]);
		return overlap;
	}

	/** Bases of pos that lie in the exons, strand ignored. */
	public long getExonOverlap(GenePositionInfo pos) {
		return getExonOverlap(pos.getStart(), pos.getEnd());
	}

	private long getExonOverlap(long start, long end) {
		long overlap = 0;
		for (long[] exon : exons)
			overlap += Math.max(0, Math.min(exon[1], end) - Math.max(exon[0], start));
		return overlap;
	}

	/**
	 * 1-based index, counted from the 5' end, of the intron holding pos; -1 when pos is in no
	 * intron.
	 */
	public int getRelativeIntronIndex(long pos) {
		for (int i = 0; i + 1 < exons.size(); i++)
			if (pos >= exons.get(i)[1] && pos < exons.get(i + 1)[0])
				return getOrientation() == '-' ? exons.size() - 1 - i : i + 1;
		return -1;
	}

	/**
	 * Genomic pieces, ascending, of the mature positions from..to (1-based, inclusive, counted
	 * from the transcript's 5' end).
	 */
	public AbstractList<long[]> getExonsForMaturePositions(int from, int to) {
		long len = getExonicLength();
		// offsets into the exons joined in ascending order, 0-based half-open
		long first = getOrientation() == '-' ? len - to : from - 1;
		long last = getOrientation() == '-' ? len - from + 1 : to;
		AbstractList<long[]> out = new ArrayList<long[]>();
		long offset = 0;
		for (long[] exon : exons) {
			long s = Math.max(first, offset), e = Math.min(last, offset + exon[1] - exon[0]);
			if (e > s)
				out.add(new long[] { exon[0] + s - offset, exon[0] + e - offset });
			offset += exon[1] - exon[0];
		}
		return out;
	}

	/** An independent copy: exons and properties are copied too. */
	LocatedGene copy() {
		AbstractList<long[]> exonsCopy = new ArrayList<long[]>();
		for (long[] exon : exons)
			exonsCopy.add(exon.clone());
		return new LocatedGene(identifier, position, name, source, cdsStart, cdsEnd, exonsCopy, new HashMap<String, String>(props));
	}
}
