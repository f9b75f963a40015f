package edu.mitetix.compbio.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CollectionUtil {

	/** Adds value to the set stored under key, creating the set when the key is new. */
	public static <K, V> void addToMultiMap(K key, V value, Map<K, Set<V>> map) {
		Set<V> set = map.get(key);
		if (set == null) {
			set = new LinkedHashSet<V>();
			map.put(key, set);
		}
		set.add(value);
	}

	/** Adds one to the count of key; a new key starts at 1. */
	public static <K> void incCountMap(Map<K, Integer> map, K key) {
		Integer count = map.get(key);
		map.put(key, count == null ? 1 : count + 1);
	}

	/** Elements of a that are also in b. */
	public static <T> Set<T> getOverlap(Collection<T> a, Collection<T> b) {
		Set<T> out = new LinkedHashSet<T>(a);
		out.retainAll(b);
		return out;
	}

	public static int sizeOverlap(Collection<?> a, Collection<?> b) {
		Set<Object> out = new HashSet<Object>(a);
		out.retainAll(b);
		return out.size();
	}

	/** Elements of a that are not in b. */
	public static <T> Set<T> getSubtraction(Collection<T> a, Collection<T> b) {
		Set<T> out = new LinkedHashSet<T>(a);
		out.removeAll(b);
		return out;
	}
}
