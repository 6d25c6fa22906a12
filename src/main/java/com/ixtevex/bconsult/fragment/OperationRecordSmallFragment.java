/*
 * Shows, in one unpaged list, the operation records of the client whose uid is passed in the
 * fragment arguments. Tapping a record opens the operation record screen for its id. Data comes
 * from one request whose reply mHandler uses to replace the rows. Re-showing the fragment clears
 * the list, shows the animated loading image again through the local showLoadView(boolean) and
 * repeats the request.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixtevex.bconsult.activity.OperationRecordActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.OperationRecordSmallAdapter;
import com.ixtevex.bconsult.bean.OperationRecordSmallInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.lidroid.xutils.ext.framework.AppManager;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description:最新消息——操作记录（列表页，单个客户的操作记录）
 */
public class OperationRecordSmallFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	XListView mListView;
	OperationRecordSmallAdapter mAdapter;// 适配器

	List<OperationRecordSmallInfo> mList;// 数据源

	/**
	 * Read once from the arguments in onCreateView and sent with every request.
	 */
	String uid;//当前客户的id

	boolean isRefresh = false;// 是否刷新

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_operation_record_small, null);
		// The hosting activity is handed to AppManager each time this view is created.
		AppManager.getAppManager().addActivity(getActivity());
		//获取跳转携带的数据
		uid = getArguments().getString("uid");
		initView(v);
		return v;
	}

	private void initView(View v) {
		// sp must exist before requestData reads the user, and a non-null sp is what
		// onHiddenChanged checks before reloading.
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		showLoadView(true, v);
		mListView = (XListView) v.findViewById(R.id.lv_oper_record_small);
		// Both gestures are off because the whole list for this client comes in one request with
		// no page parameter.
		mListView.setPullRefreshEnable(false);// 下拉刷新
		mListView.setPullLoadEnable(false);// 上拉加载
		mListView.setOnItemClickListener(this);

		mList = new ArrayList<OperationRecordSmallInfo>();
		mAdapter = new OperationRecordSmallAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// The reply is delivered to mHandler as OPERATION_RECORD_SMALL_OK.
		requestData();
	}

	private void requestData() {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("sid", info.getSid()+"");
		params.addBodyParameter("user_id", info.getUserId()+"");
		NetUtil.sendRequest(mHandler, ClientConstant.OPERATION_RECORD_SMALL_OK,
				URLProtocol.OPERATION_RECORD_SMALL_URL, params, 1110);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OperationRecordSmallInfo info = (OperationRecordSmallInfo) parent.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(getActivity(), OperationRecordActivity.class);
			// A record without an id still opens the record screen, with an empty "oid".
			intent.putExtra("oid", info.getId() != null ? info.getId()
					: "");
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 2://网络连接失败
					ToastUtil.showToast(getActivity(), "网络请求失败");
					break;
				case 8899115://网络连接异常
					ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络");
					break;
				case ClientConstant.OPERATION_RECORD_SMALL_OK://网络请求成功

					String result = (String) msg.obj;
					OperationRecordSmallInfo newInfo = OperationRecordSmallInfo.parse(result);
					if(newInfo != null) {
						String status = newInfo.getStatus();
						// ------ 成功，获取数据
						if ("1".equals(status)) {
							List<OperationRecordSmallInfo> historyList = newInfo.getmOperationList();
							// A null or empty list keeps the rows already shown, because clearing
							// happens only inside this check.
							if (historyList != null && !historyList.isEmpty()) {
								// 页面重新加载
								mList.clear();
								mList.addAll(historyList);
								mAdapter.notifyDataSetChanged();
							}
						}
					}else{
						ToastUtil.showToast(getActivity(), "网络请求失败");
					}
					break;
				default:
					break;
			}
			// Only the loading image is hidden here; no list spinners need stopping since pull
			// gestures are disabled.
			ivLoading.setVisibility(View.GONE);
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {// 重新显示到最前面的时候
			// Skips the reload until initView has set sp.
			if (sp != null) {// 用户登录过
				isRefresh = true;
				mList.clear();
				mAdapter.notifyDataSetChanged();
				// Uses the one-argument overload below, which relies on ivLoading already being
				// found by showLoadView(true, v) in initView.
				showLoadView(true);
				requestData();
			}
			super.onHiddenChanged(hidden);
		}
	}

	/**
	 * Shows ivLoading with the progress drawable and starts its animation, or hides it when isShow
	 * is false; if ivLoading was never found, it only logs an error.
	 */
	public void showLoadView(boolean isShow) {
		if (ivLoading == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			if (isShow) {
				ivLoading.setVisibility(View.VISIBLE);
				ivLoading.setImageResource(R.drawable.image_loading_progress);
				// The cast requires image_loading_progress to inflate to an AnimationDrawable; any
				// other drawable type would throw ClassCastException.
				final AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading.getDrawable();
				// Starting is posted to the view's queue so it runs after the current pass, once
				// the new drawable is in place on the view.
				ivLoading.post(new Runnable() {
					@Override
					public void run() {
						mAnimationDrawable.start();
					}
				});
			} else {
				ivLoading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Required by BaseFragment; this screen does nothing here.
	 */
	@Override
	protected void loginPublic() {

	}
}
