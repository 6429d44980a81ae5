/*
 * Stand-in for the WeChat SDK: see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
