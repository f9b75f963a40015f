/*
 * Runs a miRNA target enrichment test for each gene set: it loads TargetScan predictions from
 * root, keeps only background targets not listed in redundant.txt, and builds one single-miRNA
 * group per miRNA with at least five targets. It also trims each gene set to the predicted
 * background targets. MiRNATargetEnrichment scores every set against these groups. operate() then
 * splits the results by set, orders them by p-value and z-score, and keeps the prefix that passes
 * the chosen correction. operate() must run before getResults(), which holds one EnrichmentResult
 * per gene set in container order.
 */
package scripts.mirna;

import edu.mitetix.compbio.ds.GeneSet;
import edu.mitetix.compbio.ds.GeneSetsContainer;
import edu.mitetix.compbio.genedb.GeneDB;
import edu.mitetix.compbio.genedb.NCBIGeneDB;
import edu.mitetix.compbio.interaction.InteractionMap;
import edu.mitetix.compbio.interaction.ModuleSet;
import edu.mitetix.compbio.interaction.mirna.MiRNATargetDB;
import edu.mitetix.compbio.interaction.mirna.MiRNATargetEnrichment;
import edu.mitetix.compbio.interaction.mirna.MiRNATargetEnrichmentResult;
import edu.mitetix.compbio.math.ListCalc;
import edu.mitetix.compbio.math.VecCalc;
import edu.mitetix.compbio.pathway.EnrichmentResult;
import edu.mitetix.compbio.species.Species;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.stat.MultipleTestingCorrection;
import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**  
 * Performs miRNA target enrichment analysis on gene sets using TargetScan predictions
 * 
 */
public class ExpanderMiRNAAnalysis
{
	private Species species = null;
	private GeneSetsContainer geneSets = null;
	private int randIters = 1000;
	private GeneDB domain = null;
	private Set<String> bgSet = null;
	private MiRNATargetEnrichment.EnrichmentDirection dir = null;
	private String root = null;
	private boolean useContextScores = true;
	private MultipleTestingCorrection multCorr = MultipleTestingCorrection.NO_CORRECTION;
	private float pvalueThres = 0.05f;
	private int minTargetsPerMiRNA = 3;

	/**
	 * Stays null until operate() runs; after that it holds one entry per gene set, at the same
	 * index as in geneSets.
	 */
	AbstractList<EnrichmentResult> results = null;
	
	public ExpanderMiRNAAnalysis(String root, Species species, GeneSetsContainer geneSets, GeneDB domain, 
			int randIters, Set<String> bgSet, MiRNATargetEnrichment.EnrichmentDirection dir, int minTargetsPerMiRNA, boolean useContextScores, 
			MultipleTestingCorrection multCorr, float pvalueThres)
	{
		this.root = root;
		this.species = species;
		this.domain = domain;
		this.geneSets = geneSets;
		this.randIters = randIters;
		this.bgSet = bgSet;
		this.useContextScores = useContextScores;
		this.multCorr = multCorr;
		this.pvalueThres = pvalueThres;
		this.minTargetsPerMiRNA = minTargetsPerMiRNA;
		this.dir = dir;
		
		// Context scores are available for human (9606) and mouse (10090) only
		if (useContextScores && (species.getTaxaID() != 9606 &&
				species.getTaxaID() != 10090)	)
			throw new IllegalStateException("The use of context scores is only supported for human!");
	}
	
	private MiRNATargetDB loadPredictions(Species species, String rootPath, GeneDB geneDb) throws IOException
	{
		// the species' rows of TargetScan's predictions that MiRNAFunctionByTargets.generateFilteredFile
		// writes into rootPath; target ids are the gene DB's (NCBI gene ids)
		return TargetScanParser.loadPredictions(rootPath + "targetscan5_filtered.txt", species, geneDb);
	}
	
