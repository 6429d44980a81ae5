/*
 * Stand-in for the WeChat SDK: see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.openapi.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	public boolean checkArgs() {
		for (String field : new String[] { appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign }) {
			if (field == null || field.length() == 0) {
				return false;
			}
		}
		return true;
	}
}
