package unnamed;

import edu.mitetix.compbio.genedb.DefaultDomainLoader;
import edu.mitetix.compbio.geneorder.DefaultAnnotatedGenomeLoader;
import edu.mitetix.compbio.species.Species;
import edu.mitetix.compbio.species.TaxonomyUniverse;

import java.io.IOException;
import java.io.UncheckedIOException;

import scripts.ScriptBase;

/** The genome the viewers start from. */
public class GeneOrderView {

	private static DetailViewAnnotatedGenome mainView = null;

	/** The human genome of the data root, loaded on the first call. */
	public static DetailViewAnnotatedGenome getMainView() {
		if (mainView == null) {
			Species human = TaxonomyUniverse.getHuman();
			try {
				mainView = new DefaultAnnotatedGenomeLoader().load(human, new DefaultDomainLoader(ScriptBase.getRoot()).loadDefault(human));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return mainView;
	}
}
