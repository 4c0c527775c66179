/*
 * Runs the bookstore home screen: a four-page main pager (featured sections, rankings, categories,
 * subjects), a banner carousel, two pull-to-refresh headers and a full-screen search dialog.
 * onCreate builds every view through initView and then starts separate HTTP requests; each
 * callback fills its own section or hides it. The ranking, category and subject pages load only
 * when first shown, and a null adapter is what marks a page as never filled. Paged lists all
 * follow one pattern: a page counter, an isLoading flag that drops overlapping load-more calls, a
 * backing list the adapter wraps, and a page size of 9 that turns load-more off when a shorter
 * page arrives. Taps on books, ads and subjects end in an Intent to a detail, web or list
 * activity, and onResume turns a stored scan result into one of these Intents.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookGridAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookListAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.CatagoryGridAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.CatagoryTextAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.HotWordAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.PagerViewAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.SeacherDropdowmAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.SingleFreeAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.SubjectAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.AD;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.bean.ColumnModel;
import com.ixvovel.cdsz.b10.ywcb.bean.HotWord;
import com.ixvovel.cdsz.b10.ywcb.bean.Subject;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.ChildViewPager;
import com.ixvovel.cdsz.b10.ywcb.customview.CustomGridView;
import com.ixvovel.cdsz.b10.ywcb.customview.FlowIndicator;
import com.ixvovel.cdsz.b10.ywcb.customview.PullRefreshLayout;
import com.ixvovel.cdsz.b10.ywcb.customview.PullRefreshLayout.OnPullListener;
import com.ixvovel.cdsz.b10.ywcb.customview.PullRefreshLayout.OnPullStateListener;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ExitUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.SoftInputUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.horner.wifi.util.ToastUtil;

/**
 * 书城
 * 
 */
