/*
 * Maps one saved search keyword to a row of the ActiveAndroid table "search", with s_key as its
 * column, saved and loaded through the inherited Model.
 */
package com.telsavex.app.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "search")
public class SearchHistory extends Model {

	@Column
	public String s_key; // 搜索关键字

	/**
	 * ActiveAndroid creates instances through this no-argument constructor when loading rows.
	 */
	public SearchHistory() {
		super();
	}

	@Override
	public String toString() {
		return "SearchHistory [s_key=" + s_key + "]";
	}

	public String getS_key() {
		return s_key;
	}

	public void setS_key(String s_key) {
		this.s_key = s_key;
	}

}
