/*
 * Declares eighteen callbacks, one for each kind of change or selection, and an implementer must
 * supply all of them. Each receives a SubsetEvent that carries only a module, even for interactor
 * and interaction events.
 */
package edu.mitetix.compbio.interaction;

/** Receives changes and selections of subsets, interactors and interactions. */
public interface SubsetListener {

	void subsetAdded(SubsetEvent event);

	void subsetRemoved(SubsetEvent event);

	void interactorSelected(SubsetEvent event);

	void interactionSelected(SubsetEvent event);

	void functionSelected(SubsetEvent event);

	void functionsUpdated(SubsetEvent event);

	void tfSelected(SubsetEvent event);

	void tfsUpdated(SubsetEvent event);

	void pathwaySelected(SubsetEvent event);

	void domainSelected(SubsetEvent event);

	void interactorAdded(SubsetEvent event);

	void interactorRemoved(SubsetEvent event);

	void interactorsUpdated(SubsetEvent event);

	void interactionAdded(SubsetEvent event);

	void interactionRemoved(SubsetEvent event);

	void interactionsUpdated(SubsetEvent event);

	void interactionSourceSelected(SubsetEvent event);

	void subsetSelected(SubsetEvent event);
}
