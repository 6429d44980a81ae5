/*
 * Stand-in for the WeChat SDK: see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public abstract boolean checkArgs();
}
