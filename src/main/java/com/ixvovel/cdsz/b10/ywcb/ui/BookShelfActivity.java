/*
 * Shows the user's bookshelf as a grid or a list, with a swipeable strip of up to four recently
 * read books above it and an empty panel when there are no books. Book lists load on worker
 * threads and reach the UI through mHandler by message code: 4 redraws the shelf, 6 builds the
 * recent-books pager, and 0 to 3 and 5 drive the local-file import scan. During that scan
 * importList fills up, then code 3 saves it and code 5 puts it at the front of books. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, push download
 * progress, download state and reading progress into the grid adapter. After each layout change,
 * resetscrollView sizes a bottom spacer so the scroll view can move down by calcTop_height.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookReadListAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.CenterGridViewAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.PagerViewAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.Myorder;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.ChildViewPager;
import com.ixvovel.cdsz.b10.ywcb.customview.ChildViewPager.OnSingleTouchListener;
import com.ixvovel.cdsz.b10.ywcb.customview.CustomGridView;
import com.ixvovel.cdsz.b10.ywcb.customview.ElasticScrollView;
import com.ixvovel.cdsz.b10.ywcb.customview.FlowIndicator;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.utils.BlurBitmapUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ImageUtils;
import com.ixvovel.cdsz.b10.ywcb.utils.ListViewUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ReadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.horner.wifi.util.ToastUtil;
import org.horner.wifi.util.Utils;

/**
 * Handles its own view clicks, shelf item clicks and pager page changes, although case 6 of the
 * handler later gives the pager a listener of its own.
 */
