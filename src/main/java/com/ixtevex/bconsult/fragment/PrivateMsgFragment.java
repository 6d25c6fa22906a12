/*
 * Shows the user's private-message conversations, one page at a time, from PRIVATE_MSG_URL. The
 * first load, pull-to-refresh, load-more and becoming visible all call requestData with a page
 * number. mHandler replaces or appends rows according to isRefresh and toggles load-more by
 * comparing pageIndex with allpage. When a request fails, the handler moves pageIndex back so the
 * next load-more asks for the same page again. Tapping a row opens PrivateMsgChatActivity for the
 * other party.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixtevex.bconsult.activity.PrivateMsgChatActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.PrivateMsgAdapter;
import com.ixtevex.bconsult.bean.PrivateMsgInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表
 */
public class PrivateMsgFragment extends BaseFragment implements
															XListView.IXListViewListener,
															AdapterView.OnItemClickListener {
	
	//私信列表
	XListView mListView;
	//数据集合
	List<PrivateMsgInfo> mList;
	//数据适配器
	PrivateMsgAdapter mAdapter;
	//列表加载页码
	int pageIndex = 1;
	//刷新标记
	boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_private_msg, null);
		initView(v);
		return v;
	}
	
	/**
	 * 初始化控件
	 * @param v
	 */
	private void initView(View v) {
		// Shows the loader before anything is fetched; the handler hides it after any reply.
		showLoadView(true, v);
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		info = sp.getUserInfo();
		mListView = (XListView) v.findViewById(R.id.lv_private_msg_xlistview);
    	mListView.setPullRefreshEnable(true);// 可刷新
    	mListView.setPullLoadEnable(true);// 可加载
    	mListView.setXListViewListener(this);// 设置监听
    	mListView.setOnItemClickListener(this);//设置子项目监听事件
    	mList = new ArrayList<PrivateMsgInfo>();
		mAdapter = new PrivateMsgAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// The first page is requested with isRefresh false, so the rows are appended to the empty
		// list.
		requestData(1);
	}
	
	/**
	 * 网络获取私信列表
	 * @param pageIndex 页码
	 */
	private void requestData(int pageIndex) {
		// Reads the stored user again so every page request sends the current sid and user_id.
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", ""+pageIndex);
		params.addBodyParameter("sid", ""+info.getSid());
    	params.addBodyParameter("user_id", ""+info.getUserId());
		NetUtil.isLogin = false;
		NetUtil.sendRequest(mHandler, ClientConstant.NEWS_PRIVATE_MSG_LIST_OK,
				URLProtocol.PRIVATE_MSG_URL, params,
				1110);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ClientConstant.NEWS_PRIVATE_MSG_LIST_OK:
				//私信列表
				String result = (String)msg.obj;
				PrivateMsgInfo privateInfo = PrivateMsgInfo.parse(result);
				if (privateInfo != null) {//数据非空
					String status = privateInfo.getStatus();
					// An empty allpage counts as 0, so any reply with rows is treated as the last
					// page.
					int totalPages = TextUtils.isEmpty(privateInfo.getAllpage()) ? 0 : Integer.parseInt(privateInfo.getAllpage());
					if ("1".equals(status)) {//状态正确
						List<PrivateMsgInfo> historyList = privateInfo.getmPrivateMsgInfo();
						// An empty page changes neither the rows nor the load-more state, and a
						// status other than "1" is ignored without a message.
						if(historyList != null && !historyList.isEmpty()){//有数据
							// For example, with allpage "5", page 4 keeps load-more on and page 5
							// turns it off.
							if (pageIndex >= totalPages) {//已到最后一页
								mListView.setPullLoadEnable(false);
							}else {
								mListView.setPullLoadEnable(true);
							}
							//加载下一页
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
				// For example, if loading page 3 fails, pageIndex returns to 2 and the next
				// onLoadMore asks for page 3 again; page 1 is never decremented.
				if (pageIndex > 1) {//加载更多失败，页码退回
					pageIndex--;
				}
				break;
			case 8899115:
				//网络连接异常
				ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络");
				if (pageIndex > 1) {//加载更多失败，页码退回
					pageIndex--;
				}
				break;
			default:
				break;
			}
			// Runs after every message, so neither the loader nor the pull indicators stay on
			// screen.
			ivLoading.setVisibility(View.GONE);
			stopListViewLoad();
		}; 
    };
    
   /**
     * 子项目点击监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	PrivateMsgInfo info = (PrivateMsgInfo) parent.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(getActivity(), PrivateMsgChatActivity.class);
			// The aboutuser field is passed as the chat partner's uid; null values become empty
			// strings.
			String uid = (info.getAboutuser() != null) ? info.getAboutuser() : "";
			String uname = (info.getUname() != null) ? info.getUname() : "";
			intent.putExtra("uid", uid);//接收方ID
			intent.putExtra("uname", uname);//对方昵称
			startActivity(intent);
		}
	}
    
    @Override
	protected void loginPublic() {
	}
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//刷新列表
		if (!hidden) {
			// A null sp means initView hasn't run yet, so there is nothing to reload.
			if (sp != null) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				ivLoading.setVisibility(View.VISIBLE);
				// Page 1 with isRefresh set makes the reply replace the list, which has already
				// been emptied here.
				pageIndex = 1;
				isRefresh = true;
				requestData(pageIndex);
			}
		}
	}
    
     /**
     * 刷新监听事件
     */
    @Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestData(pageIndex);
	}	
    
    /**
     * 加载更多监听事件
     */
    @Override
	public void onLoadMore() {
		// The page advances before the request; the handler moves it back if the request fails.
		pageIndex ++;
		isRefresh = false;
		requestData(pageIndex);
	}
    
  /**
     * 停止加载
     */
	private void stopListViewLoad() {
		// Both indicators are stopped because the handler doesn't know which gesture started the
		// request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

}
