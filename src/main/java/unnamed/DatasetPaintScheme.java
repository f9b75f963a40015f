package unnamed;

import java.awt.Paint;

/** How a viewer paints a feature of a dataset; null means not painted. */
public interface DatasetPaintScheme {

	/** zoomValue, from 0 to 1, scales the alpha of the paint. */
	Paint getPaint(GenomeAssay assay, FeatureType featureType, Feature feature, Dataset dataset, double zoomValue);
}
