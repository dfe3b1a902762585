/*
 * Holder for an item with an id, title, image address, outlink and localpath. id and localpath
 * have setters but no getters, so once set they can't be read back through this class; title,
 * image_url and outlink can be both set and read.
 */
package com.telsavex.app.bean;

/**
 * localpath is set only from the local database, never from the server.
 */
public class XieHui {

	private String id;
	private String title;
	private String image_url;
	private String outlink;
	private String localpath;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}
}
