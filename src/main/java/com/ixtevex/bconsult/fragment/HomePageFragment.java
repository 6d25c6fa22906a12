/*
 * Shows the logged-in user's home-page statistics. When the view is created it binds the widgets,
 * starts a loading animation and posts the stored user id and sid through NetUtil; the reply comes
 * back on mHandler. The handler parses the reply into HomeInfo. Status "1" clears the screen and
 * then fills the counters, mailbox badge, standards text, rating stars and tip badges; any other
 * status asks LoginPublic to log in and then repeats the request. The same clear-then-request
 * cycle runs when the fragment is shown again and from loginPublic(). Section taps go to the host
 * activity, which must implement OnFragmentSelectListener.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.MailboxActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.HomeInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.constant.ClientConstant;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.utils.ImageUtil;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.ixtevex.bconsult.view.RatingView;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

@SuppressLint("HandlerLeak")//本警告为去掉handler的警告
public class HomePageFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Inflates with a null parent and lets initView send the first request before the view is
	 * returned, so the reply can arrive only after the widgets exist.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_page,null);
		initView(v);
		return v;
	}
	/**
	 * Order matters: every widget is looked up before the loading view and the request start,
	 * because the handler writes into them, and sp is set before requestDataList, which reads the
	 * user from it.
	 */
	private void initView(View v) {
		layoutClientInteraction = (RelativeLayout)v.findViewById(R.id.layout_client_interaction);
		layoutClientMakeAppoint = (RelativeLayout)v.findViewById(R.id.layout_client_make_appoint);
		layoutClientDirectory = (RelativeLayout)v.findViewById(R.id.layout_client_directory);
		layoutClientApply = (RelativeLayout)v.findViewById(R.id.layout_client_apply);
		llRatingView = (LinearLayout)v.findViewById(R.id.ll_rating_view);
		tvPotentialClientCount =(TextView)v.findViewById(R.id.tv_potential_client_count);
		tvInteractionPeople =(TextView)v.findViewById(R.id.tv_interaction_people);
		tvMakeAppointPeople =(TextView)v.findViewById(R.id.tv_make_appoint_people);
		tvClientDirectoryPeople =(TextView)v.findViewById(R.id.tv_client_directory_people);
		tvClientApplyPeople =(TextView)v.findViewById(R.id.tv_client_apply_people);
		ivInteractionTip =(TextView)v.findViewById(R.id.iv_interaction_tip);
		ivMakeAppointTip =(TextView)v.findViewById(R.id.iv_make_appoint_tip);
		ivDirectoryTip =(TextView)v.findViewById(R.id.iv_directory_tip);
		ivApplyTip =(TextView)v.findViewById(R.id.iv_apply_tip);
		ivLoading = (ImageView) v.findViewById(R.id.iv_public_loading);
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		layoutTitleBarRefresh = (RelativeLayout) v.findViewById(R.id.layout_title_bar_refresh);//最顶部布局点击事件区域
		tvHomePageSpeed = (TextView) v.findViewById(R.id.tv_home_page_speed);
		tvHomePageStandards = (TextView) v.findViewById(R.id.tv_home_page_standards);
		btnLeft = (Button) v.findViewById(R.id.btn_left);
		tvMailbox = (TextView) v.findViewById(R.id.tv_mailbox);
		showLoadView(true);
		mainActivity=new MainActivity();
		mHomeInfo = new HomeInfo();
		mRatingView = new RatingView(getActivity(),null);
		loginPublic = new LoginPublic(getActivity());
		btnLeft.setOnClickListener(this);			//邮箱

		layoutClientInteraction.setOnClickListener(this);
		layoutClientMakeAppoint.setOnClickListener(this);
		layoutClientDirectory.setOnClickListener(this);
		layoutClientApply.setOnClickListener(this);
		layoutTitleBarRefresh.setOnClickListener(this);
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		userInfo=sp.getUserInfo();
		// The title bar shows the hospital of the user stored in preferences, not a value from the
		// server reply.
		tvTitle.setText(userInfo.getHospital());
		requestDataList(1);									//请求首页列表内容
	}
	HomeInfo mHomeInfo;		//首页info
	/**
	 * Runs only after a reply with status "1" has been parsed into mHomeInfo; copies its fields
	 * into the counters and ends by updating the tip badges through requestInitData.
	 */
	private void requestData() {
		tvPotentialClientCount.setText(mHomeInfo.getAclientnum());		//潜在客户
		tvInteractionPeople.setText(mHomeInfo.getQutionnum());			//在线引导（在线问答）
		tvMakeAppointPeople.setText(mHomeInfo.getYynum());				//预约管理
		tvClientDirectoryPeople.setText(mHomeInfo.getMyclientnum());	//客户名录
		tvClientApplyPeople.setText(mHomeInfo.getHdNum());				//活动报名
		tvHomePageSpeed.setText(mHomeInfo.getSudu());
		
		// A null unread count is treated as "0", which hides the badge. Larger counts are capped
		// for display: "7" shows "7" and "120" shows "...". Any value other than null or "0" must
		// parse as an integer.
		String mailboxNum="";//邮箱数目
		if(mHomeInfo.getNreadMessage()!=null){
			mailboxNum = mHomeInfo.getNreadMessage();
		}else{
			mailboxNum="0";
		}
		if("0".equals(mailboxNum)){
			tvMailbox.setVisibility(View.GONE);
		}else{
			tvMailbox.setVisibility(View.VISIBLE);
			if(Integer.parseInt(mailboxNum)>99){
				tvMailbox.setText("...");
			}else{
				tvMailbox.setText(mailboxNum);
			}
		}
		// Only the exact text "0分钟" turns the standards text green; any other text, null included,
		// turns it red.
		if("0分钟".equals(mHomeInfo.getDb())){//值为"0分钟"时设置绿色
			tvHomePageStandards.setTextColor(0xff00ff00);//设置绿色
			tvHomePageStandards.setText(mHomeInfo.getDb());		//达标
		}else{
			tvHomePageStandards.setTextColor(0xffff0000);		//设置红色
			tvHomePageStandards.setText(mHomeInfo.getDb());		//未达标
		}
		
		String pingFen = "";//评分数
		// Null, empty or the literal text "null" become "0" before parseFloat, so "null" yields 0
		// stars and "4.5" passes 4.5 to ImageUtil.getStarRatingViewInfo.
		if(mHomeInfo.getPingfen()==null || "".equals(mHomeInfo.getPingfen()) || "null".equals(mHomeInfo.getPingfen())){
			pingFen="0";
		}else{
			pingFen=mHomeInfo.getPingfen();			//评分
		}
		RatingView mRatingView = new RatingView(getActivity(),ImageUtil.getStarRatingViewInfo(getActivity(), Float.parseFloat(pingFen)));
		// A new RatingView is appended on every fill; the concealInit call that comes before
		// requestData removes the old one, so only one row of stars remains.
		llRatingView.addView(mRatingView);
		requestInitData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads only when the fragment becomes visible again; a null sp means initView has not
		// run yet, so nothing is requested.
		if (!hidden) {                              //判断该fragment只有再次可见时才加载。
			if (sp != null) {
				concealInit();
				showLoadView(true);
				requestDataList(1);
			}
			super.onHiddenChanged(hidden);
		}
	}

	/**
	 * Clears the values refilled after a reply, so stale numbers and a duplicate star row never
	 * show while a new request is pending.
	 */
	private void concealInit() {
		// 前置隐藏动作
		ivInteractionTip.setVisibility(View.GONE);//在线问答消息数目值隐藏
		ivMakeAppointTip.setVisibility(View.GONE);//预约管理消息数目值隐藏
		llRatingView.removeAllViews();//移除RatingView
		tvHomePageStandards.setText("");			//达标
		tvPotentialClientCount.setText("");			//潜在客户
		tvHomePageSpeed.setText("");
		
	}
	String clickState;
	@Override
	public void onClick(View v) {
		// The four section layouts and the title-bar area pass fixed indices to the host listener
		// set in onAttach; the mailbox button opens MailboxActivity directly.
		switch (v.getId()) {
		case R.id.layout_client_interaction:
			mListener.onFragmentSelect(1);
			break;
		case R.id.layout_client_make_appoint:
			mListener.onFragmentSelect(2);
			break;
		case R.id.layout_client_directory:
			mListener.onFragmentSelect(8);
			break;
		case R.id.layout_client_apply:
			mListener.onFragmentSelect(12);
			break;
		case R.id.btn_left:		//邮箱
			Intent intent = new Intent(getActivity(), MailboxActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_title_bar_refresh:		//刷新按钮
			
			mListener.onFragmentSelect(3);
			break;
		}
		
	}

	@Override
	protected void loginPublic() {
		concealInit();
		requestDataList(1);
	}	
	
	//提示数目获取值
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ClientConstant.HOME_FRAGMENT_REQUEST_DATA_OK: {
				String result = (String) msg.obj;
				mHomeInfo = HomeInfo.parse(result);
				// If parsing returns null, nothing is filled, but the loading view is still hidden
				// below.
				if (mHomeInfo != null) {
					String status = mHomeInfo.getStatus();
					if ("1".equals(status)) {
						concealInit();
						requestData();							//填充首页数据
					} else {
						// Any status other than "1" starts a login; its callback sends the request
						// again, and that reply comes back to this handler.
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestDataList(1);
							}
						});
					}
				}
			}
				break;
			case 8899115:
				ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络");
				break;
			case 2:
				ToastUtil.showToast(getActivity(), "网络请求失败");
				break;
			}
			showLoadView(false);
		};
	};
	/**
	 * Rereads the user from preferences each time, so a request made after a new login sends the
	 * new sid.
	 */
	private void requestDataList(int page) {
		userInfo=sp.getUserInfo();
		// The dialog is shown only when it has been assigned and is not already visible.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.setDialogTitle("正请求列表...");
			mDialog.show();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "" + userInfo.getUserId());
		params.addBodyParameter("sid", userInfo.getSid());
		NetUtil.isLogin = false;
		NetUtil.sendRequest(mHandler, ClientConstant.HOME_FRAGMENT_REQUEST_DATA_OK, URLProtocol.HOME_PAGE_STATISTICS, params, 1110);
	}

	// 点击传值

	OnFragmentSelectListener mListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement the listener, a ClassCastException naming the
		// activity is thrown.
		try {
			mListener = (OnFragmentSelectListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " 必须实现OnFragmentSelectListener");
		}
	}

	/**
	 * Applies one rule to three badges: empty or "0" hides the badge, values over 99 show "99+",
	 * and other values show as they are. For example, "150" gives "99+" and "5" gives "5". Each
	 * non-empty value must parse as an integer.
	 */
	public void requestInitData() {
		
		String newTip = "";
		int newTipI;
//		在线问答默认隐藏，返回值设置小于99显示消息数目提示。不等于0
		newTip = mHomeInfo.getQutiontype();
		if ("".equals(newTip) || "0".equals(newTip)) {
			
			ivInteractionTip.setVisibility(View.GONE);
			
		} else {
			
			newTipI = Integer.parseInt(newTip);
			if (newTipI > 99) {
				
				newTip = "99+";
				ivInteractionTip.setText(newTip);
				ivInteractionTip.setVisibility(View.VISIBLE);
				
			} else {
				
				ivInteractionTip.setText(newTip);
				ivInteractionTip.setVisibility(View.VISIBLE);
				
			}
		}
		
//		预约管理默认隐藏，返回值设置小于99显示消息数目提示。不等于0
		newTip = mHomeInfo.getYytype();
		if ("".equals(newTip) || "0".equals(newTip)) {
			
			ivMakeAppointTip.setVisibility(View.GONE);
			
		} else {
			
			newTipI = Integer.parseInt(newTip);
			if (newTipI > 99) {
				
				Log.v("未读约诊！", "值为" + newTipI);
				newTip = "99+";
				ivMakeAppointTip.setText(newTip);
				ivMakeAppointTip.setVisibility(View.VISIBLE);
				
			} else {
				
				ivMakeAppointTip.setText(newTip);
				ivMakeAppointTip.setVisibility(View.VISIBLE);
				
			}
		}
		
//		活动报名默认隐藏，返回值设置小于99显示消息数目提示。不等于0
		newTip = mHomeInfo.getHdtype();
		if ("".equals(newTip) || "0".equals(newTip)) {
			
			ivApplyTip.setVisibility(View.GONE);
			
		} else {
			
			newTipI = Integer.parseInt(newTip);
			if (newTipI > 99) {
				
				Log.v("新报名！", "值为" + newTipI);
				newTip = "99+";
				ivApplyTip.setText(newTip);
				ivApplyTip.setVisibility(View.VISIBLE);
				
			} else {
				
				ivApplyTip.setText(newTip);
				ivApplyTip.setVisibility(View.VISIBLE);
				
			}
		}
	}
	/**
	 * A missing ivLoading only logs an error; hiding simply sets GONE and leaves the animation
	 * object in place.
	 */
	public void showLoadView(boolean isShow) {
		if (ivLoading == null) {
			LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
		} else if (isShow) {
			ivLoading.setVisibility(View.VISIBLE);// 显示
			ivLoading.setImageResource(R.drawable.image_loading_progress);// 设置动画图片
			// The cast requires image_loading_progress to be an animation drawable.
			final AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading
					.getDrawable();
			// Starting the animation is posted to the view's queue, which the existing note says
			// stops it from starting late.
			ivLoading.post(new Runnable() { // 防止动画延迟启动

						@Override
						public void run() {
							// 开始执行动画
							mAnimationDrawable.start();
						}
					});
		} else {
			ivLoading.setVisibility(View.GONE);
		}
	}

	TextView ivInteractionTip;
	TextView ivMakeAppointTip;
	TextView ivDirectoryTip;
	TextView ivApplyTip;
	TextView tvPotentialClientCount;
	TextView tvInteractionPeople;		
	TextView tvMakeAppointPeople;		
	TextView tvClientDirectoryPeople;	
	TextView tvClientApplyPeople;		
	TextView tvTitle;					
	TextView tvHomePageStandards;		//达标
	public RelativeLayout layoutClientInteraction, layoutClientMakeAppoint,
			layoutClientDirectory, layoutClientApply;
	public RelativeLayout layoutTitleBarRefresh;	//标题栏点击区域
	public LinearLayout llRatingView;				//评分星组件
	/**
	 * Read only in requestDataList, where a null dialog is skipped.
	 */
	LoadingDialog mDialog;
	UserInfo userInfo;
	UserInfo info;
	MainActivity mainActivity;
	MySharedPreferences sp;
	ImageView ivLoading;
	TextView tvHomePageSpeed;
	/**
	 * Badge for the unread mailbox count; hidden when the count is "0".
	 */
	TextView tvMailbox;					//邮箱消息数目
	Button btnLeft; 					//信息导航按钮
	RatingView mRatingView;
	LoginPublic loginPublic;
}
