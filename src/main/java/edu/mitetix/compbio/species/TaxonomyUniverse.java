/*
 * Hands out fixed shared Species objects for human, mouse and yeast; each getter returns the same
 * instance on every call.
 */
package edu.mitetix.compbio.species;

public class TaxonomyUniverse {

	private static final Species HUMAN = new Species(9606, "Human", "hsa");
	private static final Species MOUSE = new Species(10090, "Mouse", "mmu");
	private static final Species YEAST = new Species(4932, "Yeast", "sce");

	public static Species getHuman() {
		return HUMAN;
	}

	public static Species getMouse() {
		return MOUSE;
	}

	public static Species getYeast() {
		return YEAST;
	}
}
