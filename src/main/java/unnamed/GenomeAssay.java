package unnamed;

import java.util.AbstractList;

/** A stretch of genome shown as one bar, such as a chromosome, with its features. */
public interface GenomeAssay {

	int getStart();

	int getEnd();

	AbstractList<Feature> getFeatures();
}
