/*
 * Shows one client's consult records, chosen by the "uid" fragment argument, as a paged XListView.
 * initView finds the views, reads the stored user from MySharedPreferences and asks for page 1.
 * requestData posts user_id, sid, uid and p through NetUtil, and the reply comes back to mHandler.
 * The handler parses it, replaces or extends mList depending on isRefresh, and turns pull-to-load
 * on or off by comparing pageIndex with the total page count. onRefresh, onLoadMore and the
 * handler all share pageIndex and isRefresh, so those two fields must be set before each request
 * is sent.
 */
package com.ixtevex.bconsult.fragment;

import com.ixtevex.bconsult.constant.URLProtocol;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.adapter.ClientConsultSmallAdapter;
import com.ixtevex.bconsult.bean.ClientConsultSmallInfo;
import com.ixtevex.bconsult.bean.UserInfo;
import com.ixtevex.bconsult.framework.BaseFragment;
import com.ixtevex.bconsult.framework.xlistview.XListView;
import com.ixtevex.bconsult.utils.LoginPublic;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.utils.NetUtil;
import com.ixtevex.bconsult.utils.ToastUtils;
import com.lidroid.xutils.ext.framework.AppManager;
import com.lidroid.xutils.ext.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientConsultSmallFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemSelectedListener{
    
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
	Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                // A null parse result is reported with the request-failed toast in the outer else
                // branch.
                ClientConsultSmallInfo info = ClientConsultSmallInfo.parse(result);
                if(info != null){
                	String status = info.getStatus();
                	// total is turned into text and then parsed, so a total that is not numeric
                	// throws NumberFormatException here.
                	int totalPages = Integer.parseInt(info.getTotal()+"");
                	// Any status other than "1" is handled as a failed user check:
                	// LoginPublic.requestLogin gets a callback that repeats the request.
                	if("1".equals(status)){
                		List<ClientConsultSmallInfo> historyList = info.getmClientConsultSmallInfo();
                		// An empty or missing page leaves mList and the load-more setting
                		// unchanged.
                		if(historyList != null && !historyList.isEmpty()){
                			// With a total of 3, page 3 turns pull-to-load off, while page 2 turns
                			// it on.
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
                				// Re-requests pageIndex, the page whose request got the non-"1"
                				// status.
                				requestData(pageIndex);
                			}
                		});
                	}
                }else {
                    ToastUtil.showToast(getActivity(), "网络请求失败");
                }
                break;
                
            // If a load-more page fails, pageIndex steps back. For example, a failure on page 3
            // leaves pageIndex at 2, so the next onLoadMore asks for page 3 again.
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
            // Runs after every message, including unknown what values, so the pull indicators and
            // the loading image are always cleared once a reply arrives.
            stopListViewLoad();
            showLoadView(false);
        }
    };
    
    ImageView ivLoading;
    XListView mListView;
    ClientConsultSmallAdapter mAdapter;
    List<ClientConsultSmallInfo> mList;
    ClientConsultSmallInfo mClientConsultSmallInfo;
    
    //页面中使用的数据实体和数据库操作实例对象
    LoginPublic loginPublic;
    MySharedPreferences sp;
    UserInfo userInfo; //用户信息
    
    String uid;
    
    /**
     * 生命周期：onCreateView方法时
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_client_consult_small, null);
        
        AppManager.getAppManager().addActivity(getActivity());
        // Needs an arguments bundle with "uid"; without a bundle, getArguments returns null and
        // this line throws.
        uid = getArguments().getString("uid");
        
        initView(v);
        
        return v;
    }
    
    /**
     * 重新显示到最前端中
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	if(!hidden){
    		// sp is only assigned in initView, so this guard skips the reload until the view has
    		// been created.
    		if(sp != null){  //重新加载数据
        		mList.clear();
    			mAdapter.notifyDataSetChanged();
    			showLoadView(true);
    			requestData(1);
    		}
    	}
    }
    
    private void initView(View v){
        ivLoading = (ImageView) v.findViewById(R.id.iv_public_loading);
        showLoadView(true);
        
        //创建本地存储对象
        sp = MySharedPreferences.getMySharedPreferences(getActivity());
        userInfo = sp.getUserInfo();
        
        mListView = (XListView) v.findViewById(R.id.lv_cil_con_small_xlistview);
        // Pull-to-refresh stays off. Load-more is switched on only by the handler, once a reply
        // shows that more pages exist.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemSelectedListener(this);
        
        //创建实例对象
        loginPublic =  new LoginPublic(getActivity());
        
        mList = new ArrayList<ClientConsultSmallInfo>();
        mList.clear();
        mAdapter = new ClientConsultSmallAdapter(getActivity(), mList);
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
        
        // Marks the first reply as a replacement of the (empty) list.
        isRefresh = true;
        requestData(1);
    }
    
    /**
     * 请求客户数据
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
        // Success is delivered to mHandler with what 1; case 2 and case 8899115 handle the
        // failures.
        NetUtil.sendRequest(mHandler, 1, URLProtocol.SMALL_CLIENT_CONSULT_URL, params, 1110);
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
        // If the layout has no loading image, this only logs the problem and shows nothing.
        if (ivLoading == null) {
            LogUtils.e("当前界面找不到标题组件，请检查布局中是否存在此部件！");
        } else {
            if (isShow) {
                ivLoading.setVisibility(View.VISIBLE);
                ivLoading.setImageResource(R.drawable.image_loading_progress);
                // The cast requires R.drawable.image_loading_progress to be an animation drawable.
                // The start call is posted so that it runs after the image has been set and the
                // view queued for layout.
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
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        // Fires on item selection (for example by keyboard focus), not on a touch click, and only
        // shows a toast.
        ToastUtils.showShort(getActivity(), "点击了listItem");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void loginPublic() {
		// BaseFragment hook; it reloads page 1 without changing pageIndex or isRefresh.
		requestData(1);
	}
	
}
