/*
 * Posting record filled through its constructor with id, title, content, time, image URLs, price
 * and phone; id has no getter.
 */
package com.telsavex.app.bean;

import java.util.ArrayList;

public class Info {

	private int id;
	private String title;
	private String content;
	private String create_time;
	/**
	 * The constructor stores this list reference as given, without copying it.
	 */
	private ArrayList<String> image;
	private String price;
	private String telphone;

	public Info(int id, String title, String content, String create_time, ArrayList<String> image,
			String price, String telphone) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.create_time = create_time;
		this.image = image;
		this.price = price;
		this.telphone = telphone;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public ArrayList<String> getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getTelphone() {
		return telphone;
	}

	// Original (uncut) image addresses: each URL cut at its last '@'.
	public ArrayList<String> getOriginalImgs() {
		ArrayList<String> list = new ArrayList<String>();
		// A null image list yields an empty list; for example "b.png@100w" becomes "b.png", while
		// "c.png" stays whole.
		if (image != null) {
			for (String url : image) {
				int index = url.lastIndexOf("@");
				list.add(index >= 0 ? url.substring(0, index) : url);
			}
		}
		return list;
	}
}
