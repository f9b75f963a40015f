package edu.mitetix.compbio.species;

/**
 * Translates an identifier into another naming (e.g. a profile's species name into a tree's leaf
 * label); handed in by the caller.
 */
public interface IDTranslator {

	/** The translation, or null when there is none. */
	String translate(String id);
}
