/*
 * Stand-in for the byl datepicker wheel library (not served): told when the user starts scrolling
 * a wheel and when the wheel has settled again.
 */
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