public class BookStoreActivity extends Activity implements OnPageChangeListener,
		OnItemClickListener, OnClickListener, OnPullListener, OnPullStateListener {
	/**
	 * Views of the home page's pull header: the arrow icon, a progress view shown while loading,
	 * the status label and the last-update time. onPullOut, onPullIn, onSnapToTop and
	 * dataLoadFinished switch between them.
	 */
	private View mActionImage;
	private View mProgress;
	private TextView mActionText;
	private TextView mTimeText;

	/**
	 * Arrow rotations used by both pull headers, home and category. Every state change clears the
	 * running animation before it starts one, so two rotations never overlap.
	 */
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;

	/**
	 * Set in onSnapToTop when a home refresh starts and cleared in dataLoadFinished when the
	 * handler fires. While it is set, further snaps are ignored and the arrow does not respond to
	 * pull-in or pull-out.
	 */
	private boolean mInLoading = false;
	private PullRefreshLayout mPullLayout;

	/**
	 * Tab strip above the main pager. Child index i is the radio button for page i; both the
	 * checked-change listener and onChangeMainPageListener rely on that match.
	 */
	private RadioGroup bookstore_nav_content;
	/**
	 * Banner carousel on the recommend page. Its pages are built in loadAdData, and a single tap
	 * is reported through ChildViewPager's own listener.
	 */
	private ChildViewPager ad_viewPager;
	private ListView listView_free;
	private GridView recommend_grid;
	private CustomGridView audiobooks_grid;
	/**
	 * Indicator image under the checked tab. It is moved only by a TranslateAnimation with
	 * fillAfter, so its layout position never changes.
	 */
	private ImageView cursor;

	/**
	 * Dot indicator for the banner. loadAdData sets its count to the number of ads, and
	 * onPageSelected moves its selection.
	 */
	private FlowIndicator flowIndicator;
	private GridView catagory_grid;
	private CatagoryGridAdapter catagoryGridAdapter;
	private CatagoryTextAdapter catagoryTextAdapter;
	private GridView catagory_text_grid;

	// 自定义的Gridview控件
	private CustomGridView special_grid;
	private CustomGridView latest_grid;
	private CustomGridView recommend_bottom_grid;
	private CustomGridView latest_bottom_grid;
	// 栏目grid
	private CustomGridView lanmu_grid;
	
	// 广告
	private View ad_layout;
	// 今日限免
	private View free_layout;
	// 重磅推荐
	private View recommend_layout;
	// 特惠专区
	private View special_area_layout;
	// 最新上架布局
	private View latest_layout;
	// 有声读物
	private View audiobooks_layout;
	// 动态添加栏目的容器
	private LinearLayout lanmu_linearlayout;
	

	private View child ;
	

	// 搜索界面
	private View hotword_layout;
	// 搜索内容界面
	private View content_layout;
	/**
	 * Hot-word list inside the search dialog. It is reassigned each time showSearchDialog builds a
	 * new dialog.
	 */
	private ListView listView;
	/**
	 * Search result list inside the dialog. Its adapter wraps mList, and its refresh and load-more
	 * callbacks call SearchData.
	 */
	private XListView listView_content;

	// 滑动图片文字标题
	private ImageView img_ranking_navigation_1, img_ranking_navigation_2, img_ranking_navigation_3, img_ranking_navigation_4;
	private ImageView img_subject_navigation_1, img_subject_navigation_2;
	// 栏目标题
	private TextView tv_lanmu_title,tv_lanmu_all;
	private ImageView img_lanmu_arrow;
	

	// 动画图片偏移量
	private int offset = 0;
	// 动画图片宽度
	private int bmpW;
	// 指示器宽度
	private int indicatorWidth;
	// 当前页卡编号
	private int currIndex = 0;

	/**
	 * Shared by parseDate and formatDate. The pattern gives a 24-hour timestamp with seconds,
	 * which the pull headers show after each refresh.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Main pager whose pages, in order, are recommend, ranking, category and subject. initView
	 * adds them in that order.
	 */
	private ViewPager mainViewPager;

	/**
	 * The four ranking lists and two subject lists. All are XListViews whose pull-refresh and
	 * load-more callbacks are set in initView.
	 */
	private XListView ranking_bestseller_listView;
	private XListView ranking_praised_listView;
	private XListView ranking_new_listView;
	private XListView ranking_free_listView;
	private XListView subject_theme_listView;
	private XListView subject_activity_listView;

	// 排行榜
	// 当前页编号
	private int ranking_bestseller_page = 0;
	/**
	 * Zero-based page numbers. A request for page p asks the server for start p*9, so page 2
	 * starts at item 18.
	 */
	private int ranking_praised_page = 0;
	private int ranking_new_page = 0;
	private int ranking_free_page = 0;
	// 专题书单
	private int subject_theme_page = 0;
	// 正在加载, 排行榜
	protected boolean ranking_bestseller_isLoading = false;
	/**
	 * onLoadMore sets a flag before its request, and both the success and failure callbacks clear
	 * it. A second load-more that arrives during a request is therefore dropped. Refresh does not
	 * set the flag.
	 */
	protected boolean ranking_praised_isLoading = false;
	protected boolean ranking_new_isLoading = false;
	protected boolean ranking_free_isLoading = false;
	protected boolean subject_theme_isLoading = false;
	// adapter 独家排行榜
	private BookListAdapter bestSellerAdapter = null;
	// adapter 好评排行榜
	protected BookListAdapter praisedAdapter = null;
	// list 独家排行榜
	private ArrayList<Book> ranking_bestseller_List = new ArrayList<Book>();
	// list 今日限免排行
	private ArrayList<Book> ranking_free_list = new ArrayList<Book>();
	// list 最新上榜排行
	private ArrayList<Book> ranking_latest_list = new ArrayList<Book>();
	// list 好评排行榜
	private ArrayList<Book> ranking_praised_List = new ArrayList<Book>();
	// 正在加载,搜索
	protected boolean isLoading = false;

	// adapter 最新上榜
	protected BookListAdapter latestAdapter;
	// adapter 今日限免排行
	protected BookListAdapter ranking_freeAdapter;

	private Button btScan;
	/**
	 * Request code passed to startActivityForResult when scan opens the scanner.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	private MyApplication myapp; 
	/**
	 * The single HTTP client for every request from this screen. Its response handlers update
	 * views directly.
	 */
	private AsyncHttpClient client;
	/**
	 * Latest data behind each home grid. Every callback replaces its list, and onItemClick reads
	 * it by position, so each list must be the one given to the grid's adapter.
	 */
	private ArrayList<Book> recommendList;
	private ArrayList<Book> specialList;
	private ArrayList<Book> latestList;
	private ArrayList<Book> booksList;
	private ArrayList<Book> audiobooksList;
	private ArrayList<Book> freeList;// 今日限免
	private ArrayList<Book> bookInfo;

	// 搜索当前页
	protected int current_page = 0;
	/**
	 * Backing list of the search results. It is cleared before page 0 and each page is appended to
	 * it. bookSearchListAdapter wraps this same instance, so the row after the headers at index i
	 * is mList.get(i).
	 */
	private ArrayList<Book> mList = new ArrayList<Book>();

	/**
	 * Ends a pull refresh one second after it starts: what 0 ends the home header and what 1 the
	 * category header. The handler is created while the activity is built on the main thread, so
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dataLoadFinished();
				break;
			case 1:
				dataCatagoryLoadFinished();
				break;
			}
		};
	};
	/**
	 * Category-page pull header. The fields play the same roles as the home ones, and
	 * mCatagoryInLoading guards its refresh in the same way.
	 */
	private View mCatagoryActionImage;
	private View mCatagoryProgress;
	private TextView mCatagoryActionText;
	private TextView mCatagoryTimeText;
	private PullRefreshLayout mCatagoryPullLayout;
	private boolean mCatagoryInLoading;

	/**
	 * Left edge, in pixels, where the tab cursor last stopped; the next slide starts from here. It
	 * starts at 0, the first tab's position.
	 */
	protected int currentIndicatorLeft;

	/**
	 * Hot words from getHotData. It stays null until a non-empty result arrives, and the hot-word
	 * row click indexes it by row.
	 */
	protected ArrayList<HotWord> hotWords;
	/** The search results' adapter, kept across pages so a later page notifies the one shown. */
	private BookListAdapter bookSearchListAdapter;
	/**
	 * Search term reused by load-more. The hot-word click, the Enter key and refresh set it.
	 */
	private String text;
	private String userId;

	// 跳转到详情界面时传入的书本类型标记
	private String flag="";
	
	// 专题书单
	private SubjectAdapter subjectThemeAdapter;
	// 专题活动
	private SubjectAdapter subjectActivityAdapter;
	
	/**
	 * Columns returned by loadLanMuData. Each one that passes the name filter becomes its own
	 * section through addLanmu.
	 */
	private ArrayList<ColumnModel> lanmu_list=new ArrayList<ColumnModel>();

	/**
	 * initView must run first, because every loader's callback writes to views that initView
	 * assigns. InitImageView then places the cursor. The loaders only start requests, so the order
	 * of these calls does not decide the order in which sections fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookstore_layout);

		myapp = (MyApplication) getApplicationContext();
        client = new AsyncHttpClient(this);
        
		// Ranking, category and subject data are not requested here. onChangeMainPageListener and
		// the sub-tab listeners fetch them the first time they are shown.
		initView();
		InitImageView();
		loadAdData();
		loadFreeData();
		loadRecommendData();
		loadRecommendSubjectData();
		loadSpecialData();
		loadNewestData();
		loadAudiobooksData();
		loadNewestSubjectData();
		loadLanMuData();
	}

	/**
	 * Turns a pending scan result into navigation. The scanner leaves its text in the static
	 * MyApplication.result, and this method reads it and clears it so it acts only once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String result = MyApplication.result;
		Log.d("info", "result1:" + result);
		// Everything in this block runs only when a result is pending. A resume with no result
		// changes nothing here.
		if (!TextUtils.isEmpty(result)) { 
			if (result.contains("qr.bookstore.example")) {  // 若扫码出来的结果包含了此字段, 则是扫了二维码
				Log.d("info", "result2:" + result);
				String result2;
				
				// The id is the text after the first '=' up to the first '&', or to the end when
				// there is no '&'. A result ending in 'a=abc&t=1' gives 'abc', and one ending in
				// 'a=abc' also gives 'abc'.
				if (result.indexOf("&") != -1) {
					result2 = result.substring(result.indexOf("=") + 1, result.indexOf("&"));
				}else {
					result2 = result.substring(result.indexOf("=") + 1, result.length());
				}
				
				Log.d("info", "result3:" + result2);
				Log.e("info", result2 + "  " + result2.length());
				// A 't=1' marker opens the id in the detail screen with TypeCode 1 and returns at
				// once. The result is cleared here because the resets at the end of the method are
				// skipped.
				if (result.contains("t=1")) {
					Intent intent = new Intent(this, BookDetailActivity.class);
					intent.putExtra("IsScanQrCode", true);
					intent.putExtra("TypeCode", 1);
					intent.putExtra("id", result2);
					startActivity(intent);
					MyApplication.result=null;
					return;
				}else if (result.indexOf("baidu.com") != -1) {
					Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
				}else if (result2.length() == 32 && !result2.equals(result) && result.contains("a=")) { // 32位的书籍id
					Intent intent = new Intent(this, BookDetailActivity.class);
					intent.putExtra("IsScanQrCode", true);
					intent.putExtra("TypeCode", 0);
					intent.putExtra("id", result2);
					startActivity(intent);
				}else {
					Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
				}
				
			}else if (isFromScan) {
					Toast.makeText(this, "无该书详情！", Toast.LENGTH_SHORT).show();
				}
			// These resets run on every path except the t=1 return. This stops a stale result or
			// flag from acting again on a later resume.
			isFromScan = false;
			MyApplication.result = null;
			MobclickAgent.onResume(this);
		}
	}
	
	/**
	 * Pairs with the MobclickAgent.onResume call in onResume for session analytics.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back returns true and is never passed to super. What happens next is left to ExitUtil.Exit.
	 * All other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean backValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitUtil.Exit(this);
			backValue = true;
		} else {
			backValue = super.onKeyDown(keyCode, event);
		}
		return backValue;
	}

	/**
	 * Fills the ad grid under the newest-books section from an ad list. The grid hides when the
	 * list is empty or the request fails, and a tap passes the tapped AD to chooseAdIntent.
	 */
	private void loadNewestSubjectData() {
		String url = "http://bookstore.example/alliance/front/ad/getADListByCode?adCode=1123&officeId=706";
        client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				// result is final so the click listener can use it. Grid position i is
				// result.get(i) because the adapter is built over the same list.
				final ArrayList<AD> result = BookDataManager.getAdList(content);
				if (result != null && result.size() != 0) {
					latest_bottom_grid.setVisibility(View.VISIBLE);
					latest_bottom_grid.setAdapter(new CatagoryGridAdapter(BookStoreActivity.this, result));
					latest_bottom_grid.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
							AD ad = result.get(position);
					        if (ad != null) {
					        	chooseAdIntent(ad);
							}
						}
					});
				}else {
					latest_bottom_grid.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				latest_bottom_grid.setVisibility(View.GONE);
			}
        	
        });
	}

	/**
	 * Fills the ad grid under the recommend section with at most six ads. It also sets
	 * recommend_layout, which loadRecommendData sets as well, so whichever response arrives last
	 * decides whether that section shows.
	 */
	private void loadRecommendSubjectData() {
		String url = "http://bookstore.example/alliance/front/ad/getADListByCode?adCode=1122&officeId=706";
        client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				final ArrayList<AD> result = BookDataManager.getAdList(content);
				recommend_layout.setVisibility(View.VISIBLE);
				if (result != null && result.size() != 0) {
					// Keeps only the first six ads in the same list. With eight ads, indices 0 to
					// 5 are copied out, then the list is cleared and refilled, leaving six. The
					// list object must stay the same because the click listener reads it.
					ArrayList<AD> resultTmp = new ArrayList<AD>();
					for (int i = 0; i < result.size(); i++) {
						if (i < 6) {
							resultTmp.add(result.get(i));
						}
					}
					result.clear();
					result.addAll(resultTmp);
					resultTmp.clear();

					recommend_bottom_grid.setVisibility(View.VISIBLE);
					recommend_bottom_grid.setAdapter(new CatagoryGridAdapter(BookStoreActivity.this, result));
					recommend_bottom_grid.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							AD ad = result.get(position);
					        if (ad != null) {
					        	chooseAdIntent(ad);
							}
						}
					});
				}else {
					recommend_layout.setVisibility(View.GONE);
					recommend_bottom_grid.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				recommend_layout.setVisibility(View.GONE);
			}
        	
        });
	}

	/**
	 * Builds the banner carousel: one full-size ImageView per ad, filled by ImageLoader and
	 * wrapped in a PagerViewAdapter. An empty list or a failed request hides the whole banner
	 * frame.
	 */
	private void loadAdData() {
		String url = "http://bookstore.example/alliance/front/ad/getADListByCode?adCode=1121&officeId=706";
        client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				final ArrayList<AD> adList = BookDataManager.getAdList(content);
				if (adList != null && adList.size() != 0) {
					ad_layout.setVisibility(View.VISIBLE);
					// 将图片引用加入到list当中
					ArrayList<View> viewList = new ArrayList<View>();
					// Ad i's image goes into page i, so the pager's current item is also the ad
					// index used by the touch listener below.
					for (int i = 0; i < adList.size(); i++) {
						ImageView child_image = new ImageView(BookStoreActivity.this);
						child_image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						child_image.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageLoader.getInstance().displayImage(adList.get(i).URL.trim(), child_image,
								MyApplication.rouned_options);
						viewList.add(child_image);
					}
					Log.i("image URL---", adList.get(0).URL.trim());
					ad_viewPager.setAdapter(new PagerViewAdapter(viewList));
					// A single tap opens the ad on the current page; the page index is used
					// directly as the index into adList.
					ad_viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
						@Override
						public void onSingleTouch() {
							int index = ad_viewPager.getCurrentItem();
							final AD titleAD = adList.get(index);
					        if (titleAD != null) {
					        	chooseAdIntent(titleAD);
							}
						}
					});
					// The dot count matches the number of pages, so onPageSelected positions stay
					// within range.
					flowIndicator.setCount(adList.size());
				}else {
					ad_layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ad_layout.setVisibility(View.GONE);
			}
        	
        });
	}

	/**
	 * Routes an ad by its trimmed TYPE. '2' or '4' open BOOKID as a web page titled with colName,
	 * and a fixed page is used when BOOKID is empty. '1' opens the book detail for BOOKID, and '3'
	 * opens the subject book list for BOOKID. An empty or other type does nothing, so ' 1 ' opens
	 * a book while '5' is ignored.
	 */
	private void chooseAdIntent(AD titleAD){
		Log.e("info", "广告: "+titleAD);
		if(titleAD!=null ){
			String type = titleAD.TYPE;
			if(StringUtils.isEmpty(type)){
				return;
			}
			// Both web types take the page address from BOOKID, not from URL; URL only supplies
			// banner images.
			if(type.trim().equals("2")|| type.trim().equals("4")){
				String adURL = titleAD.BOOKID;
				if(TextUtils.isEmpty(adURL)){
					adURL = "http://mp.weixin.qq.com/s?__biz=YOUR_BIZ_ID&mid=0&idx=1&sn=YOUR_SN#rd";
				}
				String name=titleAD.colName;
				Intent intent = new Intent(this,BookWebViewActivity.class);
				intent.putExtra("url", adURL);
				intent.putExtra("name", name);
				startActivity(intent);
			}else if(type.trim().equals("1")){
				String bookId = titleAD.BOOKID;//书id;
				Intent intent = new Intent(this,BookDetailActivity.class);
				intent.putExtra("id", bookId);
				startActivity(intent);
			}else if(type.trim().equals("3")){//专题书单列表
				String id = titleAD.BOOKID;//专题id;
				Intent intent = new Intent(this,BookSubjectListActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Fills the newest-books grid and replaces latestList, which onItemClick reads when a grid
	 * item is tapped. The whole section hides when nothing comes back or the request fails.
	 */
	private void loadNewestData() {

		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=64&start=0&pageSize=6";
		client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				latestList = BookDataManager.getBookList(content);
				if (latestList != null && latestList.size() != 0) {
					latest_layout.setVisibility(View.VISIBLE);
					latest_grid.setAdapter(new BookGridAdapter(BookStoreActivity.this, latestList));
				}else {
					latest_layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				latest_layout.setVisibility(View.GONE);
			}

		});
		
	}
	
	private void getAllBookData() {
		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=64&start=0&pageSize=6";
		client.get(this, url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				BookDataManager.initBookList(BookStoreActivity.this);
				
				Log.i("allBookList all  allBookList", latestList.size()+"");
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				latest_layout.setVisibility(View.GONE);
			}
			
		});
	}

	/**
	 * Fills the special-price grid and replaces specialList for onItemClick. The section is hidden
	 * on an empty list or a failure.
	 */
	private void loadSpecialData() {

		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=promotionPrice&start=0&pageSize=6";
		client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				specialList = BookDataManager.getBookList(content);
				
				// The section is shown before the list is checked and hidden again in the else
				// branch, so the same response ends in only one state.
				special_area_layout.setVisibility(View.VISIBLE);
				if (specialList != null && specialList.size() != 0) {
					special_grid.setAdapter(new BookGridAdapter(BookStoreActivity.this,specialList));
				}else {
					special_area_layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				special_area_layout.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Fills the recommend grid and replaces recommendList. An empty or failed response hides only
	 * the grid. The section frame shows only on success here; otherwise it keeps whatever
	 * loadRecommendSubjectData last set.
	 */
	private void loadRecommendData() {

		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=62&start=0&pageSize=6";
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				recommendList = BookDataManager.getBookList(content);
				if (recommendList != null && recommendList.size() != 0) {
					recommend_grid.setAdapter(new BookGridAdapter(BookStoreActivity.this, recommendList));
					recommend_grid.setVisibility(View.VISIBLE);
					recommend_layout.setVisibility(View.VISIBLE);
				}else {
					// recommend_layout is left alone, so the section can still show its ad grid
					// with no book grid.
					recommend_grid.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				recommend_grid.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Fills the audiobook grid and replaces audiobooksList. The section and its grid show or hide
	 * together. onItemClick reads this list and also sets the audiobook flag.
	 */
	private void loadAudiobooksData() {

        String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=110&start=0&pageSize=6";
        client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				audiobooksList = BookDataManager.getBookList(content);
				if (audiobooksList != null && audiobooksList.size() != 0) {
					audiobooks_layout.setVisibility(View.VISIBLE);
					audiobooks_grid.setVisibility(View.VISIBLE);
					audiobooks_grid.setAdapter(new BookGridAdapter(BookStoreActivity.this, audiobooksList));
				}else {
					audiobooks_layout.setVisibility(View.GONE);
					audiobooks_grid.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				audiobooks_layout.setVisibility(View.GONE);
				audiobooks_grid.setVisibility(View.GONE);
			}
        	
        });
	}

	/**
	 * Fills the free-today list on the home page. A failed request hides the section and shows a
	 * toast.
	 */
	private void loadFreeData() {

        String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&pronullprice=nullPrice&officeId=706&start=0&pageSize=1";
        client.get(this, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				freeList = BookDataManager.getBookList(content);
				if (freeList != null && freeList.size() != 0) {
					// Keeps only the first six books, as the recommend-ad trim does. The list
					// object stays the same because both the adapter and onItemClick read
					// freeList.
					ArrayList<Book> resultTmp = new ArrayList<Book>();
					for (int i = 0; i < freeList.size(); i++) {
						if (i < 6) {
							resultTmp.add(freeList.get(i));
						}
					}
					freeList.clear();
					freeList.addAll(resultTmp);
					resultTmp.clear();
					
					free_layout.setVisibility(View.VISIBLE);
					listView_free.setAdapter(new SingleFreeAdapter(BookStoreActivity.this, freeList));
					listView_free.setSelector(R.color.transparent);
				}else {
					free_layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				
				free_layout.setVisibility(View.GONE);
				
				// The failure message depends on connectivity at the time of the failure: with no
				// connection the toast asks the user to check the network, otherwise it asks them
				// to retry.
				boolean connectingToInternet = HttpManager.isConnectingToInternet(BookStoreActivity.this);
				if (!connectingToInternet) {
					Toast.makeText(BookStoreActivity.this, "获取数据失败, 请检查您的网络是否可用!", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(BookStoreActivity.this, "获取数据失败, 请重试!", Toast.LENGTH_SHORT).show();
				}
			}
        	
        });
	}

	/**
	 * 初始化所有组件
	 */
	private void initView() {

		// Tab changes drive the pager. Each checked id maps to page 0 to 3, and any other id
		// leaves index at 0.
		bookstore_nav_content = (RadioGroup) findViewById(R.id.bookstore_nav_content);
		bookstore_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				int index = 0;
				switch (checkedId) {
				case R.id.img_recommend:
					index = 0;
					break;
				case R.id.img_ranking:
					index = 1;
					break;
				case R.id.img_catagory:
					index = 2;
					break;
				case R.id.img_subject:
					index = 3;
					break;
				}
				// The cursor slides in a straight line over 100 ms from where it last stopped to
				// the tab's left edge. fillAfter keeps it there, because a view animation does not
				// move the view itself. Moving from a tab at 270 px to one at 810 px animates from
				// 270 to 810.
				TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
						((RadioButton) bookstore_nav_content.getChildAt(index)).getLeft(), 0, 0);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				cursor.startAnimation(animation);
				
				// currentIndicatorLeft is updated after the animation is built, so the next slide
				// starts from this tab.
				mainViewPager.setCurrentItem(index);
				currentIndicatorLeft = ((RadioButton) bookstore_nav_content.getChildAt(index)).getLeft();
			}
			
		});
		
		// The top bar, tab strip height and tab text sizes all come from CalculateUtil and
		// ScreenAdapter.calcWidth. The strip is placed below the top bar.
		CalculateUtil.setTitleParams(findViewById(R.id.top_layout));
		
		View sub_layout = findViewById(R.id.sub_layout);
		int sub_layout_height = ScreenAdapter.calcWidth(65);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sub_layout_height);
		topParams.addRule(RelativeLayout.BELOW, R.id.top_layout);
		sub_layout.setLayoutParams(topParams);
		
		RadioButton radio_recommend = (RadioButton) findViewById(R.id.img_recommend);
		RadioButton radio_ranking = (RadioButton) findViewById(R.id.img_ranking);
		RadioButton radio_catagory = (RadioButton) findViewById(R.id.img_catagory);
		RadioButton radio_subject = (RadioButton) findViewById(R.id.img_subject);
		
		
		int fontSize1 = ScreenAdapter.calcWidth(30);
		radio_recommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize1);
		radio_ranking.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize1);
		radio_catagory.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize1);
		radio_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize1);
		
		EditText bookstore_search = (EditText) findViewById(R.id.bookstore_search);
		
		// The search box never takes typed text. TYPE_NULL keeps the soft keyboard from opening,
		// and the click goes to onClick, which opens showSearchDialog.
		CalculateUtil.calculateViewSize(bookstore_search, 588, 55);
		// 不弹出软键盘, 点击后打开搜索对话框
		bookstore_search.setInputType(InputType.TYPE_NULL);
		bookstore_search.setOnClickListener(this);
		
		// 设置
		mainViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mainViewPager.setOnPageChangeListener(new onChangeMainPageListener());

		// Pages are added in tab order. Both the radio listener and onChangeMainPageListener
		// assume index 0 is recommend, 1 ranking, 2 category and 3 subject.
		ArrayList<View> mainviewList = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);

		// lanmu_linearlayout comes from this page's layout, and addLanmu later inserts column
		// sections into it at a fixed index.
		View recommend_view = inflater.inflate(R.layout.bookstore_recomment_layout, null);

		lanmu_linearlayout=(LinearLayout) recommend_view.findViewById(R.id.linelayout_add);
		child = LayoutInflater.from(myapp).inflate(R.layout.add_lanmu, null);
		tv_lanmu_title= (TextView) child.findViewById(R.id.tv_lanmu_title);
		tv_lanmu_all = (TextView) child.findViewById(R.id.tv_lanmu_all);
		img_lanmu_arrow= (ImageView) child.findViewById(R.id.lanmu_arrow);
		lanmu_grid= (CustomGridView) child.findViewById(R.id.lanmu_grid);
		
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		
		// The activity itself handles the home pull layout's callbacks. Stopping in the action
		// view is turned on here and when a refresh starts, and turned off in dataLoadFinished.
		mPullLayout = (PullRefreshLayout) recommend_view.findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mPullLayout.setEnableStopInActionView(true);
		mProgress = recommend_view.findViewById(R.id.progress);
		mActionImage = recommend_view.findViewById(R.id.icon);
		mActionImage.setVisibility(View.VISIBLE);
		mActionText = (TextView) recommend_view.findViewById(R.id.pull_note);
		mActionText.setText("下拉刷新");
		mTimeText = (TextView) recommend_view.findViewById(R.id.refresh_time);
		free_layout = recommend_view.findViewById(R.id.free_layout);
		
		// 控件
		ImageView free_arrow = (ImageView) recommend_view.findViewById(R.id.free_arrow);
		TextView tv_free = (TextView) recommend_view.findViewById(R.id.tv_free);
		TextView tv_free_all = (TextView) recommend_view.findViewById(R.id.tv_free_all);
		
		TextView tv_recommend = (TextView) recommend_view.findViewById(R.id.tv_recommend);
		TextView tv_recommend_all = (TextView) recommend_view.findViewById(R.id.tv_recommend_all);
		ImageView recommend_arrow = (ImageView) recommend_view.findViewById(R.id.recommend_arrow);
		
		TextView tv_special = (TextView) recommend_view.findViewById(R.id.tv_special);
		TextView tv_special_all = (TextView) recommend_view.findViewById(R.id.tv_special_all);
		ImageView special_arrow = (ImageView) recommend_view.findViewById(R.id.special_arrow);
		
		TextView tv_latest = (TextView) recommend_view.findViewById(R.id.tv_latest);
		TextView tv_latest_all = (TextView) recommend_view.findViewById(R.id.tv_latest_all);
		ImageView latest_arrow = (ImageView) recommend_view.findViewById(R.id.latest_arrow);
		
		TextView tv_audiobooks = (TextView) recommend_view.findViewById(R.id.tv_audiobooks);
		TextView tv_audiobooks_all = (TextView) recommend_view.findViewById(R.id.tv_audiobooks_all);
		ImageView audiobooks_arrow = (ImageView) recommend_view.findViewById(R.id.audiobooks_arrow);
		
		// 尺寸计算
		int calcWidth = ScreenAdapter.calcWidth(26);
		// Section titles use calcWidth(26), the 'all' links calcWidth(24), and each arrow is sized
		// 18 by 18 through CalculateUtil. addLanmu applies the same sizes to each added column.
		int font_24 = ScreenAdapter.calcWidth(24);
		
		tv_free.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcWidth);
		tv_free_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(free_arrow, 18, 18);
		
		tv_recommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcWidth);
		tv_recommend_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(recommend_arrow, 18, 18);
		
		tv_special.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcWidth);
		tv_special_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(special_arrow, 18, 18);
		
		tv_latest.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcWidth);
		tv_latest_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(latest_arrow, 18, 18);
		
		tv_audiobooks.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcWidth);
		tv_audiobooks_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
		CalculateUtil.calculateViewSize(audiobooks_arrow, 18, 18);
		
		recommend_layout = recommend_view.findViewById(R.id.recommend_layout);
		special_area_layout = recommend_view.findViewById(R.id.special_area_layout);
		latest_layout = recommend_view.findViewById(R.id.latest_layout);
		audiobooks_layout = recommend_view.findViewById(R.id.audiobooks_layout);
		
		// Tapping a section frame opens its full listing through onClick.
		free_layout.setOnClickListener(this);
		recommend_layout.setOnClickListener(this);
		special_area_layout.setOnClickListener(this);
		latest_layout.setOnClickListener(this);
		audiobooks_layout.setOnClickListener(this);

		// 广告layout
		ad_layout = recommend_view.findViewById(R.id.ad_layout);

		// 轮播图
		ad_viewPager = (ChildViewPager) recommend_view.findViewById(R.id.viewPager);

		// The banner frame is calcWidth(326) tall and the pager inside it calcWidth(264). The
		// pager has dip2px(15) side margins and a raw 25 px top margin.
		int calcHeight = ScreenAdapter.calcWidth(326);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calcHeight);
		ad_layout.setLayoutParams(params);
		
		int viewPagerHeight = ScreenAdapter.calcWidth(264);
		RelativeLayout.LayoutParams params_viewpager = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				viewPagerHeight);
		
		int dip2px = ConversionUtil.dip2px(this, 15);
		params_viewpager.setMargins(dip2px, 25, dip2px, 0);
		params_viewpager.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ad_viewPager.setLayoutParams(params_viewpager);
		
		flowIndicator = (FlowIndicator) recommend_view.findViewById(R.id.flowView);
		// The activity listens to the banner's page changes, and its onPageSelected moves the dot
		// indicator. The main pager uses its own listener class instead.
		ad_viewPager.setOnPageChangeListener(this);

		listView_free = (ListView) recommend_view.findViewById(R.id.listView_free);
		listView_free.setOnItemClickListener(this);

		recommend_grid = (GridView) recommend_view.findViewById(R.id.recommend_grid);
		int dip2px_grid = ConversionUtil.dip2px(this, 30);
		// Spacing is half of calcWidth(136) minus 30 dp in pixels. If calcWidth(136) is 136 and 30
		// dp is 60 px, the spacing is 38 px. All four book grids use this value.
		int horizontalSpacing = (ScreenAdapter.calcWidth(136) - dip2px_grid) / 2;
		recommend_grid.setHorizontalSpacing(horizontalSpacing);
		recommend_grid.setOnItemClickListener(this);
		
		// The two bottom grids get their click listeners in the ad loaders, because their items
		// are ads rather than books.
		recommend_bottom_grid = (CustomGridView) recommend_view.findViewById(R.id.recommend_bottom_grid);

		special_grid = (CustomGridView) recommend_view.findViewById(R.id.special_grid);
		special_grid.setHorizontalSpacing(horizontalSpacing);
		special_grid.setOnItemClickListener(this);

		audiobooks_grid = (CustomGridView) recommend_view.findViewById(R.id.audiobooks_grid);
		audiobooks_grid.setHorizontalSpacing(horizontalSpacing);
		audiobooks_grid.setOnItemClickListener(this);
		
		latest_grid = (CustomGridView) recommend_view.findViewById(R.id.latest_grid);
		latest_grid.setHorizontalSpacing(horizontalSpacing);
		// latest_grid is a book grid routed through onItemClick; latest_bottom_grid holds ads.
		latest_bottom_grid = (CustomGridView) recommend_view.findViewById(R.id.latest_bottom_grid);
		latest_grid.setOnItemClickListener(this);

		// recommend_view
		mainviewList.add(recommend_view);
		
		View ranking_view = inflater.inflate(R.layout.bookstore_ranking_layout, null);

		// 导航布局切换
		View ranking_navigation_1_layout = ranking_view.findViewById(R.id.ranking_navigation_1_layout);
		View ranking_navigation_2_layout = ranking_view.findViewById(R.id.ranking_navigation_2_layout);
		View ranking_navigation_3_layout = ranking_view.findViewById(R.id.ranking_navigation_3_layout);
		View ranking_navigation_4_layout = ranking_view.findViewById(R.id.ranking_navigation_4_layout);

		// All four ranking sub-tabs share one listener class, which decides what to show by the
		// tapped view's id.
		ranking_navigation_1_layout.setOnClickListener(new rankingNavigationClick());
		ranking_navigation_2_layout.setOnClickListener(new rankingNavigationClick());
		ranking_navigation_3_layout.setOnClickListener(new rankingNavigationClick());
		ranking_navigation_4_layout.setOnClickListener(new rankingNavigationClick());

		// 图片
		img_ranking_navigation_1 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_1);
		img_ranking_navigation_2 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_2);
		img_ranking_navigation_3 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_3);
		img_ranking_navigation_4 = (ImageView) ranking_view.findViewById(R.id.img_ranking_navigation_4);
		
		TextView tv_ranking_navigation_1 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_1);
		TextView tv_ranking_navigation_2 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_2);
		TextView tv_ranking_navigation_3 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_3);
		TextView tv_ranking_navigation_4 = (TextView) ranking_view.findViewById(R.id.tv_ranking_navigation_4);
		
		CalculateUtil.calculateTextSize(tv_ranking_navigation_1, 30);
		CalculateUtil.calculateTextSize(tv_ranking_navigation_2, 30);
		CalculateUtil.calculateTextSize(tv_ranking_navigation_3, 30);
		CalculateUtil.calculateTextSize(tv_ranking_navigation_4, 30);

		// 独家排行榜
		ranking_bestseller_listView = (XListView) ranking_view.findViewById(R.id.ranking_bestseller_listView);
		// Every ranking list starts with load-more off. Its loader turns load-more on only after a
		// full page of 9 arrives.
		ranking_bestseller_listView.setFooterDividersEnabled(false);
		ranking_bestseller_listView.setHeaderDividersEnabled(false);
		ranking_bestseller_listView.setPullRefreshEnable(true);
		ranking_bestseller_listView.setPullLoadEnable(false);
		ranking_bestseller_listView.setOnItemClickListener(this);
		// Refresh restarts at page 0 with an empty list, so the loader builds a fresh adapter.
		// Load-more runs only when no load is in flight and raises the page first; the loader
		// lowers it again if the request fails.
		ranking_bestseller_listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				ranking_bestseller_page = 0;
				ranking_bestseller_List.clear();
				ranking_bestseller_listView.setPullLoadEnable(false);
				loadBestSellerData(ranking_bestseller_page);
			}

			@Override
			public void onLoadMore() {
				if (!ranking_bestseller_isLoading) {
					ranking_bestseller_isLoading = true;
					ranking_bestseller_page++;
					loadBestSellerData(ranking_bestseller_page);
				}
			}
		});

		// 好评榜
		ranking_praised_listView = (XListView) ranking_view.findViewById(R.id.ranking_praised_listView);
		ranking_praised_listView.setFooterDividersEnabled(false);
		ranking_praised_listView.setHeaderDividersEnabled(false);
		ranking_praised_listView.setPullRefreshEnable(true);
		ranking_praised_listView.setPullLoadEnable(false);
		ranking_praised_listView.setOnItemClickListener(this);
		// Same refresh and load-more pattern as the bestseller list, over ranking_praised_List and
		// loadPraisedData.
		ranking_praised_listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				ranking_praised_page = 0;
				ranking_praised_List.clear();
				ranking_praised_listView.setPullLoadEnable(false);
				loadPraisedData(ranking_praised_page);
			}

			@Override
			public void onLoadMore() {
				if (!ranking_praised_isLoading) {
					ranking_praised_isLoading = true;
					ranking_praised_page++;
					loadPraisedData(ranking_praised_page);
				}
			}
		});

		// 最新上榜
		ranking_new_listView = (XListView) ranking_view.findViewById(R.id.ranking_new_listView);
		ranking_new_listView.setFooterDividersEnabled(false);
		ranking_new_listView.setHeaderDividersEnabled(false);
		ranking_new_listView.setPullRefreshEnable(true);
		ranking_new_listView.setPullLoadEnable(false);
		ranking_new_listView.setOnItemClickListener(this);
		// Same pattern again, over ranking_latest_list and loadNewRankingData.
		ranking_new_listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				ranking_new_page = 0;
				ranking_latest_list.clear();
				ranking_new_listView.setPullLoadEnable(false);
				loadNewRankingData(ranking_new_page);
			}

			@Override
			public void onLoadMore() {
				if (!ranking_new_isLoading) {
					ranking_new_isLoading = true;
					ranking_new_page++;
					loadNewRankingData(ranking_new_page);
				}
			}
		});

		// 今日限免
		ranking_free_listView = (XListView) ranking_view.findViewById(R.id.ranking_free_listView);
		ranking_free_listView.setFooterDividersEnabled(false);
		ranking_free_listView.setHeaderDividersEnabled(false);
		ranking_free_listView.setPullRefreshEnable(true);
		ranking_free_listView.setPullLoadEnable(false);
		ranking_free_listView.setOnItemClickListener(this);
		// Same pattern for the free ranking, over ranking_free_list and loadrankingFreeData.
		ranking_free_listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				ranking_free_page = 0;
				ranking_free_list.clear();
				ranking_free_listView.setPullLoadEnable(false);
				loadrankingFreeData(ranking_free_page);
			}

			@Override
			public void onLoadMore() {
				if (!ranking_free_isLoading) {
					ranking_free_isLoading = true;
					ranking_free_page++;
					loadrankingFreeData(ranking_free_page);
				}
			}
		});

		// 排行榜
		mainviewList.add(ranking_view);

		// 分类
		View catagory_view = inflater.inflate(R.layout.bookstore_catagory_layout, null);
		// The category page has its own pull header. Its listeners are inline classes rather than
		// the activity, so they drive the mCatagory fields.
		mCatagoryPullLayout = (PullRefreshLayout) catagory_view.findViewById(R.id.pull_container);
		mCatagoryPullLayout.setEnableStopInActionView(true);
		mCatagoryProgress = catagory_view.findViewById(R.id.progress);
		mCatagoryActionImage = catagory_view.findViewById(R.id.icon);
		mCatagoryActionImage.setVisibility(View.VISIBLE);
		mCatagoryActionText = (TextView) catagory_view.findViewById(R.id.pull_note);
		mCatagoryActionText.setText("下拉刷新");
		mCatagoryTimeText = (TextView) catagory_view.findViewById(R.id.refresh_time);

		// A snap while idle starts both category requests. It then posts message 1, so the header
		// closes after one second whether or not the responses have arrived.
		mCatagoryPullLayout.setOnActionPullListener(new OnPullListener() {

			@Override
			public void onSnapToTop() {
				if (!mCatagoryInLoading) {
					mCatagoryInLoading = true;
					mCatagoryPullLayout.setEnableStopInActionView(true);
					mCatagoryActionImage.clearAnimation();
					mCatagoryActionImage.setVisibility(View.GONE);
					mCatagoryProgress.setVisibility(View.VISIBLE);
					mCatagoryActionText.setText(R.string.note_pull_loading);

					loadCategoryData();
					loadCategorySubjectData();
					
					// The one-second delay is the only thing that ends the category refresh; the
					// request callbacks never touch mCatagoryInLoading.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}

			@Override
			public void onShow() {
			}

			@Override
			public void onHide() {
			}
		});

		// The arrow reacts only while idle. Pulling out shows note_pull_refresh and rotates up,
		// and pulling back shows note_pull_down and rotates down.
		mCatagoryPullLayout.setOnPullStateChangeListener(new OnPullStateListener() {

			@Override
			public void onPullOut() {
				if (!mCatagoryInLoading) {
					mCatagoryActionText.setText(R.string.note_pull_refresh);
					mCatagoryActionImage.clearAnimation();
					mCatagoryActionImage.startAnimation(mRotateUpAnimation);
				}
			}

			@Override
			public void onPullIn() {
				if (!mCatagoryInLoading) {
					mCatagoryActionText.setText(R.string.note_pull_down);
					mCatagoryActionImage.clearAnimation();
					mCatagoryActionImage.startAnimation(mRotateDownAnimation);
				}
			}
		});

		// Both grids get their adapters and click listeners from loadCategorySubjectData and
		// loadCategoryData.
		catagory_grid = (GridView) catagory_view.findViewById(R.id.catagory_grid);
		
		catagory_text_grid = (GridView) catagory_view.findViewById(R.id.catagory_text_grid);
		
		mainviewList.add(catagory_view);

		// 专题
		View subject_view = inflater.inflate(R.layout.bookstore_subject_layout, null);

		// 导航布局切换
		View subject_navigation_1_layout = subject_view.findViewById(R.id.subject_navigation_1_layout);
		View subject_navigation_2_layout = subject_view.findViewById(R.id.subject_navigation_2_layout);

		subject_navigation_1_layout.setOnClickListener(new changeSubjectClick());
		subject_navigation_2_layout.setOnClickListener(new changeSubjectClick());

		// 图片
		img_subject_navigation_1 = (ImageView) subject_view.findViewById(R.id.img_subject_navigation_1);
		img_subject_navigation_2 = (ImageView) subject_view.findViewById(R.id.img_subject_navigation_2);

		subject_theme_listView = (XListView) subject_view.findViewById(R.id.subject_theme_listView);
		subject_activity_listView = (XListView) subject_view.findViewById(R.id.subject_activity_listView);

		// subjectTheme
		subject_theme_listView.setFooterDividersEnabled(false);
		// The subject lists never page. Both load their whole list in one response, so load-more
		// stays off and its callback is empty.
		subject_theme_listView.setHeaderDividersEnabled(false);
		subject_theme_listView.setPullRefreshEnable(true);
		subject_theme_listView.setPullLoadEnable(false);
		// subjectTheme
		subject_theme_listView.setXListViewListener(new XListView.IXListViewListener() {
			// Refresh reloads the whole theme list, and the loader replaces the adapter.
			@Override
			public void onRefresh() {
				subject_theme_page = 0;
				loadSubjectThemeData();
			}

			@Override
			public void onLoadMore() {
			}
		});

		// subjectActivity
		subject_activity_listView.setFooterDividersEnabled(false);
		subject_activity_listView.setHeaderDividersEnabled(false);
		subject_activity_listView.setPullRefreshEnable(true);
		subject_activity_listView.setPullLoadEnable(false);
		// subjectActivity
		subject_activity_listView.setXListViewListener(new XListView.IXListViewListener() {
			// Refresh reloads the activity list the same way.
			@Override
			public void onRefresh() {
				loadSubjectActivityData();
			}

			@Override
			public void onLoadMore() {
			}
		});

		mainviewList.add(subject_view);
		
		// The main pager gets its adapter only after all four pages are built and added.
		mainViewPager.setAdapter(new PagerViewAdapter(mainviewList));
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever is running, and stamps the list
	 * with the current time of day.
	 */
	protected void loadFinish(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		String time = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
		listView.setRefreshTime(time);
	}

	/**
	 * Places the tab cursor at its start. Each tab is a quarter of the screen wide, and the image
	 * is centred in the first quarter.
	 */
	private void InitImageView() {

		cursor = (ImageView) findViewById(R.id.cursor);
		// The drawable is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.indicate).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		
		indicatorWidth = dm.widthPixels / 4;
		// On a 1080 px screen with a 120 px image, a quarter is 270 px and the offset is (270 -
		// 120) / 2 = 75 px.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private class onChangePagerClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_recommend:
				mainViewPager.setCurrentItem(0);
				break;
			case R.id.img_ranking:
				mainViewPager.setCurrentItem(1);
				break;
			case R.id.img_catagory:
				mainViewPager.setCurrentItem(2);
				break;
			case R.id.img_subject:
				mainViewPager.setCurrentItem(3);
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Keeps the tabs in step with swipes and triggers the first load of each page.
	 */
	private class onChangeMainPageListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// Clicking the matching radio button checks it, and the tab listener then moves the
			// cursor. Clicking a radio button that is already checked does not change the check,
			// so a tab tap that caused this swipe adds no second event.
			if(bookstore_nav_content!=null && bookstore_nav_content.getChildCount()>position){
				((RadioButton)bookstore_nav_content.getChildAt(position)).performClick();
			}
			
			// Each page loads once: a null adapter marks a page that was never filled. An empty or
			// failed first load leaves the adapter null, so visiting the page again retries. Page
			// 1 loads the bestseller list, which is the sub-tab shown first.
			switch (position) {
			case 1:
				if (bestSellerAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_bestseller_page = 0;
					loadBestSellerData(ranking_bestseller_page);
				}
				break;
			case 2:
				if (catagoryGridAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadCategorySubjectData();
				}
				if (catagoryTextAdapter == null) {
					loadCategoryData();
				}
				break;
			case 3:
				if (subjectThemeAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadSubjectThemeData();
				}
				break;
			}
		}
		
	}
	
	/**
	 * Shows one ranking list and its marker. All four are made invisible, then the tapped one is
	 * made visible, and its first page loads if it has no adapter yet.
	 */
	private class rankingNavigationClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// INVISIBLE rather than GONE keeps the lists in the layout while only one is drawn.
			img_ranking_navigation_1.setVisibility(View.INVISIBLE);
			img_ranking_navigation_2.setVisibility(View.INVISIBLE);
			img_ranking_navigation_3.setVisibility(View.INVISIBLE);
			img_ranking_navigation_4.setVisibility(View.INVISIBLE);

			ranking_bestseller_listView.setVisibility(View.INVISIBLE);
			ranking_praised_listView.setVisibility(View.INVISIBLE);
			ranking_new_listView.setVisibility(View.INVISIBLE);
			ranking_free_listView.setVisibility(View.INVISIBLE);
			
			switch (v.getId()) {
			case R.id.ranking_navigation_1_layout:
				img_ranking_navigation_1.setVisibility(View.VISIBLE);
				ranking_bestseller_listView.setVisibility(View.VISIBLE);
				if (bestSellerAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_bestseller_page = 0;
					loadBestSellerData(ranking_bestseller_page);
				}
				break;

			case R.id.ranking_navigation_2_layout:
				img_ranking_navigation_2.setVisibility(View.VISIBLE);
				ranking_praised_listView.setVisibility(View.VISIBLE);
				if (praisedAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_praised_page = 0;
					loadPraisedData(ranking_praised_page);
				}
				break;

			case R.id.ranking_navigation_3_layout:
				img_ranking_navigation_3.setVisibility(View.VISIBLE);
				ranking_new_listView.setVisibility(View.VISIBLE);
				if (latestAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_new_page = 0;
					loadNewRankingData(ranking_new_page);
				}
				break;

			case R.id.ranking_navigation_4_layout:
				img_ranking_navigation_4.setVisibility(View.VISIBLE);
				ranking_free_listView.setVisibility(View.VISIBLE);
				if (ranking_freeAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					ranking_free_page = 0;
					loadrankingFreeData(ranking_free_page);
				}
				break;
			}

		}
	}

	/**
	 * Same switch for the two subject sub-tabs. Here the hidden list is set to GONE, and each list
	 * loads on first show.
	 */
	private class changeSubjectClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			img_subject_navigation_1.setVisibility(View.INVISIBLE);
			img_subject_navigation_2.setVisibility(View.INVISIBLE);

			// Both lists are hidden before the tapped one is shown, so a tap on the current
			// sub-tab leaves it visible.
			subject_theme_listView.setVisibility(View.GONE);
			subject_activity_listView.setVisibility(View.GONE);

			switch (v.getId()) {
			case R.id.subject_navigation_1_layout:
				img_subject_navigation_1.setVisibility(View.VISIBLE);
				subject_theme_listView.setVisibility(View.VISIBLE);
				if (subjectThemeAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadSubjectThemeData();
				}
				break;

			case R.id.subject_navigation_2_layout:
				img_subject_navigation_2.setVisibility(View.VISIBLE);
				subject_activity_listView.setVisibility(View.VISIBLE);
				if (subjectActivityAdapter == null) {
					LoadingDialog.isLoading(BookStoreActivity.this);
					loadSubjectActivityData();
				}
				break;
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Banner page change: the dot indicator follows the page index.
	 */
	@Override
	public void onPageSelected(int position) {
		flowIndicator.setSeletion(position);
	}

	/**
	 * 加载独家畅销榜
	 */
	private void loadBestSellerData(final int page) {
		// The page number becomes the start offset: page 3 requests start=27 and pageSize=9.
		String url = "http://bookstore.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=1&start=" + page * 9 + "&pageSize=9";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The loading dialog closes only for page 0, the only page whose callers open it.
				loadFinish(ranking_bestseller_listView);
				ranking_bestseller_isLoading = false;
				ArrayList<Book> result = BookDataManager.getBookList(content);
				if (page == 0) {
					LoadingDialog.finishLoading();
				}
				if (result != null && result.size() != 0) {
					// New rows are appended to the list the adapter already wraps. Page 0 creates
					// the adapter, and later pages only notify it.
					ranking_bestseller_List.addAll(result);
					if (page == 0) {
						bestSellerAdapter = new BookListAdapter(BookStoreActivity.this, ranking_bestseller_List);
						ranking_bestseller_listView.setAdapter(bestSellerAdapter);
					} else if (bestSellerAdapter != null) {
						bestSellerAdapter.notifyDataSetChanged();
					}

					// A short page marks the end: 9 rows keep load-more on, and 5 rows turn it
					// off.
					if (result.size() < 9) {
						ranking_bestseller_listView.setPullLoadEnable(false);
					} else {
						ranking_bestseller_listView.setPullLoadEnable(true);
					}
				} else {
					// An empty first page detaches the list's adapter, while bestSellerAdapter
					// keeps its previous value.
					if (page == 0) {
						ranking_bestseller_listView.setAdapter(null);
					}
					ranking_bestseller_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				loadFinish(ranking_bestseller_listView);
				ranking_bestseller_isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				}else {
					// Undoes the increment made in onLoadMore, so the next load-more asks for the
					// same page again.
					ranking_bestseller_page--;
				}
				
			}
			
		});
	}
	
	/**
	 * 加载专题活动
	 */
	public void loadSubjectActivityData() {
		// Loads every activity subject in one request and replaces the adapter. Tapping a subject
		// opens its mUrl in the web view, titled with mDes.
		String url = "http://bookstore.example/alliance/front/subjectbook/shelfSubject?shelfId=3&type=2&officeId=706";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				loadFinish(subject_activity_listView);
				final ArrayList<Subject> result = BookDataManager.getLeftSubjectContentList(content);
				
				if (result != null && result.size() != 0) {
					subjectActivityAdapter = new SubjectAdapter(BookStoreActivity.this, result);
					subject_activity_listView.setAdapter(subjectActivityAdapter);
					
					subject_activity_listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Positions are shifted by one: the first subject is at position 1,
							// and position 0 opens nothing.
							int pos = position - 1;
							Subject bookSubject = null;
							if(pos >= 0){
								bookSubject = result.get(pos);
							}
							Log.i("result", position+result.toString());
					        if (bookSubject != null) {
								String subjectUrl = bookSubject.mUrl;
								String name = bookSubject.mDes;
								Intent intent = new Intent(BookStoreActivity.this,BookWebViewActivity.class);
								intent.putExtra("url", subjectUrl);
								intent.putExtra("name", name);
								startActivity(intent);
							}
						}
					});
				}else {
					subject_activity_listView.setAdapter(null);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				LoadingDialog.finishLoading();
				loadFinish(subject_activity_listView);
			}
			
		});
	}
	
	/**
	 * 加载专题书单
	 */
	public void loadSubjectThemeData() {
		// Loads every theme subject in one request. A tap opens the subject book list with
		// mSubjectId and the text mDes.
		String url = "http://bookstore.example/alliance/front/subjectbook/shelfSubject?shelfId=3&type=1&officeId=706";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				loadFinish(subject_theme_listView);
				final ArrayList<Subject> result = BookDataManager.getLeftSubjectContentList(content);
				
				if (result != null && result.size() != 0) {
					subjectThemeAdapter = new SubjectAdapter(BookStoreActivity.this, result);
					subject_theme_listView.setAdapter(subjectThemeAdapter);
					
					subject_theme_listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Same shift by one as the activity list.
							int pos = position - 1;
							Subject bookSubject = null;
							if(pos >= 0){
								bookSubject = result.get(pos);
							}
					        if (bookSubject != null) {
								String id = bookSubject.mSubjectId;
								String tv = bookSubject.mDes;
								Intent intent = new Intent(BookStoreActivity.this,BookSubjectListActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("tv", tv);
								Log.i("result--", result.toString());
								startActivity(intent);
							}
						}
					});
				}else {
					subject_theme_listView.setAdapter(null);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				LoadingDialog.finishLoading();
				loadFinish(subject_theme_listView);
			}
			
		});
	}
	
	/**
	 * 分类页广告GridView显示
	 */
	public void loadCategorySubjectData() {
		// Fills the category page's ad grid; taps go through chooseAdIntent.
		String url = "http://bookstore.example/alliance/front/ad/getADListByCode?adCode=1124&officeId=706";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				final ArrayList<AD> result = BookDataManager.getAdList(content);
				// On an empty list the grid and catagoryGridAdapter stay as they were. A null
				// adapter makes the next visit to page 2 request it again.
				if (result != null && result.size() != 0) {
					catagoryGridAdapter = new CatagoryGridAdapter(BookStoreActivity.this, result);
					catagory_grid.setAdapter(catagoryGridAdapter);
					catagory_grid.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
							AD ad = result.get(position);
							 if (ad != null) {
								 chooseAdIntent(ad);
							}
						}
					});
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				LoadingDialog.finishLoading();
			}
			
		});
	}

	/**
	 * 加载可用的图书分类
	 */
	public void loadCategoryData() {
		// Fills the text grid of main categories and replaces catagoryTextAdapter.
		String url = "http://bookstore.example/alliance/front/book/getCatagoryList?bookShelfId=3&twoLevel=true&officeId=706";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				final ArrayList<BookMainCatagory> result = BookDataManager.getCategoryMainList(content);
				if (result != null && result.size() != 0) {
					Log.i("category --------category",result.size()+result.toString());
					catagoryTextAdapter = new CatagoryTextAdapter(BookStoreActivity.this, result);
					catagory_text_grid.setAdapter(catagoryTextAdapter);
					catagory_text_grid.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							BookMainCatagory category = result.get(position);
					        if (category != null) {
								Intent intent = new Intent(BookStoreActivity.this, BookSubCatagoryActivity.class);
								// The category object itself is the 'book' extra, so
								// BookMainCatagory must be Serializable or Parcelable for this
								// putExtra overload to compile.
								intent.putExtra("book", category);
								startActivity(intent);
							}
						}
					});
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
			}
			
		});
	}

	
	/**
	 * 加载今日限免数据
	 */
	public void loadrankingFreeData(final int page) {
		// Same page-of-9 flow as loadBestSellerData, over ranking_free_list and
		// ranking_freeAdapter, with the same page rollback on failure.
		String url = "http://bookstore.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=4&start=" + page * 9
				+ "&pageSize=9";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ArrayList<Book> result = BookDataManager.getBookList(content);
				loadFinish(ranking_free_listView);
				ranking_free_isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				}

				if (result != null && result.size() != 0) {
					ranking_free_list.addAll(result);
					if (page == 0) {
						ranking_freeAdapter = new BookListAdapter(BookStoreActivity.this, ranking_free_list);
						ranking_free_listView.setAdapter(ranking_freeAdapter);
					} else if (ranking_freeAdapter != null) {
						ranking_freeAdapter.notifyDataSetChanged();
					}

					if (result.size() < 9) {
						ranking_free_listView.setPullLoadEnable(false);
					} else {
						ranking_free_listView.setPullLoadEnable(true);
					}
				} else {
					if (page == 0) {
						ranking_free_listView.setAdapter(null);
					}
					ranking_free_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadFinish(ranking_free_listView);
				ranking_free_isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				}else {
					ranking_free_page--;
				}
				
			}
			
		});
	}

	/**
	 * 加载最新上榜数据
	 */
	public void loadNewRankingData(final int page) {
		// Same flow for the newest ranking, over ranking_latest_list and latestAdapter.
		String url = "http://bookstore.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=3&start=" + page * 9
				+ "&pageSize=9";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ArrayList<Book> result = BookDataManager.getBookList(content);
				loadFinish(ranking_new_listView);
				ranking_new_isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				}

				if (result != null && result.size() != 0) {
					ranking_latest_list.addAll(result);
					if (page == 0) {
						latestAdapter = new BookListAdapter(BookStoreActivity.this, ranking_latest_list);
						ranking_new_listView.setAdapter(latestAdapter);
					} else if (latestAdapter != null) {
						latestAdapter.notifyDataSetChanged();
					}

					if (result.size() < 9) {
						ranking_new_listView.setPullLoadEnable(false);
					} else {
						ranking_new_listView.setPullLoadEnable(true);
					}
				} else {
					if (page == 0) {
						ranking_new_listView.setAdapter(null);
					}
					ranking_new_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadFinish(ranking_new_listView);
				ranking_new_isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				}else {
					ranking_new_page--;
				}
				
			}
			
		});
	}

	/**
	 * 加载好评榜数据
	 */
	public void loadPraisedData(final int page) {
		// Same flow for the praised ranking, over ranking_praised_List and praisedAdapter.
		String url = "http://bookstore.example/alliance/front/book/getBooksByRanking?bookShelfId=3&rankType=2&start=" + page * 9
				+ "&pageSize=9";
		client.get(this, url,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ArrayList<Book> result = BookDataManager.getBookList(content);
				loadFinish(ranking_praised_listView);
				ranking_praised_isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				}

				if (result != null && result.size() != 0) {
					ranking_praised_List.addAll(result);
					if (page == 0) {
						praisedAdapter = new BookListAdapter(BookStoreActivity.this, ranking_praised_List);
						ranking_praised_listView.setAdapter(praisedAdapter);
					} else if (praisedAdapter != null) {
						praisedAdapter.notifyDataSetChanged();
					}
					
					if (result.size() < 9) {
						ranking_praised_listView.setPullLoadEnable(false);
					} else {
						ranking_praised_listView.setPullLoadEnable(true);
					}
				} else {
					if (page == 0) {
						ranking_praised_listView.setAdapter(null);
					}
					ranking_praised_listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadFinish(ranking_praised_listView);
				ranking_praised_isLoading = false;
				if (page == 0) {
					LoadingDialog.finishLoading();
				}else {
					ranking_praised_page--;
				}
				
			}
			
		});
	}
	
	/**
	 * Shared click handler for every list and grid that registered the activity. It picks the
	 * source by the parent view's id and opens the book detail for the chosen book.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {

		// The ranking lists use pos, so position 0 selects nothing and position 1 is item 0. The
		// home list and grids use position directly.
		int pos = position - 1;
		Book book = null;
		
		switch (arg0.getId()) {
		
		case R.id.ranking_free_listView:
			if(pos >= 0){
				book = ranking_free_list.get(pos);
			}
			break;
			
		case R.id.ranking_new_listView:
			if(pos >= 0){
				book = ranking_latest_list.get(pos);
			}
			break;
			
		case R.id.ranking_praised_listView:
			if(pos >= 0){
				book = ranking_praised_List.get(pos);
			}
			break;
			
		case R.id.ranking_bestseller_listView:
			if(pos >= 0){
				book = ranking_bestseller_List.get(pos);
			}
			break;
			
		case R.id.listView_free:
			book = freeList.get(position);
			Log.i("info", "今日限免的书籍是:"+book.toString());
			break;
			
		case R.id.recommend_grid:
			book = recommendList.get(position);
			Log.i("info", "重磅推荐的书籍是:"+book.toString());
			break;
			
		case R.id.special_grid:
			book = specialList.get(position);
			break;

		case R.id.latest_grid:
			book = latestList.get(position);
			break;
			
		case R.id.audiobooks_grid:
			book = audiobooksList.get(position);
			// Only audiobook taps set the flag, which goes to the detail screen as its 'name'.
			flag = "有声读物";
			break;

		default:
			break;
		}
		if (book != null) {
			String bookID = book.mBookID;
			Log.i("info", "书本的boolId为:"+bookID);
			final Intent intent = new Intent(this, BookDetailActivity.class);
			// The flag is cleared as soon as it is used, so every later tap from another source
			// sends an empty name.
			intent.putExtra("name", flag);
			flag = "";
			intent.putExtra("id", bookID);
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Search box taps open the search dialog, and each section frame opens its full listing. Every
	 * listing except free-today is BookGridActivity, told which one by its title.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bookstore_search:
			showSearchDialog();
			break;

		case R.id.latest_layout: // 最新上架
			
			final Intent intent = new Intent(this, BookGridActivity.class);
			intent.putExtra("title", getString(R.string.all_latest));
			startActivity(intent);
			break;
			
		case R.id.free_layout: // 今日限免
			final Intent intent2 = new Intent(this, AllFreeBooksActivity.class);
			startActivity(intent2);
			break;

		case R.id.recommend_layout: // 重磅推荐
			final Intent intent3 = new Intent(this, BookGridActivity.class);
			intent3.putExtra("title", getString(R.string.all_recommend));
			startActivity(intent3);
			break;
			
		case R.id.special_area_layout: // 特惠专区
			final Intent intent4 = new Intent(this, BookGridActivity.class);
			intent4.putExtra("title", getString(R.string.all_special));
			startActivity(intent4);
			break;
			
		case R.id.audiobooks_layout: // 有声读物
			final Intent intent5 = new Intent(this, BookGridActivity.class);
			intent5.putExtra("title", getString(R.string.all_audiobooks));
			startActivity(intent5);
			break;
		
		default:
			break;
		}
	}

	
	/**
	 * Builds a new full-screen search dialog on every call and reassigns the shared search view
	 * fields. The activity's listeners and search state therefore always point at the newest
	 * dialog.
	 */
	private void showSearchDialog() {
		
		Dialog dialog = new Dialog(this, R.style.Transparent);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		window.setAttributes(params);
		
		View view = LayoutInflater.from(this).inflate(R.layout.activity_search_layout, null);
		
		// The keyboard opens with the dialog, and the window is not resized for it.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		dialog.setContentView(view);
		dialog.show();

		// A touch outside the dialog's window closes it.
		dialog.setCanceledOnTouchOutside(true);

		// top_layout
		View top_layout = view.findViewById(R.id.relativeLayout1);

		View edit_layout = view.findViewById(R.id.edit_layout);
		CalculateUtil.setTitleParams(top_layout);
		
		ImageView imageView_clear = (ImageView) view.findViewById(R.id.imageView_clear);
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);

		// 热词标题
		hotword_layout = view.findViewById(R.id.hotword_layout);
		CalculateUtil.calculateViewSize(hotword_layout, 480, 242);
		CalculateUtil.calculateViewSize(edit_layout, 514, 62);
		CalculateUtil.calculateViewSize(button_cancel, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(button_cancel, Constants.RIGHT_TITLE_SIZE);
		
		listView = (ListView) view.findViewById(R.id.listView1);
		
		final AutoCompleteTextView editText=(AutoCompleteTextView) view.findViewById(R.id.editText1);
		editText.requestFocus();
		// Hot words and the suggestion names are requested here. The four column requests append
		// book names to llist as their responses arrive, after the adapter below has been built
		// over llist.
		getHotData();
		List<String> llist = new ArrayList<String>();
		initData1(llist);
		initData2(llist);
		initData3(llist);
		initData4(llist);
		Log.i("lllist",mList.size()+"-"+llist.size()+llist.toString());
		SeacherDropdowmAdapter adapter=new SeacherDropdowmAdapter(this,R.layout.drop_dowm_item,llist);
		editText.setAdapter(adapter);
		// Suggestions appear after one typed character, in a drop-down of 1000 by 800 px.
		editText.setThreshold(1);
		editText.setDropDownHeight(800);
		editText.setDropDownWidth(1000);
		// Choosing a suggestion searches for the box's text from page 0, after closing the
		// keyboard. Blank text only shows a prompt.
		editText.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final String text2 = editText.getText().toString();
				
				SoftInputUtils.closeSoftInput(BookStoreActivity.this);
				
				if (text2 == null || text2.trim().equals("")) {
					ToastUtil.showShortToast(BookStoreActivity.this, "请输入搜索内容");
				}else { // 请求接口
					listView_content.setVisibility(View.VISIBLE);
					current_page = 0;
					mList.clear();
					LoadingDialog.isLoading(BookStoreActivity.this);
					hotword_layout.setVisibility(View.GONE);
					
					SearchData(text2, current_page);
					// The box is emptied after the search starts, because text2 has already been
					// read.
					editText.setText("");
				}
				
			}
			
		});
		
		// A hot-word tap puts the word in the box and into text, so a later load-more keeps paging
		// that word.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				final HotWord hotWord = hotWords.get(arg2);
				String mWord = hotWord.mWord;
				if (!StringUtils.isEmpty(mWord)) {
					editText.setText(mWord);
					text = mWord;
					hotword_layout.setVisibility(View.GONE);
					LoadingDialog.isLoading(BookStoreActivity.this);
					current_page = 0;
					mList.clear();
					listView_content.setVisibility(View.VISIBLE);
					// Load-more stays off until the first page tells SearchData whether more
					// results exist.
					listView_content.setPullLoadEnable(false);
					
					SearchData(text,current_page);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
					Log.i("bookStoreActivity00","onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// When hot words are loaded, any edit hides the hot-word panel and rebuilds the
				// hot-word list adapter.
				if (hotWords== null || hotWords.size()==0) {
				
				}else {
					hotword_layout.setVisibility(View.GONE);
					listView.setAdapter(new HotWordAdapter(BookStoreActivity.this, hotWords));
					Log.i("hotWords--hotWords",hotWords.toString());
					Log.i("bookStoreActivity11","beforeTextChanged");
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				Log.i("bookStoreActivity22","afterTextChanged");
			}
		});

		
		// 内容搜索
		content_layout = view.findViewById(R.id.content_layout);
		listView_content = (XListView) view.findViewById(R.id.listView2);

		listView_content.setFooterDividersEnabled(false);
		listView_content.setHeaderDividersEnabled(false);
		listView_content.setPullRefreshEnable(true);
		listView_content.setPullLoadEnable(false);
		listView_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Header rows come before the results. With one header, position 3 maps to
				// mList.get(2), and a header tap opens nothing.
				int headerCount = listView_content.getHeaderViewsCount();
				
				if (position >= headerCount) {
					final Book bookDetail = mList.get(position-headerCount);
					 if (bookDetail != null) {
							final Intent intent = new Intent(BookStoreActivity.this,BookDetailActivity.class);
							intent.putExtra("id", bookDetail.mBookID);
							startActivity(intent);
					 }
				}
			}
		});
		// Touching the results hides the hot-word panel if it is showing.
		listView_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (hotword_layout != null && hotword_layout.getVisibility() == View.VISIBLE) {
					hotword_layout.setVisibility(View.GONE);
				}
				// Returning false passes the touch on to the list, so scrolling and clicks still
				// work.
				return false;
			}
		});
		listView_content.setXListViewListener(new  XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh re-reads the box into text and starts again from page 0 with an empty
				// list.
				current_page = 0;
				mList.clear();
				text = editText.getText().toString().trim();
				listView_content.setPullLoadEnable(false);
				SearchData(text, current_page);
			}

			@Override
			public void onLoadMore() {
				// Load-more is dropped while a search is running; SearchData clears isLoading when
				// its result arrives.
				if (!isLoading) {
					isLoading = true;
					current_page++;
					SearchData(text, current_page);
				}
			}
		});
		
		imageView_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editText.getText().clear();
			}
		});
		
		// This button runs a search with the current text, the same way a suggestion does, and
		// blank text shows a prompt.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			private String text2;
			
			@Override
			public void onClick(View arg0) {
				this.text2 = editText.getText().toString();

				if (text2 == null || text2.trim().equals("")) {
					ToastUtil.showShortToast(BookStoreActivity.this, "请输入搜索内容");
				}else { // 请求接口
					listView_content.setVisibility(View.VISIBLE);
					current_page = 0;
					mList.clear();
					SoftInputUtils.closeSoftInput(BookStoreActivity.this);
					LoadingDialog.isLoading(BookStoreActivity.this);
					hotword_layout.setVisibility(View.GONE);
					SearchData(text2, current_page);
				}
				
			}
		});
		
		
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keycode, KeyEvent event) {
				// Only ACTION_DOWN of Enter searches, so one key press starts one search.
				if (KeyEvent.KEYCODE_ENTER == keycode && event.getAction() == KeyEvent.ACTION_DOWN) {
					text = editText.getText().toString().trim();
					
					if (!TextUtils.isEmpty(text)) {
						listView_content.setVisibility(View.VISIBLE);
						current_page = 0;
						mList.clear();
						SoftInputUtils.closeSoftInput(BookStoreActivity.this);
						LoadingDialog.isLoading(BookStoreActivity.this);
						hotword_layout.setVisibility(View.GONE);
						SearchData(text,current_page);
					}else {
						editText.setText("");
						Toast.makeText(BookStoreActivity.this, "请输入要搜索的书籍名称,作者!", Toast.LENGTH_LONG).show();
					}
				}
				// Returns false even after a search, so the key event still reaches the text box's
				// own handling.
				return false;
			}
		});
		
	}

	/**
	 * 后台加载搜索热词，并显示
	 */
	private void getHotData() {
		// Fetches hot words on a background thread and fills the hot-word list. An empty or null
		// result leaves hotWords and the list as they were.
		AsyncTask<String, String, ArrayList<HotWord>> loadHotWordsTask = new AsyncTask<String, String, ArrayList<HotWord>>() {

			@Override
			protected ArrayList<HotWord> doInBackground(String... params) {
				// The network read happens here, off the main thread; nothing on screen is touched
				// until onPostExecute.
				ArrayList<HotWord> hotWords = BookDataManager.getHotWords();
				Log.i("hot hot ", String.valueOf(hotWords));
				return hotWords;
			}

			@Override
			protected void onPostExecute(ArrayList<HotWord> result) {
				super.onPostExecute(result);
				if (result != null && result.size() != 0) {
					// set on the UI thread, which reads it
					hotWords = result;
					hotword_layout.setVisibility(View.GONE);
					listView.setAdapter(new HotWordAdapter(BookStoreActivity.this, hotWords));
					Log.i("hot hot ",hotWords.toString());
				}
			}
		};
		loadHotWordsTask.execute();
	}
	
	/**
	 * 后台加载搜索数据
	 * @param text
	 */
	
	private void SearchData(final String text, final int page) {
		// page 0 follows a clear of mList, which the shown results must hear of
		if (page == 0 && bookSearchListAdapter != null) {
			bookSearchListAdapter.notifyDataSetChanged();
		}
		// The search request runs on a background thread, and all list changes happen in
		// onPostExecute on the main thread.
		AsyncTask<String, String, ArrayList<Book>> searchTask = new AsyncTask<String, String, ArrayList<Book>>() {

			@Override
			protected ArrayList<Book> doInBackground(String... params) {
				// The user id is read from VipUserCache on the background thread and stored in the
				// field before the request is sent.
				userId = new VipUserCache(BookStoreActivity.this).getUserId();
				return BookDataManager.getSearchContent(text,page,userId);
			}

			@Override
			protected void onPostExecute(ArrayList<Book> result) {
				super.onPostExecute(result);
				// The loading dialog and the list indicators close for every page and outcome.
				// isLoading is cleared so load-more can run again.
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView_content, BookStoreActivity.this);
				isLoading = false;
				if (result != null && result.size() >0) {
					mList.addAll(result);
					List<String> nameList = new ArrayList<String>();
					// This loop only builds the log line below; it collects names and counts
					// results with one fixed title.
					int s = 0;
					for (int i = 0; i < mList.size(); i++) {
						nameList.add(mList.get(i).getmName());
						if (mList.get(i).getmName().equals("跨越梦想")) {
							s++;
						}
					}
					Log.i("mList de size", mList.size()+nameList.toString()+"s:"+s);
					// Page 0 makes a new adapter over mList, and later pages only notify the
					// existing one.
					if (page == 0) {
						content_layout.setVisibility(View.GONE);
						bookSearchListAdapter = new BookListAdapter(BookStoreActivity.this, mList);
						listView_content.setAdapter(bookSearchListAdapter);
					

					}else if (bookSearchListAdapter != null) {
						bookSearchListAdapter.notifyDataSetChanged();
					}
					
					// A full page of 9 keeps load-more on, and anything shorter turns it off.
					if (result.size() < 9) {
						listView_content.setPullLoadEnable(false);
					} else {
						listView_content.setPullLoadEnable(true);
					}
				}else {
					Toast.makeText(BookStoreActivity.this, "没有您想要的, 换一个试试!", Toast.LENGTH_LONG).show();
					// No results on page 0 empties and detaches the list and shows content_layout
					// instead. On a later page only load-more is turned off.
					if(page==0){
						mList.clear();
						listView_content.setAdapter(null);
						content_layout.setVisibility(View.VISIBLE);
					}
					listView_content.setPullLoadEnable(false);
				}
				
			}
		};
		// This runs before the task starts, so content_layout is hidden while a search is running.
		content_layout.setVisibility(View.GONE);
		searchTask.execute(text);
	}

	/**
	 * Home pull-to-refresh. While idle, each snap restarts seven home loaders (not the audiobook
	 * or added-column ones) and closes the header one second later through message 0.
	 */
	@Override
	public void onSnapToTop() {
		if (!mInLoading) {
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			
			loadAdData();
			loadFreeData();
			loadRecommendData();
			loadRecommendSubjectData();
			loadSpecialData();
			loadNewestData();
			loadNewestSubjectData();
			
			// The header closes on this timer, not when the responses arrive, so sections may
			// still be filling after it hides.
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}

		
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	/**
	 * Pulling past the point shows note_pull_refresh and turns the arrow up. This happens only
	 * when no refresh is running.
	 */
	@Override
	public void onPullOut() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onPullIn() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	/**
	 * Ends a home refresh: it clears the loading flag, hides the header, shows the arrow again and
	 * writes the update time.
	 */
	private void dataLoadFinished() {
		if (mInLoading) {
			mInLoading = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();
			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			// If the layout still reports isPullOut, the label and arrow return to the pulled-out
			// state; otherwise they show note_pull_down.
			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}
			mTimeText.setText(getString(R.string.note_update_at,
					formatDate(new Date(System.currentTimeMillis()))));
		}
	}
	
	/**
	 * Same steps as dataLoadFinished, applied to the category header.
	 */
	private void dataCatagoryLoadFinished(){
		if (mCatagoryInLoading) {
			mCatagoryInLoading = false;
			mCatagoryPullLayout.setEnableStopInActionView(false);
			mCatagoryPullLayout.hideActionView();
			mCatagoryActionImage.setVisibility(View.VISIBLE);
			mCatagoryProgress.setVisibility(View.GONE);
			if (mCatagoryPullLayout.isPullOut()) {
				mCatagoryActionText.setText(R.string.note_pull_refresh);
				mCatagoryActionImage.clearAnimation();
				mCatagoryActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mCatagoryActionText.setText(R.string.note_pull_down);
			}
			mCatagoryTimeText.setText(getString(R.string.note_update_at,
					formatDate(new Date(System.currentTimeMillis()))));
		}
	}
	
	/**
	 * Parses with the shared pattern and rethrows any ParseException unchanged.
	 */
	public static Date parseDate(String dateStr) throws ParseException {
		try {
			return dateFormat.parse(dateStr);
		} catch (ParseException e) {
			throw e;
		}
	}

	/**
	 * Formats with the shared pattern; both pull headers use it for their update time.
	 */
	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}
	
	/**
	 * Opens the QR scanner with request code 1 and CLEAR_TOP. The scan's text reaches onResume
	 * through MyApplication.result.
	 */
	public void scan(View v){
		Intent intent2 = new Intent();  
        	intent2.setClass(BookStoreActivity.this, MipcaActivityCapture.class);  
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent2, SCANNIN_GREQUEST_CODE); 
            // The flag tells the next onResume that a scan happened, so text without the marker
            // can be reported as not found.
            isFromScan = true;
	}
	/**
	 * Set by scan and cleared in onResume on every path except the t=1 return.
	 */
	private boolean isFromScan = false;
	
	/**
	 * Appends each book's name to list in array order; an empty array adds nothing.
	 */
	public void addToList(ArrayList<Book> array,List<String> list){
		for(int i=0;i<array.size();i++){
			list.add(array.get(i).getmName());
		}
	}
	
	private void getBooks() {
		AsyncTask<String, String, ArrayList<Book>> loadBooksTask = new AsyncTask<String, String, ArrayList<Book>>() {
			@Override
			protected ArrayList<Book> doInBackground(String... params) {
				userId = new VipUserCache(BookStoreActivity.this).getUserId();
				bookInfo = BookDataManager.initBookList(BookStoreActivity.this);
				return bookInfo;
			}

			@Override
			protected void onPostExecute(ArrayList<Book> result) {
				super.onPostExecute(result);
				LoadingDialog.finishLoading();
			}
		};
		loadBooksTask.execute(text);
	}
	/**
	 * Requests a page of 100 from the recommend column and appends each name to the suggestion
	 * list when it arrives. initData2 to initData4 do the same for the special-price, newest and
	 * audiobook queries, so names land in whatever order the responses come.
	 */
	private void initData1(final List<String> lis) {
		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=62&start=0&pageSize=100";
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				
				final ArrayList<Book> recommendList = BookDataManager.getBookList(content);
				if (recommendList != null && recommendList.size() > 0) {
					for(int i=0;i<recommendList.size();i++){
						lis.add(recommendList.get(i).getmName());
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				LoadingDialog.finishLoading();
			}

		});
	}
	/**
	 * Adds the special-price names to the suggestion list and closes the loading dialog on either
	 * outcome.
	 */
	private void initData2(final List<String> lis) {
		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=promotionPrice&start=0&pageSize=100";
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				final ArrayList<Book> recommendList = BookDataManager.getBookList(content);
				if (recommendList != null && recommendList.size() > 0) {
					for(int i=0;i<recommendList.size();i++){
						lis.add(recommendList.get(i).getmName());
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				LoadingDialog.finishLoading();
			}

		});		
	}
	/**
	 * Adds the newest-column names in the same way.
	 */
	private void initData3(final List<String> lis) {
		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=64&start=0&pageSize=100";
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				final ArrayList<Book> recommendList = BookDataManager.getBookList(content);
				if (recommendList != null && recommendList.size() > 0) {
					for(int i=0;i<recommendList.size();i++){
						lis.add(recommendList.get(i).getmName());
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				LoadingDialog.finishLoading();
			}

		});		
	}
	/**
	 * Adds the audiobook-column names in the same way.
	 */
	private void initData4(final List<String> lis) {
		String url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=110&start=0&pageSize=100";
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				final ArrayList<Book> recommendList = BookDataManager.getBookList(content);
				if (recommendList != null && recommendList.size() > 0) {
					for(int i=0;i<recommendList.size();i++){
						lis.add(recommendList.get(i).getmName());
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error,content);
				LoadingDialog.finishLoading();
			}

		});		
	}

