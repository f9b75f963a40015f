/*
 * Adds a set of marked genes to expression-value painting, and these genes take one marking color
 * instead of the color range. MarkGenes replaces the marks with a copy of the given set, and
 * clearMarks empties them. Unmarked features fall back to the same expression lookup as the
 * parent.
 */
package edu.mitetix.compbio.interaction.view.geneorder;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashSet;
import java.util.Set;

import unnamed.DataValue;
import unnamed.Dataset;
import unnamed.ExpressionDataset;
import unnamed.Feature;
import unnamed.FeatureType;
import unnamed.GenomeAssay;

public class GeneMarkingExpValPaintScheme extends ExpressionValuesPaintScheme {

	 /**
	  * Static, so every instance of this scheme shares the same marks.
	  */
	 private static HashSet<String> markedGenes;
	 private Color markingColor;
	 
	public GeneMarkingExpValPaintScheme() {
		
		super();
	}
	
	public void MarkGenes(Set<String> gene2mark) {
		markedGenes 	= new HashSet<String>(gene2mark);		
	}
	
	public void clearMarks() {
		if (markedGenes != null)
			markedGenes.clear();
	}
	
	public void setMarkingColor(Color col) {
		markingColor = col;
	}
	
	@Override
	public Paint getPaint(GenomeAssay assay, FeatureType featureType,
			Feature feature, Dataset dataset, double zoomValue) {
		
		if (markedGenes != null && markedGenes.contains(feature.getLabel())) {
			Color col = markingColor;	
			// A fixed base alpha of 150 is scaled by the zoom, so zoom 0.4 gives 60. markingColor
			// must be set before any marked gene is painted.
			Color newcol = new Color(col.getRed(), col.getGreen(), col.getBlue(), (int) (150 * zoomValue));
			return newcol;
		}	
		
		if (dataset instanceof ExpressionDataset) {
							
			DataValue valRep = ((ExpressionDataset)dataset).getExpressionValueOfGene(feature.getLabel());
			if (valRep != null) {
	    		double val = valRep.getMeasurements().get(0);
				Color col = colRange.getColor(val);
				Color newcol = new Color(col.getRed(), col.getGreen(), col.getBlue(), (int) (col.getAlpha() * zoomValue));				
				return newcol;
			}			
		}
		
		return null;
	}
}
