/*
 * Stand-in for the byl datepicker wheel library (not served): what a wheel reads from its adapter.
 */
package com.byl.datepicker.wheelview.adapter;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The text the wheel draws for the item at index. */
	CharSequence getItemText(int index);
}
