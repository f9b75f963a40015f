package edu.mitetix.compbio.phylogeny;

import java.util.Map;

import unnamed.Node;
import unnamed.Tree;

public class FitchParsimony {

   private Tree _tree;
   private Map _leafValues;
   private Object[] _states;

   private Map _stateMap;

   public FitchParsimony(Tree tree, Map leafValues, Object[] states) {
      throw new Error("Unresolved compilation problems: \n\tThe import pal cannot be resolved\n\tThe import pal cannot be resolved\n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   public Map getStates() {
      throw new Error("Unresolved compilation problem: \n");
   }

   void calculateFirstRound(Node node) {
      throw new Error("Unresolved compilation problem: \n\tNode cannot be resolved to a type\n");
   }

   void calculateSecondRound(Node node) {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }
}