/**
 * Adds one column section: a new add_lanmu row with a scaled title, a 'see all' link and a book
 * grid that loadLanmuBooksData fills.
 */
public void addLanmu(ColumnModel  lanmuArray) {
	final View   child = LayoutInflater.from(myapp).inflate(R.layout.add_lanmu, null);
	LinearLayout.LayoutParams layoutParams2 = 
     	       new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  
                    LinearLayout.LayoutParams.WRAP_CONTENT);  
    child.setLayoutParams( layoutParams2);
	// The row is inserted at child index 13, so the container must already hold at least 13
	// children or addView throws. Each later column also goes to index 13, which pushes earlier
	// ones down: columns A then B end up with B above A.
	lanmu_linearlayout.addView(child,13,layoutParams2);
	
	  final TextView tv_lanmu_title = (TextView) child.findViewById(R.id.tv_lanmu_title);
	  final TextView tv_lanmu_all = (TextView) child.findViewById(R.id.tv_lanmu_all);
	  final ImageView img_lanmu_arrow = (ImageView) child.findViewById(R.id.lanmu_arrow);
	  final CustomGridView cv = (CustomGridView) child.findViewById(R.id.lanmu_grid);
	  if(lanmuArray!=null){
	  tv_lanmu_title.setText(lanmuArray.colname);
	  int calcWidth = ScreenAdapter.calcWidth(26);
	  int font_24 = ScreenAdapter.calcWidth(24);
		
	  tv_lanmu_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcWidth);
	  tv_lanmu_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_24);
	  CalculateUtil.calculateViewSize(img_lanmu_arrow, 18, 18);
		 
	  }
	  
	  // The title and the id as text are captured for the 'see all' intent, and colid also feeds
	  // the book request.
	  final String  str_title =  lanmuArray.colname;
	  final String colid = lanmuArray.colid+"";
	  // 'See all' opens BookGridActivity with the column's title and id.
	  tv_lanmu_all.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {
		
				final Intent intent3 = new Intent(BookStoreActivity.this, BookGridActivity.class);
				intent3.putExtra("title", str_title);
				intent3.putExtra("colid", colid);
				startActivity(intent3);
		
		}
		  
	  });
	  // The grid is filled by its own request, so each column appears or hides on its own
	  // schedule.
	  loadLanmuBooksData(cv, colid);
}

