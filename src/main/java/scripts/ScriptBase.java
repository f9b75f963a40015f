package scripts;

import edu.mitetix.compbio.annot.OntologyDAG;
import edu.mitetix.compbio.annot.OntologyMapping;
import edu.mitetix.compbio.genedb.DefaultDomainLoader;
import edu.mitetix.compbio.genedb.NCBIGeneDB;
import edu.mitetix.compbio.species.Species;

import java.io.IOException;

/**
 * Base of the scripts: shared data locations and loaders, and the GO biological-process mapping
 * a script works with.
 */
public class ScriptBase {

	protected OntologyMapping _bpmapping = null;
	protected OntologyDAG _bpont = null;

	/** The data root, relative to the working directory. */
	public static String getRoot() {
		return "gagadata/";
	}

	/** The species' NCBI gene DB from the data root (human in the scripts that call it). */
	public NCBIGeneDB loadHSADomain(Species species) throws IOException {
		return new DefaultDomainLoader(getRoot()).loadDefault(species);
	}
}
