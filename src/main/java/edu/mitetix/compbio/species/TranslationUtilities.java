package edu.mitetix.compbio.species;

import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Id mappings read from delimited files; column numbers are 1-based. Lines too short for a
 * column are skipped.
 */
public class TranslationUtilities {

	/** Column 1 to column 2 of a tab-separated file. */
	public static Map<String, String> loadMapping(String path) throws IOException {
		return loadMapping(path, "\t");
	}

	/** Column 1 to column 2. */
	public static Map<String, String> loadMapping(String path, String delimiter) throws IOException {
		return loadMapping(path, delimiter, 1, 2, null, null, CompressionType.UNCOMPRESSED, false);
	}

	/**
	 * keyCol to valueCol; a later line overrides an earlier one with the same key. When given,
	 * keepKeys and keepValues limit the keys and values read. With skipHeader the first line is
	 * not read.
	 */
	public static Map<String, String> loadMapping(String path, String delimiter, int keyCol, int valueCol, Set<String> keepKeys,
			Set<String> keepValues, CompressionType compression, boolean skipHeader) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		try (BufferedReader br = OutputUtilities.openInput(path, compression)) {
			String line = skipHeader ? br.readLine() : null;
			while ((line = br.readLine()) != null) {
				String[] toks = line.split(delimiter);
				if (toks.length < Math.max(keyCol, valueCol))
					continue;
				String key = toks[keyCol - 1], value = toks[valueCol - 1];
				if ((keepKeys == null || keepKeys.contains(key)) && (keepValues == null || keepValues.contains(value)))
					map.put(key, value);
			}
		}
		return map;
	}

	/** keyCol to every value seen with it in valueCol. */
	public static Map<String, Set<String>> loadMultiMapping(String path, String delimiter, int keyCol, int valueCol)
			throws IOException {
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		try (BufferedReader br = OutputUtilities.openInput(path, CompressionType.UNCOMPRESSED)) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] toks = line.split(delimiter);
				if (toks.length >= Math.max(keyCol, valueCol))
					CollectionUtil.addToMultiMap(toks[keyCol - 1], toks[valueCol - 1], map);
			}
		}
		return map;
	}
}
