/*
 * Builds the "更多" settings screen: initView finds every row and button, routes all their clicks to
 * onClick, then initData fills the title, nickname, hospital and avatar from the UserInfo saved in
 * MySharedPreferences. Most rows only start another Activity. The update row shows mCheckDialog
 * and starts GetVersionThread, whose network result reaches the UI thread only as a 4096 (failure)
 * or 4097 (AppVersion) message on mHandler. mHandler closes mCheckDialog, compares version numbers
 * and offers a download dialog whose text comes from getUpdateContent. The log-out button asks for
 * confirmation, then clears local data and push registration before opening LoginActivity.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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

import com.ixtevex.bconsult.activity.AboutActivity;
import com.ixtevex.bconsult.activity.BlackListActivity;
import com.ixtevex.bconsult.activity.ChangePasswordActivity;
import com.ixtevex.bconsult.activity.ClientServiceCenterActivity;
import com.ixtevex.bconsult.activity.IdeaFeedbackActivity;
import com.ixtevex.bconsult.activity.LoginActivity;
import com.ixtevex.bconsult.activity.PersonCenterActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.AppVersion;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.handler.WeakHandler;
import com.ixtevex.bconsult.utils.CommonConstants;
import com.ixtevex.bconsult.utils.CommonUtils;
import com.ixtevex.bconsult.utils.DoctorManageApp;
import com.ixtevex.bconsult.utils.HttpUtils;
import com.ixtevex.bconsult.utils.LogUtils;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.ixtevex.bconsult.utils.ToastUtils;
import com.ixtevex.bconsult.view.LoadingDialog;
import com.ixtevex.bconsult.view.SelectDialog;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能描述  更多
 */
