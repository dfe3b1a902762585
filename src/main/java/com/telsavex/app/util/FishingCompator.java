/*
 * Orders FishingList items by ascending id, using the difference of the ids.
 */
package com.telsavex.app.util;

import com.telsavex.app.bean.FishingList;

import java.util.Comparator;

public class FishingCompator implements Comparator<FishingList>{

	@Override
	public int compare(FishingList lhs, FishingList rhs) {
		return lhs.getId() - rhs.getId();
	}

}
