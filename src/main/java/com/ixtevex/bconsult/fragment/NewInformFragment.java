/*
 * Shows a paged list of inform items from the mail box endpoint (typeid 3) and opens a detail
 * screen when one is tapped. initView builds the list over mList and requests page 1.
 * Pull-to-refresh, load-more and re-showing the fragment all go through requestData, whose reply
 * arrives asynchronously in mHandler. Callers set pageIndex and isRefresh before requesting, and
 * the handler reads them to decide whether to replace or append rows and whether load-more stays
 * enabled.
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

import com.ixtevex.bconsult.activity.NewInformDetailActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.NewInformAdapter;
import com.ixtevex.bconsult.bean.NewInformInfo;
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
 * @Description:最新消息——系统消息界面
 */
public class NewInformFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	XListView mListView;
	NewInformAdapter mAdapter;// 适配器

	List<NewInformInfo> mList;// 数据源

	/**
	 * Page most recently requested, 1-based: onLoadMore raises it before the request, and a
	 * failure lowers it again while it is above 1.
	 */
	int pageIndex = 1;// 页码
	/**
	 * Read by mHandler: true means the next successful page replaces mList, false means it is
	 * appended.
	 */
	boolean isRefresh = false;// 是否刷新

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_inform, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		showLoadView(true, v);
		// sp and info are inherited from BaseFragment; sp must be set here because requestData
		// reads the user from it.
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		info = sp.getUserInfo();
		mListView = (XListView) v.findViewById(R.id.lv_new_inform_xlistview);
		mListView.setPullRefreshEnable(true);// 下拉刷新
		mListView.setPullLoadEnable(true);// 上拉加载
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		mList = new ArrayList<NewInformInfo>();
		mAdapter = new NewInformAdapter(getActivity(), mList);
		// The adapter is built over mList itself, so the handler changes mList and then calls
		// notifyDataSetChanged instead of passing a new list.
		mListView.setAdapter(mAdapter);
		requestData(1);
	}

	private void requestData(int page) {
		// User info is re-read on every request, so sid and user_id match whatever is stored at
		// that moment.
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "3");
		params.addBodyParameter("p", page + "");
		params.addBodyParameter("sid", info.getSid()+"");
		params.addBodyParameter("user_id", info.getUserId()+"");
		// A successful reply reaches mHandler with what = NEWS_INFORM_FRAGMENT_LIST_OK; failures
		// arrive under the codes handled there.
		NetUtil.sendRequest(mHandler, ClientConstant.NEWS_INFORM_FRAGMENT_LIST_OK,
				URLProtocol.MAIL_BOX_URL, params, 1110);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {// 重新显示到最前面的时候
			// sp is non-null only after initView has run, so re-showing before the view exists
			// triggers no reload.
			if (sp != null) {// 用户登录过
				// Rows are cleared and the loading image is shown at once, so stale items are not
				// visible while page 1 is fetched again.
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
		NewInformInfo info = (NewInformInfo) parent.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(getActivity(), NewInformDetailActivity.class);
			// An item without an id still opens the detail screen, with an empty "nid" instead of
			// null.
			intent.putExtra("nid", info.getId() != null ? info.getId()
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
					// Example: onLoadMore moved pageIndex from 2 to 3 and the request failed, so
					// it returns to 2 and the next load-more asks for page 3 again.
					if (pageIndex > 1) {// 加载更多失败，页码退回
						pageIndex--;
					}
					break;
				case 8899115://网络连接异常
					ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络");
					if (pageIndex > 1) {// 加载更多失败，页码退回
						pageIndex--;
					}
					break;
				case ClientConstant.NEWS_INFORM_FRAGMENT_LIST_OK://网络请求成功

					String result = (String) msg.obj;
					NewInformInfo newInfo = NewInformInfo.parse(result);
					if(newInfo != null) {
						String status = newInfo.getStatus();
						String pagestr = newInfo.getAllpage();
						// A missing page count becomes "0"; a non-numeric value would make
						// parseInt throw.
						pagestr = !TextUtils.isEmpty(pagestr) ? pagestr : "0";
						int totalPages = Integer.parseInt(pagestr);
						// ------ 成功，获取数据
						if ("1".equals(status)) {
							List<NewInformInfo> historyList = newInfo.getmNewInformList();
							// A null or empty page leaves both the rows and the load-more state
							// unchanged.
							if (historyList != null && !historyList.isEmpty()) {

								// Example: with allpage "3", loading page 3 disables load-more
								// while page 2 keeps it enabled; with 0 pages it is always
								// disabled.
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
				default:
					break;
			}
			// Runs after every message, success or failure, so the loading image hides and the
			// refresh and load-more spinners always stop.
			ivLoading.setVisibility(View.GONE);
			stopListViewLoad();
		}
	};

	@Override
	public void onRefresh() {
		// 加载最新数据
		pageIndex = 1;
		// A refresh restarts from page 1 and marks the reply to replace all rows.
		isRefresh = true;
		requestData(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// 加载更多历史数据
		pageIndex++;
		// A load-more reply is appended to the existing rows.
		isRefresh = false;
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