public class BookShelfActivity extends Activity implements OnClickListener,
OnItemClickListener, OnPageChangeListener {
	/**
	 * Set to this in onCreate and used as the Context inside the handler, the worker threads and
	 * the listeners.
	 */
	private BookShelfActivity activity;
	/**
	 * books holds every shelf book in display order and is handed to both adapters. It is
	 * reassigned from worker threads in initBookSelf and onResume, and new downloads and imports
	 * are inserted at index 0. timeBookList holds the recently read books for the pager.
	 */
	private ArrayList<Book> books, timeBookList;
	private View see_layout; // 列表或网格的切换
	private CustomGridView bookshelf_grid;
	private ListView listView;
	private View empty_layout;
	/**
	 * Spacer at the bottom of the scroll content; resetscrollView sets its height.
	 */
	private View view1;
	private ElasticScrollView scrollView;
	/**
	 * The shelf menu popup; showMenuDialog builds a new one on every menu click.
	 */
	private PopupWindow popupWindow_shelf;
	// 扫描
	private Dialog importDialog;
	/**
	 * Labels inside the import dialog. They are assigned in showImportDialog and written by
	 * handler codes 0 to 2, so they stay null until a dialog has been shown.
	 */
	private TextView tv_total, tv_scan_result;
	/**
	 * Set by the download receiver when a download ends. The next onResume reloads books and then
	 * clears it.
	 */
	private boolean isRefresh = false;
	private BookReadProgressReceiver receiver;
	private BookDownloadProgressReceiver receiver_download;

	/**
	 * 0 while the grid is showing and 1 while the list is showing; the see_layout click toggles
	 * it.
	 */
	private int checkID = 0, screenHeight;
	/**
	 * Both adapters are created lazily by the freshen methods and then reused for later data sets.
	 */
	private CenterGridViewAdapter center_adapter;
	private BookReadListAdapter bookReadListAdapter;
	private int calcTop_height, calcRead_height; // 顶部的布局，最近阅读的布局高度
	private View ad_layout;
	private ChildViewPager viewPager; // 时间最近的图书
	private FlowIndicator flowIndicator;

	/**
	 * Passed to the grid adapter when that adapter is created; the first handler message of any
	 * kind clears it.
	 */
	private boolean isInit = true; // 用于界面数据初始化
	/**
	 * Counters for the import scan, reset in showImportDialog. total counts visited files, while
	 * epub_num and txt_num count matches of each type.
	 */
	private int total = 0, txt_num = 0, epub_num = 0;

	//文件导入
	private int icon_width, icon_height, icon_fontSize,icon_fontSize_30;
	/**
	 * icon_params sizes the badge and icon_Lp sizes the cover on each recent-books page. onCreate
	 * builds both from design sizes, and every page shares the same two objects.
	 */
	private RelativeLayout.LayoutParams icon_params, icon_Lp;
	/**
	 * Books found by the current scan whose path BookDataManager does not know yet. The list is
	 * cleared whenever a scan starts.
	 */
	private ArrayList<Book> importList = new ArrayList<Book>();

	/**
	 * 本类用来更新UI的Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Code 0 arrives once for each file the scanner visits.
			case 0:
				total++;
				tv_total.setText("已扫描" + String.valueOf(total) + "个文件");
				break;
			// Code 1 carries an EPUB match as {name, path}. The pre-increment makes the label
			// count the current file, and a Book is queued only when no book with that path
			// exists.
			case 1:
				tv_scan_result.setText("找到：EPUB(" + String.valueOf(++epub_num)
						+ ")" + "TXT(" + String.valueOf(txt_num) + ")");
				String[] epubInfo = (String[]) msg.obj;
				String file_name = epubInfo[0];
				String file_path = epubInfo[1];
				boolean epubIsExist = BookDataManager.getBookIsExist(activity,
						file_path);
				if (!epubIsExist) {
					Book book = new Book();
					// The ID is the file name followed by the current time in milliseconds, so two
					// imports with the same name get different IDs unless they fall in the same
					// millisecond.
					book.mBookID = file_name + (new Date().getTime());
					book.mBookType = Myorder.BOOK_TYPE_EPUB;
					book.state = 2;
					// Stored as the text true, which the badge and open checks read with
					// Boolean.valueOf.
					book.isLocal = "true";
					book.mName = file_name;
					book.mPath = file_path;
					importList.add(book);
				}
				break;
			case 2:
				// Code 2 is the TXT counterpart of code 1. The label counts every TXT match,
				// including files that are not queued because they already exist.
				String[] txtInfo = (String[]) msg.obj;
				String txt_name = txtInfo[0];
				String txt_path = txtInfo[1];
				boolean txtIsExist = BookDataManager.getBookIsExist(activity,
						txt_path);
				tv_scan_result.setText("已找到：EPUB(" + epub_num + ")" + "TXT("
						+ String.valueOf(++txt_num) + ")");
				if (!txtIsExist) {
					Book book = new Book();
					book.mBookID = txt_name + (new Date().getTime());
					book.mBookType = Myorder.BOOK_TYPE_TXT;
					book.state = 2;
					book.mName = txt_name;
					book.mPath = txt_path;
					book.isLocal="true";
					importList.add(book);
				}

				break;
			case 3:
				// Code 3 ends the scan. The found books are saved only while Constants.isRunning
				// is still true, and the cancel button clears that flag.
				if (importDialog != null && importDialog.isShowing()) {
					importDialog.dismiss();
				}

				if (Constants.isRunning) {
					// With nothing new found, a toast is shown and break leaves the switch, so
					// code 5 is never sent.
					if (importList == null || importList.size() == 0) {
						Toast.makeText(BookShelfActivity.this, "没有本地书籍可以导入",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Saving runs off the UI thread. Code 5 follows only after createNewLocalBook
					// has run for every queued book.
					new Thread() {
						public void run() {
							for (int i = 0; i < importList.size(); i++) {
								Book book = importList.get(i);
								BookDataManager.createNewLocalBook(activity,
										book);
							}
							mHandler.sendEmptyMessage(5);
						}
					}.start();

				}

				break;
			case 4:
				// Code 4 follows a full reload of books. A null or empty list detaches both
				// adapters and shows the empty panel; otherwise both adapters get the new list.
				if (timeBookList != null) {
					int length = timeBookList.size();
				}
				if (books == null || books.size() <= 0) {
					bookshelf_grid.setAdapter(null);
					listView.setAdapter(null);						
					empty_layout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				} else {					
					empty_layout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					// 刷新列表或网格的adapter
					freshenReadListAdapter();
					freshenCenterListAdapter();
				}
				break;
			// Code 5 puts the saved imports at the front of books, last-found first. For example,
			// with importList [A, B] and old books [X], books becomes [B, A, X].
			case 5:
				// the imported books join the list on the UI thread, which the adapters read from
				for (int i = 0; i < importList.size(); i++) {
					books.add(0, importList.get(i));
				}
				empty_layout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				freshenCenterListAdapter();
				freshenReadListAdapter();
				// Recomputes the spacer for the new content height, then scrolls past the top
				// area.
				resetscrollView(true);
				break;
			case 6:// 最近阅读的图书
				// Code 6 runs after every onResume. With no recent books the strip is hidden, but
				// the spacer is still recomputed.
				if (timeBookList == null || timeBookList.size() == 0) {
					ad_layout.setVisibility(View.GONE);
					resetscrollView(true);
					break;
				}
				ad_layout.setVisibility(View.VISIBLE);
				ArrayList<View> viewList = new ArrayList<View>();

				LayoutInflater inflater = LayoutInflater
						.from(BookShelfActivity.this);

				View view = null;
				// Caps the pages at four: six recent books give 4 pages, two give 2.
				int size = 4;
				if (timeBookList.size() <= 4) {
					size = timeBookList.size();
				}
				ImageView img, book_probation;
				for (int i = 0; i < size; i++) {
					view = inflater.inflate(R.layout.item_shelf_readtime_layout,
							null);
					img = (ImageView) view.findViewById(R.id.imageView1);
					book_probation = (ImageView) view
							.findViewById(R.id.book_probation);
					img.setLayoutParams(icon_Lp);
					book_probation.setLayoutParams(icon_params);

					TextView tv_name, tv_author, tv_des;
					tv_name = (TextView) view.findViewById(R.id.tv_name);
					tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							icon_fontSize_30);
					tv_author = (TextView) view.findViewById(R.id.tv_author);
					tv_des = (TextView) view.findViewById(R.id.tv_des);
					tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							icon_fontSize_30);
					tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							icon_fontSize_30);
					String name, cover, cover_url, progress, promotionprice, isLocal;
					int mProbationRate;
					Book book = timeBookList.get(i);
					if (book != null) {
						name = book.mName;
						progress = book.bookProgress;
						Log.e("info", "progress: "+progress);
						cover = book.mCover;
						cover_url = book.mCoverurl;
						mProbationRate = book.mProbationRate;
						isLocal = book.isLocal;
						promotionprice = book.mPromotionPrice;

						String bookPrice = book.mPrice;
						// Choosing the badge: a promotion price, or else a price, that is set and
						// not the text 0.0 shows the probation icon. Otherwise the rate is set to
						// zero, and the local icon shows when isLocal parses as true; any other
						// book gets no badge. So a price of 12.0 gives the probation icon, while
						// 0.0 with isLocal true gives the local icon.
						if (!StringUtils.isEmpty(promotionprice)
								&& !promotionprice.trim().equals("0.0")) {
							book_probation.setVisibility(View.VISIBLE);
							book_probation
									.setImageResource(R.drawable.icon_probation);
						} else if (!StringUtils.isEmpty(bookPrice)
								&& !bookPrice.trim().equals("0.0")) {
							book_probation.setVisibility(View.VISIBLE);
							book_probation
									.setImageResource(R.drawable.icon_probation);
						} else {
							book.mProbationRate = 0;
							if (!StringUtils.isEmpty(isLocal)
									&& Boolean.valueOf(isLocal)) {
								book_probation.setVisibility(View.VISIBLE);
								book_probation
										.setImageResource(R.drawable.icon_local);
							} else {
								book_probation.setVisibility(View.GONE);
							}
						}
						// 本地书
						if (book.mBookType == Myorder.BOOK_TYPE_MEB
								|| book.mBookType == Myorder.BOOK_TYPE_TXT) {
							tv_author.setVisibility(View.GONE);
						}

						// The cover file is first decoded at grid size. If decoding gives no
						// bitmap, or there is no file path, the cover URL is loaded through
						// ImageLoader instead. Decoding exceptions are ignored, which leaves the
						// layout's default image.
						if (!StringUtils.isEmpty(cover)) {
							try {
								Bitmap bitmap_proper = ImageUtils.getBitmap(
										cover, icon_width, icon_height);
								if (bitmap_proper != null) {
									img.setImageBitmap(bitmap_proper);
								} else if (!StringUtils.isEmpty(cover_url)) {
									ImageLoader.getInstance().displayImage(
											cover_url, img);
								}
							} catch (Exception e) {
							}
						} else if (!StringUtils.isEmpty(cover_url)) {
							ImageLoader.getInstance().displayImage(cover_url,
									img);
						}
						tv_name.setText(name);
						// The progress text is appended to the author view with a 50-pixel size
						// span over every character except the last. For a five-character string,
						// characters 0 to 3 get the span.
						if (!StringUtils.isEmpty(progress)) {
							SpannableString ss = new SpannableString(progress);
							ss.setSpan(
									new AbsoluteSizeSpan(50),
									0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_author.append(ss);
						}

					}

					viewList.add(view);
				}

				// A new adapter is built on every code 6, so the pages always match the latest
				// recent-books list.
				viewPager.setAdapter(new PagerViewAdapter(viewList));
				// A single tap opens the book on the current page. Page i was built from
				// timeBookList entry i, so the current item indexes that list directly.
				viewPager
						.setOnSingleTouchListener(new OnSingleTouchListener() {

							public void onSingleTouch() {
								Book book;
								int index = viewPager.getCurrentItem();
								book = timeBookList.get(index);
								if (book != null) {
									ReadUtil.read(BookShelfActivity.this, book, true);
								}
							}
						});
				// The indicator gets one dot per page built, which is never more than four.
				flowIndicator.setCount(size);
				// Replaces the listener set in initView. When a page is selected, its cover is
				// decoded at 300 by 500, blurred by BlurBitmapUtil with 0.3f, and drawn as the
				// strip background at alpha 80 out of 255.
				viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							// 滑动事件,arg0表示当前页的index，arg1表示偏移的百分比，arg2表示偏移的像素
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
								 Log.e("tag","onPageScrolled------>arg0："+arg0+"\nonPageScrolled------>arg1:"+arg1+"\nonPageScrolled------>arg2:"+arg2);							
								
							}

							// 选择事件,arg0表示选中页的index
							public void onPageSelected(int arg0) {								
								 Log.e("tag","onPageSelected------>"+arg0);
								// 切换页面时，背景图片变换
								Bitmap bm = ImageUtils.getBitmap(timeBookList.get(arg0).mCover,300, 500);								
								BitmapDrawable dra = new BitmapDrawable(BlurBitmapUtil
										.blurBitmap(activity, bm, 0.3f));
								dra.setAlpha(80);
								ad_layout.setBackgroundDrawable(dra);
								flowIndicator.setSeletion(arg0);								
							}

							// 滑动事件(TouchEvent)，arg0表示当前的state
							// state = 1的时候表示正在滑动，state = 2的时候 表示滑动完毕了（松开手指之后自动回到正中的过程）
							public void onPageScrollStateChanged(int arg0) {
								if (arg0 == 0) {
									Log.e("tag",
											"onPageScrollStateChanged------>0");
								} else if (arg0 == 1) {
									Log.e("tag",
											"onPageScrollStateChanged------>1");

								} else if (arg0 == 2) {
									Log.e("tag",
											"onPageScrollStateChanged------>2");

								}

							}
						});

				resetscrollView(true);
				break;
			case 7:
				// Code 7 hands one changed Book to whichever adapters already exist.
				Book tempBook = (Book) msg.obj;
				if (bookReadListAdapter != null) {
					bookReadListAdapter.updateBook(tempBook);
				}
				if (center_adapter != null) {
					center_adapter.updateBook(tempBook);
				}
				break;
			default:
				break;
			}
			// Any handled message ends the initial state, so an adapter created later receives
			// false.
			if (isInit) {
				isInit = false;
			}

		}
	};

	/**
	 * Order matters here. Sizes and views must be ready before the receivers and the first load
	 * start, because the handler and the receivers dereference them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_layout);
		activity = this;
		//检查导入目录是否存在
		if (Utils.IsCanUseSdCard()) {
			File f = new File(Constants.LOCAL_PATH);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		// 计算配图的宽高网格168*224
		icon_width = ScreenAdapter.calcWidth(168);
		icon_height = ScreenAdapter.calcWidth(224);
		icon_params = CalculateUtil.calculateParams(70, 70);
		icon_Lp = CalculateUtil.calculateParams(168, 224);
		
		icon_fontSize = ScreenAdapter.calcWidth(36);
		icon_fontSize_30 = ScreenAdapter.calcWidth(30);
		
		// 初始化界面
		this.initView();

		// 接收图书详情页面进度状态属性变化
		this.initBookReadProgressReceiver();

		// 接收图书下载状态变化
		this.initBookDownloadProgressReceiver();

		this.initBookSelf();
	}

	/**
	 * Loads the whole shelf off the UI thread. books is assigned on that thread before code 4 is
	 * posted, so the handler reads the new list.
	 */
	private void initBookSelf() {
		// 初始化UI数据
		new Thread() {
			public void run() {
				books = BookDataManager.initBookList(BookShelfActivity.this);
				mHandler.sendEmptyMessage(4);
			}
		}.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Both receivers were registered in onCreate. Unregistering them here stops broadcasts
	 * reaching a destroyed activity, and nulling the fields records that they are gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;

		}
		if (receiver_download != null) {
			unregisterReceiver(receiver_download);
			receiver_download = null;
		}

	};

    /**
     * Passes every key on to the default Activity handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }	
	/**
	 * 接收图书详情页面进度状态属性变化
	 */
	private void initBookReadProgressReceiver() {
		receiver = new BookReadProgressReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ndajia.app.action.info");
		registerReceiver(receiver, filter);
	}

	/**
	 * 接收图书下载状态变化
	 */
	private void initBookDownloadProgressReceiver() {
		receiver_download = new BookDownloadProgressReceiver();
		IntentFilter filter = new IntentFilter();
        filter.addAction("action_progress");
		registerReceiver(receiver_download, filter);
	}

	/**
	 * 图书下载成功通知消息
	 * 
	 * @param book
	 */
	private void onNotifyBooksDate(Book book) {
		books.add(0, book);
		// 刷新中间列表
		empty_layout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		freshenCenterListAdapter();
	}

	/**
	 * Finds and sizes the fixed views from design pixels and wires the listeners. This must run
	 * before any handler message, since the handler uses these fields without null checks.
	 */
	private void initView() {

		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		View top_layout = findViewById(R.id.top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		CalculateUtil.setTitleParams(top_layout);
		ImageButton bookshelf_menu = (ImageButton) findViewById(R.id.bookshelf_menu);
		ImageButton cloud_btn = (ImageButton) findViewById(R.id.cloud_btn);
		bookshelf_menu.setOnClickListener(this);
		cloud_btn.setOnClickListener(this);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(bookshelf_menu, 40, 40);
		CalculateUtil.calculateViewSize(cloud_btn, 40, 40);

		scrollView = (ElasticScrollView) findViewById(R.id.scrollView1);

		bookshelf_grid = (CustomGridView) findViewById(R.id.bookshelf_grid);
		// 网格的水平间距
		int dip2px = ConversionUtil.dip2px(this, 30);
		int calcWidth = ScreenAdapter.calcWidth(136);
		int margin = calcWidth - dip2px;
		int horizontalSpacing = margin / 2;
		bookshelf_grid.setHorizontalSpacing(horizontalSpacing);
		bookshelf_grid.setFocusable(false);
		bookshelf_grid.setOnItemClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setFocusable(false);
		listView.setOnItemClickListener(this);

		empty_layout = findViewById(R.id.empty_layout);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		Button go_button = (Button) findViewById(R.id.go_button);
		Button buy_button = (Button) findViewById(R.id.buy_button);
		Button wifi_button = (Button) findViewById(R.id.wifi_button);

		CalculateUtil.calculateViewSize(go_button, 290, 86);
		CalculateUtil.calculateViewSize(buy_button, 290, 86);
		CalculateUtil.calculateViewSize(wifi_button, 290, 86);
		CalculateUtil.calculateTextSize(textView1, 36);
		CalculateUtil.calculateTextSize(textView2, 28);

		CalculateUtil.calculateTextSize(go_button, 28);
		CalculateUtil.calculateTextSize(buy_button, 28);
		CalculateUtil.calculateTextSize(wifi_button, 28);

		go_button.setOnClickListener(this);
		buy_button.setOnClickListener(this);
		wifi_button.setOnClickListener(this);

		View top_option_layout = findViewById(R.id.top_option_layout);
		View top_empty_layout = findViewById(R.id.top_empty_layout);
		TextView tv_top_empty = (TextView) findViewById(R.id.tv_top_empty);

		view1 = findViewById(R.id.view1);
		calcTop_height = ScreenAdapter.calcWidth(326);
		calcRead_height = ScreenAdapter.calcWidth(280);

		CalculateUtil.calculateViewSize(top_option_layout, Constants.DESIGN_WIDTH, 80);
		CalculateUtil.calculateViewSize(top_empty_layout, Constants.DESIGN_WIDTH, 80);
		CalculateUtil.calculateTextSize(tv_top_empty, 40);

		int calcWidth_logo = ScreenAdapter.calcWidth(210);
		int calcheight_logo = ScreenAdapter.calcWidth(104);
		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(calcWidth_logo,
				calcheight_logo);
		layoutParams.topMargin = ConversionUtil.dip2px(this, 44);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		EditText search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setOnClickListener(this);
		CalculateUtil.calculateViewSize(search_edit, 450, 50);
		see_layout = findViewById(R.id.see_layout);
		see_layout.setOnClickListener(this);
		CalculateUtil.calculateViewSize(see_layout, 100, 40);

		ad_layout = findViewById(R.id.ad_layout);

		// The recent strip is 280 design pixels tall, the same as calcRead_height, which
		// resetscrollView subtracts while the strip shows.
		int adWidth = ScreenAdapter.calcWidth(280);
		LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, adWidth);
		ad_layout.setLayoutParams(adParams);
		viewPager = (ChildViewPager)findViewById(R.id.viewPager); 
		flowIndicator = (FlowIndicator) findViewById(R.id.flowView);
		
		// The pager is 224 design pixels tall, matching the cover height, and sits centred in the
		// strip.
		int viewPagerHeight = ScreenAdapter.calcWidth(224); 
		RelativeLayout.LayoutParams params_viewpager = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, viewPagerHeight);
		params_viewpager.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewPager.setLayoutParams(params_viewpager);		
		// This listener only holds until the first code 6, which installs its own.
		viewPager.setOnPageChangeListener(this);
		
	
	}

	/**
	 * Each return to the shelf reloads the recent list on a worker thread and posts code 6. If a
	 * download ended since the last visit, the whole shelf is reloaded first and code 4 is posted
	 * before 6.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		new Thread() {
			@Override
			public void run() {
				// 下载状态变化后重新加载书架
				if (isRefresh) {
					books = BookDataManager
							.initBookList(BookShelfActivity.this);
					mHandler.sendEmptyMessage(4);
					isRefresh = false;
				}
				// 最近阅读的图书
				timeBookList = BookDataManager
						.getTimeBookList(BookShelfActivity.this);
				mHandler.sendEmptyMessage(6);

			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookshelf_menu:
			// An open menu is closed before a new popup replaces it.
			if (popupWindow_shelf != null) {
				if (popupWindow_shelf.isShowing()) {
					popupWindow_shelf.dismiss();
				}
			}
			showMenuDialog(v);
			break;
		case R.id.cloud_btn:
			// A non-empty user ID counts as logged in and opens the purchases screen; otherwise
			// the login screen opens.
			VipUserCache user = new VipUserCache(this);
			String user_id = user.getUserId();
			if (!StringUtils.isEmpty(user_id)) {
				Intent intent_buy = new Intent(this, HasBuyActivity.class);
				startActivity(intent_buy);
			} else {
				Intent intent_login = new Intent(this, LoginActivity.class);
				startActivity(intent_login);
			}
			break;
		case R.id.search_edit:
			Intent intent_search = new Intent(this, SearchLocalActivity.class);
			startActivity(intent_search);
			break;
		case R.id.see_layout:
			// Swaps which of the grid and the list is visible, then recomputes the spacer for the
			// new height without scrolling.
			if (checkID == 0) {
				see_layout.setBackgroundResource(R.drawable.shelf_list);
				checkID = 1;
				bookshelf_grid.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				resetscrollView(false);
			} else if (checkID == 1) {
				see_layout.setBackgroundResource(R.drawable.shelf_grid);
				checkID = 0;
				listView.setVisibility(View.GONE);
				bookshelf_grid.setVisibility(View.VISIBLE);
				resetscrollView(false);
			}
			break;
		case R.id.go_button:// 去逛逛
			// Clicks the bookstore tab in the parent activity, so this screen must be hosted
			// inside a parent that has that view.
			getParent().findViewById(R.id.bookstore_layout).performClick();
			break;
		case R.id.buy_button:// 已购买
			// Same check as the cloud button, but a toast explains the login first.
			VipUserCache userCache = new VipUserCache(this);
			String userId = userCache.getUserId();
			if (!StringUtils.isEmpty(userId)) {
				Intent intent_buy = new Intent(this, HasBuyActivity.class);
				startActivity(intent_buy);
			} else {
				Toast.makeText(this, "请先登录再查看", Toast.LENGTH_SHORT).show();
				Intent intent_login = new Intent(this, LoginActivity.class);
				startActivity(intent_login);
			}
			break;
		case R.id.wifi_button:
			Intent intent2 = new Intent(this, WifiActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示菜单对话框
	 * 
	 * @param v
	 */
	private void showMenuDialog(View v) {
		final LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.pop_bookshelf_layout, null);
		popupWindow_shelf = new PopupWindow(view,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		View wifi_layout, book_manager_layout, book_import_layout;

		wifi_layout = view.findViewById(R.id.wifi_layout);
		book_manager_layout = view.findViewById(R.id.book_manager_layout);
		book_import_layout = view.findViewById(R.id.book_import_layout);

		wifi_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow_shelf.dismiss();
				Intent intent = new Intent(BookShelfActivity.this,
						WifiActivity.class);
				startActivity(intent);
			}
		});

		book_manager_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow_shelf.dismiss();

				Intent intent = new Intent(BookShelfActivity.this,
						BookManagerActivity.class);
				// The whole books list goes to the manager as an extra. onActivityResult replaces
				// books with the list returned under result code 300.
				intent.putExtra("book", books);
				BookShelfActivity.this.startActivityForResult(intent, 100);

			}
		});

		book_import_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow_shelf.dismiss();
				
				Toast toast = Toast.makeText(BookShelfActivity.this, "请把需要导入的txt或epub格式的书放到cdszbook目录下",
						Toast.LENGTH_SHORT);
				
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    
			    toast.show();
				showImportDialog();
			}});

		popupWindow_shelf.setFocusable(true);
		popupWindow_shelf.setOutsideTouchable(true);
		// Setting a background drawable together with outside touch lets a tap outside the popup
		// close it.
		popupWindow_shelf.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_shelf.showAsDropDown(v, 0, 10);

	}

	/**
	 * 本地图书导入
	 */
	@SuppressLint("InflateParams")
	protected void showImportDialog() {
		// Set before the scan starts so that code 3 saves the results unless cancel clears it.
		Constants.isRunning = true;
		total = 0;
		epub_num = 0;
		txt_num = 0;
		importList.clear();
		importDialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_import_layout, null);
		importDialog.setContentView(view);
		importDialog.setCanceledOnTouchOutside(false);
		Window window = importDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = ScreenAdapter.calcWidth(233);
		window.setAttributes(params);
		importDialog.show();
		Button cancelBtn = (Button) view.findViewById(R.id.button1);
		CalculateUtil.calculateTextSize(cancelBtn, 25);
		CalculateUtil.calculateViewSize(cancelBtn, 578, 64);

		tv_total = (TextView) view.findViewById(R.id.tv_total);
		tv_scan_result = (TextView) view.findViewById(R.id.tv_scan_num);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				importDialog.dismiss();
				Constants.isRunning = false;
			}
		});

		new Thread() {
			public void run() {
				// 在导入目录下查找本地图书，结果通过mHandler回传
				ReadUtil.getFiles(Constants.LOCAL_PATH, mHandler);
			}
		}.start();

	}

	/**
	 * Creates the list adapter on first use, hands it books, and then stretches the ListView to
	 * the full height of its rows, since it sits inside the scroll view.
	 */
	private void freshenReadListAdapter() {
		if (listView != null) {
			if (bookReadListAdapter == null) {
				bookReadListAdapter = new BookReadListAdapter(this);
				listView.setAdapter(bookReadListAdapter);
			}
			bookReadListAdapter.setDataSet(books);
			ListViewUtil.setListViewHeightBasedOnChildren(listView);
		}
	}

	// 刷新列表
	private void freshenCenterListAdapter() {
		if (bookshelf_grid != null) {
			if (center_adapter == null) {
				center_adapter = new CenterGridViewAdapter(activity, isInit);
				bookshelf_grid.setAdapter(center_adapter);
			}
			center_adapter.setDataSet(books);
		}
	}

	/**
	 * Result 200 reports how many books came back in importList. Result 300 replaces the contents
	 * of books with the list left after the manager screen, showing the empty panel when that list
	 * is empty.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 导入后刷新列表
		if (resultCode == 200 && data != null) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ArrayList<Book> list = (ArrayList) data
					.getSerializableExtra("importList");
			Toast.makeText(this, "已成功导入" + list.size() + "本书", Toast.LENGTH_LONG)
					.show();
		} else if (resultCode == 300 && data != null) {// 删除完后对应更新内存里面的数据列表
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ArrayList<Book> book = (ArrayList) data
					.getSerializableExtra("books");
			books.clear();
			books.addAll(book);
			if (books == null || books.size() <= 0) {
				empty_layout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			} else {
				freshenCenterListAdapter();
				freshenReadListAdapter();
			}
		}
	}

	// 保证listView或gridView显示完全，设置最底层的view高度
	protected void resetscrollView(boolean isScroll) {
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				int measureheight = scrollView.getHeight();
				int gridheight = bookshelf_grid.getHeight();
				int listHeight = listView.getHeight();
				int height;

				if (books == null || books.size() <= 3) {
					if (timeBookList == null || timeBookList.size() == 0) {
						if (bookshelf_grid.getVisibility() == View.VISIBLE) {
							height = measureheight - gridheight;
						} else {
							height = measureheight - listHeight;
						}
						if (height > 0) {
							view1.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									height));
						} else {
							CalculateUtil.calculateViewSize(view1, Constants.DESIGN_WIDTH, 1);
						}
						scrollView2height(isScroll);
					} else {
						// With three or fewer books and a strip: for example, a 1600-pixel scroll
						// view, a 500-pixel grid and calcRead_height 420 give a spacer of 1600 -
						// 500 - 420 = 680.
						if (bookshelf_grid.getVisibility() == View.VISIBLE) {
							height = measureheight - gridheight
									- calcRead_height;
						} else {
							height = measureheight - listHeight
									- calcRead_height;
						}
						// 若有最近浏览图书，需要留出定高的位置
						if (height > 0) {
							view1.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									height));
						} else {
							CalculateUtil.calculateViewSize(view1, Constants.DESIGN_WIDTH, 1);
						}
						scrollView2height(isScroll);
					}

				} else {
					if (timeBookList == null || timeBookList.size() == 0) {
						// 若无最近浏览图书，则只需留空隙
						CalculateUtil.calculateViewSize(view1, Constants.DESIGN_WIDTH, 1);
						scrollView2height(isScroll);

					} else {
						// With more than three books and a strip, the strip is not subtracted. So
						// 1600 - 1400 gives a 200-pixel spacer, and a grid taller than the scroll
						// view falls back to 1 design pixel.
						if (bookshelf_grid.getVisibility() == View.VISIBLE) {
							height = measureheight - gridheight;
						} else {
							height = measureheight - listHeight;
						}
						if (height > 0) {
							view1.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									height));
						} else {
							CalculateUtil.calculateViewSize(view1, Constants.DESIGN_WIDTH, 1);
						}
						scrollView2height(isScroll);
					}
				}

			}
		});
	}

	/**
	 * Posts the scroll so it runs after the spacer's new size is laid out; with isScroll false,
	 * nothing moves.
	 */
	protected void scrollView2height(boolean isScroll) {
		if (isScroll) {
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.smoothScrollTo(0, calcTop_height);

				}
			});
		}
	}

	/**
	 * Reloads the shelf on the UI thread and takes the book at the tapped position from that fresh
	 * list. That list's order must therefore match what the adapters show.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		books = BookDataManager.initBookList(this);
		Book book = books.get(position);
		Log.i("info","bookde的数值为:"+book.toString());
		// 下载完成、状态为已下载或本地书时直接阅读
		if (book != null) {
			int downloadProgress = book.mDownloadProgress;
			int state = book.state;
			String isLocal = book.isLocal;
			Log.e("czb",downloadProgress+" "+state+" "+isLocal);
			// A book opens when its download progress is 1000, its state is 1, or isLocal parses
			// as true. A null or non-true isLocal makes Boolean.valueOf return false, which sends
			// the book to the second branch.
			if (downloadProgress == 1000
					|| (state == 1)
					|| (!StringUtils.isEmpty(isLocal) && Boolean
							.valueOf(isLocal))) {
				ReadUtil.read(this, book, true);
				Log.e("czb","bookshelf1");

			} else if (!Boolean.valueOf(isLocal)) {
				ReadUtil.read(this, book, true);
				Log.e("czb","bookshelf2");

			} else {
				ToastUtil.showShortToast(this, "当前书籍尚未下载完成! 暂不能阅读");
			}

		}

	}

	/**
	 * 接收图书下载进度回调
	 */
	private class BookDownloadProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {
				Book book = (Book) data.getSerializableExtra("book");
				if (book != null) {
					onNotifyBooksDate(book);
				} else {
					String bookID = data.getStringExtra("bookID");
					int type = data.getIntExtra("type", 0);
					double progress = data.getDoubleExtra("currentRate", 0);
					if (!StringUtils.isEmpty(bookID)) {

						switch (type) {
						// 进度条
						case Constants.MSG_PROGRESS:
							// currentRate is a fraction scaled to thousandths and truncated, so
							// 0.4567 becomes 456. A value of 1000 or more hides the bar and the
							// action icon and stores state 1.
							int progressValue = (int) (progress * 1000);
							if (center_adapter != null) {
								ProgressBar pb = center_adapter.getPb(bookID);
								if (progressValue >= 1000) {
									ImageView action_img = center_adapter.getActionImg(bookID);
									if (pb != null) {
										pb.setVisibility(View.GONE);
									}
									if (action_img != null) {
										action_img.setVisibility(View.GONE);
									}
									BookDataManager.updateBookState(
											BookShelfActivity.this, bookID,
											1);
								} else {
									if (pb != null) {
										if (pb.getVisibility() == View.GONE) {
											pb.setVisibility(View.VISIBLE);
										}
										pb.setProgress(progressValue);
									}
								}
							}
							break;
						// 状态
						case Constants.MSG_DOWN_OVER:
							// A finished download refreshes that item and sets isRefresh, so the
							// next onResume reloads the whole shelf.
							if (center_adapter != null) {
								center_adapter.refreshBookDownloadStatus(bookID);
								isRefresh = true;
							}
							break;
						case Constants.MSG_BOOK_PAUSE:
							//下载错误				
							int pro = (int) (progress * 1000);
							if(center_adapter!=null){
								if (pro == 1000) {
									BookDataManager.updateBookState(BookShelfActivity.this, bookID, 1);
									center_adapter.refreshBookDownloadStatus(bookID);
									isRefresh = true;
								}else {
									ProgressBar pb = center_adapter.getPb(bookID);
									ImageView action_img = center_adapter.getActionImg(bookID);
									if(action_img!=null){
										action_img.setImageResource(R.drawable.download_continue);
									}
									if (pb != null) {
										if (pb.getVisibility() == View.GONE) {
											pb.setVisibility(View.VISIBLE);
										}
										pb.setProgress(pro);
									}
									BookDataManager.updateBookState(BookShelfActivity.this, bookID, -2);
								}
							}
							
							BookDataManager.updateBookDownloadProgress(BookShelfActivity.this, bookID, pro);
							break;
							//开始下载
						case Constants.MSG_BOOK_START:
							// Starting a download switches the item's action icon to the pause
							// image.
							if (center_adapter != null) {
								ImageView action = center_adapter.getActionImg(bookID);
								if (action != null) {
									action.setImageResource(R.drawable.download_pause);
								}
							}
							break;
						default:
							break;
						}

					}

				}
			}

		}

	}

	/**
	 * 接收图书详情页面进度状态属性变化
	 */
	private class BookReadProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {
				SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = format.format(curDate);
				Log.i("swt", str);

				String bookid = data.getStringExtra("bookid");
				Log.i("swt", "接收到的id为:" + bookid);
				if (!StringUtils.isEmpty(bookid)) {
					Log.i("swt", "BookReadProgressReceiver==============");
					Book bookProgress = BookDataManager.getBookProgress(
							BookShelfActivity.this, bookid);
					if (center_adapter != null) {
						center_adapter.setReadProgress(bookid, bookProgress);
						freshenCenterListAdapter();
					}
				}
			}

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the indicator in step only until code 6 installs its own listener, which also
		// calls setSeletion.
		flowIndicator.setSeletion(arg0);
		
	}

}
