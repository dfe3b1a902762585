/*
 * Stand-in for the WeChat SDK (not served): a message to share, holding its content object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
}
