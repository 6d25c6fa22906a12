/*
 * Shows one client's detail screen, with the client identified by the "uid" extra. onResume clears
 * the impression tags and fetches the client's details over the network through NetUtil. The reply
 * arrives in mHandler, which either fills the header views through requestInitData, initFenzhu and
 * initData, or asks LoginPublic to log in and then repeats the request. Four radio buttons swap
 * four fragments into one frame through switchFragment, and each fragment receives the uid in a
 * Bundle. The "kind" extra picks the tab shown first, and the header buttons open the chat or edit
 * screen with the values loaded so far.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtevex.bconsult.R;
import com.ixtevex.bconsult.adapter.GridViewItemAdapter;
import com.ixtevex.bconsult.bean.ClientDetailInfo;
import com.ixtevex.bconsult.fragment.ClientConsultSmallFragment;
import com.ixtevex.bconsult.fragment.ClientReservationSmallFragment;
import com.ixtevex.bconsult.fragment.OperationRecordSmallFragment;
import com.ixtevex.bconsult.fragment.ParticipateClientSmallFragment;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.utils.ImageLoader;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.ixtevex.bconsult.view.NoScrollGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the tab radio buttons, the header buttons and the grid, so
 * every callback below switches on the id of the view that fired it.
 */
public class ClientDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnFragmentSelectListener {

	ImageView ivHeader;
	TextView tvUserName;// 姓名
	TextView tvProvince;// 地址
	TextView tvSex;// 性别
	NoScrollGridView gdClientDetails;// 印象
	RadioGroup rgTab;
	RadioButton rbtnRes;
	RadioButton rbtnConsult;
	RadioButton rbtnApply;
	RadioButton rbtnOper;
	FrameLayout flClientDetails;
	ImageView ivTitleBarRefresh;
	TextView btnLeft;
	Button btnPrivateMsg;// 私信
	
	ImageView ivType;//级别
	TextView tvType;//级别
	TextView tvNote;//备注
	
	TextView tvImpressionText;//印象标题
	TextView tvRemarkText;//备注标题
	LinearLayout llText;//印象和备注

	ClientDetailsEditActivity mClientDetailsEditActivity;// 客户详细信息编辑
	ClientReservationSmallFragment mClientReservationSmallFragment;// 预订fragment
	ClientConsultSmallFragment mClientConsultSmallFragment;// 求值fragment
	ParticipateClientSmallFragment mParticipateClientSmallFragment;// 参与fragment
	OperationRecordSmallFragment mOperationRecordSmallFragment;// 操作记录

	GridViewItemAdapter mAdapter;// 印象标签适配器
	List<String> mList;// 印象标签列表

	/**
	 * Runs the login flow when the server rejects the session; mHandler hands it a Runnable that
	 * repeats requestData after login.
	 */
	LoginPublic loginPublic;

	String uid;// 点击客户的ID
	String kind;// 加载列表的类型
	
	/**
	 * fenzhu, yinxiang and uname are only filled once a details reply succeeds; before that they
	 * stay null, and onClick sends empty strings in their place.
	 */
	String fenzhu;//分组类型
	String yinxiang;//印象标签
	String uname;

	BitmapUtils mBitmapUtils;
	ImageLoader mImageLoader;
	Context mContext;
	
	protected LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both extras are read once here; kind is parsed to an int in every onResume, so a missing
		// or non-numeric value makes Integer.parseInt throw there.
		uid = getIntent().getStringExtra("uid");
		kind = getIntent().getStringExtra("kind");

		setContentView(R.layout.activity_client_details);

