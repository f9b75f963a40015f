/*
 * Tests the miRNA target-enrichment analysis once end to end through main, with files at fixed
 * relative paths, and otherwise through analyse. analyse builds an ExpanderMiRNAAnalysis over 40
 * mouse genes and two gene sets and collects the categories reported per set. Target tables come
 * from targetScan row specs and gene universes from geneInfo. The tests vary enrichment direction,
 * context weighting and multiple-testing correction, with targets chosen so the p-values are known
 * beforehand.
 */
package scripts.mirna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.mitetix.compbio.genedb.NCBIGeneDB;
import edu.mitetix.compbio.interaction.InteractionMap;
import edu.mitetix.compbio.interaction.ModuleSet;
import edu.mitetix.compbio.interaction.mirna.MiRNATargetEnrichment.EnrichmentDirection;
import edu.mitetix.compbio.pathway.EnrichmentResult;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.stat.MultipleTestingCorrection;
import testutil.CreatedPaths;
import testutil.Files;

public class ExpanderMiRNAAnalysisTest {
	@Rule
	public CreatedPaths paths = new CreatedPaths();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Rows after this header give miRNA, gene, species and context score.
	 */
	static final String HEADER = "miR Family\tGene ID\tSpecies ID\tcontext+ score\n";

	/** Rows "miRNA from to score": genes from..to are targets of miRNA with that context score. */
	static String targetScan(String species, String... rows) {
		StringBuilder sb = new StringBuilder();
		for (String row : rows) {
			String[] t = row.split(" ");
			// The range is inclusive: "a 1 10 -1" yields ten rows, genes 1 to 10.
			for (int g = Integer.parseInt(t[1]); g <= Integer.parseInt(t[2]); g++)
				sb.append(t[0] + "\t" + g + "\t" + species + "\t" + t[3] + "\n");
		}
		return sb.toString();
	}

	static void geneInfo(String path, int genes) throws Exception {
		Object[] ids = new Object[genes];
		// IDs run from 1 to genes, stored as Objects for the varargs call.
		for (int g = 1; g <= genes; g++)
			ids[g - 1] = g;
		Files.gzip(new File(path), Files.geneInfo(ids));
	}

	@Test
	public void mainReportsUnderRepresentedMiRNAsPerSet() throws Exception {
		// Mouse rows: mmu-X targets genes 1–30 and mmu-Y 31–60; human: hsa-X 1–30.
		paths.write("gagadata/interactions/miRNA/TargetScan5/Conserved_Site_Context_Scores.txt",
				HEADER + targetScan("10090", "mmu-X 1 30 -0.3", "mmu-Y 31 60 -0.2") + targetScan("9606", "hsa-X 1 30 -0.3"));
		paths.mkdirs(new File("gagadata/interactions/hsa/miRNA/TargetScan5"));
		paths.write("gagadata/interactions/mmu/miRNA/TargetScan5/redundant.txt", "60\n");
		// The mouse filtered file is built before main; for human only the directory is created.
		MiRNAFunctionByTargets.generateFilteredFile(TaxonomyUniverse.getMouse(), MiRNAUtilities.PredictionType.TARGETSCAN5_CONSERVED,
				"gagadata/interactions/mmu/miRNA/TargetScan5/targetscan5_filtered.txt");
		geneInfo("gagadata/annotation/mmu/Mouse.gene_info.gz", 70);
		StringBuilder click = new StringBuilder();
		// Set 1 holds genes 31–59, none of mmu-X's targets; set 2 holds 1–5 and 41–45.
		for (int g = 31; g <= 59; g++)
			click.append(g + "\t1\n");
		for (int g = 1; g <= 5; g++)
			click.append(g + "\t2\n" + (g + 40) + "\t2\n");
		paths.write("sample_mouse_set.txt", click.toString());
		// main prints its results, so System.out is captured and the original stream restored in
		// finally, even when main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			ExpanderMiRNAAnalysis.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		List<String> lines = new ArrayList<String>();
		// Rows with exactly five tab-separated fields are taken as result rows.
		for (String line : bytes.toString().split("\n"))
			if (line.split("\t").length == 5)
				lines.add(line);
		assertEquals(1, lines.size());
		// Only set 1 against mmu-X is expected.
		assertTrue(lines.get(0).startsWith("1\tmmu-X\t" + (1f / 1001) + "\t0.0\t"));
		// main has written the human filtered file: a header plus hsa-X's 30 genes.
		assertEquals(1 + 30, Files.lines("gagadata/interactions/hsa/miRNA/TargetScan5/targetscan5_filtered.txt").size());
	}

