package edu.mitetix.compbio.sequence;

/**
 * One FASTA record: its header (without '>') and its residues as read.
 */
public class BasicSequence {

	private String header;
	private String seq;

	public BasicSequence(String header, String seq) {
		this.header = header;
		this.seq = seq;
	}

	public String getHeader() {
		return header;
	}

	public String getSeq() {
		return seq;
	}
}
