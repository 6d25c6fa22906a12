/*
 * Uploads a list of local images in order. A token request runs first through ImageUploadAPI and
 * answers on mHandler. uploadNext then sends one file at a time, each completion starting the
 * next, and finish reports the collected URLs or an empty list. startUploading is the only entry
 * point, and it resets the URLs from any earlier run.
 */
package com.ixtevex.bconsult.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片: 先取七牛token, 再按顺序逐张上传, 全部完成后在主线程回调图片地址(与路径顺序一致);
 * 失败时提示并回调空列表
 */
public class UploadImageUtils {

	/** 上传后的图片地址 = 上传目录 + key */
	private static final String PICTURE_BASE_URL = URLProtocol.server("https://m.consult-app.example/data/upload/");

	/**
	 * This is called once per run, on success with one URL per path in path order, and on failure
	 * with an empty list.
	 */
	public interface OnUploadingFinishAllListener {
		void onUploadingFinishAll(List<String> imageUrlList);
	}

	private Context mContext;
	private List<String> mPathList;
	/**
	 * The size of this list is also the index of the next path to upload, so it is both the result
	 * and the progress.
	 */
	private List<String> mUrlList = new ArrayList<String>();
	private OnUploadingFinishAllListener mListener;
	private ImageUploadAPI mUploadAPI;
	private String mToken;

	public UploadImageUtils(Context context, List<String> pathList) {
		mContext = context;
		mPathList = pathList;
		mUploadAPI = new ImageUploadAPI(context);
	}

	public void setOnUploadingFinishAllListener(OnUploadingFinishAllListener listener) {
		mListener = listener;
	}

	/** 开始上传(异步) */
	public void startUploading() {
		// Clearing first lets the same object be started again from the first path.
		mUrlList.clear();
		mUploadAPI.requestQiniuToken(ClientConstant.REQUEST_QINIU_TOKEN_OK, mHandler);
	}

	/**
	 * The Handler is bound to the main Looper, so the token response and any failure callback from
	 * here run on the UI thread whatever thread created this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other what, such as the network-failure codes, is treated as a failed upload.
			if (msg.what != ClientConstant.REQUEST_QINIU_TOKEN_OK) {
				finish(false);
				return;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				mToken = json.optString("token", "");
				// The upload continues only when status is "1" and the token is non-empty. A
				// missing token defaults to "" and so fails.
				if ("1".equals(json.optString("status", "")) && !"".equals(mToken)) {
					uploadNext();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish(false);
		}
	};

	/** 上传下一张, 全部传完则回调 */
	private void uploadNext() {
		// With an empty path list this finishes successfully on the first call and returns an
		// empty list.
		if (mUrlList.size() >= mPathList.size()) {
			finish(true);
			return;
		}
		// For example, with 3 paths and 2 URLs collected, this uploads path index 2. When it
		// succeeds, the size reaches 3 and the next call finishes.
		mUploadAPI.requestImageUpload(mPathList.get(mUrlList.size()), mToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// A null info counts as a failure. One failed file stops the whole run, and no
				// later files are sent.
				if (info != null && info.isOK()) {
					mUrlList.add(PICTURE_BASE_URL + key);
					uploadNext();
				} else {
					finish(false);
				}
			}
		});
	}

	private void finish(boolean ok) {
		if (!ok) {
			ToastUtil.showToast(mContext, "图片上传失败");
			// Partial results are dropped, so on failure the listener always sees an empty list.
			mUrlList.clear();
		}
		if (mListener != null) {
			// A copy is passed so the listener's list is unaffected by a later startUploading
			// clearing mUrlList.
			mListener.onUploadingFinishAll(new ArrayList<String>(mUrlList));
		}
	}
}
