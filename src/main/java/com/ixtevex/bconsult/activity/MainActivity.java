/*
 * Runs the main screen: a five-tab bottom bar whose tabs swap fragments in one content frame, plus
 * a second frame (fl_client_details) for a client-detail fragment. Every fragment is created once
 * in initView and kept; switchFragment hides all visible ones and then adds or shows the target,
 * so each keeps its state between tabs. clickEffect repaints the tab bar and is paired with
 * switchFragment for taps, fragment callbacks and the back key. Each onResume sends a home
 * statistics request whose reply reaches mainHandler, which sets the three tab badge icons or logs
 * in again and retries.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.bean.HomeInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.fragment.ClientConsultSmallFragment;
import com.ixtevex.bconsult.fragment.ClientReservationSmallFragment;
import com.ixtevex.bconsult.fragment.HomePageFragment;
import com.ixtevex.bconsult.fragment.MoreFragment;
import com.ixtevex.bconsult.fragment.MyClientFragment;
import com.ixtevex.bconsult.fragment.ParticipateClientFragment;
import com.ixtevex.bconsult.fragment.QaskAnswerFragment;
import com.ixtevex.bconsult.fragment.ReservationFragment;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentParamSelectListener;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

public class MainActivity extends BaseActivity implements View.OnClickListener,OnFragmentSelectListener,OnFragmentParamSelectListener{
	public RelativeLayout layoutHomePage;
	public RelativeLayout layoutInteraction;
	public RelativeLayout layoutMakeAppoint;
	public RelativeLayout layoutClient;
	public RelativeLayout layoutActivity;
	
	public FrameLayout layoutFrameContent;
	public FrameLayout flClientDetails;
	public TextView tvHomePage;
	public TextView tvInteraction;
	public TextView tvMakeAppoint;
	public TextView tvClient;
	public TextView tvActivity;
	
	/**
	 * Badge icons on three tabs; requestInitData shows each one when its count from the home reply
	 * is above 0.
	 */
	public ImageView ivInteractionTip;
	public ImageView ivMakeAppointTip;
	public ImageView ivActivityTip;
	
	/**
	 * Built once in initView and reused for the life of the activity; hideFragment null-checks
	 * each one before use.
	 */
	BaseFragment mHomePageFragment,mReservationFragment,mQaskAnswerFragment,mMoreFragment;
	BaseFragment mLookReservationReceiptFragment,mMyClientFragment,mParticipateClientFragment;
	ClientConsultSmallFragment mClientConsultSmallFragment;
	ClientReservationSmallFragment mClientReservationSmallFragment;
	BaseActivity baseActivity;
	
	UserInfo userInfo;
	MySharedPreferences sp;
	HomeInfo mHomeInfo;
	LoginPublic loginPublic;	
	
	String monclick = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, so the badges refresh whenever the user comes back to this screen.
		requestLoginClient(1);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 18 is the what code requestLoginClient hands to NetUtil.sendRequest, so this
				// case receives that reply as a string in msg.obj.
				case 18:
					String result = (String) msg.obj;
					mHomeInfo = HomeInfo.parse(result);
					if (mHomeInfo != null) {
						String status = mHomeInfo.getStatus();
						// Only status "1" updates the badges; any other status makes LoginPublic
						// log in again, and the Runnable resends the same request, whose reply
						// comes back through this case.
						if("1".equals(status)){
							requestInitData(mHomeInfo);
						}else{
							loginPublic.requestLogin(new Runnable() {
								public void run() {
									requestLoginClient(1);
								}
							});
						}
						
					} else {
						// Reached when HomeInfo.parse returns null; the badges keep their previous
						// state.
						ToastUtil.showToast(MainActivity.this, "数据请求失败");
					}
					break;
				// These codes only show a toast; the badges are left unchanged.
				case 2:
					ToastUtil.showToast(MainActivity.this, "网络请求失败");
					break;
				case 8899115:
					ToastUtil.showToast(MainActivity.this, "网络连接异常！请检查是否有可用网络");
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Must run before anything calls clickEffect or initTabPageView, since those methods use the
	 * views found here.
	 */
	private void initView(){
		layoutFrameContent = (FrameLayout)findViewById(R.id.layout_frame_content);
		flClientDetails = (FrameLayout)findViewById(R.id.fl_client_details);
		layoutHomePage = (RelativeLayout)findViewById(R.id.layout_home_page);
		layoutInteraction= (RelativeLayout)findViewById(R.id.layout_interaction);
		layoutMakeAppoint= (RelativeLayout)findViewById(R.id.layout_make_appoint);
		layoutClient= (RelativeLayout)findViewById(R.id.layout_client);
		layoutActivity = (RelativeLayout)findViewById(R.id.layout_activity);
		
		tvHomePage = (TextView)findViewById(R.id.tv_home_page);
		tvInteraction = (TextView)findViewById(R.id.tv_interaction);
		tvMakeAppoint = (TextView)findViewById(R.id.tv_make_appoint);
		tvClient = (TextView)findViewById(R.id.tv_client);
		tvActivity = (TextView)findViewById(R.id.tv_activity);
		
		ivInteractionTip = (ImageView)findViewById(R.id.iv_interaction_tip);
		ivMakeAppointTip = (ImageView)findViewById(R.id.iv_make_appoint_tip);
		ivActivityTip = (ImageView)findViewById(R.id.iv_activity_tip);
		
		sp = MySharedPreferences.getMySharedPreferences(this);
		
		mHomePageFragment = new HomePageFragment();
		mReservationFragment = new ReservationFragment();
		mMoreFragment = new MoreFragment();
		mQaskAnswerFragment = new QaskAnswerFragment();
		mMyClientFragment = new MyClientFragment();
		mClientConsultSmallFragment = new ClientConsultSmallFragment();	
		mClientReservationSmallFragment = new ClientReservationSmallFragment();
		mParticipateClientFragment = new ParticipateClientFragment();
		loginPublic = new LoginPublic(this);
		
		layoutHomePage.setOnClickListener(this);
		layoutInteraction.setOnClickListener(this);
		layoutMakeAppoint.setOnClickListener(this);
		layoutClient.setOnClickListener(this);
		layoutActivity.setOnClickListener(this);
		
		// Only the home tab is painted as selected at start; the other tabs keep the colors from
		// the layout.
		layoutHomePage.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
		tvHomePage.setTextColor(getResources().getColor(R.color.tab_text_select_bg));
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_home_page_selected, 0, 0);//顶部图标  
		Bundle bundle=new Bundle();
		switchFragment(R.id.layout_frame_content, mHomePageFragment,bundle);	
	}
	
	@Override
	protected void loginActivityPublic() {
		
	}
	
	/**
	 * 解析主页数据
	 * @param mHomeInfo
	 */
	private void requestInitData(HomeInfo mHomeInfo){
		// Each of the three counts is parsed as an int; above 0 shows its badge, 0 or below hides
		// it. For example yytype "3" shows ivMakeAppointTip and "0" hides it.
		String qutiontype = mHomeInfo.getQutiontype();
		int qutiontypeI = Integer.parseInt(qutiontype);
		if(qutiontypeI>0){
			ivInteractionTip.setVisibility(View.VISIBLE);
		}else{
			ivInteractionTip.setVisibility(View.GONE);
		}
		String yytype = mHomeInfo.getYytype();
		int yytypeI = Integer.parseInt(yytype);
		if(yytypeI>0){
			ivMakeAppointTip.setVisibility(View.VISIBLE);
		}else{
			ivMakeAppointTip.setVisibility(View.GONE);
		}		
		String hdtype = mHomeInfo.getHdtype();
		int hdtypeI = Integer.parseInt(hdtype);
		if(hdtypeI>0){
			ivActivityTip.setVisibility(View.VISIBLE);
		}else{
			ivActivityTip.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 初始化页卡颜色与文字颜色
	 */
	private void initTabPageView(){
		// Resets all five tabs to normal colors and icons, so clickEffect only has to paint the
		// chosen tab afterwards.
		layoutHomePage.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg));
		layoutInteraction.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg));
		layoutMakeAppoint.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg));
		layoutClient.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg));
		layoutActivity.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg));
		
		tvHomePage.setTextColor(getResources().getColor(R.color.tab_text_normal_bg));
		tvInteraction.setTextColor(getResources().getColor(R.color.tab_text_normal_bg));
		tvMakeAppoint.setTextColor(getResources().getColor(R.color.tab_text_normal_bg));
		tvClient.setTextColor(getResources().getColor(R.color.tab_text_normal_bg));
		tvActivity.setTextColor(getResources().getColor(R.color.tab_text_normal_bg));
		
		tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_home_page_normal, 0, 0);
		tvInteraction.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_interaction_normal, 0, 0);
		tvMakeAppoint.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_make_appoint_normal, 0, 0);
		tvClient.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_client_normal, 0, 0);
		tvActivity.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_activity_normal, 0, 0);
	}
		
	/**
	 * 请求主页数据
	 */
	private void requestLoginClient(int page){
		// The user is read from preferences on every call, so a login done by LoginPublic is
		// picked up when the request is resent.
		userInfo = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userInfo.getUserId()+ "");
		params.addBodyParameter("sid", userInfo.getSid());
		// 调用封装好的网络请求类
		NetUtil.isLogin=false;
		NetUtil.sendRequest(mainHandler, 18, URLProtocol.HOME_PAGE_STATISTICS,params,1110);
	}
	
	
	@Override
	public void onClick(View v) {
		// Tab positions passed to clickEffect: home 0, interaction 1, make appoint 2, client 3,
		// activity 4. The empty bundle replaces any bundle set earlier, for example the one from
		// onFragmentParamSelect.
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.layout_home_page:
			clickEffect(0);
			switchFragment(R.id.layout_frame_content, mHomePageFragment,bundle);			
			break;
		case R.id.layout_interaction:
			clickEffect(1);
			switchFragment(R.id.layout_frame_content, mQaskAnswerFragment,bundle);			
			break;
		case R.id.layout_make_appoint:
			clickEffect(2);
			switchFragment(R.id.layout_frame_content, mReservationFragment,bundle);
			break;
		case R.id.layout_client:
			clickEffect(3);
			switchFragment(R.id.layout_frame_content, mMyClientFragment,bundle);
			break;
		case R.id.layout_activity:
			clickEffect(4);
			switchFragment(R.id.layout_frame_content, mParticipateClientFragment,bundle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides only fragments that are visible right now, in both frames, so after the caller shows
	 * its target exactly one of these fragments is visible.
	 */
	public void hideFragment(FragmentTransaction ft) {
		if (mHomePageFragment != null && mHomePageFragment.isVisible()) {
			ft.hide(mHomePageFragment);
		}
		if (mReservationFragment != null && mReservationFragment.isVisible()) {
			ft.hide(mReservationFragment);
		}
		if (mMoreFragment != null && mMoreFragment.isVisible()) {
			ft.hide(mMoreFragment);
		}
		if (mQaskAnswerFragment != null && mQaskAnswerFragment.isVisible()) {
			ft.hide(mQaskAnswerFragment);
		}
		if (mLookReservationReceiptFragment != null && mLookReservationReceiptFragment.isVisible()) {
			ft.hide(mLookReservationReceiptFragment);
		}
		if (mMyClientFragment != null && mMyClientFragment.isVisible()) {
			ft.hide(mMyClientFragment);
		}
		if (mClientConsultSmallFragment != null && mClientConsultSmallFragment.isVisible()) {
			ft.hide(mClientConsultSmallFragment);
		}
		if (mClientReservationSmallFragment != null && mClientReservationSmallFragment.isVisible()) {
			ft.hide(mClientReservationSmallFragment);
		}
		if (mParticipateClientFragment != null && mParticipateClientFragment.isVisible()) {
			ft.hide(mParticipateClientFragment);
		}
	}

	/**
	 * The bundle is set before the add or show, so the fragment has it when it appears. The first
	 * call for a fragment adds it to the container id; later calls show the existing instance. Any
	 * exception, for example from commit, is caught and ignored, and the screen then stays as it
	 * was.
	 */
	public void switchFragment(int id, BaseFragment fragment,Bundle bundle) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			hideFragment(ft);
			fragment.setBundle(bundle);
			if (!fragment.isAdded()) {
				ft.add(id, fragment);
				ft.commit();// 必须调用此方法
			} else {
				ft.show(fragment);
				ft.commit();
			}
		} catch (Exception e) {

		}			
	}
	/**
	 * Follows exactly the same steps as switchFragment.
	 */
	public void switchBundleFragment(int id, BaseFragment fragment,Bundle bundle) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			hideFragment(ft);
			fragment.setBundle(bundle);
			if (!fragment.isAdded()) {
				ft.add(id, fragment);
				ft.commit();// 必须调用此方法
			} else {
				ft.show(fragment);
				ft.commit();
			}
		} catch (Exception e) {

		}			
	}
	
	@Override
	public void onFragmentSelect(int flag) {
		Bundle bundle=new Bundle();
		switch (flag) {	
		case 0:
			switchFragment(R.id.layout_frame_content, mHomePageFragment,bundle);
			clickEffect(0);
			break;	
		case 7:
			switchFragment(R.id.layout_frame_content, mLookReservationReceiptFragment,bundle);			
			break;
		case 8:
			switchFragment(R.id.layout_frame_content, mMyClientFragment,bundle);
			clickEffect(3);
			break;
		case 1:
			switchFragment(R.id.layout_frame_content, mQaskAnswerFragment,bundle);
			clickEffect(1);
		break;

		case 2:
			switchFragment(R.id.layout_frame_content, mReservationFragment,bundle);
			clickEffect(2);
			break;
		case 3:
			switchFragment(R.id.layout_frame_content, mMoreFragment,bundle);
			break;
			
		case 11:
			switchFragment(R.id.fl_client_details, mClientReservationSmallFragment,bundle);
			break;
		case 12:
			clickEffect(4);
			switchFragment(R.id.layout_frame_content, mParticipateClientFragment,bundle);
			break;		
		default:
			break;
		}		
	}
	
	@Override
	public void onFragmentParamSelect(int flag, String id,String uid ,String stats,String standby) {
		Bundle bundle=new Bundle();
		switch (flag) {
		case 0:
			bundle.putString("id",id+"");
			bundle.putString("uid",uid + "");
			bundle.putString("stats", stats+"");
			bundle.putString("standby", standby+"");
			switchFragment(R.id.layout_frame_content, mReservationFragment,bundle);
			clickEffect(2);
			break;
		default:
			break;
		}		
	}
	
	
	/**
	 * Each case resets all tabs and then highlights one; positions outside 0 to 4 leave the bar
	 * unchanged.
	 */
	public void clickEffect(int position){
		switch (position) {
		case 0:
			initTabPageView();
			layoutHomePage.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
			tvHomePage.setTextColor(getResources().getColor(R.color.tab_text_select_bg));
			tvHomePage.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_home_page_selected, 0, 0);//顶部图标  
			break;
		case 1:
			initTabPageView();
			layoutInteraction.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
			tvInteraction.setTextColor(getResources().getColor(R.color.tab_text_select_bg));
			tvInteraction.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_interaction_selected, 0, 0);//顶部图标  
			break;
		case 2:
			initTabPageView();
			layoutMakeAppoint.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
			tvMakeAppoint.setTextColor(getResources().getColor(R.color.tab_text_select_bg));
			tvMakeAppoint.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_make_appoint_selected, 0, 0);//顶部图标  
			break;
		case 3:
			initTabPageView();
			layoutClient.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
			tvClient.setTextColor(getResources().getColor(R.color.tab_text_select_bg));
			tvClient.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_client_selected, 0, 0);//顶部图标  
			break;
		case 4:
			initTabPageView();
			layoutActivity.setBackgroundColor(getResources().getColor(R.color.tab_selected_bg));
			tvActivity.setTextColor(getResources().getColor(R.color.tab_text_select_bg));
			tvActivity.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_tab_activity_selected, 0, 0);//顶部图标  
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first back
	 * press on the home page always shows the toast.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are always consumed here, so the default back handling never runs;
		// goBackFragments decides what happens.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			
			goBackFragments();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断不同的现实页面，然后切换相应的页面
	 */
	private void goBackFragments(){
		Bundle bundle=new Bundle();
		// The interaction, reservation, client, activity and more pages all go back to home. On
		// home, two presses within 2000 ms end the process: a press at 10000 shows the toast and
		// stores 10000, a press at 11500 (1500 ms later) kills the process, and a press at 12500
		// would show the toast again. If none of these fragments is visible, back does nothing.
		if(mQaskAnswerFragment.isVisible()){
			clickEffect(0);
			switchFragment(R.id.layout_frame_content, mHomePageFragment,bundle);
		}else if(mHomePageFragment.isVisible()){
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// The activity is not finished; its own process is ended instead.
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
		}else if(mReservationFragment.isVisible()){
			clickEffect(0);
			switchFragment(R.id.layout_frame_content, mHomePageFragment,bundle);
		}else if(mMyClientFragment.isVisible() || mParticipateClientFragment.isVisible() || mMoreFragment.isVisible()){
			clickEffect(0);
			switchFragment(R.id.layout_frame_content, mHomePageFragment,bundle);
		}
	}
	
	/**
	 * Does not call super, so nothing is written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

}
