/*
 * Converts lists of numbers to arrays of doubles, longs or Comparables, and averages a list of
 * numbers.
 */
package edu.mitetix.compbio.math;

import java.util.List;

public class ListCalc {

	/** Arithmetic mean; an empty list gives NaN. */
	public static double average(List<? extends Number> list) {
		double sum = 0;
		for (Number n : list)
			sum += n.doubleValue();
		return sum / list.size();
	}

	public static double[] getDoubleArr(List<? extends Number> list) {
		double[] arr = new double[list.size()];
		for (int i = 0; i < arr.length; i++)
			arr[i] = list.get(i).doubleValue();
		return arr;
	}

	/** Keeps the list order. */
	public static long[] getLongArr(List<Long> list) {
		long[] arr = new long[list.size()];
		// Each element is unboxed, so a null element throws NullPointerException.
		for (int i = 0; i < arr.length; i++)
			arr[i] = list.get(i);
		return arr;
	}

	@SuppressWarnings("rawtypes")
	public static Comparable[] getComparableArr(List<? extends Comparable> list) {
		// Passing an array of the exact size lets toArray fill it rather than allocate a new one.
		return list.toArray(new Comparable[list.size()]);
	}
}
