/*
 * Keeps FASTA records in an ordered list: fromFASTA streams a file into it record by record,
 * getSequence scans it by header and writeSequences writes it back out.
 */
package edu.mitetix.compbio.sequence;

import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

/**
 * FASTA records in file order.
 */
public class BasicSequenceContainer {

	private AbstractList<BasicSequence> sequences = new ArrayList<BasicSequence>();

	public BasicSequenceContainer() {
	}

	/**
	 * Reads a FASTA file; a record's sequence lines are joined.
	 */
	public static BasicSequenceContainer fromFASTA(String path, CompressionType compression) throws IOException {
		BasicSequenceContainer container = new BasicSequenceContainer();
		try (BufferedReader br = OutputUtilities.openInput(path, compression)) {
			String header = null;
			StringBuilder seq = new StringBuilder();
			String line;
			// A record is added only once the next header or the end of the file is reached, since
			// its residues may span several lines.
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(">")) {
					if (header != null)
						container.addSequence(new BasicSequence(header, seq.toString()));
					header = line.substring(1).trim();
					// Reuses the buffer for the new record's residues.
					seq.setLength(0);
				} else if (header != null) {
					seq.append(line);
				}
			}
			// Flushes the last record; a file with no header line gives an empty container.
			if (header != null)
				container.addSequence(new BasicSequence(header, seq.toString()));
		}
		return container;
	}

	public AbstractList<BasicSequence> getSequences() {
		return sequences;
	}

	public int size() {
		return sequences.size();
	}

	public void addSequence(BasicSequence s) {
		sequences.add(s);
	}

	/**
	 * All records whose header equals the given one.
	 */
	public Collection<BasicSequence> getSequence(String header) {
		Collection<BasicSequence> out = new ArrayList<BasicSequence>();
		// Linear scan, as records with duplicate headers are all kept; empty when none matches.
		for (BasicSequence s : sequences)
			if (s.getHeader().equals(header))
				out.add(s);
		return out;
	}

	public void writeSequences(String path) throws IOException {
		BufferedWriter bw = OutputUtilities.openOutput(path);
		for (BasicSequence s : sequences)
			bw.write(">" + s.getHeader() + "\n" + s.getSeq() + "\n");
		bw.close();
	}
}
