/*
 * Shows a paged, filterable reservation list and opens reservation or client detail screens from
 * it. Every list load goes through requestListData, which posts to mHandler; the handler parses
 * the reply and replaces or appends to mList according to pageIndex and isRefresh.
 * Pull-to-refresh, load-more, a filter choice, becoming visible again and an automatic re-login
 * all change those two fields and the filter, then call requestListData again. Each handled
 * message ends by hiding the loading image and stopping both list animations.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.activity.ReservationDetailsActivity;
import com.ixtevex.bconsult.adapter.ReservationAdapter;
import com.ixtevex.bconsult.bean.ClientDetailInfo;
import com.ixtevex.bconsult.bean.ReservationInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentParamSelectListener;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.ixtevex.bconsult.view.ReservationFilterWindow;
import com.ixtevex.bconsult.view.SelectDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：ReservationFragment
 */
public class ReservationFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener,View.OnClickListener, ReservationFilterWindow.OnSelectAreaRearListener,ReservationAdapter.OnResHeaderListener {

	
	ReservationFragment mReservationFragment;
	ReservationDetailsActivity mReservationDetailsActivity;
	Context context;
	TextView tvTitleRes;
	Button btnLeftRes;
	ImageView ivTitleBarRefreshRes;
	XListView mListView;
    ImageView ivLoading;
	UserInfo userInfo;
	ReservationAdapter mAdapter;
	ReservationInfo mReservationInfo;
	List<ReservationInfo> mList;
	ArrayList< String> list;
	
	ReservationFilterWindow mReservationFilterWindow;
	LoginPublic loginPublic;
	MySharedPreferences sp;
	LinearLayout icReservationListNull;
	protected LoadingDialog mDialog;
	// 标记请求下拉和上拉的值
		int pageIndex = 1;
		/**
		 * When true, the next non-empty successful page replaces mList instead of being appended
		 * to it.
		 */
		boolean isRefresh = false;
		/**
		 * Sent as the typeid parameter of every list request and replaced by OnSelectAreaRear when
		 * a filter is chosen.
		 */
		String filter="6";
		

