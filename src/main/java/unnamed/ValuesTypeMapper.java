package unnamed;

public class ValuesTypeMapper {

	/** Whether the dataset's values are row identifiers: it lists features (genes) by id. */
	public static boolean isRowIdentifierDatasetsByValuesType(Dataset dataset) {
		return !dataset.getFeatures().isEmpty();
	}
}
