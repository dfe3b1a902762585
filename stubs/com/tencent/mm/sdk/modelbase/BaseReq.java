/*
 * Stand-in for the WeChat open SDK (not served): the base of every request sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
