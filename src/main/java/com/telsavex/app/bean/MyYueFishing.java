/*
 * Holds one entry's id, name, and creation, start and end times as text, plus three integer
 * counts, with plain accessors and no validation or derived values.
 */
package com.telsavex.app.bean;

public class MyYueFishing {
	private String id;
	private String y_name;
	private String y_create_time;
	private String y_begin_time;
	private String y_end_time;
	/**
	 * The three counts are ints that default to 0, while the time fields stay as text in whatever
	 * format they arrive.
	 */
	private int y_comment;
	private int y_enroll;
	private int y_enrolled;
	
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
	public String getY_begin_time() {
		return y_begin_time;
	}
	public void setY_begin_time(String y_begin_time) {
		this.y_begin_time = y_begin_time;
	}
	public String getY_end_time() {
		return y_end_time;
	}
	public void setY_end_time(String y_end_time) {
		this.y_end_time = y_end_time;
	}
	public int getY_comment() {
		return y_comment;
	}
	public void setY_comment(int y_comment) {
		this.y_comment = y_comment;
	}
	public int getY_enroll() {
		return y_enroll;
	}
	public void setY_enroll(int y_enroll) {
		this.y_enroll = y_enroll;
	}
	public int getY_enrolled() {
		return y_enrolled;
	}
	public void setY_enrolled(int y_enrolled) {
		this.y_enrolled = y_enrolled;
	}
}
