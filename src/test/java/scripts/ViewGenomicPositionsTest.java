/*
 * Runs ViewGenomicPositions.main end to end on a small yeast annotation and two position files,
 * then inspects the window it opens. The test finds that window among the open frames and reaches
 * the chromosome viewer panel inside it. It then checks both the features attached to each
 * chromosome and the colours actually drawn.
 */
package scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;

import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.interaction.view.geneorder.CaryoscopeViewerPanel;
import testutil.CreatedPaths;
import testutil.Files;
import testutil.Pixels;

public class ViewGenomicPositionsTest {
	@Rule
	public CreatedPaths paths = new CreatedPaths();

	@Test
	public void showsYeastChromosomesWithDatasets() throws Exception {
		// Genes 1 and 2 sit on chrI and genes 3, 4 and 9 on chrII, while the gene_info archive
		// written next lists only genes 1 to 4.
		paths.write("gagadata/annotation/sce/Yeast.genes.bed",
				"chrI\t0\t100\t1\t0\t+\nchrI\t200\t300\t2\t0\t-\nchrII\t0\t50\t3\t0\t+\nchrII\t100\t150\t4\t0\t+\nchrII\t300\t350\t9\t0\t+\n");
		Files.gzip(new File("gagadata/annotation/sce/Yeast.gene_info.gz"), Files.geneInfo(1, 2, 3, 4));
		paths.write("gagadata/positions/a.bed", "chrI\t0\t100\t1\t0\t+\nchrII\t0\t50\t3\t0\t+\n");
		paths.write("gagadata/positions/b.bed", "chrI\t0\t100\t1\t0\t+\nchrII\t100\t150\t4\t0\t+\n");
		// main takes no arguments, so its inputs have to be at these fixed relative gagadata paths
		// before it runs.
		ViewGenomicPositions.main(new String[0]);
		JFrame frame = null;
		// The last visible frame with this title wins; if none is open, frame stays null and
		// reading its content pane fails with a NullPointerException.
		for (Frame f : Frame.getFrames())
			if ("Genomic positions".equals(f.getTitle()) && f.isVisible())
				frame = (JFrame) f;
		CaryoscopeViewerPanel panel = (CaryoscopeViewerPanel) frame.getContentPane().getComponent(0);
		SysbioAnnotatedGenome genome = (SysbioAnnotatedGenome) panel.getCaryoscope().getAnnotatedGenome();
		// 2 + 2 reads as two annotated genes plus two further features per chromosome; chrII
		// reaches the same four although its BED rows also name gene 9, which gene_info lacks.
		assertEquals(2 + 2, genome.getChromosome("chrI").getFeatures().size());
		assertEquals(2 + 2, genome.getChromosome("chrII").getFeatures().size());
		// gene 1 is in both datasets, so in the combined one (red); gene 3 only in a (blue)
		assertTrue(Pixels.has(panel.getCaryoscope(), Color.RED));
		assertTrue(Pixels.has(panel.getCaryoscope(), Color.BLUE));
		// Disposing hides the frame, so the isVisible check above skips it if the frames are
		// searched again later.
		frame.dispose();
	}
}
