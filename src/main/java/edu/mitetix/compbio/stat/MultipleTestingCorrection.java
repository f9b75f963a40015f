/*
 * Choice of multiple-testing correction: none, Bonferroni, or false discovery rate.
 */
package edu.mitetix.compbio.stat;

public enum MultipleTestingCorrection {
	NO_CORRECTION,
	BONFERRONI_CORRECTION,
	FDR
}
