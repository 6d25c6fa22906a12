/*
 * Sends form POST requests on a new RequestThread for each call and reports back through the
 * caller's Handler. NetState both checks connectivity and records the application Context.
 * sendRequest uses that Context to answer with 8899115 instead of sending when the network is
 * down.
 */
package com.ixtevex.bconsult.utils;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.bconsult.net.RequestThread;
import com.ixtevex.bconsult.receiver.ConnectionChangeReceiver;
import com.lidroid.xutils.ext.network.url.UrlThreadManager;
import com.lidroid.xutils.http.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求: 子线程以表单(UTF-8)POST, 结果交给Handler:
 * 成功 what=调用方的what, obj=响应体String; 失败 what=2; 无网络 what=8899115
 */
public class NetUtil {

	/** 标记当前请求为登录请求(登录、修改密码前由调用处置为true, 其他请求前置为false) */
	public static boolean isLogin;

	/** 最近一次检查网络时的Context(应用启动时由BaseApplication传入) */
	private static Context appContext;

	/**
	 * 网络是否可用(ConnectionChangeReceiver.NetState), 并记下应用Context供发请求前检查
	 */
	public static boolean NetState(Context context) {
		// The application Context is stored rather than the passed one, so the static field does
		// not hold an Activity.
		appContext = context.getApplicationContext();
		return ConnectionChangeReceiver.NetState(context);
	}

	/**
	 * 异步POST
	 * 
	 * @param n
	 *            调用处一律传1110(0x456), 不影响请求
	 */
	public static void sendRequest(Handler handler, int what, String url, RequestParams params, int n) {
		// Until NetState has been called once, appContext is null and the request is sent without
		// a connectivity check.
		if (appContext != null && !ConnectionChangeReceiver.NetState(appContext)) {
			handler.sendEmptyMessage(8899115);
			return;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (params != null) {
			// Only body parameters are copied into the ordered map, in their original order.
			for (Map.Entry<String, String> e : params.getBodyParams()) {
				fields.put(e.getKey(), e.getValue());
			}
		}
		// Method 1 makes RequestThread send a POST. what doubles as the taskId of the success
		// message.
		RequestThread thread = new RequestThread(url, fields, 1, what, handler);
		// The thread is registered with UrlThreadManager before it starts, so it can be
		// interrupted from there.
		UrlThreadManager.getInstance().addThread(thread);
		thread.start();
	}

	/** 同sendRequest(重新登录用) */
	public static void sendRequestTwo(Handler handler, int what, String url, RequestParams params, int n) {
		sendRequest(handler, what, url, params, n);
	}
}
