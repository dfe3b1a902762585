/*
 * Article record whose id, title, intro and image can be both read and written, while category_id,
 * image_id and update_time can only be set.
 */
package com.telsavex.app.bean;

public class Cultrue {

	private String id;
	/**
	 * category_id, image_id and update_time have setters only, and nothing in this class reads
	 * them back.
	 */
	private String category_id;
	private String title;
	private String intro;
	private String image;
	private String image_id;
	private String update_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
