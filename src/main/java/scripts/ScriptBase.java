package scripts;

/**
 * Base of the scripts: shared data locations and loaders.
 */
public class ScriptBase {

	/** The data root, relative to the working directory. */
	public static String getRoot() {
		return "gagadata/";
	}
}
