package edu.mitetix.compbio.annot;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Genes annotated with ontology terms, together with the ontology.
 */
public class OntologyMapping {

	private OntologyDAG dag = new OntologyDAG();
	private Map<String, List<String>> geneToTerms = new LinkedHashMap<String, List<String>>();

	public OntologyMapping() {
	}

	/**
	 * Reads the binary layout written with Java's DataOutputStream (big-endian, writeUTF strings):
	 * int term count; per term its id, name, int parent count and parent ids; int gene count; per
	 * gene its id, int term count and term ids.
	 */
	public void readBinaryWithOntology(String path) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			for (int t = in.readInt(); t > 0; t--) {
				String id = in.readUTF(), name = in.readUTF();
				dag.addTerm(id, name, readList(in));
			}
			for (int g = in.readInt(); g > 0; g--) {
				String gene = in.readUTF();
				geneToTerms.put(gene, readList(in));
			}
		}
	}

	private static List<String> readList(DataInputStream in) throws IOException {
		List<String> list = new ArrayList<String>();
		for (int n = in.readInt(); n > 0; n--)
			list.add(in.readUTF());
		return list;
	}

	public OntologyDAG getOntologyDAG() {
		return dag;
	}

	/** Each annotated gene and its directly annotated terms. */
	public Map<String, List<String>> getGeneToTerms() {
		return geneToTerms;
	}
}
