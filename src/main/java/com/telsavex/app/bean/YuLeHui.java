/*
 * Plain data holder for one record: an id, name, creation time, address, image, begin time and end
 * time, all held as strings, plus a comment count held as an int. Each field is read and written
 * only through its paired getter and setter, with no checks or conversion. The time strings
 * therefore keep whatever format the caller stored.
 */
package com.telsavex.app.bean;

public class YuLeHui {
	private String id;
	private String y_name;
	private String y_create_time;
	private String y_address;
	/**
	 * 活动图片
	 */
	private String y_image;
	/**
	 * 评论数量
	 */
	private int y_comment;
	/**
	 * 开始时间
	 */
	private String y_begin_time;
	/**
	 * 结束时间
	 */
	private String y_end_time;
	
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
	public String getY_address() {
		return y_address;
	}
	public void setY_address(String y_address) {
		this.y_address = y_address;
	}
	public String getY_image() {
		return y_image;
	}
	public void setY_image(String y_image) {
		this.y_image = y_image;
	}
	/**
	 * Returns 0 when setY_comment was never called, since an int field defaults to zero.
	 */
	public int getY_comment() {
		return y_comment;
	}
	public void setY_comment(int y_comment) {
		this.y_comment = y_comment;
	}
	
}
