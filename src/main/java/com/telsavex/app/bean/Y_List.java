/*
 * Holds an entry's id, name, creation time and comment value, all as text. Unlike MyYueFishing,
 * the comment value here is a string, not an int.
 */
package com.telsavex.app.bean;

public class Y_List {

	private String id;
	private String y_name;
	private String y_create_time;
	private String y_comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getY_name() {
		return y_name;
	}

	public void setY_name(String y_name) {
		this.y_name = y_name;
	}

	public String getY_create_time() {
		return y_create_time;
	}

	public void setY_create_time(String y_create_time) {
		this.y_create_time = y_create_time;
	}

	public String getY_comment() {
		return y_comment;
	}

	public void setY_comment(String y_comment) {
		this.y_comment = y_comment;
	}

}
