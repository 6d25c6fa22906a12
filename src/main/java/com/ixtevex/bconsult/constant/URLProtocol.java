/*
 * Builds the server endpoint addresses and lets one system property redirect all of them. Static
 * initialisation runs server on BASE_URL and on the two full upload and token URLs, then appends
 * page paths to BASE_URL, so every derived address inherits the substitution. Because these are
 * static finals, bconsult.server must be set before the class is first loaded; later changes reach
 * only direct calls to server, such as the one User.parse makes on each call.
 */
package com.ixtevex.bconsult.constant;

/**
 * BASE_URL keeps its trailing slash after substitution, because server copies the "/" path of the
 * original, so the slash-less page names appended to it stay well formed.
 */
public class URLProtocol {
	/** ip */
	public static final String BASE_URL = server("https://203.0.113.10:8099/");

	/** 上传图片 */
	public static final String UPLOADING_PICTURE_URL = server("https://m.consult-app.example/index.php?app=gmuapp&mod=Question&act=uploadNativePic");
	/** 获取七牛token url */
	public static final String GET_QINIU_TOKEN_URL = server("https://m.consult-app.example/index.php?app=gmuappaca&mod=QiniuYuan&act=getQiniuToken&sjbb=1");

	/** 个人请求:登录的URL地址 */
	public static final String LOGIN_URL = BASE_URL + "Mobile-DoorFrame-login.shtml";
	
	/**
	 * 主页面:首页人数统计
	 */
	public static final String HOME_PAGE_STATISTICS = BASE_URL + "Mobile-HomePageFrame-main.shtml";

	/**
	 * 主页面:首页 更新推送ID
	 */
	public static final String UPDATE_PUSH_ID_URL = BASE_URL + "Mobile-DoctorIndex-changepushid.shtml";

	/** 主页面:留言--提交 */
	public static final String DIALOGUE_SEND_URL = BASE_URL + "Mobile-DoctorIndex-askcommon.shtml";
	/** 主页面:留言--留言列表 */
	public static final String DIALOGUE_LIST_URL = BASE_URL + "Mobile-DoctorIndex-questiondetail.shtml";

	/** 私信:私信列表 */
	public static final String PRIVATE_MSG_URL = BASE_URL + "Mobile-MessageFrame-index.shtml";
	/** 私信:回复 */
	public static final String PRIVATE_MSG_REPLY_URL = BASE_URL + "Mobile-MessageFrame-sendMessage.shtml";

	/** 问答:问答列表 */
	public static final String QASKANSWER_FRAGMENT_LIST_URL = BASE_URL + "Mobile-InteractiveFrame-index.shtml";
	/** 问答:更多 */
	public static final String DIALOGUE_MORE_URL = BASE_URL + "Mobile-InteractiveFrame-viewdetail.shtml";
	/** 问答:回复 */
	public static final String DIALOGUE_REPLY_URL = BASE_URL + "Mobile-InteractiveFrame-answer.shtml";
	
	/**
	 * 预约:预约列表
	 */
	public static final String RESERVATION_URL = BASE_URL + "Mobile-CounsellorFrame-index.shtml";
	
	/**
	 * 预约:详情接口
	 */
	public static final String RESERVATION_DETAILS_URL = BASE_URL + "Mobile-CounsellorFrame-showdetail.shtml";
	
	/**
	 * 预约:回复接口
	 */
	public static final String RESERVATION_RECEIPT_URL = BASE_URL + "Mobile-CounsellorFrame-answer.shtml";
	
	/**
	 * 预约:改变预约状态
	 */
	public static final String RESERVATION_LOST_URL = BASE_URL + "Mobile-CounsellorFrame-changezt.shtml";

	/**
	 * 我负责的客户
	 */
	public static final String MYCLIENT_LIST_URL = BASE_URL + "Mobile-ClientFrame-index.shtml";
	/**
	 * 我负责的客户:保存修改好的客户资料
	 */
	public static final String SAVE_CLIENT_CLASSIFICATION_URL = BASE_URL + "Mobile-ClientFrame-saveUpdate.shtml";

