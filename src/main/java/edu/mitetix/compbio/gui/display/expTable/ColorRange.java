package edu.mitetix.compbio.gui.display.expTable;

import java.awt.Color;

/** Colors values from green (the minimum) through yellow to red (the maximum). */
public class ColorRange {

	private double min;
	private double max;

	public ColorRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/** Values outside the range take the color of its nearer end. */
	public Color getColor(double value) {
		double f = max > min ? Math.max(0, Math.min(1, (value - min) / (max - min))) : 0.5;
		return new Color((int) Math.round(255 * Math.min(1, 2 * f)), (int) Math.round(255 * Math.min(1, 2 - 2 * f)), 0);
	}
}
