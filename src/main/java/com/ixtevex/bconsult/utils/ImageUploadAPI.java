/*
 * Gets an upload token from the app server and then sends a local image file to Qiniu cloud
 * storage with it. requestQiniuToken starts a RequestThread whose reply arrives on the given
 * Handler under taskId. The caller must take the token from that reply and pass it to
 * requestImageUpload.
 */
package com.ixtevex.bconsult.utils;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.content.Context;
import android.os.Handler;

import com.ixtevex.bconsult.net.AbsCommonAPI;
import com.ixtevex.bconsult.net.RequestThread;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class ImageUploadAPI extends AbsCommonAPI {

	public ImageUploadAPI(Context context) {
		super(context);
	}
	/**
	 * 获取七牛云token
	 */
	public void requestQiniuToken(int taskId, Handler mHandler) {
		String url = URLProtocol.server("https://m.upload-host.example/index.php?app=gmuappaca&mod=QiniuYuan&act=getQiniuToken&sjbb=1");
		Map<String, String> params = getRequestParams();
		new RequestThread(url, params, 1, taskId, mHandler).start();
	}

	/**
	 * 将图片上传至七牛云
	 * 
	 * @param path 图片路径
	 * @param token 七牛云token
	 * @param completionHandler 结果回调
	 */
	public void requestImageUpload(String path, String token, UpCompletionHandler completionHandler) {
		if(path==null || "".equals(path)){
			return ;
		}
		UploadManager mUploadManager = new UploadManager();
		// The storage key is the current epoch time in milliseconds written as digits. The Qiniu
		// UploadManager reports success or failure only through completionHandler, and the final
		// null takes the library's default upload options.
		mUploadManager.put(new File(path), "" + new Date().getTime(), token, completionHandler, null);
	}
}