/**
 * Fills one column's grid with that column's books and hides the grid when none come back. A
 * failure leaves the grid as inflated.
 */
private void loadLanmuBooksData(final CustomGridView cv,String  id) {
	String	url = "http://bookstore.example/alliance/front/book/getBooksByColumId?bookShelfId=3&officeId=706&pronullprice=&columnId=" + id + "&start=0&pageSize=6";
	client.get(this, url, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);			
			
			// booksList holds whichever column responded last and is overwritten by the next
			// response.
			booksList = BookDataManager.getBookList(content);
			// 每个栏目保留自己的书单, 避免被后加载的栏目覆盖
			final ArrayList<Book> columnBooks = booksList;
			if (columnBooks != null && columnBooks.size() != 0) {
				
				cv.setVisibility(View.VISIBLE);
				cv.setAdapter(new BookGridAdapter(BookStoreActivity.this, columnBooks));
				cv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									Book book = columnBooks.get(position);
									if (book != null) {
                                            String  bookID = book.mBookID;
											Log.i("info", "书的boolId为:"+bookID);
											final Intent intent = new Intent(BookStoreActivity.this, BookDetailActivity.class);
											// Sends the current flag, which onItemClick leaves
											// empty after each use.
											intent.putExtra("name", flag);
											intent.putExtra("id", bookID);
											if (intent != null) {
												startActivity(intent);
											}
							}
					}
				});
			
			}else {
						 // Only the grid hides, so the column's title row stays visible.
						 cv.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error,content);
			
		}

	});
}


