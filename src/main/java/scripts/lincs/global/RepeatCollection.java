/*
 * Holds genomic repeat elements, grouped first by chromosome and then by megabase bin of their
 * midpoint, and sums them by name, family or class. Repeats come in through addRepeat, and each
 * summary walks every chromosome, bin and repeat. getWithGrouping builds a new collection from the
 * same repeat objects that match one label. The static family-to-class map is shared by every
 * instance.
 */
package scripts.lincs.global;

import edu.mitetix.compbio.geneorder.GenePositionInfo;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class RepeatCollection {

	/**
	 * Filled only by the field-based addRepeat, so for a family seen with more than one class, the
	 * last class added wins.
	 */
	public static Map<String, String> familyToClass = new HashMap<>();
	
	//first key is the chromosome
	//second key is the bin
	Map<String, Map<Long, AbstractList<RepeatInfo>>> reps = new HashMap<>();

	RepeatCollection() {

	}

	public void addRepeat(final String chr, final long start, final long end, final char orient,
			final String repName, final String repClass, final String repFamily) {
		addRepeat(new RepeatInfo(new GenePositionInfo(chr, start, end, orient), repName, repClass,
				repFamily));
		familyToClass.put(repFamily, repClass);
	}

	/**
	 * Adds the given object itself, not a copy, and leaves familyToClass unchanged.
	 */
	public RepeatInfo addRepeat(final RepeatInfo rep) {
		final String chr = rep.getChr();
		final long start = rep.getStart();
		final long end = rep.getEnd();
		Map<Long, AbstractList<RepeatInfo>> chrMap = reps.get(chr);
		if (null == chrMap) {
			chrMap = new HashMap<>();
			reps.put(chr, chrMap);
		}
		// bin by midpoint, one bin per megabase
		final long bin = (start + end) / (2 * 1000000);
		AbstractList<RepeatInfo> list = chrMap.get(bin);
		if (null == list) {
			list = new ArrayList<RepeatInfo>();
			chrMap.put(bin, list);
		}
		list.add(rep);
		return rep;
	}

	public Set<String> getChrNames() {
		return reps.keySet();
	}

	/**
	 * Expects a chromosome that has been added, such as one from getChrNames; the summaries loop
	 * only over those.
	 */
	public Set<Long> getBins(final String chr) {
		return reps.get(chr).keySet();
	}

	@SuppressWarnings("unchecked")
	public List<RepeatInfo> getReps(final String chr, final long bin) {
		// Unknown chromosome or bin gives an empty list rather than null.
		if (!reps.containsKey(chr) || !reps.get(chr).containsKey(bin)) return Collections.EMPTY_LIST;
		return reps.get(chr).get(bin);
	}

	/**
	 * Each array holds the repeat count, the summed length and how many repeats have relative
	 * strand 1, keyed by the label the grouping selects.
	 */
	public SortedMap<String, long[]> getAllGroupings(final LincRNARepeatAnalysis.RepeatGrouping type) {
		final SortedMap<String, long[]> outMap = new TreeMap<>();
		for (final String chr : getChrNames())
			for (final long bin : getBins(chr)) {
				for (final RepeatInfo rep : getReps(chr, bin)) {
					if (!outMap.containsKey(rep.getGroup(type)))
						outMap.put(rep.getGroup(type), new long[3]);
					++outMap.get(rep.getGroup(type))[0];
					outMap.get(rep.getGroup(type))[1] += rep.getLength();
					if( rep.getRelativeStrand() == 1 )
						outMap.get(rep.getGroup(type))[2] += 1; 
				}
			}
		return outMap;
	}

	public SortedMap<String, long[]> getAllFamilies() {
		final SortedMap<String, long[]> outMap = new TreeMap<>();
		for (final String chr : getChrNames())
			for (final long bin : getBins(chr)) {
				for (final RepeatInfo rep : getReps(chr, bin)) {
					if (!outMap.containsKey(rep.repFamily))
						outMap.put(rep.repFamily, new long[3]);
					++outMap.get(rep.repFamily)[0];
					outMap.get(rep.repFamily)[1] += rep.getLength();
					if( rep.getRelativeStrand() == 1 )
						outMap.get(rep.repFamily)[2] += 1;
				}
			}
		return outMap;
	}

	/**
	 * Unlike the other summaries, class arrays have only two slots, count and length, with no
	 * strand tally.
	 */
	public SortedMap<String, long[]> getAllClasses() {
		final SortedMap<String, long[]> outMap = new TreeMap<>();
		for (final String chr : getChrNames())
			for (final long bin : getBins(chr)) {
				for (final RepeatInfo rep : getReps(chr, bin)) {
					if (!outMap.containsKey(rep.repClass))
						outMap.put(rep.repClass, new long[2]);
					++outMap.get(rep.repClass)[0];
					outMap.get(rep.repClass)[1] += rep.getLength();
				}
			}
		return outMap;
	}

	/**
	 * Only the case matching type is tested, and matched repeats are shared with this collection,
	 * so setting a relative strand through one shows in both.
	 */
	public RepeatCollection getWithGrouping(final String name,
			final LincRNARepeatAnalysis.RepeatGrouping type) {
		final RepeatCollection out = new RepeatCollection();
		for (final String chr : getChrNames())
			for (final long bin : getBins(chr)) {
				for (final RepeatInfo rep : getReps(chr, bin)) {
					switch (type) {
					case NAME:
						if (rep.getRepName().equals(name))
							out.addRepeat(rep);
						break;
					case FAMILY:
						if (rep.getRepFamily().equals(name))
							out.addRepeat(rep);
						break;
					case CLASS:
						if (rep.getRepClass().equals(name))
							out.addRepeat(rep);
						break;
					}
				}
			}
		return out;
	}
	
}
