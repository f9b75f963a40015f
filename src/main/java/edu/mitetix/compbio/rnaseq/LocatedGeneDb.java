package edu.mitetix.compbio.rnaseq;

import edu.mitetix.compbio.geneorder.GenePositionInfo;
import edu.mitetix.compbio.species.Species;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Located genes (transcripts, peaks, regions) of one species, per chromosome in start order.
 * Genes that share an identifier are all kept; getGeneByID gives the first.
 */
public class LocatedGeneDb {

	private Species species;
	private Map<String, AbstractList<LocatedGene>> byChr = new LinkedHashMap<String, AbstractList<LocatedGene>>();
	private Map<String, LocatedGene> byId = new LinkedHashMap<String, LocatedGene>();
	private int size = 0;

	public LocatedGeneDb(Species species) {
		this.species = species;
	}

	public static LocatedGeneDb generateDbFromBEDFile(Species species, String bedFile) throws IOException {
		return generateDbFromBEDFile(species, bedFile, true);
	}

	/**
	 * Reads BED3 to BED12. With useBlocks, the blocks of a BED12 line are its exons and
	 * thickStart/thickEnd its CDS; without (narrowPeak and other BED6+ files), each line is one
	 * exon. A line without a name is named chr:start-end; one without a strand gets '.'.
	 */
	public static LocatedGeneDb generateDbFromBEDFile(Species species, String bedFile, boolean useBlocks) throws IOException {
		LocatedGeneDb db = new LocatedGeneDb(species);
		for (String[] row : OutputUtilities.readStringTable(bedFile, false)) {
			if (row[0].startsWith("track") || row[0].startsWith("browser") || row[0].startsWith("#"))
				continue;
			long start = Long.parseLong(row[1]);
			long end = Long.parseLong(row[2]);
			String id = row.length > 3 ? row[3] : row[0] + ":" + start + "-" + end;
			char strand = row.length > 5 ? row[5].charAt(0) : '.';
			AbstractList<long[]> exons = new ArrayList<long[]>();
			long cdsStart = 0, cdsEnd = 0;
			if (useBlocks && row.length >= 12) {
				cdsStart = Long.parseLong(row[6]);
				cdsEnd = Long.parseLong(row[7]);
				String[] sizes = row[10].split(",");
				String[] starts = row[11].split(",");
				for (int i = 0; i < Integer.parseInt(row[9]); i++) {
					long exonStart = start + Long.parseLong(starts[i]);
					exons.add(new long[] { exonStart, exonStart + Long.parseLong(sizes[i]) });
				}
			} else {
				exons.add(new long[] { start, end });
			}
			db.addGene(row[0], id, start, end, strand, id, "", cdsStart, cdsEnd, exons, null);
		}
		return db;
	}

	public Species getSpecies() {
		return species;
	}

	public void addGene(LocatedGene gene) {
		if (gene == null)
			return;
		AbstractList<LocatedGene> list = byChr.get(gene.getChrName());
		if (list == null) {
			list = new ArrayList<LocatedGene>();
			byChr.put(gene.getChrName(), list);
		}
		// after every gene with the same or a smaller start, so input order breaks ties
		int lo = 0, hi = list.size();
		while (lo < hi) {
			int mid = (lo + hi) >>> 1;
			if (list.get(mid).getStart() <= gene.getStart())
				lo = mid + 1;
			else
				hi = mid;
		}
		list.add(lo, gene);
		byId.putIfAbsent(gene.getIdentifier(), gene);
		size++;
	}

	public void addGene(String chr, String identifier, long start, long end, char orientation, String name, String source,
			long cdsStart, long cdsEnd, AbstractList<long[]> exons, Map<String, String> props) {
		addGene(new LocatedGene(identifier, new GenePositionInfo(chr, start, end, orientation), name, source, cdsStart, cdsEnd,
				exons, props));
	}

	public void addGenes(Collection<LocatedGene> genes) {
		for (LocatedGene gene : genes)
			addGene(gene);
	}

	public void join(LocatedGeneDb other) {
		addGenes(other.getAllGenes());
	}

	/** The genes of a chromosome in start order; empty for an unknown chromosome. */
	public AbstractList<LocatedGene> getGenesByChr(String chr) {
		AbstractList<LocatedGene> list = byChr.get(chr);
		return list == null ? new ArrayList<LocatedGene>() : list;
	}

	public Set<String> getChrNames() {
		return byChr.keySet();
	}

	public Collection<LocatedGene> getAllGenes() {
		AbstractList<LocatedGene> all = new ArrayList<LocatedGene>();
		for (AbstractList<LocatedGene> list : byChr.values())
			all.addAll(list);
		return all;
	}

