/*
 * Stand-in for the kankan wheel widget library (not served): what a wheel reads from its adapter.
 */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The text the wheel draws for the item at index. */
	CharSequence getItemText(int index);
}
