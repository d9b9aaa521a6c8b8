/*
 * Static per-uid unread counts behind one class lock. An unknown uid reads as 0, and getTotal sums
 * every entry; for example, {a:2, b:3} gives 5.
 */
package com.valnorix.circle.im;

import java.util.HashMap;

/**
 * 未读消息计数(内存): uid -> 未读条数。
 */
public class UnreadCounter {

	private static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

	/**
	 * A null uid is ignored. Setting 0 keeps the uid in the map while removeCount deletes it; in
	 * both cases it adds nothing to the total.
	 */
	public static synchronized void setCount(String uid, int count) {
		if (uid != null) {
			counts.put(uid, count);
		}
	}

	public static synchronized int getCount(String uid) {
		Integer count = counts.get(uid);
		return count == null ? 0 : count;
	}

	public static synchronized int getTotal() {
		int total = 0;
		for (Integer count : counts.values()) {
			total += count;
		}
		return total;
	}

	public static synchronized void removeCount(String uid) {
		counts.remove(uid);
	}

	public static synchronized void clearAll() {
		counts.clear();
	}
}