public void testHttp() {
	Map<String, String> map = new HashMap<String, String>();
	new RequestParams(map);
	map.put("url", "http:");
	RequestParams params = new RequestParams();
	client.post(this,"url:", params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
		
	});
}

    // 获取栏目列表并添加栏目
    private void loadLanMuData() {
        // Fetches the list of home columns and adds a section for each one. Columns named like the
        // recommend, audiobook and newest sections are skipped, because those already have their
        // own grids.
        String url ="http://bookstore.example/alliance/front/book/getColumnList?colId=61&officeId=706";
        client.get(this, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // lanmu_list is replaced by the parsed result, which may be null; the check below
                // guards the loop.
                lanmu_list = BookDataManager.getLanMuList(content);
                
                if (lanmu_list!= null && lanmu_list.size() != 0) {
        		Log.e("lanmulist", lanmu_list.size() +"--"+ lanmu_list.toString());
        		for(int i=0;i<lanmu_list.size();i++){
        			// The three names match the recommend, audiobook and newest section titles in
        			// the field comments. The match is exact, so a title with extra spaces still
        			// gets its own section.
        			if(!(lanmu_list.get(i).colname.equals("重磅推荐")||lanmu_list.get(i).colname.equals("有声读物")||lanmu_list.get(i).colname.equals("最新上架"))){
        				addLanmu(lanmu_list.get(i));
            			}
        		}
            }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error,content);

            }

        });
    }
    
    
}
