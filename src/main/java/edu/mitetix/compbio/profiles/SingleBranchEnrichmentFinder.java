package edu.mitetix.compbio.profiles;

import java.util.Collection;

import unnamed.Node;

public class SingleBranchEnrichmentFinder {

   protected ProfileTreeAdapter _adapter;

   protected int[][] _totalCollapsed;

   protected double[] _calcedPvals;
   protected String[] _calcedBins;
   protected int[] _calcedSetCount;
   protected int[] _calcedTotalCount;
   protected String[] _calcedState;
   protected Node[] _gainedNodes;
   protected Node[] _lostNodes;

   protected double _threshold;
   
   public SingleBranchEnrichmentFinder(ProfileTreeAdapter adapter) {
      throw new Error("Unresolved compilation problems: \n\tThe import pal cannot be resolved\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tThe method getBranchChild(int) from the type ProfileTreeAdapter refers to the missing type Node\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }
  
   public void setThreshold(double threshold) {
      throw new Error("Unresolved compilation problem: \n");
   }

   public int computeEnrichment(Collection hidden) {
      throw new Error("Unresolved compilation problems: \n\tThe method getBranchChild(int) from the type ProfileTreeAdapter refers to the missing type Node\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   private int collapse(Collection set, int index, int[] totals) {
      throw new Error("Unresolved compilation problem: \n");
   }  

   private int getTotalCount(int[] totals) {
      throw new Error("Unresolved compilation problem: \n");
   }

   public String[] getBins() {
      throw new Error("Unresolved compilation problem: \n");
   }

   public double[] getPValues() {
      throw new Error("Unresolved compilation problem: \n");
   }

   public int[] getSetCounts() {
      throw new Error("Unresolved compilation problem: \n");
   }

   public int[] getTotalCounts() {
      throw new Error("Unresolved compilation problem: \n");
   }

   public Node[] getGainedTreeNodes() {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   public Node[] getLostTreeNodes() {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   public String[] getStates() {
      throw new Error("Unresolved compilation problem: \n");
   }
}
