package edu.mitetix.compbio.interaction;

import edu.mitetix.compbio.ds.GeneSet;
import edu.mitetix.compbio.ds.GeneSetsContainer;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** Modules in a fixed order. */
public class ModuleSet implements GeneSetsContainer {

	private AbstractList<Module> modules = new ArrayList<Module>();

	public ModuleSet() {
	}

	/**
	 * Reads a CLICK clustering (gene id, tab, cluster number per line): one module per cluster,
	 * titled by its number, in the order of the numbers. Each gene becomes an interactor of im.
	 */
	public void readClick(String path, InteractionMap im) throws IOException {
		Map<Integer, Module> clusters = new TreeMap<Integer, Module>();
		for (String[] row : OutputUtilities.readStringTable(path, false)) {
			int cluster = Integer.parseInt(row[1].trim());
			if (!clusters.containsKey(cluster))
				clusters.put(cluster, new Module(String.valueOf(cluster)));
			clusters.get(cluster).getGeneIds().add(row[0]);
			if (!im.containsInteractor(row[0]))
				im.addInteractor(new Interactor(row[0]));
		}
		modules.addAll(clusters.values());
	}

	public int size() {
		return modules.size();
	}

	public Module getSubset(int index) {
		return modules.get(index);
	}

	public int countSets() {
		return modules.size();
	}

	public GeneSet getSet(int index) {
		return modules.get(index);
	}
}
