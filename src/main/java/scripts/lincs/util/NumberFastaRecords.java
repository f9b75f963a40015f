/*
 * Rewrites an uncompressed FASTA from args[0] to args[1], replacing each header with its 1-based
 * position in the input and keeping the sequence unchanged.
 */
package scripts.lincs.util;

import edu.mitetix.compbio.sequence.BasicSequence;
import edu.mitetix.compbio.sequence.BasicSequenceContainer;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.IOException;

public class NumberFastaRecords {

	public static final void main(String[] args) throws IOException {
		BasicSequenceContainer seqs = BasicSequenceContainer.fromFASTA(args[0], CompressionType.UNCOMPRESSED);
		BasicSequenceContainer outSeqs = new BasicSequenceContainer();
		int count = 1;
		for (BasicSequence seq : seqs.getSequences()) {
			// The first record becomes 1, the second 2, and so on.
			outSeqs.addSequence(new BasicSequence(String.valueOf(count), seq.getSeq()));
			++count;
		}
		outSeqs.writeSequences(args[1]);
	}
}
