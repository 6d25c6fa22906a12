/*
 * Hosts three tabs (consult messages, notices, private messages) in one container, each a fragment
 * created once in initView and swapped by hiding whichever is visible and then showing or adding
 * the chosen one. The unread badges for all three tabs come from a single request to the mailbox
 * list endpoint, sent from onResume, so they are fetched again every time the screen returns to
 * the front. mHandler fills the badges through showRed or, when status is not "1", starts a login.
 * clickEffect and switchFragment are always called as a pair, which keeps the tab highlight in
 * step with the fragment shown.
 */
package com.ixtevex.bconsult.activity;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.bconsult.bean.NewMsgInfo;
import com.ixtevex.bconsult.fragment.NewInformFragment;
import com.ixtevex.bconsult.fragment.NewMsgFragment;
import com.ixtevex.bconsult.fragment.PrivateMsgFragment;
import com.ixtevex.bconsult.framework.BaseActivity;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.NetUtil;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 邮箱：咨询消息 / 通知 / 私信 三个页卡，页卡上显示各自的未读数。
 */
public class MailboxActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rlNewMsg;
	RelativeLayout rlNewInform;
	RelativeLayout rlPrivateMsg;

	TextView tvNewMsg;
	TextView tvNewInform;
	TextView tvPrivateMsg;

	TextView tvNewMsgRed;
	TextView tvNewInformRed;
	TextView tvPrivateMsgRed;

	ImageView ivNewMsgBlueWire;
	ImageView ivNewInformBlueWire;
	ImageView ivPrivateMsgBlueWire;

	/**
	 * The three fragments live as long as the activity; each is added on its first selection and
	 * only shown or hidden after that, so its state survives tab changes.
	 */
	BaseFragment mNewMsgFragment, mNewInformFragment, mPrivateMsgFragment;
	LoginPublic loginPublic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailbox);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first badge request comes from here too.
		requestUnread();
	}

	private void initView() {
		showTitle("我的消息");
		showBackBtn(true);

		rlNewMsg = (RelativeLayout) findViewById(R.id.rl_new_msg);
		rlNewInform = (RelativeLayout) findViewById(R.id.rl_new_inform);
		rlPrivateMsg = (RelativeLayout) findViewById(R.id.rl_private_msg);

		tvNewMsg = (TextView) findViewById(R.id.tv_new_msg);
		tvNewInform = (TextView) findViewById(R.id.tv_new_inform);
		tvPrivateMsg = (TextView) findViewById(R.id.tv_private_msg);

		tvNewMsgRed = (TextView) findViewById(R.id.tv_new_msg_red);
		tvNewInformRed = (TextView) findViewById(R.id.tv_new_inform_red);
		tvPrivateMsgRed = (TextView) findViewById(R.id.tv_private_msg_red);

		ivNewMsgBlueWire = (ImageView) findViewById(R.id.iv_new_msg_blue_wire);
		ivNewInformBlueWire = (ImageView) findViewById(R.id.iv_new_inform_blue_wire);
		ivPrivateMsgBlueWire = (ImageView) findViewById(R.id.iv_private_msg_blue_wire);

		loginPublic = new LoginPublic(this);

		mNewMsgFragment = new NewMsgFragment();
		mNewInformFragment = new NewInformFragment();
		mPrivateMsgFragment = new PrivateMsgFragment();

		rlNewMsg.setOnClickListener(this);
		rlNewInform.setOnClickListener(this);
		rlPrivateMsg.setOnClickListener(this);

		// Starting on the first tab makes the highlight and the shown fragment agree from the
		// start.
		clickEffect(0);
		switchFragment(R.id.fl_mailbox, mNewMsgFragment);
	}

	/**
	 * 请求未读数（邮箱列表的第一页带有三个页卡的未读数）
	 */
	private void requestUnread() {
		info = sp.getUserInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "1");
		params.addBodyParameter("p", "1");
		params.addBodyParameter("sid", info.getSid() + "");
		params.addBodyParameter("user_id", info.getUserId() + "");
		NetUtil.sendRequest(mHandler, 1, URLProtocol.MAIL_BOX_URL, params, 1110);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				NewMsgInfo newInfo = NewMsgInfo.parse(result);
				if (newInfo != null) {
					if ("1".equals(newInfo.getStatus())) {
						showRed(tvNewMsgRed, newInfo.getNewsnread());
						showRed(tvNewInformRed, newInfo.getNoticenread());
						showRed(tvPrivateMsgRed, newInfo.getMessagenread());
					} else {
						// 登录失效：重新登录，回到此页时再取未读数
						loginPublic.requestLogin();
					}
				} else {
					ToastUtil.showToast(MailboxActivity.this, "网络请求失败");
				}
				break;
			case 2:
				ToastUtil.showToast(MailboxActivity.this, "网络请求失败");
				break;
			case 8899115:
				ToastUtil.showToast(MailboxActivity.this, "网络连接异常！请检查是否有可用网络");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 未读数：空或"0"时隐藏，超过99显示"..."
	 */
	private void showRed(TextView tvRed, String num) {
		// For example "5" shows 5 and "120" shows "...", while null, "" or "0" hide the badge;
		// length, not numeric value, decides, so any one- or two-character text is shown as it is.
		if (num == null || "".equals(num) || "0".equals(num)) {
			tvRed.setVisibility(View.GONE);
		} else {
			tvRed.setVisibility(View.VISIBLE);
			if (num.length() > 2) {
				tvRed.setText("...");
			} else {
				tvRed.setText(num);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_new_msg:
			clickEffect(0);
			switchFragment(R.id.fl_mailbox, mNewMsgFragment);
			break;
		case R.id.rl_new_inform:
			clickEffect(1);
			switchFragment(R.id.fl_mailbox, mNewInformFragment);
			break;
		case R.id.rl_private_msg:
			clickEffect(2);
			switchFragment(R.id.fl_mailbox, mPrivateMsgFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * Only fragments currently visible are hidden; a fragment never added reports isVisible false
	 * and is skipped.
	 */
	public void hideFragment(FragmentTransaction ft) {
		if (mNewMsgFragment != null && mNewMsgFragment.isVisible()) {
			ft.hide(mNewMsgFragment);
		}
		if (mNewInformFragment != null && mNewInformFragment.isVisible()) {
			ft.hide(mNewInformFragment);
		}
		if (mPrivateMsgFragment != null && mPrivateMsgFragment.isVisible()) {
			ft.hide(mPrivateMsgFragment);
		}
	}

	/**
	 * Hides every visible tab fragment, then adds the target to container id on first use or shows
	 * it afterwards, all in one transaction. Any exception is caught and ignored, so a failed
	 * switch leaves the previous fragment showing.
	 */
	public void switchFragment(int id, BaseFragment fragment) {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			hideFragment(ft);
			// isAdded chooses between add and show, because adding a fragment that is already
			// added throws.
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
	 * 页卡文字颜色与蓝色下划线
	 */
	private void clickEffect(int position) {
		// Position 0, 1 or 2 turns that tab blue with its underline visible; the other two go
		// black with their underline INVISIBLE, which keeps its space so the tab row does not
		// shift.
		tvNewMsg.setTextColor(getResources().getColor(position == 0 ? R.color.qask_blue : R.color.black));
		tvNewInform.setTextColor(getResources().getColor(position == 1 ? R.color.qask_blue : R.color.black));
		tvPrivateMsg.setTextColor(getResources().getColor(position == 2 ? R.color.qask_blue : R.color.black));

		ivNewMsgBlueWire.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		ivNewInformBlueWire.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		ivPrivateMsgBlueWire.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void loginActivityPublic() {

	}
}
