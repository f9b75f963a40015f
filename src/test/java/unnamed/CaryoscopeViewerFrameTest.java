/*
 * Writes a three-gene BED, a gzipped gene_info and two datasets under gagadata, then runs the
 * viewer frame's main. It checks the visible frame's Caryoscope content and that closing disposes
 * the frame; the rule deletes the written files afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;

import edu.mitetix.compbio.interaction.view.geneorder.CaryoscopeViewerFrame;
import testutil.CreatedPaths;
import testutil.Files;

public class CaryoscopeViewerFrameTest {
	@Rule
	public CreatedPaths paths = new CreatedPaths();

	@Test
	public void frameShowsMainGenomeWithDatasetsAndCloses() throws Exception {
		paths.write("gagadata/annotation/hsa/Human.genes.bed", "chr1\t0\t100\t1\t0\t+\nchr1\t200\t300\t2\t0\t-\nchr2\t0\t50\t3\t0\t+\n");
		// This file is not registered with the rule, but when gagadata was new it lies inside a
		// folder the rule deletes with all its contents.
		Files.gzip(new File("gagadata/annotation/hsa/Human.gene_info.gz"), Files.geneInfo(1, 2, 3));
		paths.write("gagadata/datasets/expr.txt", "gene\tt1\tt2\n1\t2.5\t1\n3\t-1\t0\n");
		paths.write("gagadata/datasets/more.txt", "gene\tt1\n2\t4\n");
		CaryoscopeViewerFrame.main(new String[0]);
		CaryoscopeViewerFrame frame = null;
		// If no visible viewer frame exists, frame stays null and the next line throws.
		for (Frame f : Frame.getFrames())
			if (f instanceof CaryoscopeViewerFrame && f.isVisible())
				frame = (CaryoscopeViewerFrame) f;
		Caryoscope caryoscope = (Caryoscope) frame.getContentPane().getComponent(0);
		assertEquals(2, caryoscope.getAnnotatedGenome().getGenomeAssays().size());
		assertEquals("[expr.txt, more.txt]", caryoscope.datasets.toString());
		assertEquals("[expr.txt, more.txt]", caryoscope.datasetLists.get(0).toString());
		// Index 0 is the expression list; the six others stay empty.
		for (int i = 1; i < 7; i++)
			assertTrue(caryoscope.datasetLists.get(i).isEmpty());
		assertSame(DatasetFactory.getLoadedDatasets().get(0), caryoscope.datasets.get(0));
		// In expr.txt, gene 3 has -1 in column t1.
		assertEquals(-1.0, ((ExpressionDataset) caryoscope.datasets.get(0)).getExpressionValueOfGene("3").getMeasurements().get(0), 0);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isDisplayable());
	}
}
