/*
 * Opens a standalone window around a Caryoscope view of the genome held by the main gene-order
 * view. The constructor registers the close handler first, then loads every dataset through
 * DatasetFactory. It sorts the datasets into category lists by class, display hint, values type
 * and mapped dataset type. The genome and all the lists go to a new Caryoscope placed in the
 * content pane. On closing, the Caryoscope's extra panes are shut when its main pane is not
 * showing, and then the frame is hidden and disposed.
 */
package edu.mitetix.compbio.interaction.view.geneorder;

import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

import javax.swing.JFrame;

import unnamed.Caryoscope;
import unnamed.Dataset;
import unnamed.DatasetFactory;
import unnamed.DatasetType;
import unnamed.FunctionalPropertiesDataset;
import unnamed.GeneOrderView;
import unnamed.PhenotypeDataset;
import unnamed.ProteinDomainDataset;
import unnamed.ValuesTypeMapper;

public class CaryoscopeViewerFrame extends javax.swing.JFrame {

	private Caryoscope _caryoscope;
	
	/**
	 * Creates a new instance of a caryoscope frame
	 */	
	public CaryoscopeViewerFrame() {
		initComponents();
	

		// Must run before the two getLoaded calls below, which read what it has loaded.
		DatasetFactory.initializeDatasets();		
		
		AbstractList<Dataset> datasets = DatasetFactory.getLoadedDatasets();		
		AbstractList<Dataset> expressionDatasets = DatasetFactory.getLoadedExpressionDatasets();
		// These lists start empty and are filled in one pass; each test below is checked on its
		// own, so one dataset may land in several lists.
		AbstractList<Dataset> phenotypeDatasets = new ArrayList<Dataset>();
		AbstractList<Dataset> functionalDatasets = new ArrayList<Dataset>();		
		AbstractList<Dataset> binaryOrPhenotypeDatasets = new ArrayList<Dataset>();
		AbstractList<Dataset> proteinIdentifierDatasets = new ArrayList<Dataset>();
		AbstractList<Dataset> domainDatasets = new ArrayList<Dataset>();
		AbstractList<Dataset> cellularLocDatasets = new ArrayList<Dataset>();
				
		for (Dataset dataset: datasets) {			
			if (dataset instanceof PhenotypeDataset) {
				phenotypeDatasets.add(dataset);
				binaryOrPhenotypeDatasets.add(dataset);				
			}
			
			if (dataset instanceof FunctionalPropertiesDataset) 
				functionalDatasets.add(dataset);				
			
			// Phenotype datasets are excluded here because the first test already added them, so a
			// PhenotypeDataset with display hint 2 is added to the combined list once, not twice.
			if (dataset.getDisplayHint() == 2 && !(dataset instanceof PhenotypeDataset))  
				binaryOrPhenotypeDatasets.add(dataset);
			
			if (ValuesTypeMapper.isRowIdentifierDatasetsByValuesType(dataset)) 
				proteinIdentifierDatasets.add(dataset);
			
			if (dataset instanceof ProteinDomainDataset) 
				domainDatasets.add(dataset);
			
			if (DatasetFactory.getToDatasetType().get(dataset) ==  DatasetType.Expression)
				expressionDatasets.add(dataset);	
			
			if (DatasetFactory.getToDatasetType().get(dataset) ==  DatasetType.Localization)
				cellularLocDatasets.add(dataset);		
			
		}		

		SysbioAnnotatedGenome genome = GeneOrderView.getMainView().getSysAnnotatedGenome();
		
		_caryoscope = new Caryoscope(genome, datasets, expressionDatasets, phenotypeDatasets, 
				functionalDatasets, binaryOrPhenotypeDatasets, proteinIdentifierDatasets, domainDatasets, 
				cellularLocDatasets);		
		
		getContentPane().add(_caryoscope);

		// Packs again now that the Caryoscope is in the content pane, so the frame sizes itself to
		// it.
		pack();		
				
	}
	
	/**
	 * This method is for internal use only, it initialize the visual components 
	 * of the frame
	 */ 
	private void initComponents() {
		
			// The handler reads _caryoscope only when the window closes, which is after the
			// constructor has assigned it.
			addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				// close the open panes before hiding and disposing the frame
				if (!_caryoscope.isVisibleMainPane()) {
					_caryoscope.panesCloseActionPerformed();
				}
				setVisible(false);
				dispose();
			}
		});

		pack();
	}
	
	/**
	 * The main methods of the caryoscope frame
	 * @param args
	 * @throws java.io.IOException
	 */ 
	public static final void main(String args[]) 
			throws IOException { 		
		
		new CaryoscopeViewerFrame().setVisible(true);		
	}

	
}
