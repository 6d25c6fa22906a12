// Stand-in for the Tencent XG push SDK's XGPushClickedResult, written for this project; only the members the app calls.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	/** 通知被点击 */
	public static final long NOTIFACTION_CLICKED_TYPE = 0L;

	private final String customContent;
	private final long actionType;

	public XGPushClickedResult(String customContent, long actionType) {
		this.customContent = customContent;
		this.actionType = actionType;
	}

	/** 通知的自定义 key-value（JSON 字符串） */
	public String getCustomContent() {
		return customContent;
	}

	public long getActionType() {
		return actionType;
	}
}
