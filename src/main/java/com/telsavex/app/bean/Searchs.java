/*
 * Holds one search keyword, readable through its getter only.
 */
package com.telsavex.app.bean;

public class Searchs {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
