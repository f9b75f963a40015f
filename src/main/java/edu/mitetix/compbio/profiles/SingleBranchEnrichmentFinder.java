/*
 * Tests each branch for whether a protein set has more gains or more losses than the whole
 * profiled set would predict. The background counts for every branch are fixed in the constructor.
 * Each computeEnrichment call counts the set on every branch and keeps the tests whose upper-tail
 * p is within the threshold. It then replaces the parallel result arrays and node lists that the
 * getters return, which are null before the first call.
 */
package edu.mitetix.compbio.profiles;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.math3.distribution.HypergeometricDistribution;

import pal.tree.Node;
import pal.tree.NodeUtils;

/**
 * Finds the branches of an adapter's tree where the gains, or the losses, of a protein set are
 * over-represented against all profiled proteins (hypergeometric upper tail, p at most the
 * threshold, 0.05 unless set). Category 0 of the counts is no change, 1 gain, 2 loss.
 */
public class SingleBranchEnrichmentFinder {

   protected ProfileTreeAdapter _adapter;

   /**
    * Indexed by branch, then by category. These are the counts for all profiled proteins.
    */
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
      _adapter = adapter;
      _threshold = 0.05;
      _totalCollapsed = new int[adapter.getBranchCount()][3];
      for (int i = 0; i < _totalCollapsed.length; i++)
         collapse(adapter.getProfiles().getProteins(), i, _totalCollapsed[i]);
   }
  
   public void setThreshold(double threshold) {
      _threshold = threshold;
   }

   public int computeEnrichment(Collection hidden) {
      ArrayList results = new ArrayList();
      ArrayList gained = new ArrayList();
      ArrayList lost = new ArrayList();
      for (int i = 0; i < _totalCollapsed.length; i++) {
         int[] setCounts = new int[3];
         int setSize = collapse(hidden, i, setCounts);
         int total = getTotalCount(_totalCollapsed[i]);
         // Category 0 is never tested. A category the set never shows on this branch is skipped.
         for (int category = 1; category <= 2; category++) {
            if (setCounts[category] == 0)
               continue;
            // This is P(X >= observed) for X drawn with setSize proteins out of total, where
            // _totalCollapsed[i][category] of the total are in the category. With total 100, 10
            // gains, a set of 5 and 3 set gains, it gives the chance of 3 or more gains.
            double p = new HypergeometricDistribution(null, total, _totalCollapsed[i][category], setSize)
                  .upperCumulativeProbability(setCounts[category]);
            // The threshold is inclusive, so a p equal to it is kept.
            if (p > _threshold)
               continue;
            Node child = _adapter.getBranchChild(i);
            StringBuilder bin = new StringBuilder();
            // The bin lists the leaf names under the branch's child, joined by commas.
            for (Node leaf : NodeUtils.getExternalNodes(child))
               bin.append(bin.length() > 0 ? "," : "").append(leaf.getIdentifier().getName());
            // Results are ordered by branch index, with a branch's gain before its loss. They
            // share indices across the five getter arrays. The gained and lost node arrays are
            // separate lists and are not aligned with them.
            results.add(new Object[] { p, bin.toString(), setCounts[category], _totalCollapsed[i][category],
                  category == 1 ? "gain" : "loss" });
            (category == 1 ? gained : lost).add(child);
         }
      }
      int n = results.size();
      _calcedPvals = new double[n];
      _calcedBins = new String[n];
      _calcedSetCount = new int[n];
      _calcedTotalCount = new int[n];
      _calcedState = new String[n];
      for (int k = 0; k < n; k++) {
         Object[] r = (Object[]) results.get(k);
         _calcedPvals[k] = (Double) r[0];
         _calcedBins[k] = (String) r[1];
         _calcedSetCount[k] = (Integer) r[2];
         _calcedTotalCount[k] = (Integer) r[3];
         _calcedState[k] = (String) r[4];
      }
      _gainedNodes = (Node[]) gained.toArray(new Node[0]);
      _lostNodes = (Node[]) lost.toArray(new Node[0]);
      return n;
   }

   /**
    * Adds each member's category on branch index into totals. It returns how many members had a
    * profile. Ids without one are counted nowhere, so the set size and the total reflect only
    * profiled proteins.
    */
   private int collapse(Collection set, int index, int[] totals) {
      int counted = 0;
      for (Object id : set) {
         int[] profile = _adapter.getBranchProfile((String) id);
         if (profile == null)
            continue;
         // Any value other than 1 or -1 is counted as no change.
         totals[profile[index] == 1 ? 1 : profile[index] == -1 ? 2 : 0]++;
         counted++;
      }
      return counted;
   }  

   private int getTotalCount(int[] totals) {
      int sum = 0;
      for (int t : totals)
         sum += t;
      return sum;
   }

   public String[] getBins() {
      return _calcedBins;
   }

   public double[] getPValues() {
      return _calcedPvals;
   }

   public int[] getSetCounts() {
      return _calcedSetCount;
   }

   public int[] getTotalCounts() {
      return _calcedTotalCount;
   }

   public Node[] getGainedTreeNodes() {
      return _gainedNodes;
   }

   public Node[] getLostTreeNodes() {
      return _lostNodes;
   }

   public String[] getStates() {
      return _calcedState;
   }
}
