package testutil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writing and reading the small text files the tests use. */
public class Files {

	public static String write(File file, String text) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	public static String gzip(File file, String text) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(file))) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file.getPath();
	}

	/** An NCBI gene_info text: header, then one line per gene id. */
	public static String geneInfo(Object... ids) {
		StringBuilder sb = new StringBuilder("#tax_id\tGeneID\tSymbol\n");
		for (Object id : ids)
			sb.append("1\t" + id + "\tS" + id + "\n");
		return sb.toString();
	}

	public static List<String> lines(String path) throws IOException {
		return java.nio.file.Files.readAllLines(new File(path).toPath());
	}

	/**
	 * GTF lines from "chr feature start end strand gene_id transcript_id [gene_name [type]]".
	 */
	public static String gtf(String... records) {
		StringBuilder sb = new StringBuilder("##test\n");
		for (String record : records) {
			String[] t = record.split(" ");
			sb.append(t[0] + "\tsrc\t" + t[1] + "\t" + t[2] + "\t" + t[3] + "\t.\t" + t[4] + "\t.\tgene_id \"" + t[5]
					+ "\"; transcript_id \"" + t[6] + "\";" + (t.length > 7 ? " gene_name \"" + t[7] + "\";" : "")
					+ (t.length > 8 ? " transcript_type \"" + t[8] + "\";" : "") + "\n");
		}
		return sb.toString();
	}
}
