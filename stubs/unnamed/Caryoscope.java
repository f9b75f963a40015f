// Stand-in for the Caryoscope genome viewer component (an outside renderer): a plain panel that
// keeps what it is given and draws the assays (genome-wide coordinates) side by side as bars,
// each feature filled in the paint its scheme returns, over the x-view given.
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

public class Caryoscope extends JPanel {

	private static final int WIDTH = 600, HEIGHT = 20;

	DetailViewAnnotatedGenome genome;
	AbstractList<Dataset> datasets;
	/** The dataset lists given to the constructor after the datasets, in its order. */
	List<AbstractList<Dataset>> datasetLists;
	DatasetPaintScheme paintScheme;
	int left = 0, right = 0;

	public Caryoscope(DetailViewAnnotatedGenome genome, AbstractList<Dataset> datasets, AbstractList<Dataset> expression,
			AbstractList<Dataset> phenotype, AbstractList<Dataset> functional, AbstractList<Dataset> binaryOrPhenotype,
			AbstractList<Dataset> proteinIdentifier, AbstractList<Dataset> domain, AbstractList<Dataset> cellularLoc) {
		this.genome = genome;
		this.datasets = datasets;
		List<AbstractList<Dataset>> lists = new ArrayList<AbstractList<Dataset>>();
		Collections.addAll(lists, expression, phenotype, functional, binaryOrPhenotype, proteinIdentifier, domain, cellularLoc);
		this.datasetLists = lists;
		setBackground(Color.WHITE);
	}

	public void setAnnotatedGenome(DetailViewAnnotatedGenome genome, AbstractList<Dataset> datasets) {
		this.genome = genome;
		this.datasets = datasets;
		repaint();
	}

	public DetailViewAnnotatedGenome getAnnotatedGenome() {
		return genome;
	}

	public void setDatasets(AbstractList<Dataset> datasets) {
		this.datasets = datasets;
		repaint();
	}

	public void setPaintScheme(DatasetPaintScheme paintScheme) {
		this.paintScheme = paintScheme;
		repaint();
	}

	public void setXView(int left, int right) {
		this.left = left;
		this.right = right;
		repaint();
	}

	public boolean isVisibleMainPane() {
		return true;
	}

	public void panesCloseActionPerformed() {
	}

	public Dimension getPreferredSize() {
		return new Dimension(WIDTH + 20, 2 * HEIGHT);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (genome == null)
			return;
		List<GenomeAssay> assays = genome.getGenomeAssays();
		int from = left, to = right;
		if (to <= from)
			for (GenomeAssay assay : assays)
				to = Math.max(to, assay.getEnd());
		double scale = (double) WIDTH / Math.max(1, to - from);
		List<Dataset> sets = datasets == null || datasets.isEmpty() ? Collections.<Dataset>singletonList(null) : datasets;
		for (GenomeAssay assay : assays) {
			g.setColor(Color.BLACK);
			g.drawRect(x(assay.getStart(), from, scale), HEIGHT / 2, (int) ((assay.getEnd() - assay.getStart()) * scale), HEIGHT);
			for (Feature f : assay.getFeatures()) {
				Paint paint = null;
				for (int d = 0; paint == null && paintScheme != null && d < sets.size(); d++) {
					Dataset set = sets.get(d);
					paint = paintScheme.getPaint(assay, set == null ? FeatureType.GENE : set.getFeatureType(), f, set, 1.0);
				}
				if (paint == null)
					continue;
				((Graphics2D) g).setPaint(paint);
				int x = x(assay.getStart() + f.getStart(), from, scale);
				g.fillRect(x, HEIGHT / 2 + 1, Math.max(1, x(assay.getStart() + f.getEnd(), from, scale) - x), HEIGHT - 1);
			}
		}
	}

	private static int x(long position, int from, double scale) {
		return 10 + (int) ((position - from) * scale);
	}
}
