/*
 * Shows the user's blacklist as a paged, pull-to-refresh list and lets the user remove an entry
 * after a confirm dialog. The page request and the removal request both go through NetUtil, and
 * their replies arrive on mHandler by message what: 1 for a page and BLACK_LIST_OK for a removal.
 * pageIndex and isRefresh are shared by the XListView callbacks and the handler. onRefresh and
 * onLoadMore set them before sending, and the handler reads them to decide whether to replace or
 * append rows and whether more pages may be loaded. A successful removal empties the list and
 * calls onRefresh, so the list is rebuilt from page 1.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixtevex.bconsult.adapter.BlackListAdapter;
import com.ixtevex.bconsult.bean.BlackListInfo;
import com.ixtevex.bconsult.bean.StatusInfo;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.view.SelectDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements
		BlackListAdapter.OnBlackListener, XListView.IXListViewListener {

	/**
	 * Receives mList in initView. After that, mList is only changed in place and never reassigned,
	 * and each change is followed by notifyDataSetChanged.
	 */
	BlackListAdapter mAdapter;

	List<BlackListInfo> mList;

	XListView mListView;

	/**
	 * The page last requested. It starts at 1, onRefresh resets it and onLoadMore raises it before
	 * each request, and the handler compares it with the server's page count to turn load-more
	 * off.
	 */
	int pageIndex = 1;

	/**
	 * True when the pending page should replace the list (pull refresh) and false when it should
	 * be appended (load more); the first request from initView leaves it false while the list is
	 * still empty.
	 */
	boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		initView();
	}

	private void initView() {
		showBackBtn(true);
		showTitle("黑名单");
		showLoadView(true);
		mListView = (XListView) findViewById(R.id.lv_black_list_xlistview);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mList = new ArrayList<BlackListInfo>();
		mAdapter = new BlackListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnBlackListener(this);
		// The first load asks for page 1 directly and leaves pageIndex and isRefresh unchanged;
		// pageIndex already starts at 1.
		requestListData(1);
	}

	@Override
	public void OnBlack(BlackListInfo info) {
		// A missing uid becomes an empty string, so the dialog and the removal request never get
		// null.
		showDialog(info.getUid()!=null?info.getUid():"");
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				BlackListInfo blackInfo = BlackListInfo.parse(result);
				if (blackInfo != null) {
					String status = blackInfo.getStatus();
					// The page count is read from the reply's allpage string before the status is
					// checked.
					int totalPages = Integer.parseInt(blackInfo.getAllpage());
					if ("1".equals(status)) {
						List<BlackListInfo> blackList = blackInfo
								.getmBlackListList();
						if (blackList != null && !blackList.isEmpty()) {
							// With totalPages 3, pages 1 and 2 keep load-more on and page 3 turns
							// it off; an empty or missing page list leaves both the rows and the
							// load-more flag unchanged.
							if (pageIndex >= totalPages) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// The list is cleared only once new rows have arrived, so the old rows
							// stay visible during a refresh.
							if (isRefresh) {
								mList.clear();
							}
							mList.addAll(blackList);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					ToastUtil.showToast(BlackListActivity.this, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(BlackListActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(BlackListActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			case ClientConstant.BLACK_LIST_OK:
				String reply=(String) msg.obj;
				String status=StatusInfo.parse(reply);
				if("1".equals(status)){
					ToastUtil.showToast(BlackListActivity.this, "已移除");
					// Emptying the list first drops the removed row at once; onRefresh then
					// reloads page 1 with isRefresh set, so the reply replaces the rows instead of
					// appending them.
					mList.clear();
					mAdapter.notifyDataSetChanged();
					onRefresh();
				}
				break;
			default:
				break;
			}
			// Runs after every message, failures included, so the loading view and the pull header
			// and footer never keep spinning.
			ivLoading.setVisibility(View.GONE);
			stopListViewLoad();
		}
	};

	// 获取黑名单列表
	private void requestListData(int page) {
		// User info is read again from preferences on every request, so the current sid and
		// user_id are sent.
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("p", page + "");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("user_id", info.getUserId() + "");
		NetUtil.isLogin = false;
		NetUtil.sendRequest(mHandler, 1,
				URLProtocol.BLACK_LIST_URL, params, 1110);
	}

	// 从黑名单移除
	private void requestBlackList(String uid) {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", info.getUserId() + "");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("typeid", 2+""); // 2-移除
		// The reply comes back as BLACK_LIST_OK, a different code from the page reply 1, which
		// lets the handler tell the two apart.
		NetUtil.sendRequest(mHandler, ClientConstant.BLACK_LIST_OK,
				URLProtocol.BLACK_LIST_OPERATION_URL, params,
				1110);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// The index is raised before the request, so the handler's pageIndex >= totalPages check
		// applies to the page just requested.
		pageIndex = pageIndex + 1;
		isRefresh = false;
		requestListData(pageIndex);
	}

	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	protected void loginActivityPublic() {

	}

	/**
	 * Only the positive button sends requestBlackList, using the uid captured when the row's
	 * listener fired; the negative button just closes the dialog.
	 */
	private void showDialog(final String uid) {
		SelectDialog dialog = new SelectDialog(this,R.style.Dialog);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage("是否讲客户从黑名单移除？");
		dialog.setPositiveButton("移除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestBlackList(uid);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show(true, false);
	}

}
