/*
 * Builds a random permutation of a string's characters. The characters are boxed into a list,
 * shuffled with one Random shared by all calls, and appended back in order.
 */
package scripts.lincs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SegmentationAnalysis {

	public enum ShuffleMethod {
		REGULAR_SHUFFLE
	}

	private static final Random random = new Random();

	/**
	 * A random permutation of the characters of s.
	 */
	public static String shuffle(String s, ShuffleMethod method) {
		List<Character> chars = new ArrayList<Character>();
		for (char c : s.toCharArray())
			chars.add(c);
		Collections.shuffle(chars, random);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : chars)
			sb.append(c);
		return sb.toString();
	}
}
