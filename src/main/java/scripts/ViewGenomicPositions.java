/*
 * Shows the yeast genome with gene sets read from the BED files in ROOT/positions, plus one extra
 * set of the genes that appear in all of them. operate loads the genome and sets species before
 * readDataset runs, because the BED parser uses it. Each dataset's features are also added to the
 * matching chromosome. A color scheme gives each dataset its own color, and the genome and
 * datasets are shown in a window.
 */
package scripts;

import edu.mitetix.compbio.genedb.GeneDB;
import edu.mitetix.compbio.genedb.SGDGeneDB;
import edu.mitetix.compbio.geneorder.DefaultAnnotatedGenomeLoader;
import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.geneorder.SysbioChromosome;
import edu.mitetix.compbio.interaction.view.geneorder.CaryoscopeViewerPanel;
import edu.mitetix.compbio.interaction.view.geneorder.ColorMapPaintScheme;
import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.Species;
import edu.mitetix.compbio.species.TaxonomyUniverse;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import unnamed.Dataset;
import unnamed.Feature;
import unnamed.FeatureType;

public class ViewGenomicPositions extends ScriptBase {
	/**
	 * Static, so combined datasets are numbered across every instance and call.
	 */
	static int counter = 0;
	GeneDB domain=null;
	Species species=null;

	 /**
	  * Starting from the first dataset's labels, each pass keeps only the labels also present in
	  * the current dataset, so the first pass merely removes duplicates. The order of the result
	  * follows the last dataset: with A={x,y,z} and B={z,x} the combined set is {z,x}. The
	  * features are copies carrying the first dataset's coordinates and are not added to any
	  * chromosome.
	  */
	 void generateCombinedDatasets(AbstractList<Dataset> data, SysbioAnnotatedGenome db) {
		// one more dataset: the genes found in every dataset, each once
		Map<String, Feature> common = new LinkedHashMap<String, Feature>();
		for (Feature f : data.get(0).getFeatures())
			common.put(f.getLabel(), new Feature(f.getLabel(), f.getStart(), f.getEnd(), f.getStrand()));
		for (Dataset dataset : data) {
			Map<String, Feature> inThis = new LinkedHashMap<String, Feature>();
			for (Feature f : dataset.getFeatures())
				if (common.containsKey(f.getLabel()))
					inThis.put(f.getLabel(), common.get(f.getLabel()));
			common = inThis;
		}
		// The counter is incremented before it is used, so the first combined set is named
		// "Combined 1".
		Dataset combined = new Dataset("Combined " + (++counter), FeatureType.GENE);
		for (Feature f : common.values())
			combined.addFeature(f);
		data.add(combined);
	}

	
	Dataset readDataset(String dataName, String filepath, String format, SysbioAnnotatedGenome db) throws IOException {
		// format "BED": one gene per line, named by its id; each becomes a feature of the dataset
		// and of its chromosome
		if (!format.equals("BED"))
			throw new IOException("Unknown dataset format " + format);
		Dataset dataset = new Dataset(dataName, FeatureType.GENE);
		LocatedGeneDb genes = LocatedGeneDb.generateDbFromBEDFile(species, filepath, false);
		for (LocatedGene gene : genes.getAllGenes()) {
			Feature f = new Feature(gene.getIdentifier(), gene.getStart(), gene.getEnd(), gene.getOrientation());
			dataset.addFeature(f);
			// A gene whose chromosome name the genome does not know stays in the dataset but
			// appears on no chromosome.
			SysbioChromosome chromosome = db.getChromosome(gene.getChrName());
			if (chromosome != null)
				chromosome.addFeature(f);
		}
		return dataset;
	}
	public void operate() throws IOException {
		// The yeast genome with the datasets of ROOT/positions/ (one BED file each, named by the
		// file) and their combination, each in its own color over the genes in gray.
		domain = new SGDGeneDB();
		species = TaxonomyUniverse.getYeast();
		SysbioAnnotatedGenome genome = new DefaultAnnotatedGenomeLoader().load(species, domain);
		AbstractList<Dataset> datasets = new ArrayList<Dataset>();
		File[] files = new File(getRoot() + "positions").listFiles((dir, name) -> name.endsWith(".bed"));
		// Sorting by file name keeps the dataset order, and with it the color assignment, the same
		// from run to run.
		Arrays.sort(files);
		for (File file : files)
			datasets.add(readDataset(file.getName().replaceAll("\\.bed$", ""), file.getPath(), "BED", genome));
		generateCombinedDatasets(datasets, genome);
		ColorMapPaintScheme scheme = new ColorMapPaintScheme();
		scheme.setDefaultCol(Color.LIGHT_GRAY);
		Color[] colors = { Color.BLUE, Color.GREEN.darker(), Color.ORANGE, Color.MAGENTA, Color.CYAN };
		for (int i = 0; i < datasets.size(); i++) {
			AbstractList<String> labels = new ArrayList<String>();
			for (Feature f : datasets.get(i).getFeatures())
				labels.add(f.getLabel());
			// The last dataset is the combined one, drawn in red; the others cycle through five
			// colors, so a sixth file dataset reuses blue.
			scheme.setColor(labels, i == datasets.size() - 1 ? Color.RED : colors[i % colors.length]);
		}
		CaryoscopeViewerPanel panel = new CaryoscopeViewerPanel();
		panel.setPaintScheme(scheme);
		panel.setAnnotatedGenome(genome, datasets);
		panel.getCaryoscope().setPaintScheme(scheme);
		JFrame frame = new JFrame("Genomic positions");
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}
	
	public static final void main(String[] args) throws IOException {
		ViewGenomicPositions script=new ViewGenomicPositions();
		script.operate();
	}
}
