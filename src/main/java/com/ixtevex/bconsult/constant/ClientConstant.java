/*
 * Collects app-wide constants: MD5 codes passed to the backend, integer codes for request,
 * callback and page-state outcomes, and a relative temp-directory path built with File.separator
 * that a caller must join to a base directory. The integer codes are all distinct (1–9, 16–25,
 * 32–41, 48–52 and 80), so code that switches on them can tell every outcome apart, and a new code
 * must take an unused value.
 */
package com.ixtevex.bconsult.constant;

import java.io.File;

/**
 * 常量字段汇总
 */
public class ClientConstant {
	

    public static final String SERVICE_TEL = "";
    //传给后台的MD5代码(验证主要用)
    public static final String MD5_CODE =  "YOUR_MD5_CODE";

    //登录用MD5码
    public static final String MD5_CODE_LOGIN =  "YOUR_MD5_CODE_LOGIN";
    /**
     * Shares its name with CommonConstants.MD5_CODE_PIC but holds a different string; that
     * constant matches MD5_UP_IMG below instead, so choose the class deliberately.
     */
    public static final String MD5_CODE_PIC =  "YOUR_MD5_CODE_PIC";

    //图片上传用MD5码
    public static final String MD5_UP_IMG =  "YOUR_MD5_UP_IMG";

    /**
     * Paired with REQUEST_DATA_NO (2) as the success and no-data outcomes of a data request.
     */
    public static final int REQUEST_DATA_OK = 1;
    //请求无数据
    public static final int REQUEST_DATA_NO = 2;
    //请求第三方登录有效
    public static final int REQUEST_THIRDPARTY_LOGIN_OK = 3;
    /**
     * Failure outcome of a third-party login, between the success code 3 and the cancel code 5.
     */
    public static final int REQUEST_THIRDPARTY_LOGIN_NO = 4;
    //取消第三方登录有效
    public static final int REQUEST_THIRDPARTY_LOGIN_CANCEL = 5;
    //调起拍照
    public static final int REQUEST_CODE_TAKE_PHOTO = 6;
    //调起相册
    public static final int REQUEST_CODE_PHOTO_ALBUM = 7;
    //图片缩放结果
    public static final int REQUEST_CODE_PHOTO_RESULT = 8;
    //上传图片服务端成功
    public static final int UPLOADING_PICTURE_OK = 9;
    //七牛token服务端成功
    public static final int REQUEST_QINIU_TOKEN_OK = 80;
    
    /**
     * 请求列表信息有效
     */
    public final static int REQUEST_LIST_OK = 20;
    /**
     * 医生资源给客户预约失败
     */
    public static final int RESERVATION_LOST = 17;
    /**
     * 私信回复成功回调
     */
    public static final int SEND_MESSAGE_OK = 16;
    
    /**
     * 通知预约页面更新已读状态
     */
    public static final int RESERVATION_HSNREAD = 19;
    /**
     * 通知问答页面更新已读状态
     */
    public static final int CLIENT_ANSWER_HSNREAD= 18;
	/*
	 * 所有Fragment的ListView头条提示信息以及Button的点击有效传递类别
	 */
    /**
     * 首页有效
     */
    public static final int HOME_FRAGMENT_REQUEST_DATA_OK = 24;
    /**
     * 首页列表信息有效
     */
    public static final int HOME_FRAGMENT_REQUEST_LIST_OK = 25;
    /**
     * 问答咨询页面信息有效
     */
    public static final int QASK_FRAGMENT_REQUEST_DATA_OK = 32;
    /**
     * 问答咨询列表信息有效
     */
    public static final int QASK_FRAGMENT_REQUEST_LIST_OK = 33;
    /**
     * 预约页面信息有效
     */
    public static final int RESERVATION_FRAGMENT_REQUEST_DATA_OK = 34;
    /**
     * 预约列表信息有效
     */
    public static final int RESERVATION_FRAGMENT_REQUEST_LIST_OK = 35;
    /**
     * 负责我的客户页面信息有效
     */
    public static final int CLIENT_FRAGMENT_REQUEST_DATA_OK = 36;
    /**
     * 负责我的客户列表信息有效
     */
    public static final int CLIENT_FRAGMENT_REQUEST_LIST_OK = 37;
    /**
     * 通讯群组页面信息有效
     */
    public static final int PARTICIPATE_FRAGMENT_REQUEST_DATA_OK = 38;
    /**
     * 参与者列表信息有效
     */
    public static final int PARTICIPATE_FRAGMENT_REQUEST_LIST_OK = 39;
    /**
     * 最新消息页面列表信息有效
     */
    public static final int NEWS_MSG_FRAGMENT_LIST_OK = 40;
    /**
     * 最新消息页面信息有效
     */
    public static final int NEWS_MSG_FRAGMENT_OK = 41;
    
    
    /**
     * 最新消息私信信息有效
     */
    public static final int NEWS_PRIVATE_MSG_LIST_OK = 49;
    
    
    /**
     * 最新消息文字信件有效
     */
    public static final int NEWS_INFORM_FRAGMENT_LIST_OK = 48;

    /**
     * 通过按钮，到达时的回调
     */
    public static final int OPERATION_RECORD_SMALL_OK = 50;
    /**
     * Takes 51, between OPERATION_RECORD_SMALL_OK and BLACK_LIST_OK, inside the 48–52 block.
     */
    public static final int PARTICIPATE_CLIENT_SMALL_OK = 51;
    /**
     * 黑名单操作有效
     */
    public static final int BLACK_LIST_OK = 52;
    
    /**
     * 登录公共页面被激活
     */
    public static final int LOGIN_PUBLIC_FRAGMENT_OK = 21;
    /**
     * 登录公共界面被激活(已登录,重新拉数据请求)
     */
    public static final int LOGIN_PUBLIC_ACTIVITY_OK = 22;

    /**
     * 定时刷新
     */
    public static final int TIMING_REFRESH = 23;
    
    
    //临时文件保存目录
    public static final String FILE_SAVE_PATH =  "com.ixtevex.bconsult"+ File.separator + "temp";
}
