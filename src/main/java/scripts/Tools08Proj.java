/*
 * Finds, for human and then mouse, groups of genes that share a GO biological-process term and lie
 * close together on a chromosome, and writes each group to a per-species cluster table. It then
 * compares the clustered genes of the two species through a human–mouse homolog table and appends
 * the results to those tables. operateHuman and operateMouse load the fields _bpmapping and
 * _bpont, and findClusters reads them, so each species' ontology must be loaded right before its
 * own clustering. computeHomologies runs both species and then reannotateTable, which reads back
 * the files findClusters wrote.
 */
package scripts;

import edu.mitetix.compbio.annot.GOAllLevelsDB;
import edu.mitetix.compbio.annot.OntologyMapping;
import edu.mitetix.compbio.genedb.DefaultDomainLoader;
import edu.mitetix.compbio.genedb.GeneDB;
import edu.mitetix.compbio.genedb.NCBIGeneDB;
import edu.mitetix.compbio.geneorder.DefaultAnnotatedGenomeLoader;
import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.geneorder.SysbioChromosome;
import edu.mitetix.compbio.species.Species;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.species.TranslationUtilities;
import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import unnamed.Feature;

public class Tools08Proj extends ScriptBase {

	/**
	 * One run of nearby genes sharing a term: start is the first gene's start, end the largest end
	 * seen so far, onPlus counts genes on the '+' strand, and genes keeps the labels in chromosome
	 * order.
	 */
	protected class GenomicCluster{
		long start=0;
		long end=0;
		int onPlus=0;
		AbstractList<String> genes=new ArrayList<String>();
		
		public int size(){
			return genes.size();
		}
	}
	
	public Set<String> operateHuman() throws IOException {
		// Distance is counted in positions within the chromosome's feature list, not in bases:
		// features at indexes 10 and 15 join one cluster, 10 and 16 do not.
		int MAX_DISTANCE=5;
		Species species=TaxonomyUniverse.getHuman();
		NCBIGeneDB human=loadHSADomain(species);
		SysbioAnnotatedGenome human_sag=new DefaultAnnotatedGenomeLoader().load(TaxonomyUniverse.getHuman(),human);
		// The mapping and its DAG go into fields rather than locals because findClusters builds
		// its GOAllLevelsDB from those fields; it would otherwise cluster with whichever ontology
		// was loaded last.
		_bpmapping=new OntologyMapping();
		_bpmapping.readBinaryWithOntology("hsaGO.bin");
		_bpont=_bpmapping.getOntologyDAG();
		Set<String> humanClustered=findClusters(species,human,human_sag,MAX_DISTANCE,"../bt/proj_files/human_clusters.txt");
		return humanClustered;
	}
	
