package edu.mitetix.compbio.interaction.mirna;

import edu.mitetix.compbio.genedb.GeneDB;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.math3.distribution.HypergeometricDistribution;

/**
 * Tests every miRNA set against every target set for over- or under-representation of the
 * miRNAs' targets, within the background (the domain's genes when no background is given). The
 * score of a set is its number of targets or, with context scores, their summed weight
 * (-context score per miRNA site, 1 where no score is known). It is compared with the scores of
 * randIters random background sets of the same size (empirical p-value and z-score) and by the
 * hypergeometric distribution, in the asked direction.
 */
public class MiRNATargetEnrichment {

	public enum EnrichmentDirection {
		UNDER_REPRESENTED,
		OVER_REPRESENTED
	}

	private MiRNATargetDB db;
	private Map<String, Collection<String>> miRNASets;
	private Map<String, Collection<String>> targetSets;
	private int randIters;
	private Set<String> background;
	private int minTargetsPerMiRNA;
	private float minTargetSetFracOverlap;
	private boolean useContextScores;
	private EnrichmentDirection dir;
	private AbstractList<MiRNATargetEnrichmentResult> results = null;

	public MiRNATargetEnrichment(MiRNATargetDB db, Map<String, Collection<String>> miRNASets, Map<String, Collection<String>> targetSets,
			int randIters, Set<String> background, GeneDB domain, int minTargetsPerMiRNA, float minTargetSetFracOverlap,
			boolean useContextScores, EnrichmentDirection dir) {
		this.db = db;
		this.miRNASets = miRNASets;
		this.targetSets = targetSets;
		this.randIters = randIters;
		this.background = background != null ? background : domain.getAllIdentifiers();
		this.minTargetsPerMiRNA = minTargetsPerMiRNA;
		this.minTargetSetFracOverlap = minTargetSetFracOverlap;
		this.useContextScores = useContextScores;
		this.dir = dir;
	}

	/**
	 * One result per (miRNA set, target set) pair whose miRNAs have at least minTargetsPerMiRNA
	 * targets in the background and whose target set (within the background) is non-empty with at
	 * least minTargetSetFracOverlap of it targeted.
	 */
	public void operate() {
		results = new ArrayList<MiRNATargetEnrichmentResult>();
		String[] bg = background.toArray(new String[0]);
		Random random = new Random();
		for (Map.Entry<String, Collection<String>> targetSet : targetSets.entrySet()) {
			Set<String> set = new HashSet<String>(targetSet.getValue());
			set.retainAll(background);
			int n = set.size();
			if (n == 0)
				continue;
			String[][] randomSets = new String[randIters][];
			for (int r = 0; r < randIters; r++) {
				for (int i = 0; i < n; i++) {
					int j = i + random.nextInt(bg.length - i);
					String swap = bg[i];
					bg[i] = bg[j];
					bg[j] = swap;
				}
				randomSets[r] = Arrays.copyOf(bg, n);
			}
			for (Map.Entry<String, Collection<String>> miRNASet : miRNASets.entrySet()) {
				Map<String, Double> weights = getWeights(miRNASet.getValue());
				if (weights.size() < minTargetsPerMiRNA)
					continue;
				Set<String> hits = new HashSet<String>(set);
				hits.retainAll(weights.keySet());
				if ((float) hits.size() / n < minTargetSetFracOverlap)
					continue;
				double observed = score(hits, weights);
				double sum = 0, sumSq = 0;
				int extreme = 0;
				for (String[] randomSet : randomSets) {
					double s = score(Arrays.asList(randomSet), weights);
					sum += s;
					sumSq += s * s;
					if (dir == EnrichmentDirection.OVER_REPRESENTED ? s >= observed : s <= observed)
						extreme++;
				}
				double mean = sum / randIters;
				double sd = Math.sqrt(Math.max(0, sumSq / randIters - mean * mean));
				double z = sd > 0 ? (observed - mean) / sd : 0;
				HypergeometricDistribution hyper = new HypergeometricDistribution(null, bg.length, weights.size(), n);
				double hyperP = dir == EnrichmentDirection.OVER_REPRESENTED ? hyper.upperCumulativeProbability(hits.size())
						: hyper.cumulativeProbability(hits.size());
				results.add(new MiRNATargetEnrichmentResult(miRNASet.getKey(), targetSet.getKey(), (float) (extreme + 1) / (randIters + 1),
						(float) (dir == EnrichmentDirection.OVER_REPRESENTED ? z : -z), (float) hyperP,
						(float) hits.size() / n / ((float) weights.size() / bg.length), hits));
			}
		}
	}

	/** Weight of each background gene targeted by the miRNAs. */
	private Map<String, Double> getWeights(Collection<String> miRNAs) {
		Map<String, Double> weights = new HashMap<String, Double>();
		for (String miRNA : miRNAs) {
			if (!db.getMiRNAs().contains(miRNA))
				continue;
			for (String gene : db.getTargets(miRNA)) {
				if (!background.contains(gene))
					continue;
				Float context = db.getContextScore(miRNA, gene);
				if (useContextScores)
					weights.merge(gene, context != null ? -context : 1.0, Double::sum);
				else
					weights.put(gene, 1.0);
			}
		}
		return weights;
	}

	private static double score(Collection<String> genes, Map<String, Double> weights) {
		double score = 0;
		for (String gene : genes)
			score += weights.getOrDefault(gene, 0.0);
		return score;
	}

	public AbstractList<MiRNATargetEnrichmentResult> getResults() {
		return results;
	}
}
