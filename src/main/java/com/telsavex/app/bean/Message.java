/*
 * Message record with id, title, text, add time, read flag, fun_name, i_key and i_color, all
 * strings read through getters.
 */
package com.telsavex.app.bean;

public class Message {

	private String id;
	private String msg_title;
	private String msg_text;
	private String addtime;
	/**
	 * is_read is a string, so checks on it compare text values.
	 */
	private String is_read;
	private String fun_name;
	private String i_key;
	private String i_color;

	public String getId() {
		return id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public String getMsg_text() {
		return msg_text;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getFun_name() {
		return fun_name;
	}

	public String getI_key() {
		return i_key;
	}

	public String getI_color() {
		return i_color;
	}
}
