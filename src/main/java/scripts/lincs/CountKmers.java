/*
 * Two command-line workflows built on k-mer strings. The first counts k-mers of query sequence
 * sets, optionally with their reverse complements' one- and two-letter variants, across target
 * sequences, and writes per-target hit tables, a per-length k-mer tally and per-query hit counts.
 * The second reads such a tally, builds a graph whose edges join k-mers overlapping by k-1
 * letters, and greedily merges edge endpoints into longer strings until one reaches probe length.
 * It then ranks and annotates those strings against known probes, targets and peaks. main picks
 * the workflow from its first argument and parses the rest.
 */
package scripts.lincs;

import edu.mitetix.compbio.interaction.Interaction;
import edu.mitetix.compbio.interaction.InteractionMap;
import edu.mitetix.compbio.interaction.Interactor;
import edu.mitetix.compbio.math.ListCalc;
import edu.mitetix.compbio.math.VecCalc;
import edu.mitetix.compbio.med.graph.Edge;
import edu.mitetix.compbio.sequence.BasicSequence;
import edu.mitetix.compbio.sequence.BasicSequenceContainer;
import edu.mitetix.compbio.sequence.SequenceUtil;
import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;
import edu.mitetix.compbio.util.OutputUtilities.CompressionType;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import scripts.mirna.cons.AnalyzeTissueConservation;

/**
 * Holds no fields; each call builds its own maps, so one instance serves every run that main
 * starts in turn.
 */
public class CountKmers {
	
	/**
	 * Set by the -countInReads flag in main; COUNT_IN_PEAKS is the default.
	 */
	public enum KMerCountMode {
		COUNT_IN_PEAKS,
		COUNT_IN_READS		
	}

	/**
	 * Returns every string at Hamming distance one from str over A, C, T and G, sorted because it
	 * is a TreeSet. Each position gets the bases that differ from the letter there, so an all-ACGT
	 * string of length L yields 3L variants, e.g. 9 for "ACG"; a position holding another letter,
	 * such as N, gets all four.
	 */
	protected Set<String> generateSingleVariants(String str) throws IOException {
		Set<String> outSet = new TreeSet<String>();
		StringBuffer sb = new StringBuffer(str);
		char[] bases = new char[]{'A','C','T','G'};
		for (int mutPos = 0; mutPos < str.length(); mutPos++) {
			for (char c : bases) {
				if (str.charAt(mutPos) != c) {
					sb.setCharAt(mutPos, c);
					outSet.add(sb.toString());					
				}					
			}
			// restore original character
			sb.setCharAt(mutPos, str.charAt(mutPos));
		}
		System.out.println("Generated " + outSet.size() + " single mutants for " + str);
		return outSet;		
	}

	/**
	 * Returns the variants at distance one and two in one set. For each first substitution it
	 * tries every second substitution at another position, then also keeps the first substitution
	 * alone. Pairs reached in either order collapse in the HashSet, so "ACG" yields 9 single plus
	 * 27 double variants, 36 in all.
	 */
	protected Set<String> generateDoubleVariants(String str) throws IOException {
		Set<String> outSet = new HashSet<String>();
		StringBuffer sb = new StringBuffer(str);
		char[] bases = new char[]{'A','C','T','G'};
		for (int mutPos = 0; mutPos < str.length(); mutPos++) {
			for (char c : bases) {
				if (str.charAt(mutPos) != c) {
					sb.setCharAt(mutPos, c);
					for (int mutPos2 = 0; mutPos2 < str.length(); mutPos2++) {
						if (mutPos != mutPos2) {
							for (char c2 : bases) {
								if (str.charAt(mutPos2) != c2) {
									sb.setCharAt(mutPos2, c2);
									outSet.add(sb.toString());
								}									
							}
							// Restores the second position before the next one is tried, so each
							// string added differs from str at no more than the two chosen
							// positions.
							sb.setCharAt(mutPos2, str.charAt(mutPos2));
						}							
					}
					// Stores the single mutant too, so a caller that also adds
					// generateSingleVariants output sees each single mutant from both sets.
					outSet.add(sb.toString());					
				}					
			}
			// restore original character
			sb.setCharAt(mutPos, str.charAt(mutPos));
		}
		System.out.println("Generated " + outSet.size() + " double mutants for " + str);
		return outSet;		
	}

