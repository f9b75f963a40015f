package edu.mitetix.compbio.profiles;

import edu.mitetix.compbio.species.IDTranslator;

import java.util.ArrayList;
import java.util.Map;

import unnamed.Node;
import unnamed.Tree;

public class ProfileTreeAdapter {

   private PhylogeneticProfileDB _profiles;
   private Tree _tree;
   private String[] _species;
   private IDTranslator _trans;
   private ArrayList _branches;
   private Map _species2Node;

   private int[] _fullProfile;
   private Map _branchProfs;
   private Map _seenProfs;

   public ProfileTreeAdapter(PhylogeneticProfileDB profiles, 
                             Tree tree, 
                             IDTranslator trans) {
      throw new Error("Unresolved compilation problems: \n\tThe import pal cannot be resolved\n\tThe import pal cannot be resolved\n\tThe import pal cannot be resolved\n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tTreeRestricter cannot be resolved to a type\n\tTreeRestricter cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   public Tree getTree() {
      throw new Error("Unresolved compilation problems: \n\tTree cannot be resolved to a type\n\tTree cannot be resolved to a type\n");
   }

   public String[] getSpecies() {
      throw new Error("Unresolved compilation problem: \n");
   }

   private void restrictTree() {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tTreeRestricter cannot be resolved to a type\n\tTreeRestricter cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tTree cannot be resolved to a type\n");
   }

   public PhylogeneticProfileDB getProfiles() {
      throw new Error("Unresolved compilation problem: \n");
   }

   private void mapBranches() {
      throw new Error("Unresolved compilation problem: \n\tTree cannot be resolved to a type\n");
   }

   void mapBranches(Node node) {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   public int getBranchCount() {
      throw new Error("Unresolved compilation problem: \n");
   }

   public int[] getBranchProfile(String protId) {
      throw new Error("Unresolved compilation problem: \n");
   }

   private int[] generateBranchProfile(String protId) {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tTree cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   private void createProfiles() {
      throw new Error("Unresolved compilation problem: \n");
   }

   public Node getBranchParent(int index) {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }

   public Node getBranchChild(int index) {
      throw new Error("Unresolved compilation problems: \n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n\tNode cannot be resolved to a type\n");
   }
}
