package testutil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.rules.ExternalResource;

/**
 * Writes files at the paths a program names; afterwards removes them and every folder it had to
 * create for them, with all that was written into it.
 */
public class CreatedPaths extends ExternalResource {
	private final Set<File> created = new LinkedHashSet<File>();

	public String write(String path, String text) throws IOException {
		File file = new File(path).getAbsoluteFile().toPath().normalize().toFile();
		mkdirs(file.getParentFile());
		created.add(file);
		return Files.write(file, text);
	}

	/** Makes the folder, remembering the outermost one that did not exist. */
	public void mkdirs(File dir) {
		File top = null;
		for (File f = dir; f != null && !f.exists(); f = f.getParentFile())
			top = f;
		if (top != null)
			created.add(top);
		dir.mkdirs();
	}

	protected void after() {
		for (File dir : created)
			delete(dir);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		f.delete();
	}
}
