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

	public static List<String> lines(String path) throws IOException {
		return java.nio.file.Files.readAllLines(new File(path).toPath());
	}
}
