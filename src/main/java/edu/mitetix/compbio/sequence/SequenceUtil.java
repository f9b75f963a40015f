package edu.mitetix.compbio.sequence;

public class SequenceUtil {

	/**
	 * Reverse complement of upper-case DNA (A-T, C-G); other characters, such as N, are kept.
	 */
	public static String reverseDNAComplement(String dna) {
		StringBuilder sb = new StringBuilder(dna.length());
		for (int i = dna.length() - 1; i >= 0; i--) {
			char c = dna.charAt(i);
			switch (c) {
			case 'A': c = 'T'; break;
			case 'T': c = 'A'; break;
			case 'C': c = 'G'; break;
			case 'G': c = 'C'; break;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
