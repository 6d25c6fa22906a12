/*
 * Shows a paged list of consultation items from the mail box endpoint (typeid 1), with the same
 * request, handler and paging flow as the inform list. Tapping an item sends a second request for
 * that item to the inform text endpoint and, without waiting for it, opens the client detail
 * screen for the item's uid. Both replies come back through the one mHandler, told apart by their
 * what codes. Failures only show a toast and leave pageIndex as it was.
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

import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.NewMsgAdapter;
import com.ixtevex.bconsult.bean.NewInformDetailInfo;
import com.ixtevex.bconsult.bean.NewMsgInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description:最新消息——咨询
 */
public class NewMsgFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	XListView mListView;
	NewMsgAdapter mAdapter;// 适配器

	List<NewMsgInfo> mList;// 数据源

	/**
	 * Page most recently requested, 1-based; set by onRefresh and onLoadMore before each request
	 * and read by the handler against the total page count.
	 */
	int pageIndex = 1;// 页码
	/**
	 * True makes the next successful page replace mList, false appends it.
	 */
	boolean isRefresh = false;// 是否刷新

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_msg, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		showLoadView(true, v);
		// sp must be set before requestData; onHiddenChanged also treats a non-null sp as a sign
		// the view was built.
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		info = sp.getUserInfo();
		mListView = (XListView) v.findViewById(R.id.lv_new_msg_xlistview);
		mListView.setPullRefreshEnable(true);// 下拉刷新
		mListView.setPullLoadEnable(true);// 上拉加载
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		mList = new ArrayList<NewMsgInfo>();
		mAdapter = new NewMsgAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// The first load uses page 1 with isRefresh false, which is fine because mList is still
		// empty.
		requestData(1);
	}

	/**
	 * Each call re-reads the user so sid and user_id are current; the reply arrives later in
	 * mHandler as NEWS_MSG_FRAGMENT_LIST_OK.
	 */
	private void requestData(int page) {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "1");
		params.addBodyParameter("p", page + "");
		params.addBodyParameter("sid", info.getSid()+"");
		params.addBodyParameter("user_id", info.getUserId()+"");
		NetUtil.sendRequest(mHandler, ClientConstant.NEWS_MSG_FRAGMENT_LIST_OK,
				URLProtocol.MAIL_BOX_URL, params, 1110);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {// 重新显示到最前面的时候
			// Skips reloading until initView has run and sp exists.
			if (sp != null) {// 用户登录过
				mList.clear();
				mAdapter.notifyDataSetChanged();
				ivLoading.setVisibility(View.VISIBLE);
				pageIndex = 1;
				isRefresh = true;
				requestData(pageIndex);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		NewMsgInfo newsInfo = (NewMsgInfo) parent.getItemAtPosition(position);

		// The tapped item's request is sent first, then the client screen opens at once; its reply
		// is handled whenever it arrives, even after navigation.
		if (info != null) {// 用户登录过
			requestOnclick(newsInfo);

			// An item without a uid opens the client screen with an empty uid instead of null.
			String uid = newsInfo.getUid() != null ? newsInfo.getUid()
					: "";
			Intent intent = new Intent(getActivity(), ClientDetailsActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("kind", "1");
			startActivity(intent);
		}
	}

	/**
	 * Sends the tapped item's id as "nid" with typeid 1 and the current session, and routes the
	 * reply to mHandler as NEWS_MSG_FRAGMENT_OK.
	 */
	private void requestOnclick(NewMsgInfo newsInfo) {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "1");
		params.addBodyParameter("nid", newsInfo.getId());
		params.addBodyParameter("sid", info.getSid()+"");
		params.addBodyParameter("user_id", info.getUserId()+"");
		NetUtil.sendRequest(mHandler, ClientConstant.NEWS_MSG_FRAGMENT_OK,
				URLProtocol.INFORM_TEXT_URL, params, 1110);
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
				case ClientConstant.NEWS_MSG_FRAGMENT_LIST_OK://网络请求成功

					String result = (String) msg.obj;
					NewMsgInfo newInfo = NewMsgInfo.parse(result);
					if(newInfo != null) {
						String status = newInfo.getStatus();
						// An empty page count counts as 0 pages, so load-more is disabled after
						// any non-empty page.
						int totalPages = TextUtils.isEmpty(newInfo.getAllpage()) ? 0 : Integer.parseInt(newInfo.getAllpage());
						// ------ 成功，获取数据
						if ("1".equals(status)) {
							List<NewMsgInfo> historyList = newInfo.getmNewMsgList();
							if (historyList != null && !historyList.isEmpty()) {

								// Example: with 4 pages in total, after page 4 load-more turns
								// off; after page 2 it stays on.
								if (pageIndex >= totalPages) {
									mListView.setPullLoadEnable(false);
								} else {
									mListView.setPullLoadEnable(true);
								}
								// 页面重新加载
								if (isRefresh) {
									mList.clear();
								}
								mList.addAll(historyList);
								mAdapter.notifyDataSetChanged();
							}
						}
					}else{
						ToastUtil.showToast(getActivity(), "网络请求失败");
					}
					break;

				// Reply to requestOnclick: it changes no rows, and only a reply that fails to
				// parse gives visible feedback.
				case ClientConstant.NEWS_MSG_FRAGMENT_OK:

					String readResult = (String) msg.obj;
					NewInformDetailInfo readInfo = NewInformDetailInfo.parse(readResult);
					if(readInfo != null) {

						String readStatus = readInfo.getStatus();

						// ------ 成功，获取数据
						if ("1".equals(readStatus)) {

						}
					}else{
						ToastUtil.showToast(getActivity(), "网络请求失败");
					}
					break;

				default:
					break;
			}
			// Runs for every message, including the item request's reply, so the loading image
			// hides and the list spinners stop either way.
			ivLoading.setVisibility(View.GONE);
			stopListViewLoad();
		}
	};

	@Override
	public void onRefresh() {
		// 加载最新数据
		pageIndex = 1;
		isRefresh = true;
		// Refresh restarts at page 1 and replaces the rows on success.
		requestData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// 加载更多历史数据
		pageIndex++;
		isRefresh = false;
		// Load-more asks for the next page and appends it.
		requestData(pageIndex);
	}

	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Required by BaseFragment; this screen does nothing here.
	 */
	@Override
	protected void loginPublic() {

	}
}
