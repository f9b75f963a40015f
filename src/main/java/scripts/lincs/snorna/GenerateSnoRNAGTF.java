package scripts.lincs.snorna;

import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;

import scripts.ScriptBase;

public class GenerateSnoRNAGTF extends ScriptBase {

	public static final void main(String[] args) throws IOException {
		// One exon line per BED6 line (args[0]); the BED name is both gene_id and transcript_id.
		// BED starts are 0-based, GTF starts 1-based.
		BufferedWriter bw = OutputUtilities.openOutput(args[1]);
		for (String[] row : OutputUtilities.readStringTable(args[0], false)) {
			bw.write(row[0] + "\tsnoRNA\texon\t" + (Long.parseLong(row[1]) + 1) + "\t" + row[2] + "\t.\t" + row[5] + "\t.\tgene_id \""
					+ row[3] + "\"; transcript_id \"" + row[3] + "\";\n");
		}
		bw.close();
	}
	
}
