/*
 * Exposes the DNA reverse complement as a static helper that delegates to SequenceUtil.
 */
package scripts.mirna.cons;

import edu.mitetix.compbio.sequence.SequenceUtil;

public class AnalyzeTissueConservation {

	public static String getDNAReverseComplement(String dna) {
		return SequenceUtil.reverseDNAComplement(dna);
	}
}
