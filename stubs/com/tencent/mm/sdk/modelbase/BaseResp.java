/*
 * Stand-in for the WeChat open SDK (not served): the base of every response WeChat hands back,
 * with its result code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
}