	/**
	 * Adds count to the node named kmer, creating it on first sight. Only new nodes are filed
	 * under their first k-1 letters in startMap and last k-1 letters in endMap, e.g. ACGT under
	 * ACG and CGT, so each node appears once per map; linkKmer uses these maps to find overlaps.
	 */
	protected void addKmer(String kmer, int count, InteractionMap im, Map<String,Set<Interactor>> startMap, Map<String,Set<Interactor>> endMap) {
		if (im.containsInteractor(kmer)) {
			im.getInteractor(kmer).setScore(im.getInteractor(kmer).getScore() + count);
		} else {						
			Interactor newNode = new Interactor(kmer);
			newNode.setScore(count);
			im.addInteractor(newNode);
			String myStart = kmer.substring(0, kmer.length()-1);
			String myEnd = kmer.substring(1, kmer.length());						
			CollectionUtil.addToMultiMap(myStart, newNode, startMap);
			CollectionUtil.addToMultiMap(myEnd, newNode, endMap);
		}					
	}

	/**
	 * Joins the existing node for kmer to every node overlapping it by k-1 letters, as successor
	 * and as predecessor. Names take the form "source|target|overlap", e.g. ACGT to CGTA gives
	 * "ACGT|CGTA|CGT", and allEdges drops a name already built, so an edge found from both ends is
	 * added once. The node must already be in im, since getInteractor's result becomes an
	 * endpoint.
	 */
	protected void linkKmer(String kmer, int count, InteractionMap im, Map<String,Set<Interactor>> startMap, Map<String,Set<Interactor>> endMap, Set<String> allEdges) {
		String myStart = kmer.substring(0, kmer.length()-1);
		String myEnd = kmer.substring(1, kmer.length());
		Interactor newNode = im.getInteractor(kmer);
		// Successors are nodes whose first k-1 letters equal this k-mer's last k-1 letters.
		if (startMap.containsKey(myEnd)) {
			for (Interactor potentialExt : startMap.get(myEnd)) {
				String edgeStr = kmer + "|" + potentialExt.getIdentifier() + "|" + kmer.substring(1);
				if (allEdges.contains(edgeStr)) continue;
				allEdges.add(edgeStr);				
				Interaction e = new Interaction(edgeStr, newNode, potentialExt, true);
				newNode.addOutgoingEdge(e);
				potentialExt.addIncomingEdge(e);
				im.addInteraction(e);					
			}
		}
		// Predecessors are nodes whose last k-1 letters equal this k-mer's first k-1; that prefix
		// is stored as the overlap.
		if (endMap.containsKey(myStart)) {
			for (Interactor potentialPrev : endMap.get(myStart)) {
				StringBuffer sb = new StringBuffer();
				sb.append(potentialPrev.getIdentifier());
				sb.append("|");
				sb.append(kmer);
				sb.append("|");
				sb.append(kmer.substring(0, kmer.length()-1));
				String edgeStr = sb.toString();
				if (allEdges.contains(edgeStr)) continue;
				allEdges.add(edgeStr);
				Interaction e = new Interaction(edgeStr, potentialPrev, newNode, true);
				potentialPrev.addOutgoingEdge(e);
				newNode.addIncomingEdge(e);
				im.addInteraction(e);
			}
		}			
	}
	