		@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v=inflater.inflate(R.layout.fragment_reservation, null);
			initView(v);
			return v;
		}
		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			// Each time the fragment is shown again, it empties the list and reloads page 1 with
			// the current filter.
			if (!hidden) {
				pageIndex = 1;
				isRefresh = true;
				mList.clear();
				mAdapter.notifyDataSetChanged();
				requestListData(pageIndex, filter);
			}
		}

		private void initView(View v) {
			sp=MySharedPreferences.getMySharedPreferences(getActivity());
			userInfo=sp.getUserInfo();
			btnLeftRes = (Button) v.findViewById(R.id.btn_left_res);
			tvTitleRes = (TextView) v.findViewById(R.id.tv_title_res);
			ivTitleBarRefreshRes = (ImageView) v.findViewById(R.id.iv_title_bar_refresh_res);
			icReservationListNull = (LinearLayout) v.findViewById(R.id.ic_reservation_list_null);
			ivTitleBarRefreshRes.setOnClickListener(this);
			mReservationInfo=new ReservationInfo();
			 ivLoading = (ImageView) v.findViewById(R.id.iv_loading);
		        ivLoading.setImageResource(R.drawable.image_loading_progress);
		        AnimationDrawable anim = (AnimationDrawable) ivLoading.getDrawable();
		        anim.start();
			mListView = (XListView) v.findViewById(R.id.lv_reservation_list);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(this);
			// initData must run before the filter window is built, because it fills the label list
			// passed to that window, and it needs tvTitleRes to be already found.
			initData();
			mReservationFilterWindow=new ReservationFilterWindow(getActivity(), list);
			mReservationFilterWindow.setOnSelectAreaRearListener(this);
			loginPublic=new LoginPublic(getActivity());
			// mList and the adapter are created before the first request below, so the handler
			// always has a list to fill.
			mList=new ArrayList<ReservationInfo>();
			mAdapter=new ReservationAdapter(getActivity(), mList);
			mListView.setAdapter(mAdapter);
			mAdapter.setOnResHeaderListener(this);
			requestListData(1, filter);
		}
		
     private void initData() {
     	list = new ArrayList<String>();
     	list.add("全部");
     	list.add("未回执");
     	list.add("预约成功");
     	list.add("预约失败");
     	list.add("面诊成功");
     	list.add("已爽约");
     	list.add("手术通过");
     	list.add("手术不通过");
     	tvTitleRes.setText("预约列表");
		}
     
  //处理结果
  //返回数据的处理
  	@Override
  	public void OnSelectAreaRear(String result) {
  		// A null or empty selection is ignored, so the current filter and rows stay as they are.
  		if (result!=null && !"".equals(result)) {
  		  mList.clear();
          mAdapter.notifyDataSetChanged();
           filter=result;
           //页数归为1
   		pageIndex=1;
   		//加载进度刷新
   		ivLoading.setVisibility(View.VISIBLE);
           isRefresh=true;
   		 AnimationDrawable anim = (AnimationDrawable) ivLoading.getDrawable();
   		 anim.start();
   		//设置请求
   		 requestListData(pageIndex, filter);
		}
  	}
  	//点击事件
		@Override
		public void OnResHeader(ReservationInfo info) {
			// A missing uid is sent as an empty string rather than the text "null".
			requestData(1, info.getUid()!=null? info.getUid():"");//咨询详情
		}
	    
		//咨询详情请求(获取个人信息)
		private void requestData(int page,String uid) {
			userInfo=sp.getUserInfo();
			RequestParams params=new RequestParams();
			params.addBodyParameter("user_id", ""+userInfo.getUserId());
			params.addBodyParameter("sid", ""+userInfo.getSid());
			params.addBodyParameter("uid", ""+uid);
			NetUtil.sendRequest(mHandler, ClientConstant.RESERVATION_FRAGMENT_REQUEST_DATA_OK, URLProtocol.CLIENT_DETAILS_URL, params, 1110);
		}
		//预约列表
		private void requestListData(int page,String filter) {
			// The user is re-read from preferences on each call, so the request uses the sid
			// stored by the most recent login.
			userInfo=sp.getUserInfo();
			// The empty-list view is hidden before the request; the handler shows it again only
			// when page 1 comes back empty.
			icReservationListNull.setVisibility(View.GONE);
			ivLoading.setVisibility(View.VISIBLE);
			RequestParams params=new RequestParams();
			 params.addBodyParameter("user_id", ""+userInfo.getUserId());
			 params.addBodyParameter("sid", ""+userInfo.getSid());
			 params.addBodyParameter("typeid", ""+filter);
			 params.addBodyParameter("p", ""+page);
			 NetUtil.isLogin=false;
			 NetUtil.sendRequest(mHandler, ClientConstant.RESERVATION_FRAGMENT_REQUEST_LIST_OK, URLProtocol.RESERVATION_URL, params, 1110);
		}
		
		  @SuppressLint("HandlerLeak")
			Handler mHandler =new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case ClientConstant.RESERVATION_FRAGMENT_REQUEST_LIST_OK:
						String result=(String) msg.obj;
						// A null parse result is treated as a failed request and only shows a
						// toast.
						ReservationInfo info=ReservationInfo.parse(result);
						if (info!=null) {
							String status=info.getStatus();
							//总页数
							int totalPages=Integer.parseInt(info.getTotal()+"");
							if ("1".equals(status)) {
								//加载成功之后在赋值到对象里
								List<ReservationInfo> historyList=info.getReservationList();
								// For an empty page, e.g. pageIndex 1: the empty view is shown and
								// load-more is turned off without a toast; with pageIndex 3 and
								// totalPages 3, load-more is turned off and the no-more-data toast
								// is shown.
								if (historyList==null|| historyList.isEmpty()) {
									if (pageIndex==1) {
										icReservationListNull.setVisibility(View.VISIBLE);
										mListView.setPullLoadEnable(false);
									}
									if (pageIndex >= totalPages) {
										mListView.setPullLoadEnable(false);
										if (pageIndex != 1) {
											ToastUtil.showToast(getActivity(), "亲，没有更多信息了！");
										}
									}
								} else {
									// For a non-empty page, load-more stays on only while pages
									// remain, e.g. page 2 of 5 keeps it on and page 5 of 5 turns
									// it off.
									if (pageIndex >= totalPages) {
										mListView.setPullLoadEnable(false);
									} else {
										mListView.setPullLoadEnable(true);
									}
									if (isRefresh) {
										mList.clear();
									}
									mList.addAll(historyList);
									mAdapter.notifyDataSetChanged();
								}
							}else {
								//进行自动登录
								 loginPublic.requestLogin(new Runnable() {
								 	public void run() {
								 		requestListData(pageIndex, filter);
								 	}
								 });
							}
						}else {
							ToastUtil.showToast(getActivity(), "网络请求失败");
						}
						break;
					case ClientConstant.RESERVATION_FRAGMENT_REQUEST_DATA_OK://获取个人信息
						String clientResult=(String) msg.obj;
						ClientDetailInfo clientInfo=ClientDetailInfo.parse(clientResult);
						if (clientInfo!=null) {
							String status=clientInfo.getStatus();
							// Status "1" opens the client details screen with kind "3", status "2"
							// shows the no-customer dialog, and any other status does nothing.
							if ("1".equals(status)) {
								Intent detailsIntent=new Intent(getActivity(),ClientDetailsActivity.class);
								detailsIntent.putExtra("uid", clientInfo.getUid());
								detailsIntent.putExtra("kind", "3");
								startActivity(detailsIntent);
							}else if("2".equals(status)){
								 showDialog();
							}
						}else {
							ToastUtil.showToast(getActivity(), "网络请求失败");
						}
						break;
					
					// Codes 2 and 8899115 only show a toast and then fall through to the shared
					// cleanup below.
					case 2:
						ToastUtil.showToast(getActivity(), "网络请求失败");
						break;
					case 8899115:
						ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络");
						break;
					default:
						break;
					}
					// Runs for every message, including unknown codes, so the loading image and
					// list spinners never stay active after a reply.
					ivLoading.setVisibility(View.GONE);
					stopListViewLoad();
				}
				
			};
			
			
	//进入到详情里面
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's object comes from the adapter view, and a null item is ignored; missing id
			// or uid values are passed on as empty strings.
			ReservationInfo info = (ReservationInfo) parent.getItemAtPosition(position);
			if (info != null) {
				Intent intent = new Intent(getActivity(),
						ReservationDetailsActivity.class);
				intent.putExtra("id", info.getId()!=null? info.getId():"");
				intent.putExtra("uid", info.getUid()!=null? info.getUid():"");
				startActivity(intent);
			}
		}

		// 下拉刷新
		@Override
		public void onRefresh() {
			// Resetting pageIndex to 1 with isRefresh true makes the handler replace the list with
			// the first page.
			pageIndex = 1;
			isRefresh = true;
			requestListData(pageIndex, filter);
		}

		// 上啦加载的更多
		@Override
		public void onLoadMore() {
			// pageIndex is advanced before the request so the handler compares the page just asked
			// for against totalPages; isRefresh false makes the rows append.
			pageIndex++;
			isRefresh = false;
			requestListData(pageIndex, filter);
		}

		// 停止加载
		private void stopListViewLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}


		OnFragmentParamSelectListener mParamListener;
	    //宿主Activity必须实现OnFragmentParamSelectListener
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        try {
	            // Any failure of the cast is rethrown as ClassCastException, so attaching to a
	            // host that lacks the listener interface fails at once.
	            mParamListener = (OnFragmentParamSelectListener)activity;
	        } catch (Exception e) {
	            throw new ClassCastException(activity.toString()+" 必须实现OnFragmentSelectListener");
	        }
	    }

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_bar_refresh_res:
				// The refresh-styled title icon opens the filter window anchored to the tapped
				// view rather than reloading directly.
				if (mReservationFilterWindow != null) {
					mReservationFilterWindow.showWindow(v);
				}
				break;

			default:
				break;
			}
		}
		
		/**
		 * 加载图片loading标志
		 * */
		public void showLoadView(boolean isShow) {
		      // A null ivLoading only logs an error, so calling this before initView has run does
		      // nothing to the screen.
		      if (ivLoading == null) {
		          LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		      } else {
		          if (isShow) {
		              ivLoading.setVisibility(View.VISIBLE);
		              ivLoading.setImageResource(R.drawable.image_loading_progress);
		              final AnimationDrawable mAnimationDrawable= (AnimationDrawable)ivLoading.getDrawable();
		              // The animation start is posted to the view's message queue, so it runs
		              // after the current pass rather than inside this call.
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
		  
		  private void showDialog() {
			    SelectDialog dialog = new SelectDialog(getActivity(), R.style.Dialog);
			    dialog.setTitle(R.string.prompt);
			    dialog.setMessage(R.string.no_customer_information);

			    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });

			    // The dialog's only button dismisses it; nothing else happens after the prompt.
			    dialog.show(true, false);
			}
		  /**
	     *
	     * 方法描述：loginPublic->会话已过期，自动登录请求
	     */
	    @Override
	    protected void loginPublic() {
	            // Called after an expired session has been renewed; it asks for page 1 with the
	            // current filter and leaves pageIndex and isRefresh unchanged.
	            requestListData(1, filter);
	    }
}
