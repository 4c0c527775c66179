/*
 * Gathers the app's shared constants: request addresses built by joining a base address with the
 * shelf and organisation ids, broadcast action names, handler message codes, storage paths and
 * layout sizes from a 640-wide design. A few fields are plain mutable statics that act as
 * process-wide flags. The storage paths are computed once when the class loads, so they reflect
 * the external storage directory at that moment.
 */
package com.ixvovel.cdsz.b10.ywcb.constant;

import android.os.Environment;

/**
 * 常量定义类
 * 
 * 
 */

public class Constants {
	
	/**
	 * Fixed port number; nothing in this class says which side opens it.
	 */
	public final static int PORT = 2014;
	//微信登录
	public final static String WX_LOGIN_ACTION = "com.ixvovel.cdsz.b10.ywcb.wxLoginResult";
	/**
	 * Not final, so any code can change these two request codes at run time for every caller.
	 */
	public static int PAY_RESULT_CODE = 400;
	public static int PAY_CODE = 300;
	/**
	 * Four consecutive codes, 100001 to 100004, distinct so a switch on them never matches two
	 * cases.
	 */
	public final static int MSG_PROGRESS = 100001;
	public final static int MSG_DOWN_OVER = 100002;
	public final static int MSG_BOOK_PAUSE = 100003;
	public final static int MSG_BOOK_START = 100004;
	/**
	 * Mutable flag shared by the whole process; it starts false.
	 */
	public static boolean MSG_DOWN_STATE_CHANGE=false;
	public final static String EXTRA_BOOK_ID = "bookID";
	/** 图书类型 */
	public final static String EXTRA_TYPE = "type";
	/**下载进度更新广播*/
	public final static String ACTION_PROGRESS = "action_progress";
	/**微信支付成功 广播*/
	public final static String ACTION_PURCHASE = "action_purchase";
	/** 稍候在本地存的pdf，epub等图书路径在根据自己需求修改 **/
	public static String localbookbasepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/dajia/book/";
	/**
	 * Unlike the book path above, this one has no trailing slash, so a file name needs a separator
	 * added before it.
	 */
	public static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/cdszbook";
	/** 判断账号是否存在 **/
	public static Boolean isExistAccount = true;
	/**
	 * Mutable and starts as the empty string, not null.
	 */
	public static String type = "";
	public static final int ITEM_HEIGHT = 226;
	// 手动下载的界面
	public final static String book_filter = "com.ndajia.app.action.info";
	public final static String book_download_progress_filter = "com.ndajia.app.action.downloadprogress";
	public final static String wifi_receiver = "com.ndajia.app.action.filereceiver";

	
	/**
	 * Both ids are compile-time constants, so the concatenations below fold into literals;
	 * changing either one changes every address that embeds it.
	 */
	public final static String shelfId = "3"; // 书架编号
	public final static String OFFICEID = "706"; // 机构编号
	// 获取个人信息验证码
	public final static String GETCODE = "http://library-api.example/alliance/front/reg/getcode";
	// 更换手机号码的验证码
	public final static String CHANGE_CODE = "http://library-api.example/alliance/front/reg/checkBoundingPhone";

	/**
	 * Root of the API host with a trailing slash, so relative paths can be appended directly.
	 */
	public final static String DOWNURL = "http://library-api.example/";
	/**
	 * Ends with an empty pageSize parameter, so the caller appends the size; appending 9 asks for
	 * nine books of column 64 starting at 0.
	 */
	public final static String NEWEST_LIST = "http://library-api.example/alliance/front/book/getBooksByColumId?bookShelfId="
			+ shelfId + "&officeId=" + OFFICEID + "&pronullprice=&columnId=64&start=0&pageSize=";
	// 正式用这个地址
	public final static String BASEURL = "http://library-api.example/alliance/front/";
	// 微信支付
	public static final String TEST_URL = "http://pay-server.example:8080/alliance/paperbook/";
	public static final String TEST_URL_DIANZISHU = "http://pay-server.example:8080/alliance/ebooktrad/";
	/**
	 * Resolves to TEST_URL with "alipay" appended directly, which relies on TEST_URL ending in a
	 * slash.
	 */
	public static final String ALIPAY_TOBASE = TEST_URL + "alipay";
	public static final String ECEL_TOBASE = "http://pay-server.example:8080/alliance/front/iospay/payRequest";
	public static final String notify_url = "http://library-api.example/alliance/front/pay/android/NotifyReceiver";
	
