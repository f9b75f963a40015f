package edu.mitetix.compbio.gui.display;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A panel that shows one view of the data; its window is laid out again when a view is added. */
public class DisplayPanel extends JPanel {

	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null)
			window.pack();
	}
}
