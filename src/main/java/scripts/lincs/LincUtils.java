package scripts.lincs;

import edu.mitetix.compbio.geneorder.GenePositionInfo;
import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LincUtils {

	/** The lines of one transcript while a GTF is read. */
	private static class GTFTranscript {
		String[] firstLine;
		Map<String, String> props;
		AbstractList<long[]> exons = new ArrayList<long[]>();
		long cdsStart = Long.MAX_VALUE, cdsEnd = Long.MIN_VALUE;
	}

	/**
	 * Reads the exon lines of a GTF (GENCODE, Cufflinks, StringTie) into one LocatedGene per
	 * transcript_id, every attribute of its first exon line kept as a property and the name taken
	 * from gene_name (else the transcript id). CDS lines give the coding part; other lines are
	 * skipped. GTF's 1-based starts become 0-based. geneToTrans is filled with gene_id to its
	 * transcripts.
	 */
	public static LocatedGeneDb parseCuffMergeGTF(String gtfFile, CompressionType compression,
			Map<String, Set<LocatedGene>> geneToTrans) throws IOException {
		Map<String, GTFTranscript> transcripts = new LinkedHashMap<String, GTFTranscript>();
		try (BufferedReader br = OutputUtilities.openInput(gtfFile, compression)) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] toks = line.split("\t");
				if (line.startsWith("#") || toks.length < 9 || !(toks[2].equals("exon") || toks[2].equals("CDS")))
					continue;
				Map<String, String> props = new LinkedHashMap<String, String>();
				for (String attr : toks[8].split(";")) {
					attr = attr.trim();
					int space = attr.indexOf(' ');
					if (space > 0)
						props.put(attr.substring(0, space), attr.substring(space + 1).trim().replace("\"", ""));
				}
				GTFTranscript trans = transcripts.get(props.get("transcript_id"));
				if (trans == null) {
					trans = new GTFTranscript();
					transcripts.put(props.get("transcript_id"), trans);
				}
				long start = Long.parseLong(toks[3]) - 1;
				long end = Long.parseLong(toks[4]);
				if (toks[2].equals("CDS")) {
					trans.cdsStart = Math.min(trans.cdsStart, start);
					trans.cdsEnd = Math.max(trans.cdsEnd, end);
				} else {
					if (trans.firstLine == null) {
						trans.firstLine = toks;
						trans.props = props;
					}
					trans.exons.add(new long[] { start, end });
				}
			}
		}
		LocatedGeneDb db = new LocatedGeneDb(null);
		for (Map.Entry<String, GTFTranscript> entry : transcripts.entrySet()) {
			GTFTranscript trans = entry.getValue();
			if (trans.firstLine == null)
				continue;
			long start = Long.MAX_VALUE, end = Long.MIN_VALUE;
			for (long[] exon : trans.exons) {
				start = Math.min(start, exon[0]);
				end = Math.max(end, exon[1]);
			}
			boolean coding = trans.cdsEnd > trans.cdsStart;
			String name = trans.props.containsKey("gene_name") ? trans.props.get("gene_name") : entry.getKey();
			LocatedGene gene = new LocatedGene(entry.getKey(), new GenePositionInfo(trans.firstLine[0], start, end,
					trans.firstLine[6].charAt(0)), name, trans.firstLine[1], coding ? trans.cdsStart : 0, coding ? trans.cdsEnd : 0,
					trans.exons, trans.props);
			db.addGene(gene);
			if (gene.getProp("gene_id") != null)
				CollectionUtil.addToMultiMap(gene.getProp("gene_id"), gene, geneToTrans);
		}
		return db;
	}

	/**
	 * Writes one BED12 line per gene, exons as blocks. The name column is the identifier when
	 * useIdentifier is set, else the name. A non-empty trackLine is written first.
	 */
	public static void writeBEDFile(LocatedGeneDb db, String file, String trackLine, boolean useIdentifier) throws IOException {
		BufferedWriter bw = OutputUtilities.openOutput(file);
		if (!trackLine.isEmpty())
			bw.write(trackLine + "\n");
		for (LocatedGene gene : db.getAllGenes()) {
			StringBuilder sizes = new StringBuilder(), starts = new StringBuilder();
			for (long[] exon : gene.getExons()) {
				sizes.append(exon[1] - exon[0]).append(',');
				starts.append(exon[0] - gene.getStart()).append(',');
			}
			long[] cds = gene.getCDS();
			bw.write(gene.getChrName() + "\t" + gene.getStart() + "\t" + gene.getEnd() + "\t"
					+ (useIdentifier ? gene.getIdentifier() : gene.getName()) + "\t0\t" + gene.getOrientation() + "\t"
					+ (cds[1] > cds[0] ? cds[0] + "\t" + cds[1] : gene.getStart() + "\t" + gene.getStart()) + "\t0\t"
					+ gene.sizeExons() + "\t" + sizes + "\t" + starts + "\n");
		}
		bw.close();
	}

	/** Bases shared by two {start, end} intervals; zero or less when they do not overlap. */
	public static long getOverlap(long[] a, long[] b) {
		return Math.min(a[1], b[1]) - Math.max(a[0], b[0]);
	}

	/** A new list holding the one exon {start, end}. */
	public static AbstractList<long[]> buildSingleExon(long start, long end) {
		AbstractList<long[]> exons = new ArrayList<long[]>();
		exons.add(new long[] { start, end });
		return exons;
	}
}
