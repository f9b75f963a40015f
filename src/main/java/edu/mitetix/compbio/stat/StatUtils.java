package edu.mitetix.compbio.stat;

public class StatUtils {

	/**
	 * Empirical p-value of observed against the random values in background: the share of the
	 * iters random values at least as large, with pseudoCount added to both counts (so it is
	 * never 0). A NaN observed value gives NaN.
	 */
	public static double calculateEmpiricPval(double observed, double[] background, int iters, int pseudoCount) {
		if (Double.isNaN(observed))
			return Double.NaN;
		int atLeast = 0;
		for (double value : background)
			if (value >= observed)
				atLeast++;
		return (double) (atLeast + pseudoCount) / (iters + pseudoCount);
	}
}
