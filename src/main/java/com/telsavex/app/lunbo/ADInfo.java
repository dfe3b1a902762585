package com.telsavex.app.lunbo;

/**
 * One picture of the cycle view pager: the image address and its caption.
 */
public class ADInfo {

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
