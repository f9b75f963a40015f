package edu.mitetix.compbio.phylogeny;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pal.tree.Node;
import pal.tree.Tree;

/**
 * Ancestral states by Fitch parsimony. leafValues maps each leaf Node to its state; a leaf
 * missing from it may take any state. Where a node may take several states, the first of them in
 * the order of states is taken.
 */
public class FitchParsimony {

   private Tree _tree;
   private Map _leafValues;
   private Object[] _states;

   private Map _stateMap;

   public FitchParsimony(Tree tree, Map leafValues, Object[] states) {
      _tree = tree;
      _leafValues = leafValues;
      _states = states;
      _stateMap = new HashMap();
      calculateFirstRound(_tree.getRoot());
      calculateSecondRound(_tree.getRoot());
   }

   public Map getStates() {
      return _stateMap;
   }

   void calculateFirstRound(Node node) {
      // bottom-up: the set of possible states of each node, kept in _stateMap until the second round
      Set set = new HashSet();
      if (node.isLeaf()) {
         if (_leafValues.containsKey(node))
            set.add(_leafValues.get(node));
         else
            set.addAll(Arrays.asList(_states));
      } else {
         // the states found in the most children: their intersection when there is one, else
         // their union (Hartigan's form of Fitch for more than two children)
         Map counts = new HashMap();
         int max = 0;
         for (int i = 0; i < node.getChildCount(); i++) {
            calculateFirstRound(node.getChild(i));
            for (Object state : (Set) _stateMap.get(node.getChild(i))) {
               int count = counts.containsKey(state) ? (Integer) counts.get(state) + 1 : 1;
               counts.put(state, count);
               max = Math.max(max, count);
            }
         }
         for (Object state : counts.keySet())
            if ((Integer) counts.get(state) == max)
               set.add(state);
      }
      _stateMap.put(node, set);
   }

   void calculateSecondRound(Node node) {
      // top-down: keep the parent's state when possible, else the first possible state
      Set set = (Set) _stateMap.get(node);
      Node parent = node.getParent();
      Object state = null;
      if (parent != null && set.contains(_stateMap.get(parent)))
         state = _stateMap.get(parent);
      for (int i = 0; state == null && i < _states.length; i++)
         if (set.contains(_states[i]))
            state = _states[i];
      _stateMap.put(node, state);
      for (int i = 0; i < node.getChildCount(); i++)
         calculateSecondRound(node.getChild(i));
   }
}