	public Set<String> getIdentifiers() {
		return Collections.unmodifiableSet(byId.keySet());
	}

	/** The first gene added with this identifier, or null. */
	public LocatedGene getGeneByID(String identifier) {
		return byId.get(identifier);
	}

	public int size() {
		return size;
	}

	/** A new DB holding the same gene objects. */
	public LocatedGeneDb getShallowCopy() {
		LocatedGeneDb copy = new LocatedGeneDb(species);
		copy.join(this);
		return copy;
	}

	/** A new DB holding copies of the genes. */
	public LocatedGeneDb getDeepCopy() {
		LocatedGeneDb copy = new LocatedGeneDb(species);
		for (LocatedGene gene : getAllGenes())
			copy.addGene(gene.copy());
		return copy;
	}

	/** Keeps the genes that pass the test. */
	private void retain(Predicate<LocatedGene> keep) {
		Collection<LocatedGene> all = getAllGenes();
		byChr.clear();
		byId.clear();
		size = 0;
		for (LocatedGene gene : all)
			if (keep.test(gene))
				addGene(gene);
	}

	/**
	 * Whether gene overlaps a gene of other on its chromosome (strictly: touching ends do not
	 * count), on the same strand when sameStrand is set, by exons when byExons is set.
	 */
	private static boolean overlapsAny(LocatedGene gene, LocatedGeneDb other, boolean sameStrand, boolean byExons) {
		for (LocatedGene o : other.getGenesByChr(gene.getChrName())) {
			if (o.getStart() >= gene.getEnd())
				break;
			if (sameStrand && o.getOrientation() != gene.getOrientation())
				continue;
			if ((byExons ? gene.getExonOverlap(o) : gene.getOverlap(o.getPosition())) > 0)
				return true;
		}
		return false;
	}

	public void removeAnyOverlapping(LocatedGeneDb other, boolean sameStrand, boolean byExons) {
		retain(gene -> !overlapsAny(gene, other, sameStrand, byExons));
	}

	/** Keeps the genes that overlap a gene of other, strand ignored. */
	public void retainOverlapping(LocatedGeneDb other) {
		retain(gene -> overlapsAny(gene, other, false, false));
	}

	public void retainWithPropertyValue(String key, String value) {
		retain(gene -> value.equals(gene.getProp(key)));
	}

	/** Keeps the genes whose CDS is longer than minCDSLength. */
	public void removeNonCoding(int minCDSLength) {
		retain(gene -> gene.cdsEnd - gene.cdsStart > minCDSLength);
	}

	public void removeAllIDs(Set<String> ids) {
		retain(gene -> !ids.contains(gene.getIdentifier()));
	}

	public void retainAll(Set<String> ids) {
		retain(gene -> ids.contains(gene.getIdentifier()));
	}

	public void writeGTF(String file) throws IOException {
		writeGTF(file, new HashMap<String, String>());
	}

	/**
	 * One GTF exon line per exon (start + 1 as GTF is 1-based). gene_id is taken from
	 * transToGene, else from the gene_id property, else the identifier; transcript_id is the
	 * identifier; the other properties follow, except the exon-level ones (exon_number, exon_id...),
	 * which the transcript holds only from its first exon line.
	 */
	public void writeGTF(String file, Map<String, String> transToGene) throws IOException {
		BufferedWriter bw = OutputUtilities.openOutput(file);
		for (LocatedGene gene : getAllGenes()) {
			String geneId = transToGene.get(gene.getIdentifier());
			if (geneId == null)
				geneId = gene.getProp("gene_id") != null ? gene.getProp("gene_id") : gene.getIdentifier();
			StringBuilder attrs = new StringBuilder("gene_id \"" + geneId + "\"; transcript_id \"" + gene.getIdentifier() + "\";");
			for (Map.Entry<String, String> prop : gene.props.entrySet())
				if (!prop.getKey().equals("gene_id") && !prop.getKey().equals("transcript_id") && !prop.getKey().startsWith("exon_"))
					attrs.append(" " + prop.getKey() + " \"" + prop.getValue() + "\";");
			String source = gene.source == null || gene.source.isEmpty() ? "." : gene.source;
			for (long[] exon : gene.getExons())
				bw.write(gene.getChrName() + "\t" + source + "\texon\t" + (exon[0] + 1) + "\t" + exon[1] + "\t.\t"
						+ gene.getOrientation() + "\t.\t" + attrs + "\n");
		}
		bw.close();
	}
}