		initView();

	}

	private void initView() {

		ivHeader = (ImageView) findViewById(R.id.iv_header_client_details);
		tvUserName = (TextView) findViewById(R.id.tv_user_name_client_details);
		tvProvince = (TextView) findViewById(R.id.tv_province_client_details);
		tvSex = (TextView) findViewById(R.id.tv_sex_client_details);
		gdClientDetails = (NoScrollGridView) findViewById(R.id.gd_client_details);
		rgTab = (RadioGroup) findViewById(R.id.rg_client_details_tab);
		rbtnRes = (RadioButton) findViewById(R.id.rbtn_client_details_res);
		rbtnConsult = (RadioButton) findViewById(R.id.rbtn_client_details_consult);
		rbtnApply = (RadioButton) findViewById(R.id.rbtn_client_details_apply);
		rbtnOper = (RadioButton) findViewById(R.id.rbtn_client_details_oper);
		flClientDetails = (FrameLayout) findViewById(R.id.fl_client_details);
		ivTitleBarRefresh = (ImageView) findViewById(R.id.iv_title_bar_refresh_client_details);
		btnLeft = (TextView) findViewById(R.id.btn_left_client_details);
		btnPrivateMsg = (Button) findViewById(R.id.btn_client_details_private_msg);
		ivType = (ImageView) findViewById(R.id.iv_client_details_type);
		tvType = (TextView) findViewById(R.id.tv_client_details_type);
		tvNote = (TextView) findViewById(R.id.tv_remark_client_details);
		tvImpressionText = (TextView) findViewById(R.id.tv_impression_client_details_text);
		tvRemarkText = (TextView) findViewById(R.id.tv_remark_client_details_text);
		llText = (LinearLayout) findViewById(R.id.ll_client_client_details_text);

		// The impression grid is display-only: disabling it stops item clicks, and onItemClick is
		// empty anyway.
		gdClientDetails.setEnabled(false);
		rbtnRes.setOnCheckedChangeListener(this);
		rbtnConsult.setOnCheckedChangeListener(this);
		rbtnApply.setOnCheckedChangeListener(this);
		rbtnOper.setOnCheckedChangeListener(this);

		ivTitleBarRefresh.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnPrivateMsg.setOnClickListener(this);

		loginPublic = new LoginPublic(ClientDetailsActivity.this);

		mClientDetailsEditActivity = new ClientDetailsEditActivity();
		mClientReservationSmallFragment = new ClientReservationSmallFragment();
		mClientConsultSmallFragment = new ClientConsultSmallFragment();
		mParticipateClientSmallFragment = new ParticipateClientSmallFragment();
		mOperationRecordSmallFragment = new OperationRecordSmallFragment();

		mImageLoader = new ImageLoader();
		
		// mList is the adapter's backing list, so later edits to it show up only after
		// notifyDataSetChanged.
		mList = new ArrayList<String>();
		mAdapter = new GridViewItemAdapter(this, mList);
		gdClientDetails.setAdapter(mAdapter);
		mBitmapUtils = new BitmapUtils(this);

	}

	/**
	 * info and sp are inherited fields; the user id and sid sent with the client's uid identify
	 * the session, and a stale session comes back as a non-"1" status.
	 */
	private void requestData(int page) {
		info = sp.getUserInfo();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "" + info.getUserId());
		params.addBodyParameter("sid", "" + info.getSid());
		params.addBodyParameter("uid", "" + uid);
		
		// The reply is delivered to mHandler with what = 1 on success; the handler also treats 2
		// and 8899115 as failure codes.
		NetUtil.sendRequest(mHandler, 1, URLProtocol.CLIENT_DETAILS_URL, params, 1110);
	}

	/**
	 * The Handler runs on the main thread, which is why it may touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {// 用户请求网络返回参数的结果，ClientDetailInfo是一个javabean

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				ClientDetailInfo info = ClientDetailInfo.parse(result);

				if (info != null) {
					String status = info.getStatus();
					if ("1".equals(status)) {// 用户信息
						// Status "1" means the reply carries usable client data; any other status
						// is handled as a login problem rather than an error.
						requestInitData(info);
					} else {
						// After LoginPublic completes its login, the Runnable repeats the same
						// details request, so one rejected session costs one extra round trip.
						loginPublic.requestLogin(new Runnable() {
							public void run() {
								requestData(1);
							}
						});
					}
				} else {
					// A null result means ClientDetailInfo.parse could not produce an object from
					// the reply text.
					ToastUtil.showToast(ClientDetailsActivity.this,"网络请求失败");
				}
				
				break;
			case 2:
				ToastUtil.showToast(ClientDetailsActivity.this,"网络请求失败");
				break;
			// This code reports no usable network, as opposed to case 2, which reports a failed
			// request.
			case 8899115:
				ToastUtil.showToast(ClientDetailsActivity.this,"网络连接异常！请检查是否有可用网络");
				break;
			}

		}

	};

	/**
	 * Fills the header from one successful reply, then hands over to initFenzhu for the group
	 * badge and to initData for the impression tags and the text block.
	 */
	public void requestInitData(ClientDetailInfo clientInfo) {

		// 设置头像
		String imageUrl = clientInfo.getHeadurl() + "";
		// The avatar load is skipped only for an empty URL.
		if (!"".equals(imageUrl)) {
			mBitmapUtils.display(ivHeader, imageUrl);
		}
		
		tvUserName.setText(clientInfo.getUname());//姓名
		
		//地址
		String province = clientInfo.getProvince();
		// Both "" and "0" count as no location and show 未定位.
		if (!"".equals(province) && !"0".equals(province)) {
			tvProvince.setText(clientInfo.getProvince());//地址
		} else {
			tvProvince.setText("未定位");
		}
		
		//备注
		String note = "";
		if (clientInfo.getNote() != null) {
			note = clientInfo.getNote();
		}		
		// An empty or null note hides only the note title; the note text view keeps whatever it
		// showed before.
		if (!"".equals(note)) {
			tvNote.setText(note);
			tvRemarkText.setVisibility(View.VISIBLE);
		} else {
			tvRemarkText.setVisibility(View.GONE);
		}
		
		//性别
		String sex = "";
		if (clientInfo.getSex() != null) {
			sex = clientInfo.getSex();
		}
		// Only "1" is male; any other value, including a missing one, shows 女 in the woman colour.
		if ("1".equals(sex)) {
			tvSex.setText("男");
			tvSex.setTextColor(getResources().getColor(R.color.man_color));
		} else {
			tvSex.setText("女");
			tvSex.setTextColor(getResources().getColor(R.color.woman_color));
		}
		
		// A missing group becomes "0", which is also what the edit screen receives as the current
		// group.
		String fenzhuStr = clientInfo.getFenzhu();
		if (fenzhuStr == null) {
			fenzhuStr = "0";
		}
		fenzhu = fenzhuStr;//编辑界面显示当前类别
		// A non-numeric group string throws NumberFormatException here, and initData is then never
		// reached.
		int fz = Integer.parseInt(fenzhuStr);//分组类别
		initFenzhu(fz);
		
		initData(clientInfo);

	}
	
	/**
	 * Maps the group code to a badge colour and label; for example, fz = 3 gives the purple 重点客户
	 * badge. Codes 0 and 2 look identical, and any code outside 0 to 5 leaves the previous badge
	 * unchanged.
	 */
	private void initFenzhu(int fz) {
		switch (fz) {
		case 0://没有标签
			ivType.setBackgroundResource(R.drawable.ic_mass_text_orange);
			tvType.setText("潜在客户");
			break;
		case 1://普通客户
			ivType.setBackgroundResource(R.drawable.ic_mass_text_blue);
			tvType.setText("普通客户");
			break;
		case 2://潜在客户
			ivType.setBackgroundResource(R.drawable.ic_mass_text_orange);
			tvType.setText("潜在客户");
			break;
		case 3://重点客户
			ivType.setBackgroundResource(R.drawable.ic_mass_text_purple);
			tvType.setText("重点客户");
			break;
		case 4://曾经客户
			ivType.setBackgroundResource(R.drawable.ic_mass_text_purple);
			tvType.setText("曾经客户");
			break;
		case 5://无效客户
			ivType.setBackgroundResource(R.drawable.ic_mass_text_gray);
			tvType.setText("无效客户");
			break;
		}
	}
	
	private void initData(ClientDetailInfo clientInfo) {
		
		// yinxiang is kept as the raw comma-separated code string because the edit screen receives
		// it unchanged.
		yinxiang = clientInfo.getYinxiang();//印象
		uname = clientInfo.getUname() != null ? clientInfo.getUname() : "";//名字
		String note = "";
		if (clientInfo.getNote() != null) {
			note = clientInfo.getNote();
		}		
		// The whole text block shows when either a note or an impression string is present.
		if (!"".equals(note) || !"".equals(yinxiang)) {
			llText.setVisibility(View.VISIBLE);
		} else {
			llText.setVisibility(View.GONE);
		}
		
		// The literal text "null" is treated like a missing value, so the grid and its title stay
		// hidden.
		if (yinxiang == null || yinxiang.equals("") || yinxiang.equals("null")) {
			gdClientDetails.setVisibility(View.GONE);
			tvImpressionText.setVisibility(View.GONE);
		} else {
			gdClientDetails.setVisibility(View.VISIBLE);
			tvImpressionText.setVisibility(View.VISIBLE);
		}
		
		// Each comma-separated code from "1" to "6" becomes one label, and unknown codes are
		// skipped; for example, "2,5" yields 价格敏感 and 医生敏感, while "" or "null" yields nothing.
		String[] split = yinxiang != null ? yinxiang.split(",") : new String[0];
	    for (int i = 0; i < split.length; i++) {
	    	 if (split[i].equals("1")) {
	             mList.add("环境敏感");
	         } else if (split[i].equals("2")) {
	             mList.add("价格敏感");
	         } else if (split[i].equals("3")) {
	             mList.add("品牌敏感");
	         } else if (split[i].equals("4")) {
	             mList.add("安全敏感");
	         } else if (split[i].equals("5")) {
	             mList.add("医生敏感");
	         } else if (split[i].equals("6"))  {
	             mList.add("其他敏感");
	         }
		}
	    // Tags are appended without clearing, so the list starts empty only because onResume
	    // clears it before each request.
	    mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Called for both the button being unchecked and the one being checked; only the checked one
	 * switches the frame.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);

			// Each button maps to a fixed fragment: rbtnRes to the consult fragment, rbtnConsult
			// to the reservation fragment, rbtnApply to the participate fragment and rbtnOper to
			// the operation-record fragment.
			switch (buttonView.getId()) {

			case R.id.rbtn_client_details_res:// 求值

				switchFragment(R.id.fl_client_details, mClientConsultSmallFragment, bundle);
				break;
			case R.id.rbtn_client_details_consult:// 预定

				switchFragment(R.id.fl_client_details, mClientReservationSmallFragment, bundle);
				break;
			case R.id.rbtn_client_details_apply:// 参与

				switchFragment(R.id.fl_client_details, mParticipateClientSmallFragment, bundle);
				break;
			case R.id.rbtn_client_details_oper:// 操作

				switchFragment(R.id.fl_client_details, mOperationRecordSmallFragment, bundle);
				break;

			default:
				break;
			}
		}
	}

	// 横向切换gragment
	public void switchFragment(int id, Fragment fragment, Bundle bundle) {

		// Any exception during the switch is swallowed, so a failed switch leaves the current
		// fragment in the frame.
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			// The uid Bundle is set on every call, before the isAdded check.
			fragment.setArguments(bundle);
			// A fragment that is already added is not replaced again, so calling this twice with
			// the same fragment changes nothing.
			if (!fragment.isAdded()) {
				ft.replace(id, fragment);
				ft.commit();
				// 立即执行：onResume 会对同一 fragment 再调一次本方法，support-v4 r7 的 replace 会把它移除再加回且丢掉容器
				getSupportFragmentManager().executePendingTransactions();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Adds a hide step for each of the four fragments that is currently visible; the caller owns
	 * the transaction and must commit it.
	 */
	public void hideFragment(FragmentTransaction ft) {

		if (mClientConsultSmallFragment != null && mClientConsultSmallFragment.isVisible()) {
			ft.hide(mClientConsultSmallFragment);
		}
		if (mClientReservationSmallFragment != null && mClientReservationSmallFragment.isVisible()) {
			ft.hide(mClientReservationSmallFragment);
		}
		if (mParticipateClientSmallFragment != null && mParticipateClientSmallFragment.isVisible()) {
			ft.hide(mParticipateClientSmallFragment);
		}
		if (mOperationRecordSmallFragment != null && mOperationRecordSmallFragment.isVisible()) {
			ft.hide(mOperationRecordSmallFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_client_details_private_msg:// 私信
			
			Intent msgIntent = new Intent(ClientDetailsActivity.this, PrivateMsgChatActivity.class);
			// The chat screen gets the uid and the name from the last successful reply, or empty
			// strings if no reply has arrived yet.
			msgIntent.putExtra("uid", uid != null ? uid : "");
			msgIntent.putExtra("uname", uname != null ? uname : "");
			startActivity(msgIntent);
			break;
		case R.id.btn_left_client_details:
			finish();
			break;
		// The edit screen receives the current impression codes and group so it can start from the
		// shown values.
		case R.id.iv_title_bar_refresh_client_details:// 编辑
			Intent intent = new Intent(ClientDetailsActivity.this, ClientDetailsEditActivity.class);
			intent.putExtra("uid", uid != null ? uid : "");
			intent.putExtra("yinxiang", yinxiang != null ? yinxiang : "");
			intent.putExtra("fenzhu", fenzhu != null ? fenzhu : "");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onFragmentSelect(int flag) {
	}

	@Override
	protected void loginActivityPublic() {
		
		// This override repeats the details request whenever BaseActivity invokes it.
		requestData(1);
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without sp there is no way to build the request, so the whole refresh is skipped.
		if (sp != null) {
			// 进入该activity，设置默认展示fragment
			mList.clear();
			mAdapter.notifyDataSetChanged();
			gdClientDetails.setVisibility(View.GONE);
			// Parsing happens before the request, so an unparsable kind throws before anything is
			// fetched.
			int intKind = Integer.parseInt(kind);
			requestData(1);
			
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			
			// Checking a button already fires onCheckedChanged, which switches to the matching
			// fragment; the explicit switchFragment that follows names the same fragment and so
			// does nothing. For example, kind 3 checks rbtnConsult, which loads the reservation
			// fragment once. A kind outside 1 to 5 selects no tab.
			switch (intKind) {
			case 1:// 操作记录
				rbtnRes.setChecked(false);
				rbtnConsult.setChecked(false);
				rbtnApply.setChecked(false);
				rbtnOper.setChecked(true);

				switchFragment(R.id.fl_client_details, mOperationRecordSmallFragment, bundle);
				
				break;
			case 2:// 预定
				rbtnRes.setChecked(true);
				rbtnConsult.setChecked(false);
				rbtnApply.setChecked(false);
				rbtnOper.setChecked(false);

				switchFragment(R.id.fl_client_details, mClientConsultSmallFragment, bundle);
				
				break;
			case 3:// 求值
				rbtnRes.setChecked(false);
				rbtnConsult.setChecked(true);
				rbtnApply.setChecked(false);
				rbtnOper.setChecked(false);

				switchFragment(R.id.fl_client_details, mClientReservationSmallFragment, bundle);
				
				break;
			case 4:// 拨打
				rbtnRes.setChecked(true);
				rbtnConsult.setChecked(false);
				rbtnApply.setChecked(false);
				rbtnOper.setChecked(false);

				switchFragment(R.id.fl_client_details, mClientConsultSmallFragment, bundle);
				
				break;
			case 5:// 参与
				rbtnRes.setChecked(false);
				rbtnConsult.setChecked(false);
				rbtnApply.setChecked(true);
				rbtnOper.setChecked(false);

				switchFragment(R.id.fl_client_details, mParticipateClientSmallFragment, bundle);
				
				break;
			}

		}
	}

}
