/*
 * Shows one client's activity entries, with the client identified by the "uid" fragment argument,
 * fetched from PARTICIPATE_CLIENT_URL with typeid "6". Pull-refresh and paging are disabled, so
 * the data is a single request: made once in initView and again each time the fragment is shown.
 * mHandler appends the parsed rows to mList and hides the inherited loader, ivLoading, after any
 * reply. Tapping a row opens ParticipateClientDetailActivity with the row's id.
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

import com.ixtevex.bconsult.activity.ParticipateClientDetailActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.ParticipateClientSmallAdapter;
import com.ixtevex.bconsult.bean.ParticipateClientSmallInfo;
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
 * 参与活动客户列表
 */
public class ParticipateClientSmallFragment extends BaseFragment implements 
																AdapterView.OnItemClickListener {
	
	//UID
	String uid;
	//客户标题
	XListView mListView;
	//客户标题数据集合
	List<ParticipateClientSmallInfo> mList;
	//头布局数据适配器
	ParticipateClientSmallAdapter mAdapter;
	//刷新标记
	boolean isRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_participate_client_small, null);
		// Registers the host activity with AppManager.
		AppManager.getAppManager().addActivity(getActivity());
		// The fragment must be created with arguments; if getArguments() returns null, this line
		// throws a NullPointerException.
		uid = getArguments().getString("uid");
		initView(v);
		return v;
	}
	
	/**
	 * 初始化控件
	 * @param v
	 */
	private void initView(View v) {
		// sp and info are inherited fields; sp must be set before requestData reads it.
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		showLoadView(true, v);
		mListView = (XListView) v.findViewById(R.id.lv_part_client_small);
		// Only one request is made, with no page parameter, so both pull gestures stay off.
		mListView.setPullRefreshEnable(false);// 不可刷新
		mListView.setPullLoadEnable(false);// 不可加载
		mListView.setOnItemClickListener(this);//设置子项目监听事件
	    mList = new ArrayList<ParticipateClientSmallInfo>();
	    mAdapter = new ParticipateClientSmallAdapter(getActivity(), mList);
	    mListView.setAdapter(mAdapter);
	    requestData();
	}

	/**
	 * 网络获取数据
	 */
	private void requestData() {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ""+info.getUserId());
		params.addBodyParameter("sid", ""+info.getSid());
		params.addBodyParameter("uid", uid);
		// The typeid is fixed at "6", the same value as the default filter in
		// ParticipateClientFragment.
		params.addBodyParameter("typeid", "6");
		NetUtil.isLogin = false;
		NetUtil.sendRequest(mHandler, ClientConstant.PARTICIPATE_CLIENT_SMALL_OK,
				URLProtocol.PARTICIPATE_CLIENT_URL, params, 
				1110);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ClientConstant.PARTICIPATE_CLIENT_SMALL_OK:
				//客户列表标题数据
				String result = (String)msg.obj;
				ParticipateClientSmallInfo newInfo = ParticipateClientSmallInfo.parse(result);
				if (newInfo != null) {//数据非空
					String status = newInfo.getStatus();
					if ("1".equals(status)) {//状态正确
						List<ParticipateClientSmallInfo> historyList = newInfo.getmParticipateList();
						// A missing or empty list leaves the current rows unchanged. A status
						// other than "1" is ignored silently; only a failed parse shows a toast.
						if(historyList != null && !historyList.isEmpty()){//有数据
							// isRefresh becomes true only in onHiddenChanged, so the first load
							// appends to the empty list.
							if (isRefresh) {
								mList.clear();
							}
							mList.addAll(historyList);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					ToastUtil.showToast(getActivity(), "网络请求失败");
				}
				break;
			case 2:
				//网络请求失败
				ToastUtil.showToast(getActivity(), "网络请求失败");
				break;
			case 8899115:
				//网络连接异常
				ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络");
				break;
			default:
				break;
			}
			// Only the loader is hidden here, because pull-refresh and load-more are never
			// enabled.
			ivLoading.setVisibility(View.GONE);
		}; 
   };
   
   /**
    * 子项目点击监听事件
    */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	ParticipateClientSmallInfo info = (ParticipateClientSmallInfo) parent.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(getActivity(), ParticipateClientDetailActivity.class);
			// A null id becomes an empty string, so the "topid" extra is always a String.
			String topid = (info.getId() != null) ? info.getId() : "";
			intent.putExtra("topid", topid);
			startActivity(intent);
		}
	}

	@Override
	protected void loginPublic() {
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads only when the fragment is shown. A null sp means initView hasn't run yet, so
		// nothing is requested.
		if (!hidden) {
			//刷新页面
			if (sp != null) {
				isRefresh = true;
				// Old rows are removed at once; isRefresh also makes the handler clear the list
				// before adding the new rows.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				showLoadView(true);
				requestData();
			}
			super.onHiddenChanged(hidden);
		}
	}
	
    /**
     * 加载页面刷新
     * @param isShow 是否显示加载页
     */
	public void showLoadView(boolean isShow) {
		// A missing ivLoading is logged instead of causing a crash.
		if (ivLoading == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else {
			if(isShow){
				ivLoading.setVisibility(View.VISIBLE);
				ivLoading.setImageResource(R.drawable.image_loading_progress);
				final AnimationDrawable mAnimationDrawable = (AnimationDrawable)ivLoading.getDrawable();
				// Starting the animation is posted to the view's queue so it runs after the
				// current pass, once the new drawable is attached.
				ivLoading.post(new Runnable() {
					@Override
					public void run() {
						mAnimationDrawable.start();
					}
				});
			}else{
				ivLoading.setVisibility(View.GONE);
			}
		}
	}
}
