package scripts;

/**
 * Base of the scripts: shared data locations and loaders.
 */
public class ScriptBase {
}
