package edu.mitetix.compbio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Opening, reading and writing of plain tab-separated text files.
 */
public class OutputUtilities {

	public enum CompressionType {
		GZIP,
		UNCOMPRESSED
	}

	/** Header line of the table that loadTableMap read last. */
	private static String latestTableHeader = null;

	public static BufferedWriter openOutput(String path) throws IOException {
		return new BufferedWriter(new FileWriter(path));
	}

	/**
	 * Opens a text file for reading, gunzipping it when the compression is GZIP.
	 */
	public static BufferedReader openInput(String path, CompressionType compression) throws IOException {
		if (compression == CompressionType.GZIP)
			return new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(path)), StandardCharsets.UTF_8));
		return new BufferedReader(new FileReader(path));
	}

	/**
	 * One id per non-empty line, in file order.
	 */
	public static AbstractList<String> readIds(String path) throws IOException {
		AbstractList<String> ids = new ArrayList<String>();
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() > 0)
					ids.add(line.trim());
			}
		}
		return ids;
	}

	/**
	 * One tab-split row per non-empty line; the first line is skipped when skipHeader is set.
	 */
	public static String[][] readStringTable(String path, boolean skipHeader) throws IOException {
		AbstractList<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line = skipHeader ? br.readLine() : null;
			while ((line = br.readLine()) != null) {
				if (line.length() > 0)
					rows.add(line.split("\t", -1));
			}
		}
		return rows.toArray(new String[rows.size()][]);
	}

	/**
	 * Rows of a table with a header line, keyed by the (1-based) key column; the whole row is
	 * the value. The header is kept for getLatestTableHeader.
	 */
	public static Map<String, String[]> loadTableMap(String path, int keyColumn) throws IOException {
		Map<String, String[]> map = new HashMap<String, String[]>();
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			latestTableHeader = br.readLine();
			String line;
			while ((line = br.readLine()) != null) {
				if (line.length() == 0)
					continue;
				String[] row = line.split("\t", -1);
				map.put(row[keyColumn - 1], row);
			}
		}
		return map;
	}

	public static String getLatestTableHeader() {
		return latestTableHeader;
	}

	public static void writeConversionMap(Map<String, String> map, String path) throws IOException {
		BufferedWriter bw = openOutput(path);
		for (Map.Entry<String, String> entry : map.entrySet())
			bw.write(entry.getKey() + "\t" + entry.getValue() + "\n");
		bw.close();
	}
}
