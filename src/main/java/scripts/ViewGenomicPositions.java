package scripts;

import edu.mitetix.compbio.genedb.GeneDB;
import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.species.Species;

import java.io.IOException;
import java.util.AbstractList;

import unnamed.Dataset;

public class ViewGenomicPositions extends ScriptBase {
	static int counter = 0;
	GeneDB domain=null;
	Species species=null;

	 void generateCombinedDatasets(AbstractList<Dataset> data, SysbioAnnotatedGenome db) {
		throw new Error("Unresolved compilation problems: \n\tDataset cannot be resolved to a type\n\tDataset cannot be resolved to a type\n\tDataset cannot be resolved to a type\n\tDataset cannot be resolved to a type\n\tDataset cannot be resolved to a type\n\tFeature cannot be resolved to a type\n\tFeature cannot be resolved to a type\n\tFeature cannot be resolved to a type\n\tFeature cannot be resolved to a type\n\tFeature cannot be resolved to a type\n\tFeature cannot be resolved to a type\n");
	}

	
	Dataset readDataset(String dataName, String filepath, String format, SysbioAnnotatedGenome db) throws IOException {
		throw new Error("Unresolved compilation problems: \n\tDataset cannot be resolved to a type\n\tFeatureType cannot be resolved to a type\n\tThe method addFeature(Feature) from the type SysbioChromosome refers to the missing type Feature\n");
	}
	public void operate() throws IOException {
		throw new Error("Unresolved compilation problems: \n\tThe constructor SGDGeneDB() is undefined\n\tDataset cannot be resolved to a type\n\tDataset cannot be resolved to a type\n\tDataset cannot be resolved to a type\n\tThe method readDataset(String, String, String, SysbioAnnotatedGenome) from the type ViewGenomicPositions refers to the missing type Dataset\n\tThe method getCaryoscope() from the type CaryoscopeViewerPanel refers to the missing type Caryoscope\n");
	}
	
	/**
	 * Command-line arguments are ignored; all the work happens in operate.
	 */
	public static final void main(String[] args) throws IOException {
		ViewGenomicPositions script=new ViewGenomicPositions();
		script.operate();
	}
}
