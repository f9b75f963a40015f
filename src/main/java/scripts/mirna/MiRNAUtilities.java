package scripts.mirna;

public class MiRNAUtilities {

	/** A source of miRNA target predictions, with its file under ROOT/interactions/miRNA/. */
	public enum PredictionType {
		TARGETSCAN5_CONSERVED("TargetScan5/Conserved_Site_Context_Scores.txt");

		private final String file;

		PredictionType(String file) {
			this.file = file;
		}

		public String getFile() {
			return file;
		}
	}
}