	/**
	 * Builds the overlap graph in two passes over the table, scores each edge by its endpoint
	 * counts, then walks the edges from the end of the ranked order, merging endpoints into longer
	 * nodes. A merge reaching probeLen records a probe and closes its endpoints. The log and a
	 * ranked, annotated probe table are written under outBase.
	 */
	public void recoverProbes(String kallFile, int klen, int probeLen, int minCount, BasicSequenceContainer knownProbes, BasicSequenceContainer peaks, BasicSequenceContainer targetSeqs, String outBase) throws IOException {
		BufferedWriter bwLog = OutputUtilities.openOutput(outBase + ".log");
		
		// Both strands map to the probe's index, so a recovered probe matches a known one in
		// either orientation.
		Map<String,Integer> knownProbeStr = new HashMap<String, Integer>();
		for (int i = 0; i < knownProbes.size(); i++) {
			BasicSequence seq = knownProbes.getSequences().get(i);
			knownProbeStr.put(seq.getSeq(), i);
			knownProbeStr.put(AnalyzeTissueConservation.getDNAReverseComplement(seq.getSeq()), i);
		}
		System.out.println("Known:" + knownProbeStr);
		
		Map<String,Set<Interactor>> startMap = new HashMap<String,Set<Interactor>>();
		Map<String,Set<Interactor>> endMap = new HashMap<String,Set<Interactor>>();		
		InteractionMap im = new InteractionMap("");
		
		// Column 0 is a k-mer and column 1 its count, the layout countKMersInPeaks writes to its
		// .kall files.
		String[][] kallTable = OutputUtilities.readStringTable(kallFile, false);
		System.out.println("Loaded a table with " + kallTable.length + " rows");
		Set<String> banned = new HashSet<String>();
		
		for (String[] row : kallTable) {			
			String kmer = row[0];
			if (kmer.contains("N")) continue;
			String rcKmer = AnalyzeTissueConservation.getDNAReverseComplement(row[0]);				
			int count = Integer.parseInt(row[1]);
			if (count < minCount) continue;
			int[] baseCounts = new int[4];
			for (byte b : kmer.getBytes()) {
				if (b == 'A') baseCounts[0]++;
				if (b == 'T') baseCounts[1]++;
				if (b == 'G') baseCounts[2]++;
				if (b == 'C') baseCounts[3]++;
			}
			int seenBases = 0;
			for (int i = 0; i < 4; i++) if (baseCounts[i] > 0) seenBases++;
			// A k-mer using fewer than three of the four bases, e.g. ACACACAC, goes into banned
			// and stays out of the graph; the second pass checks that set to skip it.
			if (seenBases < 3) {
				banned.add(kmer);
				continue;
			}
			// Both strands become nodes. A k-mer equal to its own reverse complement, such as
			// ACGT, gets its count twice, and a k-mer whose reverse complement has its own row
			// collects both rows' counts.
			addKmer(kmer,count,im,startMap, endMap);
			addKmer(rcKmer,count,im,startMap, endMap);
		}
		Set<String> allEdges = new HashSet<String>();
		
		// Edges are built in a second pass so every node from the first pass can be linked
		// regardless of row order. The same filters are repeated so linkKmer only sees k-mers
		// that were added.
		for (String[] row : kallTable) {			
			String kmer = row[0];
			if (kmer.contains("N")) continue;
			if (banned.contains(kmer)) continue;
			String rcKmer = AnalyzeTissueConservation.getDNAReverseComplement(row[0]);			
			int count = Integer.parseInt(row[1]);
			if (count < minCount) continue;
			linkKmer(kmer, count, im, startMap, endMap,allEdges);
			linkKmer(rcKmer, count, im, startMap, endMap,allEdges);
		}
		
		// set edge scores
		for (Edge edge : im.getEdges()) {
			Interaction e = (Interaction)edge;
			// Endpoint scores of 10 and 7 give an edge confidence of 17.
			e.setConfidence(e.getSource().getScore() +  e.getTarget().getScore());
		}
		
		System.out.println("Finished building a network with " + im.sizeInteractors() + " nodes and " + im.sizeInteractions() + " edges");
		
		boolean done = false;
		int optRound = 0;
		
		// Only edges present now enter eArr, so edges created while merging are never taken by the
		// loop; they are reached only through the shortcut maps.
		float[] scores = new float[im.sizeInteractions()];
		Interaction[] eArr = new Interaction[im.sizeInteractions()];
		int k = 0;
		for (Interaction e : im.getEdges()) {
			eArr[k] = e;
			scores[k++] = e.getConfidence();
		}
		// order holds indices into scores and eArr; the loop takes them from its last entry
		// backwards.
		int[] order = VecCalc.sortWithRanks(scores);
		
		System.out.println("Top score is " + eArr[order[0]].getConfidence() + " " + scores[0]);
		System.out.println("Bottom score is " + eArr[order[order.length-1]].getConfidence() + " " + scores[scores.length-1]);		
		
		// Keep two maps: last A to M when forward to M, and first B from M when backward
		Map<Interactor,Interactor> forwardShortCuts = new HashMap<Interactor, Interactor>();
		Map<Interactor,Interactor> reverseShortCuts = new HashMap<Interactor, Interactor>();			
		
		Set<String> maskedEs = new HashSet<String>(); 
		Set<Interactor> terminals = new HashSet<Interactor>();
		
		int edgeInd = 0;
		AbstractList<String> probes = new ArrayList<String>();
		AbstractList<Float> probeScores = new ArrayList<Float>();
		
		while (!done && edgeInd < order.length) {
			
			if (edgeInd % 10000 == 0) System.out.println(edgeInd + "/" + order.length);
		
			// The post-increment advances edgeInd even when the edge is then skipped.
			Interaction mergeE = eArr[order[order.length-1-(edgeInd++)]];			
			
			if (maskedEs.contains(mergeE.getName())) {
				bwLog.write("Skipping masked edge " + mergeE + "\n");
				continue;
			}
			
			Interactor source = mergeE.getSource();
			Interactor target = mergeE.getTarget();
			
			bwLog.write("Considering original edge between " + source + " and " + target + "\n");			
			// A source that was the target of an earlier merge now lives inside a merged node, so
			// following the chain to its end extends that node's right side instead.
			while (reverseShortCuts.containsKey(source)) {
				source = reverseShortCuts.get(source);
			}
			bwLog.write("Source shortcutted to " + source + " (" + source.getName().length() + ")" + "\n");
			// Likewise a target that was an earlier merge's source resolves to the newest merged
			// node, extending its left side.
			while (forwardShortCuts.containsKey(target)) {
				target = forwardShortCuts.get(target);
			}
			bwLog.write("Target shortcutted to " + target + " (" + target.getName().length() + ")" + "\n");
			// Once a probe has been formed from a node, any later edge reaching it is dropped.
			if (terminals.contains(source) || terminals.contains(target)) {
				bwLog.write("Skipping edge to terminal " + mergeE + "\n");
				continue;
			}
						
			String sourceKmer = source.getIdentifier();
			String targetKmer = target.getIdentifier();
			// The third field of an edge name is the overlap written by linkKmer, so every
			// merge relies on names of the form "source|target|shared".
			String shared = mergeE.getName().split("\\|")[2];			
			// Source ACGT, target CGTA and shared CGT give "A" + "CGT" + "A" = ACGTA. A merged
			// source ends with its last original k-mer and a merged target starts with its first,
			// so the overlap from the original edge still lines up after shortcuts.
			String newKmer = sourceKmer.substring(0,sourceKmer.length()-shared.length()) + shared + targetKmer.substring(shared.length());
			String mergeStr = optRound + ": Merging " + sourceKmer + " (" + sourceKmer.length() + "," + source.getScore() + ") " + targetKmer + " (" + targetKmer.length() + "," + target.getScore() + ") with shared " + shared + " to form " + newKmer + " (" + newKmer.length() + ")";
										
			// If either string lacks the overlap the method stops here after flushing the log,
			// without writing the probe table.
			if (!sourceKmer.contains(shared) || !targetKmer.contains(shared)) {
				System.err.println("Merge error!");
				System.err.println(mergeStr);
				bwLog.flush();
				return;
			}
			
			bwLog.write(mergeStr + "\n");			
			bwLog.write("Edge was " + mergeE.getConfidence() + "\n");
			
			if (newKmer.length() >= probeLen) {
				System.out.println("** Probe found " + newKmer + " in opt round " + optRound);
				bwLog.write("** Probe found " + newKmer + " in opt round " + optRound + "\n");
				
				probes.add(newKmer);
				float newConf = 0;
				// The probe's score sums the node scores of each klen-long window, e.g. 13 windows
				// for a 20-letter probe with klen 8; each window must be a node of im.
				for (int i = 0; i < newKmer.length()-klen+1; i++) {
					newConf += im.getInteractor(newKmer.substring(i,i+klen)).getScore();
				}
				probeScores.add(newConf);				
				// Both resolved endpoints become terminals, so no later edge extends either.
				terminals.add(source);
				terminals.add(target);				
			} else {				
				// create a new node and attach incoming and out going edges to it. Other edges will be treated later on by shorcuts
				Interactor newNode = new Interactor(newKmer);
				im.addNode(newNode);
				
				// The merged node carries the summed scores of both endpoints, which then feed the
				// confidences of its new edges.
				newNode.setScore(source.getScore() + target.getScore());
				// for all the incoming edges of source, and the outgoing edges of targets. The new node
				// also holds those original edges as its own, so masking it later masks them.
				for (Interaction sourceEdge : source.getIncomingEdges()) {					
					// These names have two fields only; they never enter eArr, so the split on the
					// shared field never meets them.
					String eMer = sourceEdge.getSource().getIdentifier() + "|" + newKmer;
					Interaction e = new Interaction(eMer,sourceEdge.getSource(),newNode,true);
					e.setConfidence(newNode.getScore() + sourceEdge.getSource().getScore());
					im.addInteraction(e);										
					newNode.addIncomingEdge(sourceEdge);
				}
				for (Interaction targetEdge : target.getOutgoingEdges()) {
					String eMer = newKmer + "|" + targetEdge.getTarget().getIdentifier();
					Interaction e = new Interaction(eMer,newNode,targetEdge.getTarget(),true);
					e.setConfidence(newNode.getScore() + targetEdge.getTarget().getScore());
					im.addInteraction(e);
					newNode.addOutgoingEdge(targetEdge);
				}
				// Later edges leading into the old source or out of the old target now resolve to
				// newNode through these maps.
				forwardShortCuts.put(source,newNode);
				reverseShortCuts.put(target,newNode);
				// optRound counts only merges that did not finish a probe.
				optRound++;				
			}
						
			// mask the outgoing edges of source, and the incoming edges of target
			for (Interaction outEdge : source.getOutgoingEdges()) {
				bwLog.write("Masking outgoing " + outEdge.getName() + " (" + splitSizes(outEdge.getName()) + ")" + "\n");
				maskedEs.add(outEdge.getName());
			}
			for (Interaction inEdge : target.getIncomingEdges()) {
				bwLog.write("Masking incoming " + inEdge.getName() + " (" + splitSizes(inEdge.getName()) + ")" + "\n");
				maskedEs.add(inEdge.getName());
			}			
		}
		bwLog.close();
		
		// The output loop reads ranks from the last entry backwards, the same direction as the
		// edge loop.
		int[] ranks = VecCalc.sortWithRanks(ListCalc.getDoubleArr(probeScores));
		
		System.out.println("**** " + String.format("%,d", probes.size()) + " probes found in " + String.format("%,d", optRound) + " optimization rounds");
		
		// Keys are uppercase target sequences, values their position in targetSeqs; TreeMap order
		// makes scanKnown's first-found ties fall to the lexicographically first sequence.
		Map<String,Integer> targetMap = new TreeMap<String, Integer>();
		int targetInd = 0;
		for (BasicSequence seq : targetSeqs.getSequences()) {
			targetMap.put(seq.getSeq().toUpperCase(), targetInd++);
		}
		
		System.out.println("Annotating and writing probes...");
						
		// Tab-separated table with one row per recovered probe, in the column order of the header.
		BufferedWriter bwProbes = OutputUtilities.openOutput(outBase + ".recovered_probes.fa");
		bwProbes.write("Index\tProbeSeq\tLength\tScore\tIsRC\tRealProbe\tScoreReal\tClosestRealInd\tClosestReal\tOverlapReal\tOverlapTarget\tClosestTarget\tOverlapTarget\tNinPeaks\n");
		
		TreeSet<String> seenProbes = new TreeSet<String>();
		for (int i = 0; i < ranks.length; i++) {
			String probe = probes.get(ranks[ranks.length-1-i]);
			String rc = AnalyzeTissueConservation.getDNAReverseComplement(probe);
			
			// isRC is true when this probe's reverse complement was written in an earlier row.
			boolean isRC = seenProbes.contains(rc);
			seenProbes.add(probe);
			
			Object[] maxInKnown = scanKnown(probe, rc,knownProbeStr);
			
			bwProbes.write((i+1) + "\t" + probe + "\t" + probe.length() + "\t" + probeScores.get(ranks[ranks.length-1-i]));
			bwProbes.write("\t" + isRC);
			// Index of an exact known match on either strand, or "null" when there is none.
			bwProbes.write("\t" + knownProbeStr.get(probe));
			bwProbes.write("\t" + maxInKnown[0]  + "\t" + maxInKnown[1]);
			// An index of -1 means no shared stretch of five or more letters, so the closest
			// sequence and overlap cells stay empty.
			if ((Integer)maxInKnown[1] >= 0) {
				bwProbes.write("\t" + knownProbes.getSequences().get((Integer)maxInKnown[1]).getSeq());
				bwProbes.write("\t" + maxInKnown[2]);
			} else {
				bwProbes.write("\t\t");
			}
			// With no targets, three blank cells keep the NinPeaks column aligned.
			if (targetSeqs.size() > 0) {
				Object[] maxInTarget = scanKnown(probe, rc,targetMap);
				bwProbes.write("\t" + maxInTarget[0] + "\t" + maxInTarget[1]);
				if ((Integer)maxInTarget[1] >= 0) {
					bwProbes.write("\t" + maxInTarget[2]);
				} else {
					bwProbes.write("\t");
				}
			} else {
				bwProbes.write("\t\t\t");
			}
			int nHits = 0;
			
			// Counts peaks containing the probe, on either strand, as an exact substring.
			for (BasicSequence peak : peaks.getSequences()) {
				if (peak.getSeq().contains(probe) || peak.getSeq().contains(rc)) nHits++;
			}
			bwProbes.write("\t" + nHits);
			bwProbes.write("\n");
		}
		bwProbes.close();
	}
	
