/*
 * Checks Fitch parsimony ancestral states, and the adapter that maps a presence/absence table onto
 * a Newick tree together with its branch-enrichment finder. Leaves take their states through
 * leaves(), in name order A, B, C and so on. The adapter's table, written to a temporary file, has
 * four G proteins gained at the D,E clade, one protein L lost at D, and twenty U proteins present
 * everywhere as background.
 */
package edu.mitetix.compbio.profiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.mitetix.compbio.phylogeny.FitchParsimony;
import pal.tree.Node;
import pal.tree.ReadTree;
import pal.tree.Tree;
import pal.tree.TreeUtils;
import testutil.Files;

public class PhylogenyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Tree tree(String newick) throws Exception {
		// ReadTree's constructor takes a PushbackReader, so the Newick text is wrapped in one.
		return new ReadTree(new PushbackReader(new StringReader(newick)));
	}

	static Map<Node, Integer> leaves(Tree t, int... values) {
		Map<Node, Integer> map = new HashMap<Node, Integer>();
		for (int i = 0; i < values.length; i++)
			map.put(TreeUtils.getNodeByName(t, "" + (char) ('A' + i)), values[i]);
		return map;
	}

	@Test
	public void fitchAncestralStates() throws Exception {
		Tree t = tree("((A,B),(C,(D,E)));");
		// D and E are 1, so their parent is 1. The (C,(D,E)) node gets {0,1}, which resolves to 0
		// under the root's {0}. The 9 entries cover 5 leaves and 4 internal nodes.
		Map states = new FitchParsimony(t, leaves(t, 0, 0, 0, 1, 1), new Object[] { 0, 1 }).getStates();
		Node de = TreeUtils.getNodeByName(t, "D").getParent();
		assertEquals(1, states.get(de));
		assertEquals(0, states.get(de.getParent()));
		assertEquals(0, states.get(t.getRoot()));
		assertEquals(9, states.size());
	}

	@Test
	public void fitchMultifurcationTieTakesFirstState() throws Exception {
		Tree t = tree("(A,B,C,D);");
		// Two leaves of each state tie at the root, and the state listed first in the array is
		// expected to win, so reversing the array flips the result.
		assertEquals(0, new FitchParsimony(t, leaves(t, 1, 1, 0, 0), new Object[] { 0, 1 }).getStates().get(t.getRoot()));
		assertEquals(1, new FitchParsimony(t, leaves(t, 1, 1, 0, 0), new Object[] { 1, 0 }).getStates().get(t.getRoot()));
		Tree u = tree("(A,(B,C),D);");
		// The node (B,C) counts as one vote for 0 against two for 1 from A and D, so 1 wins even
		// with 0 listed first.
		assertEquals(1, new FitchParsimony(u, leaves(u, 1, 0, 0, 1), new Object[] { 0, 1 }).getStates().get(u.getRoot()));
	}

	ProfileTreeAdapter adapter() throws Exception {
		StringBuilder table = new StringBuilder("protein\tspA\tspB\tspC\tspD\tspE\tspX\n");
		for (int i = 0; i < 4; i++)
			table.append("G" + i + "\t0\t0\t0\t1\t1\t1\n");
		// L is present in spA to spC and spE but absent in spD, a single loss at D.
		table.append("L\t1\t1\t1\t0\t1\t0\n");
		for (int i = 0; i < 20; i++)
			table.append("U" + i + "\t1\t1\t1\t1\t1\t0\n");
		PhylogeneticProfileDB db = new PhylogeneticProfileDB(Files.write(new File(tmp.getRoot(), "p.txt"), table.toString()));
		// Leaf F has no column and spX has no leaf, so both drop out. The mapper strips the
		// two-letter prefix so that spA matches leaf A.
		return new ProfileTreeAdapter(db, tree("((A,B),(C,(D,E)),F);"), id -> id.substring(2));
	}

	@Test
	public void branchProfileOfProtein() throws Exception {
		ProfileTreeAdapter a = adapter();
		assertArrayEquals(new String[] { "spA", "spB", "spC", "spD", "spE" }, a.getSpecies());
		assertEquals(5, a.getTree().getExternalNodeCount());
		// Without F the tree has 9 nodes and so 8 branches.
		assertEquals(8, a.getBranchCount());
		int[] loss = a.getBranchProfile("L");
		int[] gain = a.getBranchProfile("G0");
		for (int i = 0; i < a.getBranchCount(); i++) {
			String child = a.getBranchChild(i).getIdentifier().getName();
			// L is expected to be -1 only on the branch into D. G0 is expected to be +1 only on
			// the branch into the node whose first child is D.
			assertEquals(child.equals("D") ? -1 : 0, loss[i]);
			assertEquals(a.getBranchChild(i).getChildCount() == 2 && a.getBranchChild(i).getChild(0).getIdentifier().getName().equals("D") ? 1 : 0,
					gain[i]);
		}
		// All G proteins share one profile, so the same array instance is expected for each; an
		// unknown id gives null.
		assertTrue(gain == a.getBranchProfile("G3"));
		assertNull(a.getBranchProfile("nope"));
	}

	@Test
	public void enrichedBranchesOfASet() throws Exception {
		SingleBranchEnrichmentFinder finder = new SingleBranchEnrichmentFinder(adapter());
		// Three of the four gainers fall in a set of four drawn from 25 proteins. The p-value is
		// C(4,3)·C(21,1) + 1 = 85 over C(25,4) = 12650.
		assertEquals(1, finder.computeEnrichment(Arrays.asList("G0", "G1", "G2", "U1")));
		assertArrayEquals(new String[] { "D,E" }, finder.getBins());
		assertArrayEquals(new String[] { "gain" }, finder.getStates());
		assertArrayEquals(new int[] { 3 }, finder.getSetCounts());
		assertArrayEquals(new int[] { 4 }, finder.getTotalCounts());
		assertEquals(85.0 / 12650, finder.getPValues()[0], 1e-9);
		assertEquals("D", finder.getGainedTreeNodes()[0].getChild(0).getIdentifier().getName());
		assertEquals(0, finder.getLostTreeNodes().length);
		// L is the only protein lost at D, so its chance of landing in a set of three is 3/25 =
		// 0.12. That misses the default threshold but passes threshold 1.
		assertEquals(0, finder.computeEnrichment(Arrays.asList("U1", "U2", "L")));
		finder.setThreshold(1);
		assertEquals(1, finder.computeEnrichment(Arrays.asList("U1", "U2", "L")));
		assertEquals("D", finder.getLostTreeNodes()[0].getIdentifier().getName());
	}
}
