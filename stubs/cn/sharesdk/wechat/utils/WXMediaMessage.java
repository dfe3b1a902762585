/*
 * Stand-in for ShareSDK's WeChat helper (not served): a message passed between WeChat and the app,
 * carrying one media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
}
