/*
 * Shows the server's inquiry list for the signed-in user, filtered by reply state through four
 * tabs, with pull-to-refresh and load-more paging. A tab click, refresh, load-more or post-login
 * callback sets replyState, pageIndex and isRefresh, and FilterInitData resets the list and tab
 * highlight. requestListData then posts through NetUtil, and the answer arrives in mHandler under
 * a message code. The handler parses it, replaces or appends rows in mList (shared with the
 * adapter), toggles load-more, and always hides the loading image. Tapping a row opens the
 * dialogue screen, while tapping a row header fetches client details before opening the details
 * screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.DialogueActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.QaskListAdapter;
import com.ixtevex.bconsult.bean.ClientDetailInfo;
import com.ixtevex.bconsult.bean.QaskAnswerInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.ixtevex.bconsult.view.SelectDialog;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/*********************************************
 * 问询应答Fragment
 *********************************************/
public class QaskAnswerFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener,QaskListAdapter.OnQaskHeaderListener {

	ImageView ivLoading,ivTitleBarRefresh;
	Button btnLeft;
	TextView tvTitle,tvQaskAll,tvQaskNoreply,tvQaskReplied,tvQaskClose;
	XListView mListView;
	LinearLayout icQaskListNull;
	View tvQaskAllBlueWire,tvQaskNoreplyBlueWire,tvQaskRepliedBlueWire,tvQaskCloseBlueWire;
	
