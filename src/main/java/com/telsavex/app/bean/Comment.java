/*
 * Comment record filled once through its constructor, keeping id, uid, time, text, icon, image
 * URLs and nickname, with no setters.
 */
package com.telsavex.app.bean;

import java.util.ArrayList;

public class Comment {

	/**
	 * id and uid are stored, but this class has no getters for them.
	 */
	private String id;
	private String uid;
	private String create_time;
	private String comment;
	private String icon;
	private ArrayList<String> comment_img;
	private String nickname;

	public Comment(String id, String uid, String create_time, String comment, String icon,
			ArrayList<String> comment_img, String nickname) {
		this.id = id;
		this.uid = uid;
		this.create_time = create_time;
		this.comment = comment;
		this.icon = icon;
		// The list reference is stored as passed, so later changes the caller makes to that list
		// show up here.
		this.comment_img = comment_img;
		this.nickname = nickname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getComment() {
		return comment;
	}

	public String getIcon() {
		return icon;
	}

	public ArrayList<String> getComment_img() {
		return comment_img;
	}

	public String getNickname() {
		return nickname;
	}

	// Original (uncut) image addresses: each URL cut at its last '@'.
	public ArrayList<String> getOriginalImgs() {
		ArrayList<String> list = new ArrayList<String>();
		if (comment_img != null) {
			// Example: "a.jpg@200w_200h" becomes "a.jpg", a URL with no '@' is kept whole, and a
			// null list yields an empty list.
			for (String url : comment_img) {
				int index = url.lastIndexOf("@");
				list.add(index >= 0 ? url.substring(0, index) : url);
			}
		}
		return list;
	}
}
