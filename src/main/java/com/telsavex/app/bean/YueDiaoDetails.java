/*
 * Plain data holder for one detailed record. It has string fields for image, count, id, name,
 * creation, begin and end times, address, comment, y_enroll, telephone and content, plus a list of
 * Y_Details_Enrolled entries. Getters and setters pass values straight through without checks or
 * conversion, so every field stays null until its setter runs.
 */
package com.telsavex.app.bean;

import java.util.List;

public class YueDiaoDetails {
	private String image;
	/**
	 * Held as a String, so any numeric use needs parsing by the caller.
	 */
	private String count;
	private List<Y_Details_Enrolled> y_enrolled;
	
	
	private String id;
	private String y_name;
	private String y_create_time;
	private String y_begin_time;
	private String y_end_time;
	private String y_address;
	/**
	 * Held as a String here, whereas YuLeHui keeps its y_comment as an int, so moving the value
	 * between the two needs a conversion.
	 */
	private String y_comment;

	private String y_enroll;
	private String y_telephone;
	private String y_content;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	/**
	 * Returns the same list reference that setY_enrolled stored, not a copy, so changes made by
	 * the caller show through this object; null until set.
	 */
	public List<Y_Details_Enrolled> getY_enrolled() {
		return y_enrolled;
	}
	public void setY_enrolled(List<Y_Details_Enrolled> y_enrolled) {
		this.y_enrolled = y_enrolled;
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
	public String getY_address() {
		return y_address;
	}
	public void setY_address(String y_address) {
		this.y_address = y_address;
	}
	public String getY_comment() {
		return y_comment;
	}
	public void setY_comment(String y_comment) {
		this.y_comment = y_comment;
	}
	public String getY_enroll() {
		return y_enroll;
	}
	public void setY_enroll(String y_enroll) {
		this.y_enroll = y_enroll;
	}
	public String getY_telephone() {
		return y_telephone;
	}
	public void setY_telephone(String y_telephone) {
		this.y_telephone = y_telephone;
	}
	public String getY_content() {
		return y_content;
	}
	public void setY_content(String y_content) {
		this.y_content = y_content;
	}
}
