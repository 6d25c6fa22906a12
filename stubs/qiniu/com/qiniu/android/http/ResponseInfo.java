// Stand-in for the Qiniu Android SDK's ResponseInfo, written for this project; only the members the app calls.
package com.qiniu.android.http;

public final class ResponseInfo {

	/** HTTP 状态码；网络/读写错误时为 -1 */
	public final int statusCode;
	/** 错误信息；成功时为 null */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200;
	}

	@Override
	public String toString() {
		return "{statusCode:" + statusCode + ", error:" + error + "}";
	}
}
