package scripts.mirna;

import edu.mitetix.compbio.genedb.DefaultDomainLoader;
import edu.mitetix.compbio.genedb.GeneDB;
import edu.mitetix.compbio.species.Species;

import java.io.IOException;

import scripts.ScriptBase;

public class MiRNAFunctionByTargets {

	/**
	 * Writes the species' predictions of the given type (read from
	 * ROOT/interactions/miRNA/FILE of the type) to outPath.
	 */
	public static void generateFilteredFile(Species species, MiRNAUtilities.PredictionType type, String outPath) throws IOException {
		TargetScanParser.writeSpeciesPredictions(ScriptBase.getRoot() + "interactions/miRNA/" + type.getFile(), species, outPath);
	}

	/** The species' default gene DB. */
	public static GeneDB getDomain(Species species) throws IOException {
		return new DefaultDomainLoader(ScriptBase.getRoot()).loadDefault(species);
	}
}
