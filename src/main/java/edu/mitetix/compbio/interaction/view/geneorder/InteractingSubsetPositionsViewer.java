/*
 * A non-modal dialog that shows where a module's genes lie along an annotated genome. An embedded
 * CaryoscopeViewerPanel draws it, with a ColorMapPaintScheme that paints the module's genes red
 * and every other feature light gray. The genome and the module arrive separately through
 * adjustToAnnotatedGenome and adjustToInteractingSubset, and marks are drawn only when both are
 * set. As a SubsetListener, it redraws the marks when interactors are added, removed or updated,
 * and it switches module when a subset is selected. It repaints on pathway or domain selection and
 * ignores all other events.
 */
package edu.mitetix.compbio.interaction.view.geneorder;

import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.interaction.Module;
import edu.mitetix.compbio.interaction.SubsetEvent;
import edu.mitetix.compbio.interaction.SubsetListener;
import edu.mitetix.compbio.interaction.analyzer.SubsetAnalyzer;
import edu.mitetix.compbio.interaction.view.InteractionsFrame;

import java.awt.Color;
import java.awt.Frame;
import java.util.HashSet;

import javax.swing.JDialog;

public  class InteractingSubsetPositionsViewer extends javax.swing.JDialog  implements SubsetListener{
	
		/**
		 * The constructor creates this panel once and it lasts as long as the dialog. The fields
		 * below hold the latest genome and module passed in.
		 */
		CaryoscopeViewerPanel _cvf;
		SysbioAnnotatedGenome _annotatedGenome;
		Module _is;
		SubsetAnalyzer _applic;
		
		/** Creates new form 
		 * @param analyzer*/
		public InteractingSubsetPositionsViewer(Frame parent, SubsetAnalyzer analyzer) {
			// The owner must be an InteractionsFrame, because any other Frame fails this cast with
			// a ClassCastException.
			super((InteractionsFrame)parent, false);
			_applic = analyzer;
			
			_cvf = new CaryoscopeViewerPanel();
			// the module's genes are marked in red over the other genes in gray
			ColorMapPaintScheme scheme = new ColorMapPaintScheme();
			// Any gene missing from the scheme's color map is painted in this default color.
			scheme.setDefaultCol(Color.LIGHT_GRAY);
			_cvf.setPaintScheme(scheme);
			getContentPane().add(_cvf);
			
			pack();
		}

		public void adjustToAnnotatedGenome(SysbioAnnotatedGenome genome) {
			_annotatedGenome = genome;
			if (_annotatedGenome == null) {
				return;
			}
			// No dataset list is passed, so the first call builds the panel's Caryoscope from the
			// genome alone. A null genome returns early and leaves the current display as it is.
			_cvf.setAnnotatedGenome(_annotatedGenome, null);
			repaint();	
		}

		public void adjustToInteractingSubset(Module is) {
			_is = is;
			
			updatePanel();	
		}

		void updatePanel () {
			if (_is == null) return;
			// shows where the module's genes lie; nothing is marked before a genome is set
			if (_annotatedGenome == null) return;
			// Clearing first drops the marks of an earlier module; highlight only adds genes to
			// the map, so those genes would otherwise stay red.
			_cvf.resetMarks();
			_cvf.highlight(new HashSet<String>(_is.getGeneIds()));
		}

		

		/**
		 * True only once a genome has been supplied; a module on its own is not enough.
		 */
		public boolean hasDataToShow() {
			if (_annotatedGenome != null)
				return true;
			return false;
		}

		public void adjustToInteractionPerspectiveFrame(InteractionsFrame interactionPerspectiveFrame) {
			if (interactionPerspectiveFrame != null)
				this.adjustToInteractingSubset(interactionPerspectiveFrame.getModule());
		}

		public void setVisible(boolean b) {
			super.setVisible(b);
			// Showing the dialog marks the current module again. Every call, hiding included,
			// moves the dialog to the same fixed position.
			if (b)
				updatePanel();
			
	        	setLocation(20, 30);
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#subsetAdded(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void subsetAdded(SubsetEvent event) {
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#subsetRemoved(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void subsetRemoved(SubsetEvent event) {
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactorSelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactorSelected(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactionSelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactionSelected(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#functionSelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void functionSelected(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#functionsUpdated(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void functionsUpdated(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#tfSelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void tfSelected(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#tfsUpdated(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void tfsUpdated(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#pathwaySelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void pathwaySelected(SubsetEvent event) {
			repaint();
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#domainSelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void domainSelected(SubsetEvent event) {
			repaint();
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactorAdded(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactorAdded(SubsetEvent event) {
			// Changes to the module's members run the marking again, so added or removed genes
			// show up.
			updatePanel();
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactorRemoved(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactorRemoved(SubsetEvent event) {
			updatePanel();
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactorsUpdated(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactorsUpdated(SubsetEvent event) {
			updatePanel();
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactionAdded(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactionAdded(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactionRemoved(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactionRemoved(SubsetEvent event) {
			
		}

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactionsUpdated(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactionsUpdated(SubsetEvent event) {
			
		}

		

		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#interactionSourceSelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void interactionSourceSelected(SubsetEvent event) {
			
		}
		
		/* (non-Javadoc)
		 * @see edu.mitetix.compbio.interaction.SubsetListener#subsetSelected(edu.mitetix.compbio.interaction.SubsetEvent)
		 */
		public void subsetSelected(SubsetEvent event) {
			// Makes the selected subset the module on display and redraws its marks.
			adjustToInteractingSubset(event.getSubset());
		}


		
	
}
