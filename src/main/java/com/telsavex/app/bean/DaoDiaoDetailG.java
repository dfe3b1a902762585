/*
 * Guide row with an int index, title, price and unit; it is comparable by index so that a list of
 * rows can be sorted.
 */
package com.telsavex.app.bean;

public class DaoDiaoDetailG implements Comparable<DaoDiaoDetailG> {

	private int index;
	private String title;
	private String price;
	private String unit;

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	// Ascending by index.
	@Override
	public int compareTo(DaoDiaoDetailG another) {
		// Integer.compare avoids the overflow that subtracting two ints could cause, for example a
		// large positive index minus a large negative one.
		return Integer.compare(index, another.index);
	}
}