	public void operate() throws IOException
	{
		MiRNATargetDB targetscan5 = loadPredictions(this.species, this.root, this.domain);
		
		// Ids listed in root's redundant.txt are subtracted from the background, and only the
		// remaining background ids are kept as targets.
		AbstractList<String> filtered = OutputUtilities.readIds(this.root + "redundant.txt");
		System.out.println("Filtered out " + filtered.size() + " redundant targets");
		targetscan5.retainTargets(CollectionUtil.getSubtraction(this.bgSet, filtered));

		float minTargetSetFracOverlap = 0f;
		
		// Each miRNA maps to a singleton of itself, so every miRNA is tested alone rather than as
		// part of a family.
		Map<String, Collection<String>> interests = new HashMap<String, Collection<String>>();
		for (String mir : targetscan5.getMiRNAs())
		{
			// This cut of five targets is fixed here and applies before the minTargetsPerMiRNA
			// limit passed to the enrichment.
			if (targetscan5.getTargets(mir).size() < 5) continue;

			Collection<String> miSingle = Collections.singleton(mir);
			interests.put(mir, miSingle);
		}

		// Restrict each gene set to predicted targets within the background
		Map<String, Collection<String>> sets = new HashMap<String, Collection<String>>();
		System.out.println("Will work with " + targetscan5.sizeTargets() + " genes");
		for (int setInd = 0; setInd < this.geneSets.countSets(); setInd++)
		{
			GeneSet set = this.geneSets.getSet(setInd);
			// The ids are copied into a new set, so the retainAll calls below change only the
			// copy, never the GeneSet.
			Set<String> newSet =  new HashSet<String>(set.getGeneIds());
			newSet.retainAll(targetscan5.getTargets());
			newSet.retainAll(this.bgSet);
			sets.put(set.getName(), newSet);
		}
			
		// The universe for the test is every target left after filtering, and the overlap fraction
		// of zero imposes no minimum overlap.
		MiRNATargetEnrichment mte = new MiRNATargetEnrichment(targetscan5, interests, sets, randIters, targetscan5.getTargets(), this.domain, 
				minTargetsPerMiRNA,	minTargetSetFracOverlap, useContextScores, dir);

		mte.operate();
		
		AbstractList<MiRNATargetEnrichmentResult> mters = mte.getResults();
		results = new ArrayList<EnrichmentResult>();
		
		for (int k=0; k < this.geneSets.countSets(); k++)
		{
			String setName = this.geneSets.getSet(k).getName();			
			EnrichmentResult res = new EnrichmentResult();
			
			AbstractList<MiRNATargetEnrichmentResult> thisRes = new ArrayList<MiRNATargetEnrichmentResult>();
			AbstractList<EnrichmentSignificance> sigs = new ArrayList<EnrichmentSignificance>();
			for (MiRNATargetEnrichmentResult mter : mters)
			{
				// Results are matched to sets by name, which ties each result to the set whose
				// trimmed copy was stored under that name.
				if (!mter.getTargetSet().equals(setName)) continue;		
				thisRes.add(mter);
				sigs.add(new EnrichmentSignificance(mter.getPvalue(),mter.getZscore()));
			}
			
			// An empty EnrichmentResult is still added so that the indexes stay aligned with
			// geneSets, which main relies on.
			if (sigs.size()==0)
			{
				results.add(res);
				continue;
			}
			
			// ranks[i] is used as an index into thisRes, giving the results in
			// EnrichmentSignificance order: lowest p first.
			int[] ranks = VecCalc.sortWithRanks(ListCalc.getComparableArr(sigs));
			// Step-up rule: maxPass is the last sorted position whose p beats its threshold. With
			// pvalueThres 0.2, FDR and sorted p of 0.01, 0.12, 0.14 and 0.5, the thresholds are
			// 0.05, 0.1, 0.15 and 0.2. Position 2 passes, so the first three are reported,
			// including 0.12. Under Bonferroni only 0.01 < 0.05 passes.
			int maxPass = -1;
			for (int i = 0; i < ranks.length; i++)
			{
				MiRNATargetEnrichmentResult mter = thisRes.get(ranks[i]);
				float p = mter.getPvalue();
								
				float thres = pvalueThres;				
				switch (this.multCorr)
				{
					case NO_CORRECTION:
						break;
					case BONFERRONI_CORRECTION:
						thres = pvalueThres / ranks.length;
						break;
					case FDR:
						thres = ((float)(i+1))*pvalueThres/ranks.length;
						break;
				}
					
				if (p < thres)
				{
					maxPass = i;
				}
			}
			
			for (int i=0; i <= maxPass; i++)
			{			
				MiRNATargetEnrichmentResult mter = thisRes.get(ranks[i]);					
				// The target ids are copied into a new HashSet for the stored enrichment.
				res.addEnrichment(mter.getMiRNASet(), mter.getPvalue(), mter.getHyperP(), mter.getEnrichment(), new HashSet(mter.getTargetIds()));
			}	
			
			results.add(res);
		}
		
		System.out.println("Done!");
	}
	
