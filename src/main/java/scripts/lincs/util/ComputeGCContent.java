/*
 * Reads a FASTA file (gzip-decoded when its name ends in .gz) and writes one line per record to
 * args[1]: the header, a tab, then its GC fraction. The pooled fraction over all records is
 * printed to standard output at the end.
 */
package scripts.lincs.util;

import edu.mitetix.compbio.sequence.BasicSequence;
import edu.mitetix.compbio.sequence.BasicSequenceContainer;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedWriter;
import java.io.IOException;

public class ComputeGCContent {

	public static final void main(String[] args) throws IOException {
		BasicSequenceContainer seqs = BasicSequenceContainer.fromFASTA(args[0], args[0].endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED);
		int gc = 0;
		int total = 0;
		BufferedWriter bw = OutputUtilities.openOutput(args[1]);
		for (BasicSequence seq : seqs.getSequences()) {
			int myGC = 0;
			int myTotal = 0;
			String upper = seq.getSeq().toUpperCase();
			for (int i = 0; i < seq.getSeq().length(); i++) {
				// N is dropped from both numerator and denominator, so ACGN gives 2/3. A record
				// made only of N bases gives 0/0, which prints NaN.
				if (upper.charAt(i) == 'N')
					continue;
				if (upper.charAt(i) == 'G' || upper.charAt(i) == 'C')
					++myGC;
				myTotal += 1;
			}
			bw.write(seq.getHeader() + "\t" + ((double) myGC / (double) myTotal) + "\n");
			gc += myGC;
			total += myTotal;
		}
		bw.close();
		System.out.println((double) gc / (double) total);
	}
}
