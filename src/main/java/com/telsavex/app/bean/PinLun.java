/*
 * Holds one post with its comment list, creator info, text, images, time, counts and like state.
 * Its accessors store and return references directly. comment and create_info start as fresh
 * objects, so they are non-null until a setter passes null. trend_img starts null.
 */
package com.telsavex.app.bean;

import java.util.ArrayList;
import java.util.List;

public class PinLun {
	/**
	 * Starts empty, so callers can iterate it before any setter runs.
	 */
	List<DYComment1> comment=new ArrayList<DYComment1>();

	public List<DYComment1> getComment() {
		return comment;
	}

	public void setComment(List<DYComment1> comment) {
		this.comment = comment;
	}

	/**
	 * Starts as a fresh DYUser, so getCreate_info returns non-null until it is set to null.
	 */
	DYUser2 create_info=new DYUser2();

	public DYUser2 getCreate_info() {
		return create_info;
	}

	public void setCreate_info(DYUser2 create_info) {
		this.create_info = create_info;
	}
	private String trend_id;
	/**
	 * zan is a boolean while is_good is an int, and the class does not link them, so setting one
	 * leaves the other unchanged.
	 */
	private boolean zan;

	public String getTrend_id() {
		return trend_id;
	}

	public void setTrend_id(String trend_id) {
		this.trend_id = trend_id;
	}

	public boolean isZan() {
		return zan;
	}

	public void setZan(boolean zan) {
		this.zan = zan;
	}

	public int getIs_good() {
		return is_good;
	}

	public void setIs_good(int is_good) {
		this.is_good = is_good;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	private int is_good;
	private String address;
	private String trend_text;

	public String getTrend_text() {
		return trend_text;
	}

	public void setTrend_text(String trend_text) {
		this.trend_text = trend_text;
	}

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	private String image_id;
	private String trend_time;

	/**
	 * Returned raw; TrendInfo, by contrast, turns its time into relative text.
	 */
	public String getTrend_time() {
		return trend_time;
	}

	public void setTrend_time(String trend_time) {
		this.trend_time = trend_time;
	}

	/**
	 * praise_count and talk_num are text, so any counting has to parse them first.
	 */
	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getTalk_num() {
		return talk_num;
	}

	public void setTalk_num(String talk_num) {
		this.talk_num = talk_num;
	}

	public String getCreat_id() {
		return creat_id;
	}

	public void setCreat_id(String creat_id) {
		this.creat_id = creat_id;
	}

	private String praise_count;
	private String talk_num;
	private String creat_id;
	/**
	 * Unlike comment, this list starts null, so getTrend_img may return null.
	 */
	private ArrayList<String> trend_img;

	public ArrayList<String> getTrend_img() {
		return trend_img;
	}

	public void setTrend_img(ArrayList<String> trend_img) {
		this.trend_img = trend_img;
	}

}