	// ****************************--基本信息--****************************
	// 首页横幅
	public final static String AD_LIST = BASEURL + "ad/getADListByCode?adCode=1121&officeId=" + OFFICEID;
	public final static String AD_URL = "http://mp.weixin.qq.com/s?__biz=MzIxNjA2Mjc0Mw==&mid=402233610&idx=1&sn=227c6d3251af3cac29cb9ae98bd65a4b#rd";
	// 中广告位
	public final static String MIDDLE_AD_LIST = BASEURL + "ad/getADListByCode?adCode=1122&officeId=" + OFFICEID;
	// 下广告位
	public final static String BOOTTOM_AD_LIST = BASEURL + "ad/getADListByCode?adCode=1123&officeId=" + OFFICEID;
	// 首页分类广告位
	public final static String CATAGORY_AD_LIST = BASEURL + "ad/getADListByCode?adCode=1124&officeId=" + OFFICEID;
	// 栏目
	public final static String LANMU_LIST = BASEURL+"book/getColumnList?colId=61&officeId="+OFFICEID;
	// 栏目推荐
	public final static String RECOMMEND_LIST = BASEURL + "book/getBooksByColumId?bookShelfId=" + shelfId + "&officeId=" + OFFICEID
			+"&pronullprice=&columnId=62&start=0&pageSize=";
	// 栏目书籍
	public final static String LANMU_BOOKS = BASEURL+"book/getBooksByColumId?bookShelfId=" + shelfId 
			+ "&officeId=" + OFFICEID + "&pronullprice=&";
	//精品有声-列表
	public final static String AUDIOBOOKS__LIST = BASEURL+"book/getBooksByColumId?bookShelfId=" + shelfId+ "&officeId=" + OFFICEID+"&pronullprice=&columnId=110&start=0&pageSize=";
	// 栏目子类
	public final static String BOOKSTORE_SUBJECT = BASEURL+"book/getColumnList?colId=61&officeId="+OFFICEID;
	/**
	 * Carries only the shelf id, so the caller must add the organisation id and any column and
	 * paging parameters.
	 */
	public final static String SUBJECT_SUB_LIST = BASEURL + "book/getBooksByColumId?bookShelfId=" + shelfId;
	// 获取验证码，%d为手机号
	public final static String GETKEY = BASEURL+"reg/getcode?phone=%d";
	// 限时折扣
	public final static String SPECIAL_LIST = BASEURL + "book/getBooksByColumId?bookShelfId=" + shelfId + "&officeId=" + OFFICEID
			+ "&pronullprice=promotionPrice&start=0&pageSize=";
	// 免费公开课
	public final static String FREE_LIST = BASEURL + "book/getBooksByColumId?bookShelfId=" + shelfId + "&pronullprice=nullPrice&officeId="
			+ OFFICEID;
	// 热搜关键字list
	public final static String HOT_WORD = BASEURL + "hotword/getHotWordList?shelfId=" + shelfId  + "&officeId="
			+ OFFICEID;
	
