/*
 * Holds one post's text, time, like state, counts, location, author and image URLs. It derives two
 * values: the post time as text relative to a given moment, and the image URLs with any suffix
 * from the last '@' onward removed. Because the class is Serializable, its DYUser field must be
 * Serializable too when an instance is serialized.
 */
package com.telsavex.app.bean;

import com.telsavex.app.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class TrendInfo implements Serializable{
	private String trend_id;// 咚咚主键
	private String trend_text;// 内容
	private String trend_time;// 时间
	private String praise_count;// 点赞数
	private boolean zan=false;
	/**
	 * Starts as a fresh DYUser, so getUser is non-null until it is set to null.
	 */
	private DYUser user=new DYUser();

	public boolean isZan() {
		return zan;
	}

	public void setZan(boolean zan) {
		this.zan = zan;
	}

	public String getTrend_id() {
		return trend_id;
	}

	public void setTrend_id(String trend_id) {
		this.trend_id = trend_id;
	}

	public String getTrend_text() {
		return trend_text;
	}

	public void setTrend_text(String trend_text) {
		this.trend_text = trend_text;
	}

	/**
	 * trend_time is read as seconds in text form, and the product is milliseconds for
	 * TimeUtil.getTime; Long.valueOf throws NumberFormatException for null or non-numeric text.
	 */
	public String getTrend_time(long now) {
		long time=Long.valueOf(trend_time)*1000;
		return TimeUtil.getTime(time, now);
	}

	public void setTrend_time(String trend_time) {
		this.trend_time = trend_time;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGps_info() {
		return gps_info;
	}

	public void setGps_info(String gps_info) {
		this.gps_info = gps_info;
	}

	private String comment;// 评论数
	private String gps_info;

	public DYUser getUser() {
		return user;
	}

	public void setUser(DYUser user) {
		this.user = user;
	}

	public ArrayList<String> getTrend_img() {
		return trend_img;
	}
	//获取原图（未裁剪）图片地址
	public ArrayList<String> getOriginalImgs(){
		// Builds a new list and leaves trend_img unchanged. For example, "a/b.jpg@100w" becomes
		// "a/b.jpg", and a URL without '@' is copied as is. A null element, or a list set to null,
		// throws NullPointerException.
		ArrayList<String> list=new ArrayList<String>();
		for (int i = 0; i < trend_img.size(); i++) {
			String url=trend_img.get(i);
			int index=url.lastIndexOf("@");
			String endSuffix=index >= 0 ? url.substring(0, index) : url;
			list.add(endSuffix);
		}
		return list;
	}
	public void setTrend_img(ArrayList<String> trend_img) {
		this.trend_img = trend_img;
	}

	/**
	 * Starts empty, so getOriginalImgs returns an empty list until images are set.
	 */
	private ArrayList<String> trend_img=new ArrayList<String>();
	private String creat_id;

	public String getCreat_id() {
		return creat_id;
	}

	public void setCreat_id(String creat_id) {
		this.creat_id = creat_id;
	}

	public int getIs_good() {
		return is_good;
	}

	public void setIs_good(int is_good) {
		this.is_good = is_good;
	}

	private int is_good;
}
