package edu.mitetix.compbio.ds;

/** Gene sets in a fixed order. */
public interface GeneSetsContainer {

	int countSets();

	GeneSet getSet(int index);
}
