package edu.mitetix.compbio.gui.display;

import java.awt.Color;
import java.util.Set;

/** A display that can mark items (genes) by id. */
public interface ItemMarker {

	/** Marks the items; returns how many were given. */
	int highlight(Set<String> items);

	void resetMarks();

	void setMarkingColor(Color color);
}