public class MoreFragment extends BaseFragment implements
		View.OnClickListener, CommonConstants {
	
	// 个人中心
	RelativeLayout rlPersonCenter;	
	// 黑名单
	RelativeLayout rlBlackList;	
	// 修改密码
	RelativeLayout rlChangePassword;
	// 意见反馈
	RelativeLayout rlIdeaFeedback;
	// 检查更新
	RelativeLayout rlUpdateVersion;
	// 联系客服中心
	RelativeLayout rlContactService;
	// 联系投诉
	RelativeLayout rlContactComplaint;
	// 关于APP
	RelativeLayout rlAboutApp;
	// 再来一次的刷新图标
	ImageView ivTitleBarRefreshThree;
	// 左边按钮、注销帐号按钮
	Button btnLeftThree, btnExitMore;
	// 标题
	TextView tvTitle;
	// tv_name_more	我的昵称
	TextView tvNameMore;
	// tv_hospital_more 我的医院
	TextView tvHospitalMore;
	// iv_header_more
	ImageView ivHeaderMore;
	//背景图的LinearLayout
	LinearLayout layoutBackgroundChange;
	
	// 本地SharedPreference
	MySharedPreferences sp;
	
	/**
	 * Snapshot of the saved user, read once in initView; initData takes name, hospital and header
	 * URL from it, so later changes to the saved data appear only when the view is rebuilt.
	 */
	UserInfo info;
	
	/**
	 * Created in initData and used only there to load the avatar from its URL.
	 */
	BitmapUtils mBitmapUtils;
	// WeakHandler弱引用
	public WeakHandler mHandler = new WeakHandler(this) {
		// Handles messages posted by GetVersionThread. The loading dialog is dismissed before the
		// activity check, so it never stays on screen, even when the fragment is detached and the
		// rest of the message is dropped.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != mCheckDialog && mCheckDialog.isShowing()) {
				mCheckDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			// 4096 means the request, the JSON or the server status failed; 4097 carries the
			// parsed AppVersion in msg.obj; any other code is ignored.
			switch (msg.what) {
			case 4096:
				ToastUtils.showShort(getActivity(), R.string.load_failed);
				break;
			case 4097:
				AppVersion version = (AppVersion) msg.obj;
				final String versionName = version.name;
				String updateContent = version.updateContent;
				final String downloadUrl = version.downloadUrl;
				// 当前App版本号
				String appVersion = CommonUtils.getAppVersion(getActivity());
				// If either version string is missing, the user gets the latest-version toast
				// instead of an update offer.
				if (versionName != null && appVersion != null) {
					// 当前版本号
					int currentVersion = Integer.parseInt(appVersion.replace(
							".", ""));
					// 新版本号
					int newVersion = Integer.parseInt(versionName.replace("_",
							""));
					// Both versions become plain integers by dropping their separators: an
					// installed "1.2.3" gives 123 and a server name "1_2_4" gives 124, so 124 >
					// 123 and the update dialog opens; an equal or lower number only shows the
					// latest-version toast.
					if (newVersion > currentVersion) {
						SelectDialog selectDialog = new SelectDialog(
								getActivity(), R.style.Dialog);
						selectDialog.setTitle(R.string.prompt);
						// Turns a "|"-separated list into one line per item; a null result falls
						// back to the stock update tip text.
						updateContent = getUpdateContent(updateContent);
						if (updateContent != null) {
							selectDialog.setMessage(updateContent);
						} else {
							selectDialog
									.setMessage(R.string.version_update_content_tip);
						}
						selectDialog.setPositiveButton(R.string.update_now,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The dialog closes before the URL check, so a null or
										// empty download URL just closes it and opens nothing.
										dialog.dismiss();
										// 如果下载地址为空或者等于"",直接跳出
										if (downloadUrl == null
												|| "".equals(downloadUrl)) {
											return;
										} else {
											// Hands the download URL to whatever app handles
											// ACTION_VIEW for it.
											Intent downloadIntent = new Intent(
													"android.intent.action.VIEW",
													Uri.parse(downloadUrl));
											startActivity(downloadIntent);
										}
									}
								});
						selectDialog.setNegativeButton(R.string.next_time_say,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						selectDialog.show(true, false);
					} else {
						ToastUtils
								.showShort(getActivity(),
										R.string.the_latest_version_hint);
					}
				} else {
					ToastUtils.showShort(getActivity(),
							R.string.the_latest_version_hint);
				}
				break;
			}
		}
	};

	// 声明自定义接口
	OnFragmentSelectListener mListener;

	Context mContext;

	// 检查更新弹出的对话框
	private LoadingDialog mCheckDialog;
	
	/**
	 * Inflated with a null parent; initView does all the setup, including reading the saved user,
	 * each time the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more, null);
		initView(v);
		return v;
	}

	// 初始化
	private void initView(View v) {
		// 实例化组件
		rlPersonCenter = (RelativeLayout) v.findViewById(R.id.rl_more_person_center);
		rlBlackList = (RelativeLayout) v.findViewById(R.id.rl_more_black_list);
		rlChangePassword = (RelativeLayout) v.findViewById(R.id.layout_change_password_more);
		rlIdeaFeedback = (RelativeLayout) v.findViewById(R.id.layout_idea_feedback_more);
		rlUpdateVersion = (RelativeLayout) v.findViewById(R.id.layout_update_version_more);
		rlContactService = (RelativeLayout) v.findViewById(R.id.layout_contact_service_more);
		rlContactComplaint = (RelativeLayout) v.findViewById(R.id.layout_contact_complaint_more);
		rlAboutApp = (RelativeLayout) v.findViewById(R.id.layout_about_app_more);
		
		// 标题栏中的刷新图标
		ivTitleBarRefreshThree = (ImageView) v.findViewById(R.id.iv_title_bar_refresh_three);
		// 左边按钮
		btnLeftThree = (Button) v.findViewById(R.id.btn_left_three);
		// btn_exit_more	注销帐号
		btnExitMore = (Button) v.findViewById(R.id.btn_exit_more);
		//获得标题
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		//获得我的昵称
		tvNameMore = (TextView) v.findViewById(R.id.tv_name_more);
		//获得我的医院
		tvHospitalMore = (TextView) v.findViewById(R.id.tv_hospital_more);
		//获得我的头像
		ivHeaderMore = (ImageView) v.findViewById(R.id.iv_header_more);
		//获得背景图的LinearLayout布局
		layoutBackgroundChange = (LinearLayout) v.findViewById(R.id.layout_background_change);
	    //设置监听
		rlChangePassword.setOnClickListener(this);
		rlIdeaFeedback.setOnClickListener(this);
		rlUpdateVersion.setOnClickListener(this);
		rlContactService.setOnClickListener(this);
		rlContactComplaint.setOnClickListener(this);
		rlAboutApp.setOnClickListener(this);
		rlPersonCenter.setOnClickListener(this);
		rlBlackList.setOnClickListener(this);
		// 点击注销帐号
		btnExitMore.setOnClickListener(this);
		// 背景图布局的点击监听
		layoutBackgroundChange.setOnClickListener(this);
		//设置监听
		btnLeftThree.setOnClickListener(this);
		// 获取保存的用户信息
		sp = MySharedPreferences.getMySharedPreferences(getActivity());
		// Must be set before initData runs, because initData reads info directly.
		info = sp.getUserInfo();
		initData();
	}
	
	private void initData() {
		// 隐藏掉右边的刷新按钮
		ivTitleBarRefreshThree.setVisibility(View.GONE);
		// 设置标题
		tvTitle.setText("更多");
		// btn_exit_more	注销帐号
		btnExitMore.setText("注销账号");
		//我的昵称
		tvNameMore.setText(info.getName());
		//我的医院
		tvHospitalMore.setText(info.getHospital());
		//我的头像
		mBitmapUtils = new BitmapUtils(getActivity());
		// Concatenating with "" makes a String from whatever getHeaderUrl returns; an empty value
		// or "0" means no custom avatar and selects the bundled default picture.
		String imageUrl = ""+info.getHeaderUrl();
		Log.v("头像值",imageUrl);
		if(imageUrl.equals("") || imageUrl.equals("0")){
			Drawable d = getResources().getDrawable(R.drawable.ic_header_consulter);
			ivHeaderMore.setImageDrawable(d);
		} else {
			mBitmapUtils.display(ivHeaderMore, imageUrl);
		}
	}

	// 事件监听
	@Override
	public void onClick(View v) {
		// Each case matches a view that initView registered; layoutBackgroundChange is registered
		// too but has no case, so its clicks do nothing.
		switch (v.getId()) {
		case R.id.rl_more_person_center:	//点击个人中心
			Intent personCenterIntent = new Intent(getActivity(), PersonCenterActivity.class);
			startActivity(personCenterIntent);
			break;
		case R.id.rl_more_black_list:	//点击黑名单
			Intent blackIntent = new Intent(getActivity(), BlackListActivity.class);
			startActivity(blackIntent);
			break;
		case R.id.layout_change_password_more:	//点击修改密码
			Intent changePassIntent = new Intent(getActivity(), ChangePasswordActivity.class);
			startActivity(changePassIntent);
			break;
		case R.id.layout_idea_feedback_more:	//点击意见反馈
			Intent ideaFeedbackintent = new Intent(getActivity(), IdeaFeedbackActivity.class);
			startActivity(ideaFeedbackintent);
			break;
		case R.id.layout_update_version_more:	//点击检测更新
			//显示检查更新动画
			mCheckDialog = new LoadingDialog(getActivity(), "正在检查…", true);
			// Kept in mCheckDialog so mHandler can close it when the version request ends, whether
			// it succeeded or failed.
			mCheckDialog.show();
			// The HTTP call runs off the UI thread, and its only way back is a message on
			// mHandler.
			new GetVersionThread().start();
			break;
		case R.id.layout_contact_service_more:	//点击联系客服中心
			Intent clientServiceCenterintent = new Intent(getActivity(), ClientServiceCenterActivity.class);
			startActivity(clientServiceCenterintent);
			break;
		case R.id.layout_contact_complaint_more:	//点击联系投诉
			// Opens the dialer on a fixed tel: URI through ACTION_VIEW, so the user still has to
			// place the call.
			String uriString = "tel:4000000000";
			Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
			startActivity(callIntent);
			break;
		case R.id.layout_about_app_more:	//点击关于APP
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.btn_exit_more: //点击注销帐号
			showDialog();
			break;
		// Asks the host activity, reached through the mListener set in onAttach, to switch to the
		// fragment at index 0.
		case R.id.btn_left_three: //点击导航
			// 设置当前切换界面
			mListener.onFragmentSelect(0);
			break;
		}
	}

	 // 弹出注销框
	 private void showDialog() {
	  // Confirmation dialog for logging out; nothing is cleared unless the positive button is
	  // pressed.
	  SelectDialog dialog = new SelectDialog(getActivity(),
	    R.style.Dialog);
	  dialog.setTitle(R.string.prompt);
	  dialog.setMessage(R.string.exit_account_hint);
	  // Order matters: preferences, push registration and notifications are cleared while
	  // getActivity() is still usable, then the activity is finished through DoctorManageApp, and
	  // LoginActivity is started last.
	  dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	   @Override
	   public void onClick(DialogInterface dialog, int which) {
	    // 清除本地存储的值
	    sp.clear();
	    // 反注册信鸽推送
	    XGPushManager.unregisterPush(getActivity());
	    // 清除信鸽的所有通知
	    XGPushManager.clearLocalNotifications(getActivity());
	    dialog.dismiss();
	    // 清除Activity
	    DoctorManageApp.getInstance().finish(getActivity());
	    // 销毁后返回登录页面
	    startActivity(new Intent(getActivity(), LoginActivity.class));
	   }
	  });
	  // Cancelling only closes the dialog and leaves every stored value in place.
	  dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	   @Override
	   public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	   }
	  });
	  dialog.show(true, false);
	 }

	// 检查更新
	 private class GetVersionThread extends Thread {
		  /**
		   * Fetches the latest Android version in the background; each branch below ends by
		   * sending exactly one message to mHandler, which is what closes the loading dialog.
		   */
		  @Override
		  public void run() {
		   // The only query parameter added here is type=android; the others are already part of
		   // the URL.
		   Map<String, String> versionParams = new HashMap<String, String>();
		   versionParams.put("type", "android");
		   String response = HttpUtils
		     .requestGet(
		       URLProtocol.server("https://m.app.example:8099/ystVersion.php?app=webapp&mod=Public&act=returnVersion"),
		       versionParams, "UTF-8");
		   // A null response or the text "failed" counts as a network failure and is reported as
		   // 4096.
		   if (response != null && !"failed".equals(response)) {
		    // 去掉UTF-8的BOM头
		    if (response.startsWith("\ufeff")) {
		     // A leading byte order mark would make JSONObject reject the text, so it is dropped
		     // before parsing.
		     response = response.substring(1);
		    }
		    try {
		     JSONObject jsonObject = new JSONObject(response);
		     int status = jsonObject.optInt("status");
		     // Only status 1 counts as success; a missing status reads as 0 through optInt and is
		     // reported as a failure.
		     if (status == 1) {
		      AppVersion version = AppVersion.parse(jsonObject);

		      // The parsed AppVersion travels in msg.obj and is read back in the 4097 case.
		      Message msg = mHandler.obtainMessage(
		        4097, version);
		      mHandler.sendMessage(msg);
		     } else {
		      mHandler.sendEmptyMessage(4096);
		     }
		    } catch (JSONException e) {
		     // Malformed JSON is logged, then reported like any other failure.
		     LogUtils.getLog().e("JSONException:" + e.getMessage());
		     e.printStackTrace();
		     mHandler.sendEmptyMessage(4096);
		    }
		   } else {
		    mHandler.sendEmptyMessage(4096);
		   }
		  }
		 }

	// 获取版本号更新对话框内容
	 private String getUpdateContent(String content) {
		  // Only text that contains "|" is rewritten; null, or text with no separator, is returned
		  // unchanged. Example: "Fix bugs|New UI" splits into two items and becomes "Fix bugs\nNew
		  // UI".
		  if (content != null && content.contains("|")) {
		   String[] contentArray = content.split("\\|");
		   // split drops trailing empty strings, so text made only of separators gives an empty
		   // array and is returned as it was.
		   if (contentArray != null && contentArray.length > 0) {
		    StringBuilder stringBuilder = new StringBuilder();
		    for (int i = 0; i < contentArray.length; i++) {
		     stringBuilder.append(contentArray[i]).append("\n");
		    }
		    // Each item was followed by a newline, so deleting the last character removes only the
		    // trailing one; the array is non-empty here, so the builder is never empty.
		    content = stringBuilder.deleteCharAt(
		      stringBuilder.length() - 1).toString();
		   }
		  }
		  return content;
		 }
	
	/**
	 * The host activity must implement OnFragmentSelectListener; any other activity fails here
	 * with a ClassCastException naming it, rather than on the first left-button tap.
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
	 * Left empty, so this fragment does nothing when the base class calls this hook.
	 */
	@Override
	protected void loginPublic() {
		
	}
}
