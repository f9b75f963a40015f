/*
 * Turns each protein's presence pattern across the profiled species into a per-branch change
 * vector on a pruned species tree. The constructor's three steps must run in this order.
 * restrictTree prunes the tree and builds the species-to-leaf map. mapBranches numbers the edges
 * of the pruned tree. createProfiles uses both to compute and store one branch profile for every
 * protein, and proteins with an identical presence pattern reuse a single cached array.
 */
package edu.mitetix.compbio.profiles;

import edu.mitetix.compbio.species.IDTranslator;

import edu.mitetix.compbio.phylogeny.FitchParsimony;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pal.tree.Node;
import pal.tree.Tree;
import pal.tree.TreeRestricter;

/**
 * Puts phylogenetic profiles on a tree: the tree is restricted to the profiled species whose name
 * trans translates into a leaf label, its branches are numbered, and each protein gets a branch
 * profile from Fitch parsimony of its presence: 1 a gain on that branch, -1 a loss, 0 neither.
 */
public class ProfileTreeAdapter {

   private PhylogeneticProfileDB _profiles;
   private Tree _tree;
   private String[] _species;
   private IDTranslator _trans;
   /**
    * Each entry is a {parent, child} node pair. Its list position is the index used in every
    * branch profile and in getBranchParent and getBranchChild.
    */
   private ArrayList _branches;
   /**
    * Maps a kept profile species name to its leaf in the restricted tree. generateBranchProfile
    * uses it to skip species that are not on the tree.
    */
   private Map _species2Node;

   private int[] _fullProfile;
   private Map _branchProfs;
   /**
    * Maps a presence-pattern string to its computed branch profile. The same int[] instance is
    * handed to every protein with that pattern, so changing one protein's array changes all of
    * them.
    */
   private Map _seenProfs;

   public ProfileTreeAdapter(PhylogeneticProfileDB profiles, 
                             Tree tree, 
                             IDTranslator trans) {
      _profiles = profiles;
      _tree = tree;
      _trans = trans;
      // This starts as every profiled species. restrictTree then narrows it to the species that
      // were placed on the tree.
      _species = profiles.getSpecies();
      restrictTree();
      mapBranches();
      createProfiles();
   }

   public Tree getTree() {
      return _tree;
   }

   public String[] getSpecies() {
      return _species;
   }

   private void restrictTree() {
      // profiled species found among the leaves, in profile order; _species keeps only these
      Map leafNames = new HashMap();
      for (int i = 0; i < _tree.getExternalNodeCount(); i++)
         leafNames.put(_tree.getExternalNode(i).getIdentifier().getName(), _tree.getExternalNode(i));
      ArrayList kept = new ArrayList();
      ArrayList keptSpecies = new ArrayList();
      for (String sp : _species) {
         // A species is dropped when the translator gives null or gives a name that is not a leaf
         // label.
         String leaf = _trans.translate(sp);
         if (leaf != null && leafNames.containsKey(leaf)) {
            kept.add(leaf);
            keptSpecies.add(sp);
         }
      }
      _tree = new TreeRestricter(_tree, (String[]) kept.toArray(new String[0]), true).generateTree();
      _species2Node = new HashMap();
      for (int i = 0; i < _tree.getExternalNodeCount(); i++) {
         Node leaf = _tree.getExternalNode(i);
         // A leaf's name is looked up in kept, and the species at the same position in keptSpecies
         // is used. If two species translate to the same leaf name, indexOf picks the first of
         // them.
         _species2Node.put(keptSpecies.get(kept.indexOf(leaf.getIdentifier().getName())), leaf);
      }
      _species = (String[]) keptSpecies.toArray(new String[0]);
   }

   public PhylogeneticProfileDB getProfiles() {
      return _profiles;
   }

   private void mapBranches() {
      _branches = new ArrayList();
      mapBranches(_tree.getRoot());
   }

   /**
    * Walks the tree in pre-order, so a parent's branch always comes before the branches below it.
    * Every non-root node ends up as the child of exactly one branch.
    */
   void mapBranches(Node node) {
      for (int i = 0; i < node.getChildCount(); i++) {
         Node child = node.getChild(i);
         _branches.add(new Node[] { node, child });
         mapBranches(child);
      }
   }

   public int getBranchCount() {
      return _branches.size();
   }

   /**
    * Returns null for a protein id that is not in the database. SingleBranchEnrichmentFinder skips
    * such ids.
    */
   public int[] getBranchProfile(String protId) {
      return (int[]) _branchProfs.get(protId);
   }

   private int[] generateBranchProfile(String protId) {
      // presence in the kept species; proteins with the same pattern share one result
      int[] profile = _profiles.getProfile(protId);
      // The full species list from the database is used here, not _species, because profile
      // indices follow the database's species order.
      String[] all = _profiles.getSpecies();
      Map leafValues = new HashMap();
      StringBuilder pattern = new StringBuilder();
      for (int i = 0; i < all.length; i++) {
         Node leaf = (Node) _species2Node.get(all[i]);
         if (leaf != null) {
            leafValues.put(leaf, profile[i]);
            pattern.append(profile[i]);
         }
      }
      // For 0/1 values, the pattern is the concatenated leaf values in database species order, for
      // example "0110".
      if (_seenProfs.containsKey(pattern.toString()))
         return (int[]) _seenProfs.get(pattern.toString());
      // The state order {0, 1} means that a node which may be either state is given 0.
      Map states = new FitchParsimony(_tree, leafValues, new Object[] { 0, 1 }).getStates();
      int[] branchProfile = new int[_branches.size()];
      for (int i = 0; i < branchProfile.length; i++) {
         Node[] branch = (Node[]) _branches.get(i);
         // The child's state minus the parent's state gives the change on that branch. A parent at
         // 0 and a child at 1 gives 1, a gain. A parent at 1 and a child at 0 gives -1, a loss.
         branchProfile[i] = (Integer) states.get(branch[1]) - (Integer) states.get(branch[0]);
      }
      _seenProfs.put(pattern.toString(), branchProfile);
      return branchProfile;
   }

   private void createProfiles() {
      _branchProfs = new HashMap();
      _seenProfs = new HashMap();
      for (String protId : _profiles.getProteins())
         _branchProfs.put(protId, generateBranchProfile(protId));
   }

   public Node getBranchParent(int index) {
      return ((Node[]) _branches.get(index))[0];
   }

   public Node getBranchChild(int index) {
      return ((Node[]) _branches.get(index))[1];
   }
}