	/**
	 * Sorts by ascending p, and breaks ties by descending z. For example, (0.01, 3.0) precedes
	 * (0.01, 2.0), which precedes (0.02, 5.0).
	 */
	class EnrichmentSignificance implements Comparable
	{
		protected float p = 0;
		protected float z = 0;
		
		public EnrichmentSignificance(float p, float z)
		{
			this.p = p;
			this.z = z;
		}

		public int compareTo(Object obj)
		{
			EnrichmentSignificance other = (EnrichmentSignificance)obj;
			if (this.p < other.p) return -1;
			if (this.p > other.p) return 1;
			if (this.z > other.z) return -1;
			if (this.z < other.z) return 1;
			return 0;
		}		
		
		public String toString(){return this.p + "/" + this.z;}
	}
	
	/**
	 * Returns null if operate() has not been called.
	 */
	public AbstractList<EnrichmentResult> getResults(){return this.results;}
	
	public static final void main(String[] args) throws IOException
	{
		// Read the gene sets
        ModuleSet sm = new ModuleSet();
        InteractionMap im = new InteractionMap("-");
		sm.readClick("sample_mouse_set.txt", im);
		
		Species species = TaxonomyUniverse.getMouse();
		MiRNAFunctionByTargets.generateFilteredFile(TaxonomyUniverse.getHuman(),
				MiRNAUtilities.PredictionType.TARGETSCAN5_CONSERVED, "gagadata/interactions/hsa/miRNA/TargetScan5/targetscan5_filtered.txt");
		NCBIGeneDB domain = new NCBIGeneDB(species, "gagadata/annotation/mmu/Mouse.gene_info.gz");			
		Set<String> bgSet = domain.getAllIdentifiers();
		
		// Tests for under-representation with FDR at 0.2, 1000 iterations, at least three targets
		// per miRNA and context scores, which the mouse taxon permits.
		ExpanderMiRNAAnalysis script  = new ExpanderMiRNAAnalysis("gagadata/interactions/mmu/miRNA/TargetScan5/",
				species, sm, MiRNAFunctionByTargets.getDomain(species), 1000, bgSet, MiRNATargetEnrichment.EnrichmentDirection.UNDER_REPRESENTED, 3,
				true, MultipleTestingCorrection.FDR,0.2f);

		script.operate();
		
		// Print results
		for (int j=0; j < sm.size(); j++)
		{
			// Relies on results being indexed in the same order as sm's subsets.
			EnrichmentResult res = script.getResults().get(j);
			for (int k=0; k<res.sizeCategories(); k++)
			{
				System.out.println(sm.getSubset(j).getTitle() + "\t" + res.getCategory(k) + "\t" + res.getPValue(k) + "\t" + res.getEnrichmentFactor(k) + "\t" + res.getRawPValue(k));
			}
		}
	}
}
