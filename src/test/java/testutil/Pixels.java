/*
 * Test helpers: one lays a component out at its preferred size, paints it into an RGB image and
 * scans every pixel for an exact color match; the other builds a small two-chromosome genome.
 */
package testutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import edu.mitetix.compbio.geneorder.SysbioAnnotatedGenome;
import edu.mitetix.compbio.geneorder.SysbioChromosome;
import unnamed.Feature;

/** Renders components to an image and looks for colors; builds small genomes. */
public class Pixels {

	public static boolean has(Component c, Color color) {
		c.setSize(c.getPreferredSize());
		// BufferedImage rejects zero width or height, so a component whose preferred size is empty
		// makes this throw.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}

	/** Chromosome chr1 with genes "1" (0-100) and "2" (200-300), chr2 with gene "3" (0-50). */
	public static SysbioAnnotatedGenome genome() {
		SysbioAnnotatedGenome genome = new SysbioAnnotatedGenome();
		SysbioChromosome chr1 = new SysbioChromosome("chr1"), chr2 = new SysbioChromosome("chr2");
		// Gene 2 is added ahead of gene 1, so the chromosome receives its features out of
		// coordinate order.
		chr1.addFeature(new Feature("2", 200, 300, '-'));
		chr1.addFeature(new Feature("1", 0, 100, '+'));
		chr2.addFeature(new Feature("3", 0, 50, '+'));
		genome.addChromosome(chr1);
		genome.addChromosome(chr2);
		return genome;
	}
}