	/** Categories reported per set of an analysis over genes 1-40, sets "1" (genes 1-10) and "2" (11-15). */
	List<String> analyse(EnrichmentDirection dir, boolean context, MultipleTestingCorrection corr, String... targets) throws Exception {
		// Each call rewrites the same files in the folder, so one test can call analyse several
		// times.
		String root = tmp.getRoot() + "/";
		Files.write(new File(root + "targetscan5_filtered.txt"), HEADER + targetScan("10090", targets));
		Files.write(new File(root + "redundant.txt"), "");
		geneInfo(root + "genes.gz", 40);
		StringBuilder click = new StringBuilder();
		for (int g = 1; g <= 10; g++)
			click.append(g + "\t1\n" + (g <= 5 ? (g + 10) + "\t2\n" : ""));
		ModuleSet sets = new ModuleSet();
		sets.readClick(Files.write(new File(root + "click.txt"), click.toString()), new InteractionMap(""));
		NCBIGeneDB domain = new NCBIGeneDB(TaxonomyUniverse.getMouse(), root + "genes.gz");
		ExpanderMiRNAAnalysis analysis = new ExpanderMiRNAAnalysis(root, TaxonomyUniverse.getMouse(), sets, domain, 20,
				domain.getAllIdentifiers(), dir, 3, context, corr, 0.1f);
		analysis.operate();
		List<String> reported = new ArrayList<String>();
		// Results are indexed by set position and paired with each set's title.
		for (int k = 0; k < sets.size(); k++) {
			EnrichmentResult res = analysis.getResults().get(k);
			for (int c = 0; c < res.sizeCategories(); c++)
				reported.add(sets.getSubset(k).getTitle() + ":" + res.getCategory(c));
		}
		return reported;
	}

	@Test
	public void correctionsOnCertainPValues() throws Exception {
		// a miRNA targeting exactly set 1 has p = 1/21 there; the others have p = 1
		String[] one = { "a 1 10 -1", "b 21 30 -1", "c 31 40 -1" };
		// The expected results fit a 0.1 cutoff on values adjusted per set: with three miRNAs, FDR
		// lifts 1/21 to 3/21 ≈ 0.14 and drops a.
		assertEquals("[1:a]", analyse(EnrichmentDirection.OVER_REPRESENTED, false, MultipleTestingCorrection.NO_CORRECTION, one).toString());
		assertEquals("[]", analyse(EnrichmentDirection.OVER_REPRESENTED, false, MultipleTestingCorrection.FDR, one).toString());
		// With a and b both at 1/21 among four miRNAs, FDR gives 4/2 × 1/21 = 2/21 ≈ 0.095 and
		// keeps both, while Bonferroni gives 4/21 ≈ 0.19 and keeps neither.
		String[] two = { "a 1 10 -1", "b 1 10 -1", "c 21 30 -1", "d 31 40 -1" };
		assertEquals(2, analyse(EnrichmentDirection.OVER_REPRESENTED, false, MultipleTestingCorrection.FDR, two).stream()
				.filter(s -> s.startsWith("1:")).count());
		assertEquals("[]", analyse(EnrichmentDirection.OVER_REPRESENTED, false, MultipleTestingCorrection.BONFERRONI_CORRECTION, two)
				.toString());
	}

	@Test
	public void directionAndContextWeights() throws Exception {
		// under-representation: set 1 avoids c's targets, set 2 avoids b's
		assertEquals("[1:c, 2:b]", analyse(EnrichmentDirection.UNDER_REPRESENTED, false, MultipleTestingCorrection.NO_CORRECTION,
				"b 1 10 -1", "b 16 35 -1", "c 11 40 -1").toString());
		// weighted by context: set 2 is all targets of a, but of its weak sites only
		assertEquals("[1:a]", analyse(EnrichmentDirection.OVER_REPRESENTED, true, MultipleTestingCorrection.NO_CORRECTION,
				"a 1 5 -2", "a 6 20 -0.01").toString());
	}
}