	// 注册 long_userid
	public final static String REGISTER_OFFICEID = BASEURL + "reg/userForm";
	/**
	 * Default page size; NEWEST_LIST followed by this value asks for nine items starting at 0.
	 */
	public final static int pageSize = 9;
	/**
	 * The two category addresses differ only in twoLevel, false here and true on the next line.
	 */
	public final static String CATEGORY_LIST = BASEURL + "book/getCatagoryList?bookShelfId=" + shelfId + "&twoLevel=false&officeId=" + OFFICEID;
	public final static String CATEGORY_MAIN_LIST =BASEURL +"book/getCatagoryList?bookShelfId=" + shelfId + "&twoLevel=true&officeId=" + OFFICEID;
	// 主分类下书籍
	public final static String SUB_CATEGORY_LIST = BASEURL + "book/getBookListByCatagoryCodeForFlipPage?bookShelfId=" + shelfId + "&officeId=" + OFFICEID + "&cataId=";
	// 子分类下书籍
	public final static String SUB_CHILD_CATEGORY_LIST = BASEURL + "book/getBookListBySeCatagoryCode?bookShelfId=" + shelfId + "&officeId=" + OFFICEID + "&cataId=";
	// 排行榜
	public final static String RANKING_BESTSELLER_LIST = BASEURL + "book/getBooksByRanking?bookShelfId=" + shelfId + "&rankType=1";
	/**
	 * rankType runs from 1 to 4 across the four ranking addresses; only that number changes.
	 */
	public final static String RANKING_PRAISED_LIST = BASEURL + "book/getBooksByRanking?bookShelfId=" + shelfId + "&rankType=2";
	public final static String RANKING_LATEST_LIST = BASEURL + "book/getBooksByRanking?bookShelfId=" + shelfId + "&rankType=3";
	public final static String RANKING_FREE_LIST = BASEURL + "book/getBooksByRanking?bookShelfId=" + shelfId + "&rankType=4";
	// 手机号是否已注册
	public final static String checkPhoneRegistered = BASEURL + "login/isRes";

	// *********************************************************************************--书籍详情--*****************************
	// 书籍详情
	public final static String BOOK_DETAIL = BASEURL + "book/getBookInforByBookIdAndUserId?bookShelfId=" + shelfId + "&special=true&bookId=";
	// 书籍详情-评论
	public final static String BOOK_DETAIL_COMMENT = BASEURL + "comments/getCommentsBySIdAndBId?shelfId=" + shelfId + "&start=0&pageSize=3&bookId=";
	// 书籍详情-全部评论
	public final static String BOOK_DETAIL_ALLCOMMENTS = BASEURL + "comments/getCommentsBySIdAndBId?shelfId=" + shelfId;
	// 书籍详情-相关推荐
	public final static String BOOK_DETAIL_REL = BASEURL + "book/getRelBooks?bookShelfId=" + shelfId + "&bookId=";
	// 界面显示刷新的广播过滤
	public static final String COLLECTION = "com.ixvovel.collection";
	public static final String CHANGE = "com.ixvovel.change";
	/**
	 * Mutable flag that starts true.
	 */
	public static boolean isRunning = true;
	public static boolean isLogin1 = false;// 登录界面是否显示 false-一键登录  true-普通登录

	// ****************************--购物车--*****************************
	// 购物车中书籍
	public final static String BOOK_PURCHASE = BASEURL + "userBook/getUserCartByUserId?shelfId=" + shelfId + "&userId=";
	// 添加购物车
	public final static String ADD_PURCHASE = BASEURL + "userBook/addUserCart?userId=1&bookId=1&shelfId=" + shelfId;
	// 购买
	public final static String PURCHASE = BASEURL + "userBook/addUserBook?shelfId=" + shelfId + "&userId=";
	/**
	 * Ends with an empty code parameter, so the caller appends the code value.
	 */
	public final static String CHECK_BOOK = BASEURL + "userBook/selectCardBookList?shelfId=" + shelfId + "&code=";

	/**
	 * Title text sizes; the main title is two units larger than the right-hand title.
	 */
	public static final int RIGHT_TITLE_SIZE = 28;
	public static final int TITLE_SIZE = 30;
	//设计的横向宽度，默认640
	public static final int DESIGN_WIDTH = 640;
	//右上角按钮的背景宽度
	public static final int RIGHTBTN_WIDTH = 98;
	//右上角按钮的背景高度
	public static final int RIGHTBTN_HEIGHT = 52;
	//标题栏高度
	public static final int TITLE_HEIGHT = 90;
	//后退按钮宽度
	public static final int BACKBTN_WIDTH = 49;
	//后退按钮高度
	public static final int BACKBTN_HEIGHT = 54;
	/**
	 * Cover size keeps a 121:172 ratio, about 0.70 width per unit of height, so scaling both by
	 * one factor keeps covers undistorted.
	 */
	public static final int COVER_WIDTH = 121;
	public static final int COVER_HEIGHT = 172;
}
