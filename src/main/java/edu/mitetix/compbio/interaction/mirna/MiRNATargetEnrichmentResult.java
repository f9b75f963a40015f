package edu.mitetix.compbio.interaction.mirna;

import java.util.Collection;

/** The test of one miRNA set against one target set. */
public class MiRNATargetEnrichmentResult {

	private String miRNASet;
	private String targetSet;
	private float pvalue;
	private float zscore;
	private float hyperP;
	private float enrichment;
	private Collection<String> targetIds;

	public MiRNATargetEnrichmentResult(String miRNASet, String targetSet, float pvalue, float zscore, float hyperP, float enrichment,
			Collection<String> targetIds) {
		this.miRNASet = miRNASet;
		this.targetSet = targetSet;
		this.pvalue = pvalue;
		this.zscore = zscore;
		this.hyperP = hyperP;
		this.enrichment = enrichment;
		this.targetIds = targetIds;
	}

	public String getMiRNASet() {
		return miRNASet;
	}

	public String getTargetSet() {
		return targetSet;
	}

	/** Empirical p-value against the random sets. */
	public float getPvalue() {
		return pvalue;
	}

	/** Z-score against the random sets; larger is more significant in the tested direction. */
	public float getZscore() {
		return zscore;
	}

	/** Hypergeometric p-value in the tested direction. */
	public float getHyperP() {
		return hyperP;
	}

	/** Fraction of the set that is targeted over the fraction of the background that is. */
	public float getEnrichment() {
		return enrichment;
	}

	/** Genes of the set targeted by the miRNA set. */
	public Collection<String> getTargetIds() {
		return targetIds;
	}
}
