/*
 * Holds the shared constants: the server base address, the endpoint addresses built on it, the
 * push API key, the MD5 codes and the charset names. Each endpoint is BASE_URL plus one path, so
 * changing BASE_URL moves all of them at once. For example, LOGIN_URL resolves to the base host on
 * port 8099 followed by /Mobile-IndexApp-checklogin.shtml. canReceive and the two picture-upload
 * addresses are written out in full and do not follow BASE_URL. Fields in an interface are
 * implicitly public static final, and every one here is a compile-time constant, so classes that
 * use them inline the values and must be recompiled after a change.
 */
package com.ixtevex.bconsult.utils;

/**
 * 此接口是返回一些公用的常量
 *
 */
public interface CommonConstants {
	//外网基地址
	public static final String BASE_URL="https://m.consult-host.example:8099";
	//发送私信ID（会诊中心）
	public static final String canReceive="https://m.consult-host.example:8099/mobile-InteractiveKwApp-viewdetail.shtml";
	
	//百度推送API Key
	public final static String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	/***
	 * MD5码
	 */
	public final static String MD5_CODE_COMMON = "YOUR_MD5_CODE_COMMON";
	/***
	 * 上传图片MD5码
	 */
	public final static String MD5_CODE_PIC = "YOUR_MD5_CODE_PIC";

	/***
	 * 编码
	 */
	public final static String ENCODE_UTF_8 = "UTF-8";
	/**
	 * Both are standard Java charset names, usable wherever a charset name string is accepted,
	 * such as String.getBytes(String).
	 */
	public final static String ENCODE_GBK = "GBK";

	/***
	 * 版本更新
	 */
	public final static String VERSION_INFO_URL =BASE_URL+ "/ystVersion.php?app=webapp&mod=Public&act=returnVersion";

	
	/***
	 * 意见反馈
	 */
	public final static String IDEA_FEEDBACK_URL =BASE_URL+ "/Mobile-ClientApp-postnote.shtml";

	/***
	 * 登陆
	 */
	public final static String LOGIN_URL =BASE_URL+ "/Mobile-IndexApp-checklogin.shtml";
	
	//退出登录
	public final static String LOGOUT_URL =BASE_URL+ "/Mobile-IndexApp-loginout.shtml";

	/**
	 * 全部客户列表
	 */
	public final static String CLIENT_LIST_URL =BASE_URL+ "/Mobile-ClientApp-index.shtml";
	
	/***
	 * 客户详情
	 */
	public final static String CLIENT_DETAILS_URL =BASE_URL+ "/Mobile-ClientApp-detail.shtml";

	/***
	 * 客户详情更新
	 */
	public final static String CLIENT_DETAILS_UPDATE_URL =BASE_URL+ "/Mobile-ClientApp-saveUpdate.shtml";

	/**
	 * 修改密码
	 */
	public final static String CHANGE_PASSWORD_URL =BASE_URL+ "/Mobile-IndexApp-changePwd.shtml";

	/**
	 * 客户统计数据
	 */
	public final static String CLIENT_STATISTIC_DATA_URL =BASE_URL+ "/Mobile-HomePageApp-main.shtml";

	/***
	 * 预约
	 */
	public final static String RESERVATION_LIST_URL =BASE_URL+ "/Mobile-CounsellorApp-index.shtml";

	/***
	 * 预约状态改变
	 */
	public final static String RESERVATION_STATUS_CHANGE_URL =BASE_URL+ "/Mobile-CounsellorApp-changezt.shtml";

	/***
	 * 预约已结束列表
	 */
	public final static String CLIENT_RESERVATION_LIST_URL =BASE_URL+ "/Mobile-CounsellorApp-custom.shtml";
	
	/**
	 * 客户列表
	 */
	public final static String CLIENT_CONSULT_LIST_URL =BASE_URL+ "/Mobile-InteractiveZxApp-custom.shtml";
	
	
	/***
	 * 预约详情
	 */
	public final static String RESERVATION_DETAILS_URL =BASE_URL+ "/Mobile-CounsellorApp-showdetail.shtml";

	/**
	 * 免费咨询列表
	 */
	public final static String HOSPITAL_CONSULT_LIST_URL =BASE_URL+ "/Mobile-InteractiveZxApp-index.shtml";

	/**
	 * 咨询信息
	 */
	public final static String HOSPITAL_CONSULT_DETAILS_URL =BASE_URL+ "/Mobile-InteractiveZxApp-viewdetail.shtml";

	/**
	 * 重新咨询	
	 */
	public final static String HOSPITAL_CONSULT_NEW_DETAILS_URL =BASE_URL+ "/Mobile-InteractiveZxApp-viewnowdetail.shtml";

	/**
	 * 咨询详情
	 */
	public final static String HOSPITAL_CONSULT_REPLY_URL =BASE_URL+ "/Mobile-InteractiveZxApp-answer.shtml";

	/**
	 * 微信问答列表
	 */
	public final static String WEIXIN_CONSULT_LIST_URL =BASE_URL+ "/Mobile-InteractiveWxApp-index.shtml";
	
	/**
	 * 预约接受咨询
	 */
	public final static String RESERVATION_RECEPT_URL =BASE_URL+ "/Mobile-CounsellorApp-answer.shtml";
	
	/***
	 * 微信问答详情
	 */
	public final static String WEIXIN_CONSULT_DETAILS_URL =BASE_URL+ "/Mobile-InteractiveWxApp-showdetail.shtml";

	/***
	 * 微信回复
	 */
	public final static String WEIXIN_CONSULT_REPLY_URL =BASE_URL+ "/Mobile-InteractiveWxApp-answer.shtml";

	/***
	 * 问答列表
	 */
	public final static String QASK_LIST_URL =BASE_URL+ "/Mobile-InteractiveKwApp-index.shtml";

	/***
	 * 问答详情（查看详情历史记录）
	 */
	public final static String QASK_DETAILS_URL =BASE_URL+ "/Mobile-InteractiveKwApp-viewdetail.shtml";

	/***
	 * 查看必答（详情最新消息）
	 */
	public final static String QASK_NEW_DETAILS_URL =BASE_URL+ "/Mobile-InteractiveKwApp-viewnowdetail.shtml";

	/***
	 * 问答回复
	 */
	public final static String QASK_REPLY_URL =BASE_URL+ "/Mobile-InteractiveKwApp-answer.shtml";

	
	/***
	 * 图片上传接口
	 */
	public final static String UPLOAD_PICTURE_URL = "https://m.consult-host.example/index.php?app=gmuapp&mod=Question&act=uploadNativePic";
	/**
	 * Both upload addresses use the host without port 8099 and carry their routing in query
	 * parameters (app, mod, act) rather than in an .shtml path. The second differs in its app
	 * value and in the extra sjbb=1 parameter. canReceive holds the same text that
	 * QASK_DETAILS_URL builds from BASE_URL, but it will not follow a change to BASE_URL.
	 */
	public final static String UPLOAD_PICTURE_URL_2 = "https://m.consult-host.example/index.php?app=gmuappaca&mod=Index&act=uploadNativePic&sjbb=1";
}
