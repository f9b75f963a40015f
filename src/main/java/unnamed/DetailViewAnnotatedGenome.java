package unnamed;

import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;

import java.util.List;

/** A genome as the viewers show it. */
public interface DetailViewAnnotatedGenome {

	SysbioAnnotatedGenome getSysAnnotatedGenome();

	/** The assays (chromosomes) in genome order. */
	List<GenomeAssay> getGenomeAssays();
}
