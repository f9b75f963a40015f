package edu.mitetix.compbio.interaction;

/** Tells listeners about a module (subset) of interactors. */
public class SubsetEvent {

	private Module subset;

	public SubsetEvent(Module subset) {
		this.subset = subset;
	}

	public Module getSubset() {
		return subset;
	}
}
