/*
 * Wraps one int flag, is_join, which is 0 until set.
 */
package com.telsavex.app.bean;

public class Yue_Join {
	/**
	 * 是否报名
	 */
	private int is_join;
	public int getIs_join() {
		return is_join;
	}

	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}
}
