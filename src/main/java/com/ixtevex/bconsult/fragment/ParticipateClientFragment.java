/*
 * Shows a paged, filterable list of clients taking part in an activity, loaded from
 * PARTICIPATE_CLIENT_URL. Pull-to-refresh, load-more, a filter choice and every visibility change
 * all go through requestDataList, whose reply reaches mHandler. The handler then replaces or
 * extends mList according to isRefresh, and it enables or disables load-more by comparing
 * pageIndex with the server's page count. Every trigger must set pageIndex, filter and isRefresh
 * before it sends a request, because the handler reads these fields only when the reply arrives.
 * Tapping a header asks for client details first and opens ClientDetailsActivity only when the
 * status is "1".
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.ParticipateClientDetailActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.ParticipateClientAdapter;
import com.ixtevex.bconsult.bean.ClientDetailInfo;
import com.ixtevex.bconsult.bean.ParticipateClientInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.ixtevex.bconsult.view.ParticipateFilterWindow;
import com.ixtevex.bconsult.view.SelectDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与活动客户列表
 */
public class ParticipateClientFragment extends BaseFragment implements 
															XListView.IXListViewListener,
															View.OnClickListener,
															AdapterView.OnItemClickListener,
															ParticipateFilterWindow.OnParFilterListener,
															ParticipateClientAdapter.OnParHeaderListener {
	
    //用户登录
  	LoginPublic loginPublic;	
    //加载无数据布局
	LinearLayout icParticipateListNull;
	//加载动画
	ImageView ivLoading;
	//本地存储
	MySharedPreferences sp;
	//用户信息
	UserInfo userInfo;
	//参与活动客户列表组件
	XListView mListView;
	//参与活动客户列表数据集合
	List<ParticipateClientInfo> mList;
	//列表适配
	ParticipateClientAdapter mAdapter;
	//列表加载页码
	int pageIndex = 1;
	//刷新标记
	boolean isRefresh = false;
	//筛选弹窗
	ParticipateFilterWindow mFilterWindow;
	//筛选列表数据
	List<String> filterList;
	//筛选标记
	String filter = "6";
	//参与活动客户信息类
	ParticipateClientInfo mParticipateClient;
	//界面转换交互
	OnFragmentSelectListener mListener;
	//设置加载页
    protected LoadingDialog mDialog;
	
	/**
	 * Inflates the layout without attaching it to the container, then lets initView build the
	 * screen and send the first page request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_participate_client, null);
		initView(v);
		return v;
	}	
    
	/**
	 * 初始化控件
	 * @param v
	 */
    private void initView(View v) {
    	showTitle("参与活动客户列表", v);
    	showRightFilter(true,v);
    	sp = MySharedPreferences.getMySharedPreferences(getActivity());
		userInfo = sp.getUserInfo();
    	icParticipateListNull = (LinearLayout) v.findViewById(R.id.ic_participate_list_null);
    	mParticipateClient = new ParticipateClientInfo();
    	ivLoading = (ImageView) v.findViewById(R.id.iv_loading);
		// The loading image must be an AnimationDrawable; the cast fails for any other kind of
		// drawable resource.
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		AnimationDrawable mAnimationDrawable = (AnimationDrawable)ivLoading.getDrawable();
		mAnimationDrawable.start();
    	mListView = (XListView) v.findViewById(R.id.lv_participate_list);
    	// Load-more starts enabled; the handler turns it off once a reply shows the last page has
    	// been reached.
    	mListView.setPullRefreshEnable(true);// 可刷新
    	mListView.setPullLoadEnable(true);// 可加载
    	mListView.setXListViewListener(this);// 设置监听
    	mListView.setOnItemClickListener(this);//设置子项目监听事件
    	// Must run before the filter window is built, because filterList is passed to its
    	// constructor.
    	initList();
		this.loginPublic = new LoginPublic(getActivity());
    	// The handler edits this same list object in place and then notifies the adapter, so the
    	// adapter must be built on this instance.
    	mList = new ArrayList<ParticipateClientInfo>();
    	mAdapter = new ParticipateClientAdapter(getActivity(), mList);
    	mListView.setAdapter(mAdapter);
    	mFilterWindow = new ParticipateFilterWindow(getActivity(),filterList);
    	mFilterWindow.setOnParFilterListener(this);
    	// ivFilter is an inherited field; its clicks reach onClick, which opens the filter window.
    	ivFilter.setOnClickListener(this);
    	mAdapter.setOnParHeaderListener(this);
    	// The first request uses page 1 and filter "6", which match the field defaults; isRefresh
    	// is still false, so this page is appended to the empty list.
    	requestDataList(1,"6");
	}
    
    /**
     * 初始化列表数据
     */
    private void initList() {
		// The order of these labels is the order the filter window shows; OnParFilter receives
		// whatever value the window reports for a choice.
		filterList = new ArrayList<String>();
		filterList.add("全部");
		filterList.add("未回执");
		filterList.add("预约成功");
		filterList.add("预约失败");
		filterList.add("面诊成功");
		filterList.add("面诊失败");
		filterList.add("手术通过");
		filterList.add("手术不通过");
	}

	/**
	 * 参与活动客户列表头布局点击监听事件
	 */
	@Override
	public void OnParHeader(ParticipateClientInfo info) {
		// A null uid becomes an empty string, because ""+null in requestData would otherwise send
		// the text "null".
		String uid = (info.getUid() != null) ? info.getUid() : "";
		requestData(1, uid);
	}
	
	/**
	 * 网络获取参与活动客户列表头布局点击后要获取的数据集
	 * @param pageIndex 页码       
	 * @param uid 客户ID       
	 */
	private void requestData(int pageIndex, String uid) {
		// Reads the stored user again on every request so the latest user_id and sid are used.
		userInfo = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ""+userInfo.getUserId());
		params.addBodyParameter("sid", ""+userInfo.getSid());
		params.addBodyParameter("uid", ""+uid);
		NetUtil.sendRequest(mHandler, ClientConstant.PARTICIPATE_FRAGMENT_REQUEST_DATA_OK,
				URLProtocol.CLIENT_DETAILS_URL, params, 
				1110);
	}
    
    /**
	 * 加载网络数据
	 * @param pageIndex 页码    
	 * @param filter 筛选条件     
	 */
	private void requestDataList(int pageIndex, String filter) {
		userInfo = sp.getUserInfo();
		// Shows the loader and hides the empty layout; the handler hides the loader after any
		// message.
		ivLoading.setVisibility(View.VISIBLE);
		icParticipateListNull.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ""+userInfo.getUserId());
		params.addBodyParameter("sid", ""+userInfo.getSid());
		params.addBodyParameter("p", ""+pageIndex);
		params.addBodyParameter("typeid", filter);
		NetUtil.isLogin = false;
		NetUtil.sendRequest(mHandler, ClientConstant.PARTICIPATE_FRAGMENT_REQUEST_LIST_OK,
				URLProtocol.PARTICIPATE_CLIENT_URL, params, 
				1110);
	}
	
	/**
	 * 通过回调拿到筛选出的数据结果并重新加载网络数据
	 * @param result 筛选返回的参数
	 */
	@Override
	public void OnParFilter(String result) {
		// The chosen filter is stored so that later refreshes, load-more requests and visibility
		// changes reuse it.
		this.filter = result;
		// The old rows are cleared at once so they don't stay on screen while the new filter
		// loads; isRefresh makes the handler clear the list again before adding rows.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		pageIndex = 1;
		ivLoading.setVisibility(View.VISIBLE);
		isRefresh = true;
		requestDataList(pageIndex,result);
	}
    
    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_right_filter:
			mFilterWindow.showWindow(v);
			break;
		default:
			break;
		}
	}
    
    /**
     * 子项目点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// getItemAtPosition lets the ListView allow for its header and footer rows; a row with no
    	// item returns null and is ignored.
    	ParticipateClientInfo info = (ParticipateClientInfo) parent.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(getActivity(), ParticipateClientDetailActivity.class);
			intent.putExtra("topid", info.getId());
			startActivity(intent);
		}
	}
    
    /**
     * 刷新监听事件
     */
    @Override
	public void onRefresh() {
		// Page 1 with isRefresh set makes the handler replace the list instead of appending to it.
		pageIndex = 1;
		isRefresh = true;
		requestDataList(pageIndex,filter);
	}	
    
    /**
     * 加载更多监听事件
     */
    @Override
	public void onLoadMore() {
		// The page counter moves forward before the request is sent, and isRefresh is false so the
		// reply is appended.
		pageIndex ++;
		isRefresh = false;
		requestDataList(pageIndex,filter);
	}
	
    /**
     * 停止加载
     */
	private void stopListViewLoad() {
		// Both indicators are stopped because the handler can't tell which gesture started the
		// request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 处理网络请求结果
	 */	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ClientConstant.PARTICIPATE_FRAGMENT_REQUEST_LIST_OK:
				//参与活动客户列表
				String result = (String)msg.obj;
				ParticipateClientInfo info = ParticipateClientInfo.parse(result);
				if (info != null) {
					String status = info.getStatus();
					// An empty allpage counts as 0 pages, so every page is treated as the last
					// one; for example, allpage "3" with pageIndex 2 keeps load-more on, while
					// pageIndex 3 turns it off.
					int totalPages = TextUtils.isEmpty(info.getAllpage()) ? 0 : Integer.parseInt(info.getAllpage());
					if("1".equals(status)){
						List<ParticipateClientInfo> historyList = info.getmParticipateClientInfo();
						// An empty first page shows the empty layout. An empty later page at or
						// beyond the total shows a toast instead. For example, totalPages 0 with
						// pageIndex 1 shows the empty view and no toast.
						if(historyList == null || historyList.isEmpty()){//无数据
							if (pageIndex == 1) {//第一页无数据    
								icParticipateListNull.setVisibility(View.VISIBLE);
								mListView.setPullLoadEnable(false);
							}
							if (pageIndex >= totalPages) {//已到最后一页
								mListView.setPullLoadEnable(false);
								if (pageIndex != 1) {//非第一页
									ToastUtil.showToast(getActivity(), "亲，没有更多信息了！");
								}
							}
							// This break only leaves the switch; the loader is still hidden and
							// the list indicators still stopped afterwards.
							break;
						}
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
					} else {
						//去请求登录接口
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestDataList(pageIndex,filter);
							}
						});
					}
				}
				break;

			case ClientConstant.PARTICIPATE_FRAGMENT_REQUEST_DATA_OK:
				//参与活动客户 列表头布局 数据局
				String detailResult = (String)msg.obj;
				ClientDetailInfo clientInfo = ClientDetailInfo.parse(detailResult);
				if (clientInfo != null) {
					String status = clientInfo.getStatus();
					// Status "1" opens the client details screen with kind "5", status "2" shows
					// the prompt dialog, and any other status does nothing.
					if ("1".equals(status)) {
						Intent intent = new Intent(getActivity(),ClientDetailsActivity.class);
						intent.putExtra("uid", clientInfo.getUid());
						intent.putExtra("kind", "5");
						startActivity(intent);
					} else if("2".equals(status)){
						showDialog();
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
			// Runs after every message, including unmatched ones, so the loader and the pull
			// indicators never stay visible.
			ivLoading.setVisibility(View.GONE);
			stopListViewLoad();
		}; 
   };
   
   /**
    * 把Activity 界面传给接口，响应
    */
   @Override
   public void onAttach(Activity activity) {
   	super.onAttach(activity);
   	// Any failure to cast the host activity is rethrown as a ClassCastException that names the
   	// activity.
   	try{
   		mListener = (OnFragmentSelectListener) activity;
   	}catch(Exception e){
   		throw new ClassCastException(activity.toString()
   				+ " 必须实现OnFragmentSelectListener");
   	}
   }

   /**
    * Runs on every visibility change, whether shown or hidden, and reloads page 1 with the current
    * filter.
    */
   @Override
   public void onHiddenChanged(boolean hidden) {
   	super.onHiddenChanged(hidden);
	//刷新界面数据
	pageIndex = 1;
	isRefresh = true;
	requestDataList(pageIndex,filter);
   }
  
   /**
    * An empty override of the hook that BaseFragment declares.
    */
   @Override
	protected void loginPublic() {
	}
   
   /**
	 * 弹出对话框
	 */
	private void showDialog(){
		// Shown when the client details reply has status "2"; its only button just dismisses it.
		SelectDialog dialog = new SelectDialog(getActivity(),R.style.Dialog);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage(R.string.no_customer_information);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show(true, false);
	}
}
