/*
 * Holds a list of FishingInfo2 that starts empty, so getFishing returns a non-null list unless a
 * caller sets null.
 */
package com.telsavex.app.bean;

import java.util.ArrayList;
import java.util.List;

public class FishingInfo132 {
	private List<FishingInfo2> fishing = new ArrayList<FishingInfo2>();

	public List<FishingInfo2> getFishing() {
		return fishing;
	}

	public void setFishing(List<FishingInfo2> fishing) {
		this.fishing = fishing;
	}
}
