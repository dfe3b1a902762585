/*
 * Event record with id, title, begin and end times, address, image and an int type.
 */
package com.telsavex.app.bean;

public class HotAction {

	private String id;
	private String act_title;
	/**
	 * Times are kept as strings in whatever format they arrive in; no parsing happens here.
	 */
	private String begin_time;
	private String end_time;
	private String address;
	/**
	 * act_img and act_type can be set but have no getters, so nothing reads them through this
	 * class.
	 */
	private String act_img;
	private int act_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAct_title() {
		return act_title;
	}

	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAct_img(String act_img) {
		this.act_img = act_img;
	}

	public void setAct_type(int act_type) {
		this.act_type = act_type;
	}
}