	/**
	 * Gives the lengths of an edge name's three pipe-separated fields for the log, e.g.
	 * "ACGT|CGTA|CGT" gives "4|4|3"; a name with fewer fields throws.
	 */
	protected String splitSizes(String str) {
		String[] toks = str.split("\\|");
		return toks[0].length()  + "|" + toks[1].length() + "|" + toks[2].length();
	}
	
	/**
	 * Finds the longest substring of at least five letters shared between kmer or rc and any key
	 * of the map, and returns its length, that key's value and the substring; with no such stretch
	 * it returns 0, -1 and an empty string. kmer and rc must match in length because both are cut
	 * at the same offsets.
	 */
	protected Object[] scanKnown(String kmer, String rc, Map<String,Integer> knownProbes) throws IOException {
		if (kmer.length() != rc.length()) 
			throw new IllegalStateException("Unmatching kmer and rc " + kmer + " " + rc);
		int maxScore = 0;
		int maxHit = -1;
		String maxShare = "";
		for (String probe : knownProbes.keySet()) {
			// Lengths run from the full length down to 5; the strict comparison keeps the first
			// hit of each length in key iteration order, and a shorter match never replaces a
			// longer one.
			for (int share = kmer.length(); share >= 5; share--) {
				for (int shift1 = 0; shift1 < kmer.length()-share+1; shift1++) {
					// A key shorter than share yields no offsets and is passed over at that
					// length.
					for (int k = 0; k < probe.length()-share+1; k++) {
						if (kmer.substring(shift1,shift1+share).equals(probe.substring(k,k+share))) {
							if (share > maxScore) {
								maxScore = share;
								maxShare = kmer.substring(shift1,shift1+share);
								maxHit = knownProbes.get(probe);
							}
						}
						if (rc.substring(shift1,shift1+share).equals(probe.substring(k,k+share))) {
							if (share > maxScore) {
								maxScore = share;
								maxShare = rc.substring(shift1,shift1+share);
								maxHit = knownProbes.get(probe);
							}
						}										
					}
				}
			}
		}
		return new Object[]{maxScore,maxHit,maxShare};
	}

