package edu.mitetix.compbio.math;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Arg-sorts: result[i] is the index of the i-th smallest value (ties keep input order). The
 * input array is left as it is.
 */
public class VecCalc {

	public static int[] sortWithRanks(float[] values) {
		return sortIndices(values.length, (a, b) -> Float.compare(values[a], values[b]));
	}

	public static int[] sortWithRanks(double[] values) {
		return sortIndices(values.length, (a, b) -> Double.compare(values[a], values[b]));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static int[] sortWithRanks(Comparable[] values) {
		return sortIndices(values.length, (a, b) -> values[a].compareTo(values[b]));
	}

	private static int[] sortIndices(int n, Comparator<Integer> order) {
		Integer[] idx = new Integer[n];
		for (int i = 0; i < n; i++)
			idx[i] = i;
		Arrays.sort(idx, order);
		int[] out = new int[n];
		for (int i = 0; i < n; i++)
			out[i] = idx[i];
		return out;
	}
}
