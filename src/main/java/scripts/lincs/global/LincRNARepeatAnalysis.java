package scripts.lincs.global;

public class LincRNARepeatAnalysis {

	/** The label repeats are grouped by. */
	public enum RepeatGrouping {
		NAME,
		FAMILY,
		CLASS
	}
}