	/**
	 * Counts, for each target sequence, the non-overlapping windows matching any k-mer of each
	 * query set, then writes a .kcounts table, an optional .kall tally and one .queryHits file per
	 * set. names and querySeqs must be the same length: arrays sized by one are looped by the
	 * other.
	 */
	public void countKMersInPeaks(BasicSequenceContainer[] querySeqs, String[] names, BasicSequenceContainer targetSeqs, int k, int maxMM, boolean writeKall, int minKall, String outBase) throws IOException {
	
		// count k-mers (and their complements) in the query sequences
		Map<String,Integer>[] queryMap = new Map[querySeqs.length];
		// queryHitMap maps each query sequence to the headers of targets hitting it;
		// setMer2querySeq maps each k-mer or variant to the query sequences that produced it.
		Map<String,Set<String>>[] queryHitMap = new Map[querySeqs.length];
		Map<String,Set<String>>[] setMer2querySeq = new Map[querySeqs.length];
		Map<String,Set<String>> mer2queryMer = new HashMap<String, Set<String>>();
		for (int i = 0; i < querySeqs.length; i++) {
			queryMap[i] = new HashMap<String,Integer>();
			queryHitMap[i] = new HashMap<String, Set<String>>();
			Map<String,Set<String>> mer2querySeq = setMer2querySeq[i] = new HashMap<String, Set<String>>();
			for (BasicSequence seq : querySeqs[i].getSequences()) {
				String str = seq.getSeq().toUpperCase();
				// A sequence shorter than k contributes no windows.
				for (int p = 0; p <= str.length()-k; p++) {						
					String mer = str.substring(p,p+k);														
					CollectionUtil.addToMultiMap(mer, str, mer2querySeq);
					CollectionUtil.addToMultiMap(mer, mer, mer2queryMer);
					CollectionUtil.incCountMap(queryMap[i], mer);
					// A maxMM of 1 adds single variants; 2 or more also adds double variants,
					// which include the singles again. Only key presence in queryMap is tested
					// later, so these counts affect only the printed size.
					if (maxMM > 0) {
						Set<String> singleMuts = generateSingleVariants(mer);
						for (String mutMer : singleMuts) {
							CollectionUtil.addToMultiMap(mutMer, str, mer2querySeq);
							CollectionUtil.addToMultiMap(mutMer, mer, mer2queryMer);
							CollectionUtil.incCountMap(queryMap[i], mutMer);
						}
						if (maxMM > 1) {
							Set<String> doubleMuts = generateDoubleVariants(mer);
							for (String mutMer : doubleMuts) {
								CollectionUtil.addToMultiMap(mutMer, str, mer2querySeq);
								CollectionUtil.addToMultiMap(mutMer, mer, mer2queryMer);
								CollectionUtil.incCountMap(queryMap[i], mutMer);
							}							
						}
					}
					// The reverse-complement strand is handled the same way, but its variants are
					// recorded in mer2queryMer under the original forward mer.
					String rcmer = SequenceUtil.reverseDNAComplement(mer);
					CollectionUtil.incCountMap(queryMap[i], rcmer);
					CollectionUtil.addToMultiMap(rcmer, str, mer2querySeq);
					CollectionUtil.addToMultiMap(rcmer, mer, mer2queryMer);
					if (maxMM > 0) {
						Set<String> singleMuts = generateSingleVariants(rcmer);
						for (String mutMer : singleMuts) {
							CollectionUtil.addToMultiMap(mutMer, str, mer2querySeq);
							CollectionUtil.addToMultiMap(mutMer, mer, mer2queryMer);
							CollectionUtil.incCountMap(queryMap[i], mutMer);
						}
						if (maxMM > 1) {
							Set<String> doubleMuts = generateDoubleVariants(rcmer);
							for (String mutMer : doubleMuts) {
								CollectionUtil.addToMultiMap(mutMer, str, mer2querySeq);
								CollectionUtil.addToMultiMap(mutMer, mer, mer2queryMer);
								CollectionUtil.incCountMap(queryMap[i], mutMer);
							}							
						}
					}
				}				
			}
			System.out.println(names[i] + " has " + queryMap[i].size() + " kmers");
		}
		
		// A maxMM of 2, for example, adds ".2muts" to every output file name.
		String mmAdd = maxMM > 0 ? "." + maxMM + "muts" : "";
		BufferedWriter bw = OutputUtilities.openOutput(outBase + ".kcounts." + k  + mmAdd + ".txt");
		bw.write("Seq\tLength");
		for (int i = 0; i < names.length; i++) {
			bw.write("\t" + names[i] + " counts");
		}
		for (int i = 0; i < names.length; i++) {
			bw.write("\t" + names[i] + " positions");
		}
		bw.write("\n");
		
		Map<String,Integer> targetMap = new HashMap<String,Integer>();
		int count = 0;
		for (BasicSequence seq : targetSeqs.getSequences()) {
			if (count % 10000 == 0) System.out.println(count + " / " + targetSeqs.size());
			Set<Integer>[] myPositions = new Set[names.length];
			Set<String>[] myQuerySeqs = new Set[names.length];
			for (int i = 0; i < querySeqs.length; i++) {
				myPositions[i] = new TreeSet<Integer>();
				myQuerySeqs[i] = new HashSet<String>();
			}			
			String str = seq.getSeq().toUpperCase();
			for (int p = 0; p <= str.length()-k; p++) {
				String mer = str.substring(p,p+k);
				// Only visited windows are tallied; those skipped after a hit are not.
				if (k <= 10 || writeKall) CollectionUtil.incCountMap(targetMap, mer);
				boolean isHit = false;
				for (int i = 0; i < querySeqs.length; i++) {
					if (!queryMap[i].keySet().contains(mer)) continue;
					isHit = true;
					myPositions[i].add(p);
					// Every key of queryMap[i] was also added to setMer2querySeq[i], so this
					// lookup finds an entry whenever the check above passed.
					for (String querySeq : setMer2querySeq[i].get(mer)) {
						CollectionUtil.addToMultiMap(querySeq, seq.getHeader(), queryHitMap[i]);
						myQuerySeqs[i].add(querySeq);						
					}
				}
				// After a hit the next window starts k positions later, so hits within one
				// target do not overlap.
				if (isHit) p = p + k - 1;
			}
			bw.write(seq.getHeader() + "\t" + str.length());
			for (int i = 0; i < querySeqs.length; i++) {
				// Counts distinct query sequences hit in this target, not matching windows.
				bw.write("\t" + myQuerySeqs[i].size());
			}
			for (int i = 0; i < querySeqs.length; i++) {
				// A TreeSet prints as "[3, 17]", so stripping the brackets leaves "3, 17"; with no
				// hits the cell is empty.
				String posStr = myPositions[i].toString();
				bw.write("\t" + posStr.substring(1,posStr.length()-1));
			}
			bw.write("\n");
			
			count++;			
		}
		bw.close();
		// Lines are sorted by k-mer and keep counts of at least minKall; recoverProbes reads this
		// layout back.
		if (k <= 10 || writeKall) {
			bw = OutputUtilities.openOutput(outBase + ".kall." + k + mmAdd + ".txt");
			for (String mer : new TreeSet<String>(targetMap.keySet())) {
				if (targetMap.get(mer) >= minKall) {
					bw.write(mer + "\t" + targetMap.get(mer) + "\n");
				}
			}
			bw.close();
		}
		
		// write seqs and hits 
		for (int j = 0; j < names.length; j++) {
			bw = OutputUtilities.openOutput(outBase + ".queryHits." + names[j] + "." + k + mmAdd + ".txt");
			bw.write("Seq\tStr\tCount\n");
			for (BasicSequence querySeq : querySeqs[j].getSequences()) {
				bw.write(querySeq.getHeader() + "\t" + querySeq.getSeq().toUpperCase());
				String str = querySeq.getSeq().toUpperCase();
				int n = 0;
				// Hits are keyed by uppercase sequence, so identical sequences under different
				// headers share one count; a sequence never hit gets 0.
				if (queryHitMap[j].containsKey(str)) {
					n = queryHitMap[j].get(str).size();				
				}
				bw.write("\t" + n);			
				bw.write("\n");				
			}
			bw.close();
		}
	}
	
	
	/**
	 * args[0] selects the workflow. Flags may appear anywhere; every other argument, args[0]
	 * included, lands in argList, so positional values start at index 1.
	 */
	public static final void main(String[] args) throws IOException {
							
		CountKmers script = new CountKmers();		
		
		if (args[0].equals("count_simple")) {
			
			boolean writeKall = false;
			KMerCountMode mode = KMerCountMode.COUNT_IN_PEAKS; 
			AbstractList<String> argList = new ArrayList<String>();
			int minKall = 0;
			// -minKall consumes the following argument as its value.
			for (int k = 0; k < args.length; k++) {
				if (args[k].equals("-countInReads")) {
					mode = KMerCountMode.COUNT_IN_READS;
				} else if (args[k].equals("-writeKall")) {
					writeKall = true;
				} else if (args[k].equals("-minKall")) {
					k++;
					minKall = Integer.parseInt(args[k]);
				} else {
					argList.add(args[k]);
				}					
			}			
			
			// For "count_simple q.probes.fa A t.fa 6 8 1 0 out", one set A from q.probes.fa is
			// counted against t.fa for k from 6 to 8 with one mismatch and no shuffles.
			String[] queryFiles = argList.get(1).split(",");
			String[] names = argList.get(2).split(",");
			String targetFile = argList.get(3);
			int fromLen = Integer.parseInt(argList.get(4));
			int toLen = Integer.parseInt(argList.get(5));
			int maxMM = Integer.parseInt(argList.get(6));
			int shuffles = Integer.parseInt(argList.get(7));				
			String outBase = argList.get(8);				
			
			// The real sets come first, then one block per shuffle, each in queryFiles order.
			BasicSequenceContainer[] querySeqs = new BasicSequenceContainer[queryFiles.length*(1+shuffles)];
			String[] queryNames = new String[queryFiles.length*(1+shuffles)];
			for (int i = 0; i < queryFiles.length; i++) {
				queryNames[i] = names[i];
				querySeqs[i] = BasicSequenceContainer.fromFASTA(queryFiles[i], queryFiles[i].endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED);
			}
			
			for (int j = 0; j < shuffles; j++) {
				for (int i = 0; i < queryFiles.length; i++) {
					queryNames[(j+1)*queryFiles.length + i] = names[i] + ".shuffle." + (j+1);
					// "x.probes.fa.gz" with shuffle 1 becomes "x.probes.shuffle.1.fa.gz", read as
					// gzip like its source file.
					String qFile = queryFiles[i].replaceAll("\\.probes\\.fa.*", "");
					querySeqs[(j+1)*queryFiles.length + i] = BasicSequenceContainer.fromFASTA(qFile + ".probes.shuffle." + (j+1) + ".fa" + (queryFiles[i].endsWith(".gz") ? ".gz" : ""), queryFiles[i].endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED);
				}				
			}
			
			if (mode.equals(KMerCountMode.COUNT_IN_PEAKS)) {
				
				BasicSequenceContainer targetSeqs = BasicSequenceContainer.fromFASTA(targetFile, targetFile.endsWith(".gz") ? CompressionType.GZIP : CompressionType.UNCOMPRESSED);
				System.out.println(targetSeqs.size() + " target sequences");
				
				
				// The range is inclusive, and each length writes its own files because k appears
				// in every name.
				for (int len = fromLen; len <= toLen; len++) {	
					script.countKMersInPeaks(querySeqs, queryNames, targetSeqs, len, maxMM,writeKall,minKall,outBase);
				}
			} else {
				for (int len = fromLen; len <= toLen; len++) {
				}
			}
		} else if (args[0].equals("recover_probes")) {
			// Probe length is fixed at 20. Options read uncompressed FASTA, and an absent option
			// leaves an empty container, giving -1 known hits or blank target columns.
			int probeLen = 20;
			AbstractList<String> argList = new ArrayList<String>();
			BasicSequenceContainer knownProbes = new BasicSequenceContainer();
			BasicSequenceContainer originalPeaks = new BasicSequenceContainer();
			BasicSequenceContainer target = new BasicSequenceContainer();
			for (int k = 0; k < args.length; k++) {
				if (args[k].equals("-knownProbes")) {
					k++;
					knownProbes = BasicSequenceContainer.fromFASTA(args[k], CompressionType.UNCOMPRESSED);
				} else if (args[k].equals("-peaks")) {
					k++;
					originalPeaks = BasicSequenceContainer.fromFASTA(args[k], CompressionType.UNCOMPRESSED);
				} else if (args[k].equals("-target")) {
					k++;
					target = BasicSequenceContainer.fromFASTA(args[k], CompressionType.UNCOMPRESSED);
				} else {
					argList.add(args[k]);
				}
			}
			// Positional values are the .kall table, its k-mer length, the minimum count and the
			// output prefix.
			String fileName = argList.get(1);
			int kLen = Integer.parseInt(argList.get(2));
			int minCount = Integer.parseInt(argList.get(3));
			String outBase = argList.get(4);				
			script.recoverProbes(fileName, kLen,probeLen,minCount,knownProbes,originalPeaks, target, outBase);
		} 
			
	}

}
