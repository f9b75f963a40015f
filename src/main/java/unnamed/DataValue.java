package unnamed;

import java.util.List;

/** The measurements of one gene in a dataset. */
public class DataValue {

	private List<Double> measurements;

	public DataValue(List<Double> measurements) {
		this.measurements = measurements;
	}

	public List<Double> getMeasurements() {
		return measurements;
	}
}