	public Set<String> operateMouse() throws IOException {
		int MAX_DISTANCE=5;
		Species species=TaxonomyUniverse.getMouse();
		GeneDB mouse=new DefaultDomainLoader(getRoot()).loadDefault(species);
		SysbioAnnotatedGenome mouse_sag=new DefaultAnnotatedGenomeLoader().load(species,mouse);
		_bpmapping=new OntologyMapping();
		_bpmapping.readBinaryWithOntology("mmuGO_BP.bin");
		_bpont=_bpmapping.getOntologyDAG();
		Set<String> mouseClustered=findClusters(species,mouse,mouse_sag,MAX_DISTANCE,"../bt/proj_files/mouse_clusters.txt");
		return mouseClustered;
	}
	/**
	 * Returns every gene that ended up in a written cluster, sorted because it is collected in a
	 * TreeSet.
	 */
	public Set<String> findClusters(Species species, GeneDB gdb, SysbioAnnotatedGenome sag, int MAX_DISTANCE, String outfile) throws IOException {
		// Per GO term (annotations propagated to all levels) and chromosome, the term's genes are
		// walked in chromosome order; genes at most MAX_DISTANCE genes apart join one cluster.
		// Clusters of two or more genes are written: term, name, chromosome, start, end, size,
		// genes on '+', comma-separated gene ids.
		GOAllLevelsDB go = new GOAllLevelsDB(species.getName(), _bpont, _bpmapping);
		// Each feature label maps to {chromosome index, feature index}; a label that appears twice
		// keeps only its last position, because the later put replaces the earlier one.
		Map<String, int[]> geneToPos = new HashMap<String, int[]>();
		for (int c = 0; c < sag.getChromosomes().size(); c++)
			for (int i = 0; i < sag.getChromosomes().get(c).getFeatures().size(); i++)
				geneToPos.put(sag.getChromosomes().get(c).getFeatures().get(i).getLabel(), new int[] { c, i });
		Set<String> clustered = new TreeSet<String>();
		BufferedWriter bw = OutputUtilities.openOutput(outfile);
		for (String term : go.getTerms()) {
			AbstractList<int[]> positions = new ArrayList<int[]>();
			for (String gene : go.getGenes(term))
				if (geneToPos.containsKey(gene))
					positions.add(geneToPos.get(gene));
			// Sorting by chromosome and then by index makes neighbours in the list neighbours on
			// the genome, which the gap test below relies on.
			positions.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
			GenomicCluster cluster = null;
			// The loop runs one step past the end, so pos is null on the final step; that forces
			// the last open run to be written before the break.
			for (int p = 0; p <= positions.size(); p++) {
				int[] pos = p < positions.size() ? positions.get(p) : null;
				int[] prev = p > 0 ? positions.get(p - 1) : null;
				// A run closes at the first gene, on a chromosome change, or on a gap above
				// MAX_DISTANCE. With MAX_DISTANCE 5, the positions (0,3), (0,7) and (0,20) give a
				// two-gene cluster, because 7-3=4. The gene at (0,20) starts a new run, since
				// 20-7=13, and that single-gene run is never written.
				if (prev == null || pos == null || pos[0] != prev[0] || pos[1] - prev[1] > MAX_DISTANCE) {
					// the run of genes so far ends here
					if (cluster != null && cluster.size() > 1) {
						// prev is the last gene of the run being closed, so its chromosome names
						// the cluster; cluster is non-null here only after at least one gene was
						// added, so prev is set.
						SysbioChromosome chr = sag.getChromosomes().get(prev[0]);
						bw.write(term + "\t" + _bpont.getName(term) + "\t" + chr.getName() + "\t" + cluster.start + "\t" + cluster.end
								+ "\t" + cluster.size() + "\t" + cluster.onPlus + "\t" + String.join(",", cluster.genes) + "\n");
						clustered.addAll(cluster.genes);
					}
					if (pos == null)
						break;
					cluster = new GenomicCluster();
					cluster.start = sag.getChromosomes().get(pos[0]).getFeatures().get(pos[1]).getStart();
				}
				Feature f = sag.getChromosomes().get(pos[0]).getFeatures().get(pos[1]);
				// The end is the largest end of any member, not the last gene's end, so a cluster
				// still covers a wide earlier feature that overlaps later ones.
				cluster.end = Math.max(cluster.end, f.getEnd());
				cluster.onPlus += f.getStrand() == '+' ? 1 : 0;
				cluster.genes.add(f.getLabel());
			}
		}
		bw.close();
		return clustered;
	}
	
	/**
	 * Turns human-to-mouse Ensembl pairs into gene-id pairs and writes one line per pair. Pairs
	 * where either side has no gene-id translation are skipped. main does not call this method.
	 */
	public void buildHomologyTable() throws IOException{

		Map<String,Set<String>> ensHom=TranslationUtilities.loadMultiMapping(getRoot()+"homology/Ensembl/v49/Human2Mouse.txt","\t",2,3);
		Map<String,String> ens2geneHuman=TranslationUtilities.loadMapping(getRoot()+"conversion/hsa/Ensembl_v42/Hs.Ensid-LLid.v42.txt", " ");
		Map<String,String> ens2geneMouse=TranslationUtilities.loadMapping(getRoot()+"conversion/Mouse/Ensembl_v42/Mm.Ensid-LLid.v42.txt", " ");
		
		BufferedWriter bw=OutputUtilities.openOutput("../bt/proj_files/homologs.txt");
		for (String humanEns : ensHom.keySet()){
			String humanGene=ens2geneHuman.get(humanEns);
			if (null==humanGene) continue;
			for (String mouseEns : ensHom.get(humanEns)){
			  String mouseGene=ens2geneMouse.get(mouseEns);
			  if (null==mouseGene) continue;
			  bw.write(humanGene+"\t"+mouseGene+"\n");
			}
		}
		bw.close();
	}

