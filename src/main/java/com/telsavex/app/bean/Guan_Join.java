/*
 * Holds one is_applied value as text; null until set.
 */
package com.telsavex.app.bean;

public class Guan_Join {

	private String is_applied;

	public String getIs_applied() {
		return is_applied;
	}

	public void setIs_applied(String is_applied) {
		this.is_applied = is_applied;
	}

}
