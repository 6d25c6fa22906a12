/*
 * An interface that only holds constants, so every field is implicitly public static final and is
 * read through the interface name. Most endpoints are built by appending a slash-led path to
 * BASE_URL, so editing BASE_URL moves them all at once. None of them pass through
 * URLProtocol.server, so the bconsult.server property has no effect on these addresses.
 */
package com.ixtevex.bconsult.constant;

/**
 * 接口
 */
public interface CommonConstants {

    /**
     * Has no trailing slash, which is why every path appended below starts with one.
     */
    String BASE_URL = "https://m.consult-app.example:8099";

	/**
	 * Charset names accepted by the standard Java encoding APIs such as String.getBytes or
	 * URLEncoder.encode.
	 */
	String ENCODE_GBK = "GBK";
	String ENCODE_UTF_8 = "UTF-8";

	/**
	 * Holds the same string as ClientConstant.MD5_CODE.
	 */
	String MD5_CODE_COMMON = "YOUR_MD5_CODE";

	/**
	 * Holds the same string as ClientConstant.MD5_UP_IMG, not ClientConstant.MD5_CODE_PIC, despite
	 * sharing the latter's name.
	 */
	String MD5_CODE_PIC =  "YOUR_MD5_UP_IMG";
	//百度推送appkey
    String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	//登录地址
    String LOGIN_URL = BASE_URL + "/Mobile-IndexApp-checklogin.shtml";

    //更改手机密码url
    String CHANGE_PASSWORD_URL = BASE_URL + "/Mobile-IndexApp-changePwd.shtml";


    //上传图片url
    String UPLOAD_PICTURE_URL = "https://m.consult-app.example/index.php?app=gmuapp&mod=Question&act=uploadNativePic";
    //版本更新url
    String VERSION_INFO_URL = "https://m.consult-app.example:8099/ystVersion.php?app=webapp&mod=Public&act=returnVersion";
    
	//注销地址
    String LOGOUT_URL = BASE_URL + "/Mobile-IndexApp-loginout.shtml";

    //居民网络問診列表地址
	String HOSPITAL_CONSULT_LIST_URL = BASE_URL + "/Mobile-InteractiveZxApp-index.shtml";
	//居民网络問診新建(第1次open)地址
	String HOSPITAL_CONSULT_NEW_DETAILS_URL = BASE_URL + "/Mobile-InteractiveZxApp-viewnowdetail.shtml";
	//居民网络問診历史(第跟多次open)地址
	String HOSPITAL_CONSULT_DETAILS_URL = BASE_URL + "/Mobile-InteractiveZxApp-viewdetail.shtml";
	//居民网络問診回复地址
	String HOSPITAL_CONSULT_REPLY_URL = BASE_URL + "/Mobile-InteractiveZxApp-answer.shtml";

    //居民可视化門診列表
    String RESERVATION_LIST_URL = BASE_URL + "/Mobile-CounsellorApp-index.shtml";
    //居民可视化門診详情
    String RESERVATION_DETAILS_URL = BASE_URL + "/Mobile-CounsellorApp-showdetail.shtml";
    //居民可视化門診改变状态（预约成功、预约失败、患者未到）
    String RESERVATION_STATUS_CHANGE_URL = BASE_URL + "/Mobile-CounsellorApp-changezt.shtml";
    //居民可视化門診回复接口
    String RESERVATION_RECEPT_URL = BASE_URL + "/Mobile-CounsellorApp-answer.shtml";
    
    //微信咨詢列表地址
    String WEIXIN_CONSULT_LIST_URL = BASE_URL + "/Mobile-InteractiveWxApp-index.shtml";
    //微信咨詢详细地址
    String WEIXIN_CONSULT_DETAILS_URL = BASE_URL + "/Mobile-InteractiveWxApp-showdetail.shtml";
	//微信咨詢回复地址
    String WEIXIN_CONSULT_REPLY_URL = BASE_URL + "/Mobile-InteractiveWxApp-answer.shtml";

    //症友互动列表地址
    String QASK_LIST_URL = BASE_URL + "/Mobile-InteractiveKwApp-index.shtml";
    //症友互动详情
    String QASK_DETAILS_URL = BASE_URL + "/Mobile-InteractiveKwApp-viewdetail.shtml";
    //症友互动求助详情(第一次)
    String QASK_NEW_DETAILS_URL = BASE_URL + "/Mobile-InteractiveKwApp-viewnowdetail.shtml";
    //症友互动帮助
    String QASK_REPLY_URL = BASE_URL + "/Mobile-InteractiveKwApp-answer.shtml";

    //我的客户我负责的客户
    String CLIENT_LIST_URL = BASE_URL + "/Mobile-ClientApp-index.shtml";
    //我负责的客户详情
    String CLIENT_DETAILS_URL = BASE_URL + "/Mobile-ClientApp-detail.shtml";
    //我负责的客户保存页面
    String CLIENT_DETAILS_UPDATE_URL = BASE_URL + "/Mobile-ClientApp-saveUpdate.shtml";
    //小客户咨询列表
    String CLIENT_CONSULT_LIST_URL = BASE_URL + "/Mobile-InteractiveZxApp-custom.shtml";
    //小客户可视化门诊预约列表
    String CLIENT_RESERVATION_LIST_URL = BASE_URL + "/Mobile-CounsellorApp-custom.shtml";
    //投诉与解决方法提交接口
    String IDEA_FEEDBACK_URL = BASE_URL + "/Mobile-ClientApp-postnote.shtml";
    
    
    //首页统计数据
    String CLIENT_STATISTIC_DATA_URL = BASE_URL + "/Mobile-HomePageApp-main.shtml";
    /**
     * A complete literal rather than a BASE_URL concatenation, so it does not follow edits to
     * BASE_URL; the same holds for the upload and version URLs above.
     */
    String canReceive = "https://m.consult-app.example:8099/mobile-InteractiveKwApp-viewdetail.shtml";

}
