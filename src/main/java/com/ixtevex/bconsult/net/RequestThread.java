/*
 * A one-shot worker thread that runs a blocking HTTP request and posts the outcome to a Handler. A
 * response body arrives as message what=taskId with the body String in obj, and any failure sends
 * what=2. If the thread was interrupted while the request ran, nothing is posted.
 */
package com.ixtevex.bconsult.net;

import android.os.Handler;

import com.ixtevex.bconsult.utils.HttpUtils;

import java.util.Map;

/**
 * 请求线程: 提交参数, 把响应体交给Handler(what=taskId, obj=响应体String); 失败时what=2。
 * 被中断(UrlThreadManager.stopAll)后不再交回结果
 */
public class RequestThread extends Thread {

	private final String url;
	private final Map<String, String> params;
	/** 1为POST表单, 其他为GET */
	private final int method;
	private final int taskId;
	private final Handler handler;

	public RequestThread(String url, Map<String, String> params, int method, int taskId, Handler handler) {
		this.url = url;
		this.params = params;
		this.method = method;
		this.taskId = taskId;
		this.handler = handler;
	}

	@Override
	public void run() {
		String result = HttpUtils.request(url, params, "UTF-8", method == 1);
		// The interrupt is checked only after the blocking request returns. The request itself
		// runs to completion, and its result is dropped.
		if (isInterrupted()) {
			return;
		}
		if (result != null) {
			// The message goes to the handler's own Looper thread, so the receiver can touch UI
			// there.
			handler.obtainMessage(taskId, result).sendToTarget();
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
