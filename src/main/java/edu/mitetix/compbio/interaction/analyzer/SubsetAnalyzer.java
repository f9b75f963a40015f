package edu.mitetix.compbio.interaction.analyzer;

/** The analysis a subset viewer belongs to. */
public class SubsetAnalyzer {
}
