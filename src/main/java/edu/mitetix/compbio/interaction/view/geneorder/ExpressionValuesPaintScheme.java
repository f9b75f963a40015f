/*
 * Paints the features of expression datasets by their gene's first measured value, mapped through
 * a color range and faded by the zoom value. Other datasets, and genes with no value, get null
 * paint.
 */
package edu.mitetix.compbio.interaction.view.geneorder;

import edu.mitetix.compbio.gui.display.expTable.ColorRange;

import java.awt.Color;
import java.awt.Paint;

import unnamed.DataValue;
import unnamed.Dataset;
import unnamed.DatasetPaintScheme;
import unnamed.ExpressionDataset;
import unnamed.Feature;
import unnamed.FeatureType;
import unnamed.GenomeAssay;

public class ExpressionValuesPaintScheme implements DatasetPaintScheme {

	ColorRange colRange;
	
	public ExpressionValuesPaintScheme() {
		
	}
	

	public Paint getPaint(GenomeAssay assay, FeatureType featureType,
			Feature feature, Dataset dataset, double zoomValue) {
	
		
		if (dataset instanceof ExpressionDataset) {
							
			DataValue valRep = ((ExpressionDataset)dataset).getExpressionValueOfGene(feature.getLabel());
			if (valRep != null) {
	    		// Only the first measurement counts. An alpha of 200 at zoom 0.5 becomes 100, and
	    		// Color throws for an alpha outside 0 to 255.
	    		double val = valRep.getMeasurements().get(0);
				Color col = colRange.getColor(val);
				Color newcol = new Color(col.getRed(), col.getGreen(), col.getBlue(), (int) (col.getAlpha() * zoomValue));				
				return newcol;
			}			
		}		

		return null;
	}
	
}
