package edu.mitetix.compbio.interaction.view;

import edu.mitetix.compbio.interaction.Module;

import javax.swing.JFrame;

/** A window showing a module of interactors. */
public class InteractionsFrame extends JFrame {

	private Module module;

	public InteractionsFrame(Module module) {
		super(module == null ? "" : module.getTitle());
		this.module = module;
	}

	/** The module shown, or null. */
	public Module getModule() {
		return module;
	}
}
