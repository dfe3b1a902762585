/*
 * Stand-in for ShareSDK's WeChat helper (not served): the media object of an app message, with the
 * extra text the app put in it.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
