/*
 * Shows the doctor's clients in a paged XListView. requestData posts user_id, sid and the page
 * number through NetUtil, and the reply reaches mHandler either as CLIENT_FRAGMENT_REQUEST_LIST_OK
 * with the raw response text or as an error code. pageIndex and isRefresh are shared between the
 * pull listeners and the handler: a refresh resets to page 1 and replaces mList, while load-more
 * moves forward one page and appends. When the server status is not "1", loginPublic logs in again
 * and requests the current page once more.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.MassTextFilterActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.MyClientAdapter;
import com.ixtevex.bconsult.bean.MyClientInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的客户列表
 * 
 */
public class MyClientFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * requestData reads the user from sp again before every request, so each request carries the
	 * user_id and sid stored at that moment.
	 */
	MySharedPreferences sp = null;
	UserInfo userInfo = null;
	//左侧按钮
	Button btnLeftMyClient;
	
	//当前的我的客户数
	TextView tvTitleResDet;
	
	// 声明自定义接口
	OnFragmentSelectListener mListener;
	
	XListView mListView;
	MyClientAdapter mAdapter;
	MyClientInfo mMyClientInfo;
	//有效客户列表请求到的数值
	List<MyClientInfo> mList;
	//数据为空时的布局
	LinearLayout icClientListNull;
	
	//当前请求页1
	int pageIndex = 1;
	//默认为false
	boolean isRefresh = false;
	//加载动画
	ImageView ivLoading;
	
	//登录账号
	LoginPublic loginPublic;
	protected LoadingDialog mDialog; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_my_client, null);
		initView(contentView);
		return contentView;
	}
	
	//初始化
	private void initView(View contentView){
				
		//获取保存的用户信息
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		userInfo = sp.getUserInfo();
		
		//为右侧按钮设置图片
		showRightIv(true, contentView, R.drawable.ic_mass_text);		
		//标题
		tvTitleResDet = (TextView)contentView.findViewById(R.id.tv_title_res_det);
		//左侧按钮
		btnLeftMyClient = (Button)contentView.findViewById(R.id.btn_left_my_client);
		//数据为空时的布局
		icClientListNull = (LinearLayout)contentView.findViewById(R.id.ic_client_list_null);
		//客户信息
		mMyClientInfo = new MyClientInfo();
		//加载动画
		ivLoading = (ImageView)contentView.findViewById(R.id.iv_loading);
		// The cast on the next line requires image_loading_progress to be an AnimationDrawable.
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable)ivLoading.getDrawable()).start();
		
		//listView对象
		mListView = (XListView) contentView.findViewById(R.id.lv_myclient_list);
		//下拉刷新开启
		mListView.setPullRefreshEnable(true);
		//xListView加载更多开启
		mListView.setPullLoadEnable(true);
		//设置监听事件	这种监听在上面，IXListViewListener开启监听
		mListView.setXListViewListener(this);
		//设置监听
		mListView.setOnItemClickListener(this);
		//设置按钮监听
		ivRight.setOnClickListener(this);
		//登录账号
		loginPublic = new LoginPublic(getActivity());
		// 实例化一个mList对象
		mList = new ArrayList<MyClientInfo>();

		// 装填适配器
		mAdapter = new MyClientAdapter(getActivity(), mList);
		// 显示数据列表
		mListView.setAdapter(mAdapter);
		
		//点击监听
		btnLeftMyClient.setOnClickListener(this);
		// The left button is hidden, so the listener just registered on it is never reached.
		btnLeftMyClient.setVisibility(View.GONE);
		// 默认加载数据
		requestData(1);
		
	}
	/**
	 * Each time the fragment is shown again it reloads page 1 as a refresh, so the list is
	 * replaced instead of appended to.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			pageIndex = 1;
			isRefresh = true;
			requestData(pageIndex);			

		}
	}
	// 加载数据
	private void requestData(int page) {
		// 数据唯一标识
		userInfo = sp.getUserInfo();
		// Every request hides the empty-state layout and shows the spinner; mHandler hides the
		// spinner again for every message it handles.
		icClientListNull.setVisibility(View.GONE);	
		ivLoading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// 医生端ID
		params.addBodyParameter("user_id", ""+userInfo.getUserId());
		// 登录验证标示码
		params.addBodyParameter("sid", ""+userInfo.getSid());
		//页数
		params.addBodyParameter("p", ""+page);
		NetUtil.isLogin = false;
		// mHandler and CLIENT_FRAGMENT_REQUEST_LIST_OK are passed so the reply arrives at the
		// matching case in the handler below.
		NetUtil.sendRequest(mHandler, ClientConstant.CLIENT_FRAGMENT_REQUEST_LIST_OK, URLProtocol.MYCLIENT_LIST_URL, params, 1110);
	}

	// handler用于多线程之间的传递
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Every message, whatever its code, ends by hiding the spinner and stopping both pull
		// indicators.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Connection error: shows a toast and steps pageIndex back, so a failed load-more asks
			// for the same page next time; page 1 is never lowered.
			case 8899115:
				ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络");
				if (pageIndex > 1) {// 加载更多失败, 下次仍请求这一页
					pageIndex--;
				}
				break;
			// 网络请求业务中已经解析需要的数据获取方式instance
			case ClientConstant.CLIENT_FRAGMENT_REQUEST_LIST_OK:
				String result = (String) msg.obj;
				MyClientInfo info = MyClientInfo.parse(result);
				if (info != null) {
					String status = info.getStatus();
					int totalPages = Integer.parseInt("" + info.getAllpage());
					// 返回值为1正常返回
					if ("1".equals(status)) {
						tvTitleResDet.setText("我的客户"+info.getTotal()+"人");
						// 单次列表请求到的数值
						List<MyClientInfo> historyList = info.getMyClientInfo();
						if (historyList != null && !historyList.isEmpty()) {
							//如果用户请求页数大于获取的以后加载为false
							if (pageIndex >= totalPages) {
								// Example: with 3 pages in all, a reply for pageIndex 3 turns
								// load-more off, while one for page 2 keeps it on.
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							//如果下拉刷新 
							if (isRefresh) {
								//如果列表数据大于0
								if (mList.size() > 0) {
									// Only a refresh clears the old rows. On the first load
									// isRefresh is false but mList is still empty, and load-more
									// always appends.
									mList.clear();
								}
							}			
							//添加值
							mList.addAll(historyList);
							//显示在列表
							mAdapter.notifyDataSetChanged();
						} else {
							//如果整个历史记录没数据，显示“数据为空”
							if(pageIndex==1)
							{
								// An empty first page shows the empty-state layout and turns
								// load-more off.
								icClientListNull.setVisibility(View.VISIBLE);
								mListView.setPullLoadEnable(false);
							}
							// An empty page at or past the last page shows the no-more toast; on
							// page 1 of a one-page result, both branches run.
							if (pageIndex >= totalPages) {
								mListView.setPullLoadEnable(false);
								ToastUtil.showToast(getActivity(),"亲，没有更多信息了！");
							}
						}
					} else {
						//登录账号
						loginPublic.requestLogin(new Runnable() {
							// Reads pageIndex when it runs, so the retry asks for whatever page is
							// current at that moment.
							public void run() {
								//登录成功后重试
								requestData(pageIndex);
							}
						});
					}
				} else {
					// A reply that cannot be parsed is reported as a failed request, and pageIndex
					// is left unchanged.
					ToastUtil.showToast(getActivity(), "网络请求失败");
				}
				break;
			// Request failure code: handled like the connection error, including the pageIndex
			// rollback.
			case 2:
				ToastUtil.showToast(getActivity(), "网络请求失败");
				if (pageIndex > 1) {// 加载更多失败, 下次仍请求这一页
					pageIndex--;
				}
				break;
			}
			ivLoading.setVisibility(View.GONE);	
			stopListViewLoad();

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter view, not from mList. Positions with no MyClientInfo are
		// ignored, a null uid is sent as an empty string, and kind is always "4".
		MyClientInfo info = (MyClientInfo)parent.getItemAtPosition(position);
		if(info != null)
		{
			Intent intent = new Intent(getActivity(), ClientDetailsActivity.class);
			//客户ID
			intent.putExtra("uid", info.getUid()!=null?info.getUid():"");
			//分类
			intent.putExtra("kind", "4");
			startActivity(intent);

		}
	}

	@Override
	public void onRefresh() {
		// 刷新第一页
		pageIndex = 1;
		isRefresh = true;
		requestData(pageIndex);
	}
	@Override
	public void onLoadMore() {
		// Moves forward before the request so the handler sees the page that was asked for; a
		// failed request steps it back.
		pageIndex++;
		isRefresh = false;
		requestData(pageIndex);
	}
	/**
	 * Called after every handled message so neither the refresh header nor the load-more footer
	 * keeps spinning.
	 */
	private void stopListViewLoad() {
		// 下拉刷新消失
		mListView.stopRefresh();
		// 加载更多刷新消失
		mListView.stopLoadMore();
	}
	
	/**
	 * The host activity must implement OnFragmentSelectListener, or attaching fails with a
	 * ClassCastException that names the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentSelectListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " 必须实现OnFragmentSelectListener");
		}
	}
	
	/**
	 * Only clicks from the iv_public_right view open MassTextFilterActivity; other registered
	 * views, such as the hidden left button, match no case.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_public_right:
			Intent intent = new Intent(getActivity(),MassTextFilterActivity.class);
			startActivity(intent);
			break;
		}
	}
	

	/**
	 * Base-class hook that reloads the first page.
	 */
	@Override
	protected void loginPublic() {
		//登录账号
		requestData(1);
	}
}
