/*
 * Embeds a Caryoscope and lets callers mark genes on it through the paint scheme it was given. The
 * first setAnnotatedGenome call builds the Caryoscope with empty category lists, and later calls
 * only hand the new genome to it. setDatasets and highlight push the stored scheme to the
 * Caryoscope and refit its horizontal view. The marking methods cast the stored scheme to
 * ColorMapPaintScheme, so setPaintScheme must get one before highlight, resetMarks or
 * setMarkingColor is called.
 */
package edu.mitetix.compbio.interaction.view.geneorder;

import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.gui.display.DisplayPanel;
import edu.mitetix.compbio.gui.display.ItemMarker;

import java.awt.Color;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.Caryoscope;
import unnamed.Dataset;
import unnamed.DatasetPaintScheme;
import unnamed.GenomeAssay;

public class CaryoscopeViewerPanel extends DisplayPanel implements ItemMarker {

	private Caryoscope _caryoscope;
	private DatasetPaintScheme paintScheme;
	
	public CaryoscopeViewerPanel() {
		super();		
		initComponents();
	}
	
	private void initComponents() {
		
	}
	
	/**
	 * Only the first call refits the view; later calls pass the genome and datasets on without
	 * calling refreshView.
	 */
	public void setAnnotatedGenome(SysbioAnnotatedGenome genome, AbstractList<Dataset> datasets) {
		if (_caryoscope != null) {		
		
			_caryoscope.setAnnotatedGenome(genome, datasets);
		} else {
			AbstractList<Dataset> expressionDatasets = new ArrayList<Dataset>();
			AbstractList<Dataset> phenotypeDatasets = new ArrayList<Dataset>();
			AbstractList<Dataset> functionalDatasets = new ArrayList<Dataset>();		
			AbstractList<Dataset> binaryOrPhenotypeDatasets = new ArrayList<Dataset>();
			AbstractList<Dataset> proteinIdentifierDatasets = new ArrayList<Dataset>();
			AbstractList<Dataset>	domainDatasets = new ArrayList<Dataset>();
									
			_caryoscope = new Caryoscope(genome, datasets, expressionDatasets, phenotypeDatasets, 
					functionalDatasets, binaryOrPhenotypeDatasets, proteinIdentifierDatasets, domainDatasets, null);
			this.add(_caryoscope);
			refreshView();
		}		
				
	}
	
	public Caryoscope getCaryoscope() {
		return _caryoscope;	
	}
	
	/**
	 * Needs an earlier setAnnotatedGenome call, because _caryoscope is null until then.
	 */
	public void setDatasets(AbstractList<Dataset> datasets) {
		_caryoscope.setDatasets(datasets);
		_caryoscope.setPaintScheme(paintScheme);
		refreshView();
	}
	
	/**
	 * Returns how many distinct genes were passed in, not how many were found on the genome. The
	 * marks add to earlier ones until resetMarks clears them.
	 */
	public int highlight(Set<String> genes) {
		((ColorMapPaintScheme) paintScheme).setColor(new ArrayList<String>(genes), Color.RED);
		_caryoscope.setPaintScheme(paintScheme);		
		refreshView();
		return genes.size();
	}
	
	private void refreshView() {
		if (_caryoscope.getAnnotatedGenome() != null) {
		
			List<GenomeAssay> datasets = _caryoscope.getAnnotatedGenome().getGenomeAssays();


			// Expects at least one assay, since get(0) throws on an empty list. The view spans
			// from the first assay's start to the last assay's end.
			GenomeAssay firstAssay = datasets.get(0);
			GenomeAssay lastAssay  = datasets.get(datasets.size()-1);


			int left  = firstAssay.getStart();
			int right = lastAssay.getEnd();

			_caryoscope.setXView(left, right);

			// shift the view so that it starts at zero
			right = right - left;
			left  = 0;

			// For example, a span from 1000 to 5000 is applied as it is and then applied again as
			// 0 to 4000.
			_caryoscope.setXView(left, right);

		}
	}
	
	/**
	 * Clearing the scheme's map makes it return null paint for every feature until genes are
	 * mapped again.
	 */
	public void resetMarks() {
		((ColorMapPaintScheme) paintScheme).setColor(null, Color.RED);
	}

	public void setMarkingColor(Color color) {
		((ColorMapPaintScheme) paintScheme).setColor(null, color);
		
	}

	public void setPaintScheme(DatasetPaintScheme scheme) {
		paintScheme = scheme;	
	}
	
	
}
