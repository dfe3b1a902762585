/*
 * Orders CatagoryList items by ascending id.
 */
package com.telsavex.app.util;

import com.telsavex.app.bean.CatagoryList;

import java.util.Comparator;

public class CatagoryCompator implements Comparator<CatagoryList>{

	@Override
	public int compare(CatagoryList lhs, CatagoryList rhs) {
		// A negative, zero or positive difference places lhs before, level with or after rhs.
		return lhs.getId() - rhs.getId();
	}
	
}
