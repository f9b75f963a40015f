package edu.mitetix.compbio.med.graph;

/**
 * An edge of a graph; Interaction is one.
 */
public interface Edge {
}
