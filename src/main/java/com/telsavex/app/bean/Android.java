/*
 * Version record holding a version string, title, url and note, readable through getters only.
 */
package com.telsavex.app.bean;

public class Android {

	private String version;
	private String title;
	private String url;
	private String note;

	public String getVersion() {
		return version;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getNote() {
		return note;
	}
}
