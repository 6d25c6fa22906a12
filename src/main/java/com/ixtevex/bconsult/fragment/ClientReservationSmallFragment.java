/*
 * Shows one client's reservations, chosen by the "uid" fragment argument, as a paged XListView.
 * Tapping a row opens ReservationDetailsActivity. initView finds the views, reads the stored user
 * and client data, wires this fragment as the adapter's item listener and requests page 1.
 * requestData posts user_id, sid, uid and p through NetUtil to mHandler, which parses the reply,
 * replaces or extends mList depending on isRefresh, and sets pull-to-load from pageIndex and the
 * page total. onRefresh, onLoadMore and onHiddenChanged set pageIndex or isRefresh before sending,
 * and the handler reads both fields when the reply arrives.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.activity.ReservationDetailsActivity;
import com.ixtevex.bconsult.adapter.ClientReservationSmallAdapter;
import com.ixtevex.bconsult.bean.ClientReservationSmallInfo;
import com.ixtevex.bconsult.bean.MyClientInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.OnFragmentSelectListener;
import com.lidroid.xutils.ext.framework.AppManager;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientReservationSmallFragment extends BaseFragment implements XListView.IXListViewListener,ClientReservationSmallAdapter.OnResItemListener{

    /**
     * Page number of the latest request; starts at 1, is raised by onLoadMore and is stepped back
     * by the handler when a request fails.
     */
    int pageIndex = 1;
    /**
     * When true, the next non-empty successful reply replaces mList instead of being appended to
     * it.
     */
    boolean isRefresh = false;
    
    /**
     * msg.what selects the outcome of a NetUtil request; for what 1, msg.obj carries the response
     * text.
     */
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                ClientReservationSmallInfo info = ClientReservationSmallInfo.parse(result);
                if(info != null){
                	String status = info.getStatus();
                	// total is turned into text and then parsed, so a total that is not numeric
                	// throws NumberFormatException here.
                	int totalPages = Integer.parseInt(info.getTotal()+"");
                	// Any other status is handled as a failed user check, and the callback given
                	// to requestLogin repeats the request for pageIndex.
                	if("1".equals(status)){
                		List<ClientReservationSmallInfo> historyList = info.getmClientReservationSmallInfo();
                		// An empty or missing page leaves mList and the load-more setting
                		// unchanged.
                		if(historyList != null && !historyList.isEmpty()){
                			// With a total of 4, page 4 turns pull-to-load off, while pages 1 to 3
                			// turn it on.
                			if(pageIndex >= totalPages){
                				mListView.setPullLoadEnable(false);
                			}else{
                				mListView.setPullLoadEnable(true);
                			}
                			if(isRefresh){
                				mList.clear();
                			}
                			mList.addAll(historyList);
                			mAdapter.notifyDataSetChanged();
                		}
                	}else{
                		//获取用户信息失败处理
                		loginPublic.requestLogin(new Runnable() {
                			public void run() {
                				requestData(pageIndex);
                			}
                		});
                	}
                	
                }else {
                    // A reply that cannot be parsed is reported as a failed request.
                    ToastUtil.showToast(getActivity(), "网络请求失败");
                }
                break;
                
            // A failed load-more page steps pageIndex back, so the next onLoadMore asks for the
            // same page. For example, failing on page 2 leaves pageIndex at 1.
            case 2:
                ToastUtil.showToast(getActivity(), "网络请求失败");
                if (pageIndex > 1) {// 加载更多失败, 下次仍请求这一页
                    pageIndex--;
                }
                break;
                
            // Handled like case 2, but with a toast about the network connection.
            case 8899115:
                ToastUtil.showToast(getActivity(), "网络连接异常！请检查是否有可用网络"); 
                if (pageIndex > 1) {// 加载更多失败, 下次仍请求这一页
                    pageIndex--;
                }
                break;
            }
            // Runs after every message so the list's pull indicators and the loading image are
            // always cleared.
            stopListViewLoad();
            showLoadView(false);
        }
        
    };

    /**
     * 主体
     */
    ImageView ivLoading;
    RelativeLayout layoutClientResSmall;
    XListView mListView;
    ClientReservationSmallAdapter mAdapter;
    List<ClientReservationSmallInfo> mList;
    MyClientInfo mMyClientInfo;
    
    /**
     * 页面中使用的数据实体和数据库操作实例对象
     */
    LoginPublic loginPublic;
    MySharedPreferences sp;
    UserInfo userInfo; //用户信息
    
    OnFragmentSelectListener mListener;
    
    String uid;
    
    /**
     * 生命周期：设置layout
     */
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	// Inflated with a null parent, so no layout params from the container are applied to the
    	// root view.
    	View v = inflater.inflate(R.layout.fragment_client_reservation_small, null);
        
        AppManager.getAppManager().addActivity(getActivity());
        // Needs an arguments bundle carrying "uid"; the same value is sent as the uid parameter of
        // every request.
        uid = getArguments().getString("uid");
        initView(v);
        return v;
    }
    
    /**
     * 重新显示到最前端中
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	// On becoming visible again, the list is cleared and page 1 is requested as a replacement.
    	// The stored client info is also re-read, because it may have changed while the fragment
    	// was hidden.
    	if(!hidden){
    		// sp is only assigned in initView, so this guard skips the reload until the view
    		// exists.
    		if(sp != null){  //重新加载数据
    			isRefresh = true;
    			mList.clear();
    			mAdapter.notifyDataSetChanged();
    			showLoadView(true);
    			mMyClientInfo = sp.getMyClientInfo();
    			requestData(1);
    		}
    		super.onHiddenChanged(hidden);
    	}
    }
    
    /**
     * 初始化控件、监听以及首次请求数据
     */
    private void initView(View v){
        ivLoading = (ImageView) v.findViewById(R.id.iv_public_loading);
        layoutClientResSmall = (RelativeLayout) v.findViewById(R.id.layout_client_res_small);
        
        showLoadView(true);
        
        sp = MySharedPreferences.getMySharedPreferences(getActivity());
        userInfo = sp.getUserInfo();
        // Client info is read from local storage here and again in onHiddenChanged.
        mMyClientInfo = sp.getMyClientInfo();
        
        mListView = (XListView) v.findViewById(R.id.lv_cil_res_small_xlistview);
        // Pull-to-refresh stays off. Load-more is switched on only by the handler, once a reply
        // shows that more pages exist.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        loginPublic =  new LoginPublic(getActivity());
        
        mList = new ArrayList<ClientReservationSmallInfo>();
        mList.clear();
        mAdapter = new ClientReservationSmallAdapter(getActivity(), mList);
        mAdapter.notifyDataSetChanged();
        // Row taps reach OnResItem through this listener.
        mAdapter.setOnResItemListener(this);
        mListView.setAdapter(mAdapter);
        
        // Marks the first reply as a replacement of the (empty) list.
        isRefresh = true;
        requestData(1);
    }
    
    /**
     * 请求数据
     * @param page 请求页数
     */
    private void requestData(int page){
    	// The user is re-read on every request, so a sid stored after a new login is the one that
    	// gets sent.
    	userInfo = sp.getUserInfo();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userInfo.getUserId()+"");
        params.addBodyParameter("sid", userInfo.getSid()+"");
        params.addBodyParameter("uid", uid+"");
        params.addBodyParameter("p", page+"");
        // Success arrives on mHandler as what 1.
        NetUtil.sendRequest(mHandler, 1, URLProtocol.SMALL_CLIENT_RESERVATION_URL, params, 1110);
    }
    
    @Override
    public void onRefresh() {
        // Resets to the first page and has the reply replace the list.
        pageIndex = 1;
        isRefresh = true;
        requestData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Advances before sending, so the handler's comparison with the total uses the page just
        // requested.
        pageIndex ++;
        isRefresh = false;
        requestData(pageIndex);
    }
    
    /**
     * 停止XListView的刷新或加载
     */
    private void stopListViewLoad(){
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
    
    /**
     * 开关加载动画控件，并设置动画图片资源。
     * 
     * @param isShow 控制动画图的显示与否
     */
    public void showLoadView(boolean isShow) {
        // If the layout has no loading image, this only logs the problem.
        if (ivLoading == null) {
            LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
        } else {
            if (isShow) {
                ivLoading.setVisibility(View.VISIBLE);
                ivLoading.setImageResource(R.drawable.image_loading_progress);
                // The cast requires the loading drawable to be an animation drawable. The start
                // call is posted so that it runs after the image has been set.
                final AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading.getDrawable();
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

	@Override
	public void OnResItem(ClientReservationSmallInfo info) {
		// A null row is ignored. Otherwise the row's id and uid are passed as strings to the
		// details screen.
		if(info != null){
			String id = info.getId()+"";
			// This local uid comes from the tapped row and hides the uid field, which holds the
			// fragment argument.
			String uid = info.getUid()+"";
			Intent intent = new Intent(getActivity(), ReservationDetailsActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}

	@Override
	protected void loginPublic() {
		// BaseFragment hook; it requests page 1 without changing pageIndex or isRefresh.
		requestData(1);
	}
	
}
