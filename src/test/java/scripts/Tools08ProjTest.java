/*
 * Runs the Tools08Proj script end to end on small files created through CreatedPaths. It sets up
 * synthetic human and mouse genomes, GO term binaries and a homolog table, then checks the cluster
 * tables and the console summary. A second test checks that the homology table keeps a pair only
 * when both of its Ensembl ids convert.
 */
package scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import testutil.CreatedPaths;
import testutil.Files;

public class Tools08ProjTest {
	@Rule
	public CreatedPaths paths = new CreatedPaths();

	/** Terms T1 "parent" above T2 "child", T3 "other"; annotations "gene:term,term;...". */
	void goBin(String path, String annotations) throws Exception {
		// The file is first created through paths, then overwritten with the binary stream.
		paths.write(path, "");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
			String[][] terms = { { "T1", "parent" }, { "T2", "child", "T1" }, { "T3", "other" } };
			// The layout is the term count, then for each term its id, name, parent count and
			// parents; then the gene count, and for each gene its id, term count and terms.
			out.writeInt(terms.length);
			for (String[] t : terms) {
				out.writeUTF(t[0]);
				out.writeUTF(t[1]);
				out.writeInt(t.length - 2);
				for (int i = 2; i < t.length; i++)
					out.writeUTF(t[i]);
			}
			String[] genes = annotations.split(";");
			out.writeInt(genes.length);
			for (String g : genes) {
				// Splitting on ':' and ',' turns 102:T2,T3 into gene 102 with terms T2 and T3.
				String[] toks = g.split("[:,]");
				out.writeUTF(toks[0]);
				out.writeInt(toks.length - 1);
				for (int i = 1; i < toks.length; i++)
					out.writeUTF(toks[i]);
			}
		}
	}

	/** gene_info and BED of genes id0+1..id0+n, 100 bases apart on chr1, '+' for odd ids. */
	void genome(String prefix, int id0, int n) throws Exception {
		StringBuilder bed = new StringBuilder();
		Object[] ids = new Object[n];
		for (int i = 1; i <= n; i++) {
			ids[i - 1] = id0 + i;
			// Gene i spans [100i, 100i+50]; for example, gene 8 of the human set is at 800 to 850
			// on '-'.
			bed.append("chr1\t" + (100 * i) + "\t" + (100 * i + 50) + "\t" + (id0 + i) + "\t0\t" + (i % 2 == 1 ? '+' : '-') + "\n");
		}
		paths.write(prefix + ".gene_info.gz", "");
		Files.gzip(new java.io.File(prefix + ".gene_info.gz"), Files.geneInfo(ids));
		// Gene 999 on chr2 appears only in the BED and not in the gene_info ids.
		paths.write(prefix + ".genes.bed", bed + "chr2\t10\t20\t999\t0\t+\n");
	}

	@Test
	public void computeHomologiesWritesClusterTables() throws Exception {
		genome("gagadata/annotation/hsa/Human", 0, 8);
		genome("gagadata/annotation/mmu/Mouse", 100, 4);
		goBin("hsaGO.bin", "1:T2;6:T2;8:T1;7:T3;999:T3");
		goBin("mmuGO_BP.bin", "101:T2;102:T2,T3");
		// Human 1 maps to mouse 101; human 6 maps to 109, which lies outside the four mouse genes
		// 101 to 104.
		paths.write("../bt/proj_files/Human-mouse-homologs.txt", "1\t101\n6\t109\n");
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Captures stdout to check the summary, and the finally block restores it even if main
		// throws.
		System.setOut(new PrintStream(bytes));
		try {
			Tools08Proj.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// 6 is 5 genes after 1 (joined), 7 is 6 after (not joined); 999 is not in the gene DB
		assertEquals(Arrays.asList("T1\tparent\tchr1\t100\t850\t3\t1\t1,6,8", "T2\tchild\tchr1\t100\t650\t2\t1\t1,6"),
				Files.lines("../bt/proj_files/human_clusters.txt"));
		// Mouse 101 and 102 both carry T2, so T1 inherits them and spans 100 to 250.
		assertEquals(Arrays.asList("T1\tparent\tchr1\t100\t250\t2\t1\t101,102", "T2\tchild\tchr1\t100\t250\t2\t1\t101,102"),
				Files.lines("../bt/proj_files/mouse_clusters.txt"));
		// Of human genes 1, 6 and 8, genes 1 and 6 have homolog rows, and only 1's partner, 101,
		// is itself clustered.
		assertTrue(bytes.toString().contains("Out of 3 human clustered, 2 have orthologs 1 have clustered ortholog"));
		// The extended table appends the float fractions 2/3 and 1/3.
		assertEquals("T1\tparent\tchr1\t100\t850\t3\t1\t1,6,8\t0.6666667\t0.33333334",
				Files.lines("../bt/proj_files/human_clusters_o.txt").get(0));
	}

	@Test
	public void buildHomologyTableDropsUntranslatedIds() throws Exception {
		// ENSG1 pairs with two mouse genes. ENSG2 has no conversion line, so only 11–21 and 11–22
		// remain.
		paths.write("gagadata/homology/Ensembl/v49/Human2Mouse.txt", "x\tENSG1\tENSMUSG1\nx\tENSG1\tENSMUSG2\nx\tENSG2\tENSMUSG1\n");
		paths.write("gagadata/conversion/hsa/Ensembl_v42/Hs.Ensid-LLid.v42.txt", "ENSG1 11\n");
		paths.write("gagadata/conversion/Mouse/Ensembl_v42/Mm.Ensid-LLid.v42.txt", "ENSMUSG1 21\nENSMUSG2 22\n");
		paths.mkdirs(new java.io.File("../bt/proj_files").getAbsoluteFile());
		new Tools08Proj().buildHomologyTable();
		List<String> homologs = Files.lines("../bt/proj_files/homologs.txt");
		// Sorted so the assertion does not depend on the order in which rows were written.
		homologs.sort(null);
		assertEquals(Arrays.asList("11\t21", "11\t22"), homologs);
	}
}
