package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import edu.mitetix.compbio.util.OutputUtilities;
import scripts.ScriptBase;

/**
 * The datasets of ROOT/datasets/: one expression table per file (a header line, then a gene id
 * and its values per line, tab-separated), named by the file.
 */
public class DatasetFactory {

	private static AbstractList<Dataset> loaded = new ArrayList<Dataset>();
	private static Map<Dataset, DatasetType> toDatasetType = new HashMap<Dataset, DatasetType>();

	/** (Re)loads the datasets; a missing folder gives none. */
	public static void initializeDatasets() {
		loaded.clear();
		toDatasetType.clear();
		File[] files = new File(ScriptBase.getRoot() + "datasets").listFiles(File::isFile);
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			ExpressionDataset dataset = new ExpressionDataset(file.getName(), FeatureType.GENE);
			try {
				for (String[] row : OutputUtilities.readStringTable(file.getPath(), true)) {
					List<Double> values = new ArrayList<Double>();
					for (int i = 1; i < row.length; i++)
						values.add(Double.valueOf(row[i]));
					dataset.setExpressionValueOfGene(row[0], new DataValue(values));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			loaded.add(dataset);
			toDatasetType.put(dataset, DatasetType.Expression);
		}
	}

	public static AbstractList<Dataset> getLoadedDatasets() {
		return loaded;
	}

	/**
	 * A new list of the expression datasets held apart from getLoadedDatasets(): none, as every
	 * loaded dataset is typed in getToDatasetType(), where callers find the expression ones.
	 */
	public static AbstractList<Dataset> getLoadedExpressionDatasets() {
		return new ArrayList<Dataset>();
	}

	public static Map<Dataset, DatasetType> getToDatasetType() {
		return toDatasetType;
	}
}
