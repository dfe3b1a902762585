package com.telsavex.app.sortlistview;

import java.util.Comparator;

/**
 * Orders rows by their section letter, A to Z, with the "#" and "@" sections after all letters.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		int r1 = rank(l1);
		int r2 = rank(l2);
		if (r1 != r2) {
			return r1 < r2 ? -1 : 1;
		}
		if (l1 == null || l2 == null) {
			return 0;
		}
		return l1.compareTo(l2);
	}

	private int rank(String letters) {
		if (letters == null || letters.equals("#") || letters.equals("@")) {
			return 1;
		}
		return 0;
	}
}
