package edu.mitetix.compbio.gui.display;

import javax.swing.JPanel;

/** A panel that shows one view of the data. */
public class DisplayPanel extends JPanel {
}