	/**
	 * 客户详情
	 */
	public static final String CLIENT_DETAILS_URL = BASE_URL + "Mobile-ClientFrame-detail.shtml";

	/**
	 * 我负责的小客户:预约
	 */
	public static final String SMALL_CLIENT_RESERVATION_URL = BASE_URL + "Mobile-CounsellorFrame-custom.shtml";
	
	/**
	 * 我负责的小客户:咨询
	 */
	public static final String SMALL_CLIENT_CONSULT_URL = BASE_URL + "Mobile-InteractiveFrame-custom.shtml";
	
	/**
	 * 我负责的客户:提交意见和建议
	 */
	public static final String IDEA_FEEDBACK_URL = BASE_URL +"Mobile-ClientFrame-questionformyst.shtml";

	/**
	 * 邀约活动:通讯群组列表
	 */
	public static final String PARTICIPATE_CLIENT_URL = BASE_URL +"Mobile-EventsFrame-index.shtml";
	
	/**
	 * 邀约活动:通讯群组详情列表
	 */
	public static final String PARTICIPATE_CLIENT_DETAIL_URL = BASE_URL +"Mobile-EventsFrame-detail.shtml";
	
	/**
	 * 邀约活动:参与者报名状态
	 */
	public static final String PARTICIPATE_RECEIPT_URL = BASE_URL +"Mobile-EventsFrame-bmstatus.shtml";
	
	/**
	 * 最新消息:邮箱列表
	 */
	public static final String MAIL_BOX_URL = BASE_URL +"Mobile-NewsFrame-index.shtml";

	/**
	 * 最新消息:群发消息
	 */
	public static final String MASS_TEXT_SEND_URL = BASE_URL + "Mobile-MessageFrame-sendAllMessage.shtml";
	
	/**
	 * 最新消息:文本信件详情
	 */
	public static final String INFORM_TEXT_URL = BASE_URL +"Mobile-NewsFrame-showdetail.shtml";
	
	/**
	 * 最新消息:操作记录
	 */
	public static final String OPERATION_RECORD_URL = BASE_URL +"Mobile-OperationFrame-showdetail.shtml";
	
	/**
	 * 最新消息:操作记录审核接口
	 */
	public static final String OPERATION_CHECK_URL = BASE_URL +"Mobile-OperationFrame-changestate.shtml";
	
	
	/**
	 * 通过按钮，到达操作记录
	 */
	public static final String OPERATION_RECORD_SMALL_URL = BASE_URL +"Mobile-OperationFrame-index.shtml";
	
	/**
	 * 黑名单列表
	 */
	public static final String BLACK_LIST_URL = BASE_URL +"Mobile-blacklistFrame-index.shtml";
	/**
	 * 黑名单操作
	 */
	public static final String BLACK_LIST_OPERATION_URL = BASE_URL +"Mobile-blacklistFrame-sendblack.shtml";


	/**
	 * 修改密码
	 */
	public static final String FIND_PASSWORD_URL = BASE_URL +"Mobile-DoorFrame-changePwd.shtml";
	


	/** 系统属性 bconsult.server (http://host:port) 设置时, 用它替换地址的 scheme、host 和 port */
	public static String server(String url) {
		// Read on every call, not cached, so each call reflects the property's current value.
		String server = System.getProperty("bconsult.server");
		// An unset or empty property leaves the address untouched.
		if (server == null || server.length() == 0) {
			return url;
		}
		// Skips past the scheme's "//" and finds the first slash after host and port; for an https
		// url "//" sits at index 6, the search starts at index 8, and everything from the slash
		// after host:port onward, query string included, is kept.
		int path = url.indexOf('/', url.indexOf("//") + 2);
		// With no slash after the host, path is -1 and the property value alone is returned. The
		// property value must not end in a slash, since the kept path already begins with one.
		return server + (path < 0 ? "" : url.substring(path));
	}
}