	MySharedPreferences sp;
	List<QaskAnswerInfo> mList;
	UserInfo userInfo;
	OnFragmentSelectListener mListener;
	QaskListAdapter mAdapter;
	protected LoadingDialog mDialog;
	/**
	 * Page last requested; starts at 1, onLoadMore raises it before sending, and the failure
	 * branches in mHandler lower it back.
	 */
	int pageIndex=1;
	/**
	 * When true, the next non-empty list response replaces mList instead of being appended to it.
	 */
	boolean isRefresh=false;
	/**
	 * Filter sent as intReply: "" all, "1" unreplied, "2" replied, "3" closed, matching the tabs
	 * in onClick. The initial "1" matches the tab highlighted by FilterInitData(2) in initView.
	 */
	String replyState="1";
	LoginPublic loginPublic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_qask_qanswer, null);
		initView(v);
		return v;

	}

	private void initView(View v) {
		
		// 实例化控件
		btnLeft = (Button) v.findViewById(R.id.btn_left);
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		ivTitleBarRefresh = (ImageView) v.findViewById(R.id.iv_title_bar_refresh);
		
		ivLoading = (ImageView) v.findViewById(R.id.iv_loading);
		
		tvQaskAll = (TextView) v.findViewById(R.id.tv_qask_all);
		tvQaskNoreply = (TextView) v.findViewById(R.id.tv_qask_noreply);
		tvQaskReplied = (TextView) v.findViewById(R.id.tv_qask_replied);
		tvQaskClose = (TextView) v.findViewById(R.id.tv_qask_close);
		
		tvQaskAllBlueWire = v.findViewById(R.id.tv_qask_all_blue_wire);
		tvQaskNoreplyBlueWire = v.findViewById(R.id.tv_qask_noreply_blue_wire);
		tvQaskRepliedBlueWire = v.findViewById(R.id.tv_qask_replied_blue_wire);
		tvQaskCloseBlueWire = v.findViewById(R.id.tv_qask_close_blue_wire);
		
		icQaskListNull = (LinearLayout) v.findViewById(R.id.ic_qask_list_null);
		
		// The image resource must be set before the cast below, since getDrawable has to return an
		// AnimationDrawable to start it.
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable) ivLoading.getDrawable()).start();
		
		ivTitleBarRefresh.setOnClickListener(this);
		// 资讯列表
		mListView = (XListView) v.findViewById(R.id.lv_qask_list);
		mListView.setPullRefreshEnable(true); //刷新
		mListView.setPullLoadEnable(true);//加载更多 
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		// 设置监听器
		btnLeft.setOnClickListener(this);
		btnLeft.setVisibility(View.GONE);

		tvTitle.setText(R.string.qask_qanswer);
		// 设置配置文件
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		userInfo=sp.getUserInfo();

		//登陆问题
		loginPublic = new LoginPublic(getActivity());
		
		// mList is the adapter's backing list; the handler mutates this same instance and calls
		// notifyDataSetChanged, so it must not be reassigned.
		mList = new ArrayList<QaskAnswerInfo>();
		mAdapter = new QaskListAdapter(getActivity(), mList);
		mAdapter.setOnQaskHeaderListener(this);
		mListView.setAdapter(mAdapter);
		
		
		// 事件
		tvQaskAll.setOnClickListener(this);
		tvQaskNoreply.setOnClickListener(this);
		tvQaskReplied.setOnClickListener(this);
		tvQaskClose.setOnClickListener(this);
		
		//进入加载初始化样式
		FilterInitData(2);
		
		requestListData(1,"1");
		
	}

	/*************
	 * 资讯列表
	 *************/
	private void requestListData(int page,String intReply) {
		// User info is reread on every request so a sid renewed by a re-login is used.
		userInfo = sp.getUserInfo();
		icQaskListNull.setVisibility(View.GONE);
		// The failure branches in mHandler check this visibility to tell a pending list request
		// from a detail request before rolling back the page.
		ivLoading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id",""+userInfo.getUserId());
		params.addBodyParameter("sid",""+userInfo.getSid());
		params.addBodyParameter("intReply", ""+intReply);
		params.addBodyParameter("p",""+page);
		
		
		NetUtil.isLogin=false;
		NetUtil.sendRequest(mHandler, ClientConstant.QASK_FRAGMENT_REQUEST_LIST_OK,
				URLProtocol.QASKANSWER_FRAGMENT_LIST_URL,
				params, 1110);

	}
	
	/**
	 * The reply arrives in mHandler as QASK_FRAGMENT_REQUEST_DATA_OK; no loading image is shown
	 * for this request.
	 */
	private void requestClientDetail(int page,String uid) {
		userInfo = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id",""+userInfo.getUserId());
		params.addBodyParameter("sid",""+userInfo.getSid());
		params.addBodyParameter("uid", ""+uid);
		
		NetUtil.sendRequest(mHandler, ClientConstant.QASK_FRAGMENT_REQUEST_DATA_OK,
				URLProtocol.CLIENT_DETAILS_URL,
				params, 1110);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Read through the parent so XListView's header and footer rows are accounted for; such
		// rows can yield null, hence the check.
		QaskAnswerInfo info = (QaskAnswerInfo) parent
				.getItemAtPosition(position);
		
		if (info != null) {
			// Clearing the mark before navigating lets the row redraw without its unread state on
			// return.
			clearUnreadMark(info);
			Intent intent = new Intent(getActivity(),
					DialogueActivity.class);
			// Null fields are sent as "" so the dialogue screen always receives string extras.
			intent.putExtra("id", (info.getId()!=null?info.getId():""));
			intent.putExtra("uid", (info.getUid()!=null?info.getUid():""));
			intent.putExtra("uname", (info.getUname()!=null?info.getUname():""));
			intent.putExtra("isPush", "0");
			startActivity(intent);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement OnFragmentSelectListener fails here with a
			// ClassCastException naming it.
			mListener = (OnFragmentSelectListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(
					activity.toString() + " 必须实现OnFragmentSelectListener");
		}
	}
	
	@Override
	public void OnQaskHeader(QaskAnswerInfo info) {
		// A null uid is sent as "" rather than skipping the request.
		requestClientDetail(1, info.getUid()!=null?info.getUid():"");
	}  
	
	/********
	 * 按钮点击
	 ********/
	@Override
	public void onClick(View v) {

		// Each tab stores replyState first, so later refreshes, load-more and login retries keep
		// the same filter, then resets the view and requests page 1.
		switch (v.getId()) {
		// 全部
		case R.id.tv_qask_all:
			replyState="";
			
			FilterInitData(1);
			
			requestListData(1, "");
			break;
		// 未回复
		case R.id.tv_qask_noreply:
			replyState="1";
			
			FilterInitData(2);
			
			requestListData(1, "1");
			
			break;
		case R.id.tv_qask_replied:
			replyState="2";
			
			FilterInitData(3);
			
			requestListData(1, "2");
			
			break;
		case R.id.tv_qask_close:
			replyState="3";
			
			FilterInitData(4);
			
			requestListData(1, "3");
			
			break;
		}
	}
	
	/**
	 * Clears the list, resets paging to page 1 in replace mode, and restarts the loading
	 * animation. It then colours tab 1-4 blue with its underline visible and the other three black
	 * with underlines hidden; any other type only does the reset.
	 */
	private void FilterInitData(int type){
		mList.clear();
		mAdapter.notifyDataSetChanged();
		pageIndex=1;
		ivLoading.setVisibility(View.VISIBLE);
		isRefresh=true;
		mListView.setBackgroundColor(getActivity().getResources().getColor(R.color.default_bg));
		((AnimationDrawable) ivLoading.getDrawable()).start();

		switch (type) {
		case 1:
			tvQaskAll.setTextColor(getActivity().getResources().getColor(R.color.qask_blue));
			tvQaskNoreply.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskReplied.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskClose.setTextColor(getActivity().getResources().getColor(R.color.black));
			

			tvQaskAllBlueWire.setVisibility(View.VISIBLE);
			tvQaskNoreplyBlueWire.setVisibility(View.INVISIBLE);
			tvQaskRepliedBlueWire.setVisibility(View.INVISIBLE);
			tvQaskCloseBlueWire.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tvQaskAll.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskNoreply.setTextColor(getActivity().getResources().getColor(R.color.qask_blue));
			tvQaskReplied.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskClose.setTextColor(getActivity().getResources().getColor(R.color.black));

			tvQaskAllBlueWire.setVisibility(View.INVISIBLE);
			tvQaskNoreplyBlueWire.setVisibility(View.VISIBLE);
			tvQaskRepliedBlueWire.setVisibility(View.INVISIBLE);
			tvQaskCloseBlueWire.setVisibility(View.INVISIBLE);
			break;
		case 3:
			tvQaskAll.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskNoreply.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskReplied.setTextColor(getActivity().getResources().getColor(R.color.qask_blue));
			tvQaskClose.setTextColor(getActivity().getResources().getColor(R.color.black));

			tvQaskAllBlueWire.setVisibility(View.INVISIBLE);
			tvQaskNoreplyBlueWire.setVisibility(View.INVISIBLE);
			tvQaskRepliedBlueWire.setVisibility(View.VISIBLE);
			tvQaskCloseBlueWire.setVisibility(View.INVISIBLE);
			break;
		case 4:
			
			tvQaskAll.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskNoreply.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskReplied.setTextColor(getActivity().getResources().getColor(R.color.black));
			tvQaskClose.setTextColor(getActivity().getResources().getColor(R.color.qask_blue));

			tvQaskAllBlueWire.setVisibility(View.INVISIBLE);
			tvQaskNoreplyBlueWire.setVisibility(View.INVISIBLE);
			tvQaskRepliedBlueWire.setVisibility(View.INVISIBLE);
			tvQaskCloseBlueWire.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		
		
	}

	/**
	 * A null or empty hsnread means the row is already read, so the adapter is notified only when
	 * a mark was actually removed.
	 */
	private void clearUnreadMark(QaskAnswerInfo info) {
		String hsnread=info.getHsnread()!=null?info.getHsnread():"";
		if (!"".equals(hsnread)) {
			info.setHsnread("");
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// A pull-down always restarts from page 1 with the current filter, replacing the list.
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex,replyState);
	}

	@Override
	public void onLoadMore() {
		// For example, with page 2 shown this requests page 3; if that request fails, mHandler
		// sets pageIndex back to 2.
		pageIndex++;
		isRefresh = false;
		requestListData(pageIndex,replyState);
	}

	/**
	 * Both animations are stopped whichever one was running, since the handler does not track
	 * which gesture started the request.
	 */
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 登录之后操作
	 */
	@Override
	protected void loginPublic() {
		// After a login, the list is reset with the unreplied tab highlighted and page 1 is
		// reloaded with the current replyState.
		FilterInitData(2);
		
		requestListData(1, replyState);
		
	}
	
	/**
	 * 提示对话框
	 */
	private void showDialog() {
		// Shown when the client detail response has status "2"; the only button just dismisses it.
		SelectDialog dialog = new SelectDialog(getActivity(), R.style.Dialog);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage(R.string.no_customer_information);
		dialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show(true, false);
	}
	   
	/***************************** 请求 ********************************/
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every case falls through to the loading-image and list-animation cleanup at the end
			// of this method.
			switch (msg.what) {

			// 失败
			case 2:
				ToastUtil.showToast(getActivity(),
						"网络请求失败");
				// 加载更多失败, 页码退回(列表请求中才显示加载图)
				if (!isRefresh && ivLoading.getVisibility() == View.VISIBLE) {
					pageIndex--;
				}
				break;
			// 能否使用网络
			case 8899115:
				ToastUtil.showToast(getActivity(),
						"网络连接异常！请检查是否有可用网络");
				if (!isRefresh && ivLoading.getVisibility() == View.VISIBLE) {
					pageIndex--;
				}
				break;
			case ClientConstant.QASK_FRAGMENT_REQUEST_LIST_OK:
				String result=(String) msg.obj;
				QaskAnswerInfo info=QaskAnswerInfo.parse(result);
				if (info!=null) {
					String status=info.getStatus();
					// The server's total is compared with pageIndex to enable or disable
					// load-more. For example, with total 3 and page 3 loaded, load-more is turned
					// off.
					int totalPages=Integer.parseInt(info.getTotal());
					if ("1".equals(status)) {
						List<QaskAnswerInfo> questionList=info.getmList();
						if (questionList!=null&&!questionList.isEmpty()) {
							if (pageIndex>=totalPages) {
								mListView.setPullLoadEnable(false);
							}else{
								mListView.setPullLoadEnable(true);
							}
							// A refresh or tab change replaces the rows; a load-more appends them
							// after the existing ones.
							if (isRefresh) {
								mList.clear();
							}
							
							mList.addAll(questionList);
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty first page shows the empty view. An empty later page on or
							// past the last page only shows the no-more toast, and pageIndex is
							// not rolled back.
							if (pageIndex==1) {
								mList.clear();
								mAdapter.notifyDataSetChanged();
								icQaskListNull.setVisibility(View.VISIBLE);
								mListView.setPullLoadEnable(false);
							}
							if (pageIndex>=totalPages) {
								//数据已全部加载完成...
								mListView.setPullLoadEnable(false);
								if (pageIndex!=1) {
									ToastUtil.showToast(getActivity(), "亲，没有更多信息了！");
								}
							}
						}
					}else{
						// Any status other than "1" is handled as a lost session: LoginPublic logs
						// in, then the Runnable re-requests the same page and filter.
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestListData(pageIndex, replyState);
							}
						});
					}
				}else{
					ToastUtil.showToast(getActivity(), "网络请求失败");
				}
				
				
				break;
			
			case ClientConstant.QASK_FRAGMENT_REQUEST_DATA_OK:
				String detailResult=(String) msg.obj;
				ClientDetailInfo detailInfo=ClientDetailInfo.parse(detailResult);
				if (detailInfo!=null) {
					String status=detailInfo.getStatus();
					// Status "1" opens the client details with kind "2", status "2" shows the
					// no-customer prompt, and any other status does nothing.
					if ("1".equals(status)) {
						Intent detailIntent = new Intent(getActivity(),
								ClientDetailsActivity.class);
						detailIntent.putExtra("uid", detailInfo.getUid());
						detailIntent.putExtra("kind", "2");
						startActivity(detailIntent);
					}else if ("2".equals(status)) {
						showDialog();
					}
				}else{
					ToastUtil.showToast(getActivity(), "网络请求失败");
				}
				break;
			default:
				break;
			}
			// Runs after every message, including unknown codes, so the loading image and pull
			// animations never stay on after a reply.
			ivLoading.setVisibility(View.GONE);
			stopListViewLoad();
		}
	};
  
}
