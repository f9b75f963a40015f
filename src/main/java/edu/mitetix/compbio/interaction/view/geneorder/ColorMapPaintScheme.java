package edu.mitetix.compbio.interaction.view.geneorder;

import java.awt.Color;
import java.awt.Paint;
import java.util.Hashtable;
import java.util.List;

import unnamed.Dataset;
import unnamed.DatasetPaintScheme;
import unnamed.Feature;
import unnamed.FeatureType;
import unnamed.GenomeAssay;

/**
 * Colors features by label from a color map, falling back to the default color.
 */
public class ColorMapPaintScheme implements DatasetPaintScheme {
	
	private Color defaultCol;
	private Hashtable<String, Color> colorMap;

	public ColorMapPaintScheme () {

		
	}

	public Paint getPaint(GenomeAssay assay, FeatureType featureType,
			Feature feature, Dataset dataset, double zoomValue) {
		// Without a map, no paint is returned for any feature.
		if (colorMap == null)
			return null;
		
		Color partial;
		
		if (colorMap.get(feature.getLabel()) != null) {
			partial = colorMap.get(feature.getLabel());
		} else {
			// defaultCol must be set for unmapped labels, or reading its alpha below fails.
			partial = defaultCol;
		}
		
		// Alpha scales with zoom; alpha 200 at zoom 0.5 gives 100. zoomValue must keep the result
		// within Color's 0 to 255 range.
		int a = (int)(partial.getAlpha() * zoomValue);
		
		// keep a minimal alpha so the feature stays visible
		if (a < 3) {
			 a = 3;
		}
		Color newcol = new Color(partial.getRed(), partial.getGreen(),
				partial.getBlue(), a);
		
		return newcol;
	}


	
	public Color getDefaultCol() {
		return defaultCol;
	}

	public void setDefaultCol(Color defaultCol) {
		this.defaultCol = defaultCol;
	}

	/**
	 * Maps the genes to the color; a null list clears the map, so that nothing is painted until
	 * genes are mapped again.
	 */
	public void setColor(List<String> genes, Color color) {
		if (genes == null) {
			colorMap = null;
			return;
		}
		if (colorMap == null)
			colorMap = new Hashtable<String, Color>();
		for (String gene : genes)
			colorMap.put(gene, color);
	}
	
}
