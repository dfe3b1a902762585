/*
 * Holds one comment's author, target, text, nickname and avatar values, and turns its stored
 * creation time into display text relative to a moment given by the caller.
 */
package com.telsavex.app.bean;

import com.telsavex.app.util.TimeUtil;

public class DYComment2 {
	private String creat_time;
	private String create_id;
	private String to_id;
	private String nickname;
	
	/**
	 * creat_time is read as seconds, and multiplying by 1000 gives the milliseconds passed to
	 * TimeUtil.getTime along with now; for example "1500000000" becomes 1500000000000. A null or
	 * non-integer creat_time throws NumberFormatException.
	 */
	public String getCreat_time(long now){
		long time= Long.parseLong(creat_time)*1000;
		return TimeUtil.getTime(time, now);
	}
	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}
	public String getCreate_id() {
		return create_id;
	}
	public void setCreate_id(String create_id) {
		this.create_id = create_id;
	}
	public String getTo_id() {
		return to_id;
	}
	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * Declared between the accessors; field order has no effect on behaviour.
	 */
	private String text;
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimg_id() {
		return headimg_id;
	}
	public void setHeadimg_id(String headimg_id) {
		this.headimg_id = headimg_id;
	}
	public String getWxheadimg() {
		return wxheadimg;
	}
	public void setWxheadimg(String wxheadimg) {
		this.wxheadimg = wxheadimg;
	}
	public String getUser_icon() {
		return user_icon;
	}
	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}
	private String headimg_id;
	private String wxheadimg;
	private String user_icon;
	
}
