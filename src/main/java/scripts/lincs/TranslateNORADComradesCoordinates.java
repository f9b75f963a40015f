/*
 * Reads hybrid rows from a table, finds the genomic exons under each row's source and target
 * intervals, and writes the pairs as BEDPE lines plus a BED file of the mapped intervals. Each id
 * in a row is looked up twice: its sequence in the FASTA and its gene model in the BED database.
 * If the sequence length differs from the model's exonic length, the row goes to the mismatch
 * file, because mature positions from that sequence would not map onto those exons. Counts of
 * skipped and written rows are printed after both writers close.
 */
package scripts.lincs;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.sequence.BasicSequenceContainer;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;

public class TranslateNORADComradesCoordinates {

	public void operate(final String bedFileName, final String faFile, final String hybFile, final String outFile)
			throws IOException {
		// The gene models give the exon coordinates that mature positions are mapped back onto.
		final LocatedGeneDb db =
				LocatedGeneDb.generateDbFromBEDFile(TaxonomyUniverse.getHuman(), bedFileName);
		final BufferedWriter bwBEDPE =
				OutputUtilities.openOutput(outFile + ".bedpe");
		final BufferedWriter bwMismatch =
				OutputUtilities.openOutput(outFile + ".lengthMismatch");
		final BasicSequenceContainer seqs =
				BasicSequenceContainer.fromFASTA(faFile, OutputUtilities.CompressionType.UNCOMPRESSED);
		// Each written row adds two genes here, and the collection is written as BED after the
		// loop.
		final LocatedGeneDb targetDB = new LocatedGeneDb(TaxonomyUniverse.getHuman());
		int noCoordinates = 0;
		int lengthMismatch = 0;
		int written = 0;
		// Columns used are 0 (pair name), 3 and 9 (source and target ids), 6–7 and 12–13 (source
		// and target mature intervals).
		for (final String[] row : OutputUtilities.readStringTable(hybFile, false)) {
			final String source = row[3];
			final String sourceSeq = seqs.getSequence(source).iterator().next().getSeq();
			final LocatedGene sourceGene = db.getGeneByID(source);
			if (null == sourceGene) {
				++noCoordinates;
				continue;
			}
			// A length disagreement skips the row before any positions are mapped.
			if (sourceSeq.length() != sourceGene.getExonicLength()) {
				bwMismatch.write("Length of source " + sourceGene.getIdentifier() + " should be " +
						sourceSeq.length() + " and it is " + sourceGene.getExonicLength() + "\n");
				++lengthMismatch;
				continue;
			}
			// Turns the mature interval from columns 6–7 into the genomic exon pieces covering it,
			// so an interval crossing a splice site gives more than one piece.
			final AbstractList<long[]> sourceExons =
					sourceGene.getExonsForMaturePositions(Integer.parseInt(row[6]), Integer
							.parseInt(row[7]));
			final String target = row[9];
			final String targetSeq = seqs.getSequence(target).iterator().next().getSeq();
			final LocatedGene targetGene = db.getGeneByID(target);
			// A target with no model counts as no coordinates and writes nothing, even though the
			// source was already resolved.
			if (null == targetGene) {
				++noCoordinates;
			} else {
				if (targetSeq.length() != targetGene.getExonicLength()) {
					bwMismatch.write("Length of target " + targetGene.getIdentifier() + " should be " +
							targetSeq.length() + " and it is " + targetGene.getExonicLength() + "\n");
					++lengthMismatch;
					continue;
				}
				final AbstractList<long[]> targetExons =
						targetGene.getExonsForMaturePositions(Integer.parseInt(row[12]), Integer
								.parseInt(row[13]));
				// Each half is stored at its own genomic span, from the first piece's start to the
				// last piece's end, but is labelled with its partner's id and mature interval.
				targetDB.addGene(sourceGene.getChrName(), target + ":" + row[12] + "-" + row[13],
						sourceExons.get(0)[0], sourceExons.get(sourceExons.size() - 1)[1],
						sourceGene.getOrientation(), "", "", 0L, 0L, sourceExons, null);
				targetDB.addGene(targetGene.getChrName(), source + ":" + row[6] + "-" + row[7],
						targetExons.get(0)[0], targetExons.get(targetExons.size() - 1)[1], targetGene
								.getOrientation(), "", "", 0L, 0L, targetExons, null);
				// BEDPE columns are chromosome, start and end for each side, then the pair name
				// from column 0, a fixed score of 1000 and the two strands.
				bwBEDPE.write(sourceGene.getChrName() + "\t" + sourceExons.get(0)[0] + "\t"
						+ sourceExons.get(sourceExons.size() - 1)[1] + "\t" + targetGene.getChrName() + "\t"
						+ targetExons.get(0)[0] + "\t" + targetExons.get(targetExons.size() - 1)[1] + "\t"
						+ row[0] + "\t" + 1000 + "\t" + sourceGene.getOrientation() + "\t"
						+ targetGene.getOrientation() + "\n");
				++written;
			}
		}
		bwBEDPE.close();
		bwMismatch.close();
		System.out.println(String.format("%,d", noCoordinates) + " no coordinates");
		System.out.println(String.format("%,d", lengthMismatch) + " length mismatch");
		System.out.println(String.format("%,d", written) + " written");
		LincUtils.writeBEDFile(targetDB, outFile, "", true);
	}

	/**
	 * Arguments in order: BED file, FASTA file, hybrid table, output prefix.
	 */
	public static final void main(final String[] args) throws IOException {
		final TranslateNORADComradesCoordinates script = new TranslateNORADComradesCoordinates();
		script.operate(args[0], args[1], args[2], args[3]);
	}

}
