/*
 * Exercises the genome viewers through their painted output, with Pixels.has probing a rendered
 * caryoscope for a colour. A panel highlights genes by label. A colour-map scheme paints features
 * by label, with alpha scaled by zoom. Expression schemes colour genes by their first measurement
 * and overlay marks. A subset viewer marks a module's genes and follows changes in selection and
 * membership.
 */
package edu.mitetix.compbio.interaction.view.geneorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.Test;

import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.gui.display.expTable.ColorRange;
import edu.mitetix.compbio.interaction.Module;
import edu.mitetix.compbio.interaction.SubsetEvent;
import edu.mitetix.compbio.interaction.analyzer.SubsetAnalyzer;
import edu.mitetix.compbio.interaction.view.InteractionsFrame;
import testutil.Pixels;
import unnamed.DataValue;
import unnamed.Dataset;
import unnamed.ExpressionDataset;
import unnamed.Feature;
import unnamed.FeatureType;

public class ViewerTest {
	/**
	 * Two non-overlapping features reused by every test: label 1 on '+' and label 2 on '-'.
	 */
	static final Feature F1 = new Feature("1", 0, 100, '+'), F2 = new Feature("2", 200, 300, '-');

	/**
	 * The default colour is translucent grey with alpha 100, the base that zoom scaling works
	 * from.
	 */
	static ColorMapPaintScheme colorMap() {
		ColorMapPaintScheme scheme = new ColorMapPaintScheme();
		scheme.setDefaultCol(new Color(200, 200, 200, 100));
		return scheme;
	}

	@Test
	public void panelHighlightsAndResets() {
		CaryoscopeViewerPanel panel = new CaryoscopeViewerPanel();
		panel.setPaintScheme(colorMap());
		panel.setAnnotatedGenome(Pixels.genome(), null);
		// Highlighting label 2 is expected to match exactly one feature and leave red pixels.
		assertEquals(1, panel.highlight(Collections.singleton("2")));
		assertTrue(Pixels.has(panel.getCaryoscope(), Color.RED));
		panel.resetMarks();
		// Resetting marks and then refreshing with null datasets is expected to remove the red.
		panel.setDatasets(null);
		assertFalse(Pixels.has(panel.getCaryoscope(), Color.RED));
		panel.setMarkingColor(Color.BLUE);
		panel.highlight(Collections.singleton("3"));
		// Red is still expected after the marking colour is set to blue.
		assertTrue(Pixels.has(panel.getCaryoscope(), Color.RED));
	}

	@Test
	public void colorMapByLabelWithAlphaFloor() {
		ColorMapPaintScheme scheme = colorMap();
		// Before any label has a colour, even the default gives null, meaning not painted.
		assertNull(scheme.getPaint(null, FeatureType.GENE, F1, null, 1));
		scheme.setColor(Arrays.asList("1"), Color.RED);
		assertEquals(Color.RED, scheme.getPaint(null, FeatureType.GENE, F1, null, 1));
		// Zoom 0.5 halves the default's alpha, so 100 becomes 50.
		assertEquals(new Color(200, 200, 200, 50), scheme.getPaint(null, FeatureType.GENE, F2, null, 0.5));
		// At zoom 0 alpha is held at 3 rather than 0, keeping the feature faintly visible.
		assertEquals(new Color(255, 0, 0, 3), scheme.getPaint(null, FeatureType.GENE, F1, null, 0));
		// A null label list is expected to leave label 1 unpainted again.
		scheme.setColor(null, Color.RED);
		assertNull(scheme.getPaint(null, FeatureType.GENE, F1, null, 1));
	}

	@Test
	public void expressionSchemesUseFirstMeasurementAndMarks() {
		ExpressionDataset data = new ExpressionDataset("e", FeatureType.GENE);
		data.setExpressionValueOfGene("1", new DataValue(Arrays.asList(10.0, -5.0)));
		data.setExpressionValueOfGene("2", new DataValue(Arrays.asList(0.0)));
		ExpressionValuesPaintScheme values = new ExpressionValuesPaintScheme();
		values.colRange = new ColorRange(0, 10);
		// Gene 1's first measurement, 10, is the top of the range and maps to red; the second
		// value, -5, plays no part.
		assertEquals(Color.RED, values.getPaint(null, FeatureType.GENE, F1, data, 1));
		// Gene 2's value 0 is the bottom of the range and maps to green, with alpha 255 times 0.5
		// truncated to 127.
		assertEquals(new Color(0, 255, 0, 127), values.getPaint(null, FeatureType.GENE, F2, data, 0.5));
		// A gene missing from the dataset, or a plain Dataset without expression values, gives
		// null.
		assertNull(values.getPaint(null, FeatureType.GENE, new Feature("9", 0, 1, '+'), data, 1));
		assertNull(values.getPaint(null, FeatureType.GENE, F1, new Dataset("d", FeatureType.GENE), 1));
		GeneMarkingExpValPaintScheme marking = new GeneMarkingExpValPaintScheme();
		marking.colRange = new ColorRange(0, 10);
		marking.setMarkingColor(Color.BLUE);
		marking.MarkGenes(Collections.singleton("2"));
		// Marked gene 2 takes the blue marking colour at alpha 75 for zoom 0.5, while unmarked
		// gene 1 keeps its expression colour.
		assertEquals(new Color(0, 0, 255, 75), marking.getPaint(null, FeatureType.GENE, F2, data, 0.5));
		assertEquals(Color.RED, marking.getPaint(null, FeatureType.GENE, F1, data, 1));
		marking.clearMarks();
	}

	@Test
	public void subsetViewerMarksModuleGenes() throws Throwable {
		try {
			// on the event thread, as the program's windows call it
			SwingUtilities.invokeAndWait(ViewerTest::showSubsetViewer);
		} catch (InvocationTargetException e) {
			// Rethrows the cause so JUnit reports the failed assertion from the event thread
			// rather than the wrapper.
			throw e.getCause();
		}
	}

	static void showSubsetViewer() {
		Module module = new Module("m1");
		module.getGeneIds().add("1");
		InteractionsFrame frame = new InteractionsFrame(module);
		InteractingSubsetPositionsViewer viewer = new InteractingSubsetPositionsViewer(frame, new SubsetAnalyzer());
		viewer.adjustToInteractionPerspectiveFrame(frame);
		// Before a genome is supplied, the viewer is expected to have nothing to show.
		assertFalse(viewer.hasDataToShow());
		SysbioAnnotatedGenome genome = Pixels.genome();
		viewer.adjustToAnnotatedGenome(genome);
		viewer.setVisible(true);
		// The window's content is expected to be sized to the caryoscope panel's preferred size.
		assertEquals(viewer._cvf.getPreferredSize(), viewer.getContentPane().getSize());
		// Module m1 holds gene 1, so its mark is expected to show as red.
		assertTrue(Pixels.has(viewer._cvf.getCaryoscope(), Color.RED));
		Module other = new Module("m2");
		// Selecting the empty module m2 is expected to clear the marks.
		viewer.subsetSelected(new SubsetEvent(other));
		assertFalse(Pixels.has(viewer._cvf.getCaryoscope(), Color.RED));
		other.getGeneIds().add("3");
		// After gene 3 joins m2, an interactor-added event is expected to redraw marks from m2's
		// current genes.
		viewer.interactorAdded(null);
		assertTrue(Pixels.has(viewer._cvf.getCaryoscope(), Color.RED));
		// Both windows are disposed so they do not outlive the test.
		viewer.dispose();
		frame.dispose();
	}
}
