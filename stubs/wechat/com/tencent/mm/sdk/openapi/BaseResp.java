/*
 * Stand-in for the WeChat SDK: see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
}