	public void computeHomologies() throws IOException {
		Set<String> humanClustered = operateHuman();
		Set<String> mouseClustered = operateMouse();
		// The same file is read twice with its columns swapped, giving the human-to-mouse and the
		// mouse-to-human lookups.
		Map<String,Set<String>> human2mouse=TranslationUtilities.loadMultiMapping("../bt/proj_files/Human-mouse-homologs.txt", "\t", 1, 2);
		Map<String,Set<String>> mouse2human=TranslationUtilities.loadMultiMapping("../bt/proj_files/Human-mouse-homologs.txt", "\t", 2, 1);
		
		
		int hHasOrthologs=0;
		int hHasClusteredOrtholog=0;
		// Counts the clustered human genes that have any mouse homolog, and among those the genes
		// with at least one homolog that is itself clustered in mouse.
		for (String human: humanClustered){
			if (human2mouse.containsKey(human)){
				hHasOrthologs++;
				if (CollectionUtil.sizeOverlap(human2mouse.get(human),mouseClustered)>0)
			       hHasClusteredOrtholog++;
			}
		}
		System.out.println("Out of "+humanClustered.size()+" human clustered, "+hHasOrthologs+" have orthologs "+hHasClusteredOrtholog+" have clustered ortholog");
		
		int mHasOrthologs=0;
		int mHasClusteredOrtholog=0;
		for (String mouse: mouseClustered){
			if (mouse2human.containsKey(mouse)){
				mHasOrthologs++;
				if (CollectionUtil.sizeOverlap(mouse2human.get(mouse),humanClustered)>0)
			       mHasClusteredOrtholog++;
			}
		}  
		System.out.println("Out of "+mouseClustered.size()+" mouse clustered, "+mHasOrthologs+" have orthologs "+mHasClusteredOrtholog+" have clustered ortholog");
		
		// Each species' table is scored against the other species' clustered genes. This must
		// follow operateHuman and operateMouse, which write the files read here.
		reannotateTable("human",human2mouse,mouseClustered);
		reannotateTable("mouse",mouse2human,humanClustered);
		
	}
	

	public void reannotateTable(String spec_name, Map<String, Set<String>> hom, Set<String> otherClustered) throws IOException {
		// Column 7 of the table findClusters wrote holds the comma-separated gene ids of the
		// cluster.
		String[][] table=OutputUtilities.readStringTable("../bt/proj_files/"+spec_name+"_clusters.txt",false);
	    BufferedWriter bw=OutputUtilities.openOutput("../bt/proj_files/"+spec_name+"_clusters_o.txt");
	    for (String [] row : table){
	    	String [] ids=row[7].split(",");
	    	int countWith=0;
	    	int countWithClustered=0;
	    	for (String id:ids){
	    		if (hom.containsKey(id)){
	    			countWith++;
	    			if (CollectionUtil.sizeOverlap(hom.get(id),otherClustered)>0) countWithClustered++;
	    		}
	    	}
	    	for (int j=0;j<row.length;j++){
	    		if (j>0) bw.write("\t");
	    		bw.write(row[j]);
	    	}
	    	// Both fractions are taken over every gene in the cluster; 4 genes, 3 with a homolog
	    	// and 1 with a clustered homolog, give 0.75 and 0.25. split always yields at least one
	    	// element, so the division is never by zero.
	    	float fracWith=((float)countWith)/ids.length;
	    	float fracWithClustered=((float)countWithClustered)/ids.length;
	    	bw.write("\t"+fracWith);
	    	bw.write("\t"+fracWithClustered);
	    	bw.write("\n");
	    }
	    bw.close();
	}

	
	public static final void main(String[] args) throws IOException {
		Tools08Proj script=new Tools08Proj();
		script.computeHomologies();
	}
}
