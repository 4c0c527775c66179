/*
 * Shows one book's details, fetched by the id in the launching intent, and runs the read,
 * download, payment, favourite, cart, share and comment actions for that book. onCreate binds the
 * views and then starts three independent requests: details, related books, and the first ten
 * comments. Their callbacks fill the page, and the details callback also sets the action buttons
 * from the server's price and ownership fields and from any copy already in the local database.
 * The texts of the two action buttons and the bookState field are shared state: onClick branches
 * on the current label, while two broadcast receivers, the payment result callback and two
 * handlers rewrite them as downloads progress or purchases arrive. After the details load, a
 * message queued to mHandlers lets an entry with TypeCode 1 start the download or open the reader
 * without a tap.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareHelper;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookDetailCommentsAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.PagerViewAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.RelatedBooksGridAdapter;
import com.ixvovel.cdsz.b10.ywcb.base.StatusBarConfig;
import com.ixvovel.cdsz.b10.ywcb.base.ViewHelper;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookComments;
import com.ixvovel.cdsz.b10.ywcb.bean.BookCommentsList;
import com.ixvovel.cdsz.b10.ywcb.bean.response.ShareAndOptimizedEntity;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.CustomGridView;
import com.ixvovel.cdsz.b10.ywcb.customview.ExpandableTextView;
import com.ixvovel.cdsz.b10.ywcb.customview.FlowIndicator;
import com.ixvovel.cdsz.b10.ywcb.customview.ObservableScrollView;
import com.ixvovel.cdsz.b10.ywcb.customview.ToolbarView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.help.ShareAndOptimizedHelper;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.BookDownLoadTask;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ListViewUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.ReadUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.WifiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.horner.wifi.util.Utils;

/**
 * @ClassName: BookDetailActivity
 * @Description: 书籍详情
 */
public class BookDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener{
	
	/**
	 * Bottom-bar toggles. The selected state and label of the favourite and cart views follow
	 * mCollection and mBuy, and those flags decide whether the next tap adds or removes.
	 */
	private TextView bookCollectView,bookPurchaseView,shareView;      // 收藏/加入购物车/分享
	private ExpandableTextView bookDescView;                    // 书籍简介
	private RatingBar ratingBar;                                // 评分
	/**
	 * Catalogue text from the details response. When it is empty the catalogue row is hidden, and
	 * a tap on it does nothing.
	 */
	private String mCatalogue;                                  // 目录
	
	private ImageView bookImageView;                            // 书籍封面
	private TextView bookNameView,publisherView,authorView,sizeView;
	/**
	 * Scratch span reused for every price label built in the details callback, so it holds
	 * whichever label was built last.
	 */
	private SpannableString ss;
	private AsyncHttpClient client;
	/**
	 * Parsed details of the current book. It stays null until the details request succeeds, and it
	 * is passed as the "book" extra to the payment, paper purchase and favourite broadcasts.
	 */
	private Book bookDetail;
	/**
	 * Id from the launching intent, used for every request and every refresh. mBookID holds the id
	 * the server sends back, and that is the id the receivers and handlers compare against.
	 */
	private String bookId;                            //书籍id
	
	protected boolean isOpen = false;
	
	private ObservableScrollView scrollView;
	private ToolbarView toolbarView;
	private ImageView bgImageView;                             // 顶部view
	/**
	 * isScanQrCode decides whether typeCode is sent as the t parameter of the details request.
	 * typeCode == 1 also lets mHandlers start the download without a tap.
	 */
	private boolean isScanQrCode;
	private int typeCode;
	private View about_layout;
	private TextView eCostPriceView, ePromotePriceView,paperPriceView,paperFixPriceView,textView_copyright;
	
	private ViewPager books_viewPager;
	private FlowIndicator flowIndicator;
	private View categolueView, commentView;
	/**
	 * Related books keyed by pager page index, so onItemClick can map a tapped grid cell back to
	 * its Book.
	 */
	private HashMap<Integer, List<Book>> relList = new HashMap<Integer, List<Book>>();
	
	private Button ebookPaymentButton, paperBugButton, freeReadButton;
	private View ebookPaymentDivider,freeReadDivider;
	/**
	 * Download state on this screen. 0 lets the free-read button start a download, 1 is set while
	 * a download runs, and 2 means a local copy is ready, so the button opens the reader.
	 */
	private int bookState=0;
	/**
	 * Book record given to ReadUtil.read and to the download task. It comes from the database when
	 * a local copy exists, and it is built fresh when a download starts here.
	 */
	private Book mBook;
	/**
	 * Raw price strings from the server. Most branches treat a price as free only when its trimmed
	 * text is exactly "0.0", so "0" or "0.00" take the priced path.
	 */
	private String promotionPrice,free,mPrice;
	
	private ListView commentListView;
	/**
	 * mBookID and mVersion are filled only by the details callback. The comment screens receive
	 * both, and every download path first checks that mBookID is set.
	 */
	private String mBookID,mVersion;
	protected String bookName,coverurl,bookurl,description;
	private String bookauthors;
	private DownloadProgressReceiver receiver;
	/**
	 * Plain action-string filters. Download progress and purchase broadcasts reach this screen
	 * only while the receivers registered in onCreate are alive.
	 */
	private IntentFilter filter = new IntentFilter("action_progress");
	private IntentFilter  purchase_filter = new IntentFilter("action_purchase");
	private PurchaseReceiver purchaseReceiver;

	/**
	 * Favourite and cart state as last reported or confirmed by the server. The bottom-bar taps
	 * toggle based on these flags.
	 */
	protected boolean mCollection=false,mBuy=false;

    /**
     * Bought flag kept as text and read through Boolean.valueOf, so only a case-insensitive "true"
     * counts; null or empty means not bought. It is also set to "true" locally after a payment
     * result or a purchase broadcast.
     */
    private String hasBuy;
    private TextView allCommentTextView;
    /**
     * Probation rate kept as text. It is parsed to an int only when a download record is built.
     */
    private String mProbationrate;
    protected int mBookType;
    private TextView textView_version,textView_words,textView_update;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_book_detail);
		// Views must be bound before any request callback touches them, so initView runs before
		// the client and the requests are created.
		initView();
		ShareSDK.initSDK(this);
		// The client exists before initData, initRelData and initCommentData run, because all
		// three send their requests through it.
		client = new AsyncHttpClient(getApplicationContext());
		
		// The id, the scan flag and the type code come only from the intent; without an intent
		// they keep null, false and 0.
		Intent intent = getIntent();
		if (intent != null) {
			isScanQrCode = intent.getBooleanExtra("IsScanQrCode", false);
			typeCode = intent.getIntExtra("TypeCode", 0);
            bookId = intent.getStringExtra("id");
		}

		// With no id, nothing is requested and no receiver is registered. The null checks in
		// onDestroy cover that case.
		if(!StringUtils.isEmpty(bookId)){
			// 获取书籍详情内容
			LoadingDialog.isLoading(this);
			// The three requests run independently. Only the details callback dismisses the
			// loading dialog, on success or on failure.
			initData(bookId);
			initRelData(bookId);
			initCommentData(bookId);
			
			// 注册下载进度广播接收器
			receiver = new DownloadProgressReceiver();
			// The progress filter gets the highest priority before registration, and its receiver
			// updates the free-read button for this book only.
			filter.setPriority(Integer.MAX_VALUE);
			BookDetailActivity.this.registerReceiver(receiver, filter);
			
			// 注册购买广播接收器
			purchaseReceiver = new PurchaseReceiver();
			BookDetailActivity.this.registerReceiver(purchaseReceiver, purchase_filter);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Portrait orientation is requested again on every resume, not only when the screen is
		// created.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A receiver is unregistered only if onCreate registered it, and the field is then nulled
		// so a repeated pass cannot unregister it twice.
		if(receiver != null){
			BookDetailActivity.this.unregisterReceiver(receiver);
			receiver = null;
		}
		if(purchaseReceiver != null){
			BookDetailActivity.this.unregisterReceiver(purchaseReceiver);
			purchaseReceiver = null;
		}
	}
	
	// 初始化所有View
    @SuppressLint("ResourceAsColor")
	private void initView(){
    	scrollView = (ObservableScrollView)findViewById(R.id.scrollView);
    	toolbarView = (ToolbarView) findViewById(R.id.toolbarView);
    	bgImageView = (ImageView) findViewById(R.id.bgImageView);
    	// 设置状态栏
    	ViewHelper.configTitleBar(toolbarView, getResources());
		StatusBarConfig.setSystemBar(this, R.color.translucent);
		toolbarView.setBackgroundColor(R.color.transparent);
		toolbarView.setDivider(getResources().getDrawable(R.color.frenchDivider));
		toolbarView.setDividerHeight(1);
		toolbarView.setTitle("书籍详情");
		toolbarView.setScrollChanged(bgImageView, scrollView);
		toolbarView.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bookImageView = (ImageView) findViewById(R.id.bookImageView);
		bookNameView = (TextView)findViewById(R.id.bookNameView);
		publisherView = (TextView)findViewById(R.id.publisherView);
		authorView = (TextView)findViewById(R.id.authorView);
		sizeView = (TextView)findViewById(R.id.sizeView);
		ePromotePriceView = (TextView)findViewById(R.id.ePromotePriceView);
		eCostPriceView = (TextView)findViewById(R.id.eCostPriceView);
		paperPriceView = (TextView)findViewById(R.id.paperPriceView);
		paperFixPriceView = (TextView)findViewById(R.id.paperFixPriceView);
		tv_digit = (TextView)findViewById(R.id.tv_digit);
		tv_pager = (TextView)findViewById(R.id.tv_pager1);
		// The cover is sized 168 by 224, the title text 28 and the other text 22, all through
		// CalculateUtil.
		CalculateUtil.calculateViewSize(bookImageView, 168, 224);
		CalculateUtil.calculateTextSize(bookNameView, 28);
		CalculateUtil.calculateTextSize(publisherView, 22);
		CalculateUtil.calculateTextSize(authorView, 22);
		CalculateUtil.calculateTextSize(sizeView, 22);
		CalculateUtil.calculateTextSize(ePromotePriceView, 22);
		CalculateUtil.calculateTextSize(eCostPriceView, 22);
		CalculateUtil.calculateTextSize(paperPriceView, 22);
		CalculateUtil.calculateTextSize(paperFixPriceView, 22);
		CalculateUtil.calculateTextSize(tv_digit, 22);
		CalculateUtil.calculateTextSize(tv_pager, 22);
		
		// 电子书支付/纸质书支付
		ebookPaymentButton = (Button)findViewById(R.id.ebookPaymentButton);
		ebookPaymentDivider = findViewById(R.id.ebookPaymentDivider);
		freeReadButton = (Button)findViewById(R.id.freeReadButton);
		freeReadDivider = findViewById(R.id.freeReadDivider);
		
		paperBugButton = (Button)findViewById(R.id.paperBugButton);
		
		// 收藏/加入购物车/分享
		bookCollectView = (TextView)findViewById(R.id.bookCollectView);
		bookPurchaseView = (TextView)findViewById(R.id.bookPurchaseView);
		shareView = (TextView)findViewById(R.id.shareView);
		
		bookDescView = (ExpandableTextView)findViewById(R.id.bookDescView); 
		
		ratingBar = (RatingBar)findViewById(R.id.ratingBar1);
		
		about_layout = findViewById(R.id.about_layout);
		
		categolueView = findViewById(R.id.categolueView);
		commentView = findViewById(R.id.commentView);
		allCommentTextView = (TextView)findViewById(R.id.allCommentTextView);
		
		commentListView = (ListView)findViewById(R.id.commentListView);
		// The comment list inside the scroll view is made non-focusable.
		commentListView.setFocusable(false);
		
		// Every click listener set here is the activity itself, and onClick switches on the view
		// id.
		ebookPaymentButton.setOnClickListener(this);
		freeReadButton.setOnClickListener(this);
		// 购买/收藏/加入购物车/分享
		paperBugButton.setOnClickListener(this);
		bookCollectView.setOnClickListener(this);
		bookPurchaseView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		
		categolueView.setOnClickListener(this);
		// A tap on content_layout reruns all three requests; onClick labels it as the
		// network-error retry.
		findViewById(R.id.content_layout).setOnClickListener(this);
		
		commentView.setOnClickListener(this);
		allCommentTextView.setOnClickListener(this);
	
		books_viewPager = (ViewPager)findViewById(R.id.books_viewPager);
		flowIndicator = (FlowIndicator)findViewById(R.id.flowView);
		ImageView view=(ImageView)findViewById(R.id.imageView_info);
		
		
		// The list is measured here before it has an adapter. initCommentData measures it again
		// after setting its adapter.
		ListViewUtil.setListViewHeightBasedOnChildren(commentListView);	
		textView_update = (TextView) findViewById(R.id.textView_update);
		textView_version = (TextView) findViewById(R.id.textView_version);
		textView_words = (TextView) findViewById(R.id.textView_words);
		textView_copyright = (TextView) findViewById(R.id.textView_copyright);
		TextView textView_publish = (TextView) findViewById(R.id.textView_publish);
	
	}
	
	// 获取根据id书籍详情内容
	private void initData(String bookId) {
		// The URL carries the trimmed intent id and the cached user id. The t parameter is
		// typeCode only for a scan entry; otherwise it is 0.
		String httpURL = "http://library.example/alliance/front/book/getBookInforByBookIdAndUserId?bookShelfId=3&special=true&bookId="+bookId.trim()+"&userId="+new VipUserCache(this).getUserId();
        if(isScanQrCode){
            httpURL +="&t="+typeCode;
        }else{
        	httpURL +="&t=0";
        }

		// The response is parsed by BookDataManager; every view update below depends on that parse
		// returning a Book.
		client.get(BookDetailActivity.this, httpURL,
				new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					// The dialog is dismissed before parsing, so a response that parses to null
					// still closes it.
					LoadingDialog.finishLoading();
					bookDetail = BookDataManager.getBookDetail(content);

					Log.i("info","bookDetai的内容为:"+bookDetail);


					// A null parse means the server has no such book: a toast is shown and the
					// screen closes.
					if(bookDetail != null){
						scrollView.setVisibility(View.VISIBLE);
                        // These fields keep the response values for the click handlers, receivers
                        // and handlers that run later.
                        mVersion = bookDetail.mVersion;
						mBookID = bookDetail.mBookID;
						// Concatenation turns the int probation rate into text, so 1 becomes "1".
						// It is parsed back when a download record is built.
						mProbationrate = bookDetail.mProbationRate+"";
						mBookType = bookDetail.mBookType;
						Log.e("mBookType=","mBookType="+mBookType);
						bookName = bookDetail.mName;
		                bookauthors = bookDetail.mBookauthors; // 作者
		                String size = bookDetail.mSize;
		                String publishername = bookDetail.mPublishername;
		                coverurl = bookDetail.mCoverurl;
		                bookurl = bookDetail.mBookurl;
		                String writerDescription = bookDetail.mDesc;

		                if(TextUtils.isEmpty(writerDescription)){
		                	
		                }
		                description = bookDetail.mDescription;
		                // With no summary the fallback text is used, so a download record always
		                // gets a non-empty description.
		                description = TextUtils.isEmpty(description)?"该书暂无简介!":description;
		                
						// 交给mHandlers处理扫码进入时的自动下载
						Message msg=new Message();
						msg.what=0;
						msg.obj=mBookID;
						mHandlers.sendMessage(msg);			                
		                
		                mCatalogue = bookDetail.mCatalogue; // 目录
		                
		                String isbn = bookDetail.mIsbn;
						String updatetime = bookDetail.mUpdatetime;
						String wordnumber = bookDetail.mWordnumber;
		                free = bookDetail.mFree; // 是否免费
		                promotionPrice = bookDetail.mPromotionPrice; // 促销价格(电子书)
		                mPrice = bookDetail.mPrice; // 原价(电子书)
		                // mPrice is never null from here on, so the parse just below and the later
		                // "0.0" comparisons always have text to work on.
		                mPrice=mPrice!=null?mPrice:"0.0";

		                String mPaperPrice = bookDetail.mPaperPrice; // 纸质书定价
		                String isCollection = bookDetail.mIsCollection; // 是否收藏
		                String mPaperSellPrice = bookDetail.mPaperSellPrice; // 纸质书销售价格
		                String isBuy=bookDetail.mIsBuy; // 是否购买
                        // Kept in a field so later pause, failure and download paths can tell
                        // whether the user owns the book.
                        hasBuy = bookDetail.mHasBuy;
		                String commentLevel= bookDetail.mCommentLevel;
						// A type 10 book priced above one cent hides the free-read button: "9.9"
						// hides it and "0.0" shows it. Some branches below make it visible again.
						if(mBookType==10&&Double.parseDouble(mPrice)>0.01){
		            		freeReadButton.setVisibility(View.GONE);//隐藏
							freeReadDivider.setVisibility(View.GONE);
		            	}else{
		            		freeReadButton.setVisibility(View.VISIBLE);
							freeReadDivider.setVisibility(View.VISIBLE);
		            	}

	            		// The server level is halved for the bar, so "8" shows as 4.0 stars. An
	            		// unparsable level is ignored and the bar keeps its current rating.
	            		if(!StringUtils.isEmpty(commentLevel)){
		            		try {
	            				ratingBar.setRating(Float.valueOf(commentLevel)/2f);
							} catch (Exception e) {
							}
	            		}
	            		
	            		// 初始化数据库书籍列表
	            		BookDataManager.initBookList(BookDetailActivity.this);
	            		// A local record means this book has been stored on this device. Its state
	            		// then chooses the button layout.
	            		Book book = BookDataManager.getBookByID(BookDetailActivity.this, mBookID);
						if(book!=null){
							mBook = book;
							// The server's current probation rate replaces the stored one in
							// memory.
							mBook.mProbationRate = bookDetail.mProbationRate;
							int state = book.state;
							int probationRate = book.mProbationRate;
		            		// For a bought book whose stored probation rate is nonzero, the
		            		// database record is updated and the in-memory rate is set to 0.
		            		if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)&&probationRate!=0){
	            				BookDataManager.updateBookProbationrate(BookDetailActivity.this, book);
	            				mBook.mProbationRate = 0;
	            			}
							// State 1 is the value mHandler writes after a successful download.
							// All three branches below end with bookState 2, so the free-read
							// button opens the reader.
							if(state ==1){
								// A promotion price or list price other than "0.0" shows purchase
								// plus "打开试读" in red. A free book turns the free-read button into
								// the comment entry and the payment button into "阅读", and it hides
								// the cart toggle.
								if(!StringUtils.isEmpty(promotionPrice)&& !promotionPrice.trim().equals("0.0")){
									//------立即购买
									ebookPaymentButton.setText("电子书购买");
									ebookPaymentButton.setVisibility(View.VISIBLE);
									ebookPaymentDivider.setVisibility(View.VISIBLE);
									
									freeReadButton.setText("打开试读");
									freeReadButton.setTextColor(getResources().getColor(R.color.colRed));
									freeReadButton.setVisibility(View.VISIBLE);
									freeReadDivider.setVisibility(View.VISIBLE);
								}else if (!StringUtils.isEmpty(mPrice) && !mPrice.trim().equals("0.0")){
									ebookPaymentButton.setText("电子书购买");
									ebookPaymentButton.setVisibility(View.VISIBLE);
									ebookPaymentDivider.setVisibility(View.VISIBLE);
									
									freeReadButton.setText("打开试读");
									freeReadButton.setTextColor(getResources().getColor(R.color.colRed));
									freeReadButton.setVisibility(View.VISIBLE);
									freeReadDivider.setVisibility(View.VISIBLE);
									
								}else{
									// A free book's local copy is opened with a probation rate of
									// 0.
									mBook.mProbationRate = 0;
									freeReadButton.setText("我要评论");
									freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
									freeReadButton.setVisibility(View.VISIBLE);
									freeReadDivider.setVisibility(View.VISIBLE);
									ebookPaymentButton.setText("阅读");
									ebookPaymentButton.setVisibility(View.VISIBLE);
									ebookPaymentDivider.setVisibility(View.VISIBLE);
									bookPurchaseView.setVisibility(View.GONE);
								}
								// The local copy is ready, so the next tap on the free-read button
								// reads instead of downloading.
								bookState = 2;
							} else {
								// Not downloaded yet: a bought book offers a plain download, and
								// payment and cart are hidden. bookState is left as it is, so a
								// tap starts a download while it is 0.
								if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)){
									bookPurchaseView.setVisibility(View.GONE);
									ebookPaymentButton.setVisibility(View.GONE);
									ebookPaymentDivider.setVisibility(View.GONE);
									freeReadButton.setText("下载");
									freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
								}else if (!StringUtils.isEmpty(mPrice) && !mPrice.trim().equals("0.0")){
									// Priced and not bought: only the labels change, to a purchase
									// offer and a free trial download.
									String promPrice = ConversionUtil.getNumber(promotionPrice);
									// 电子书支付
									ebookPaymentButton.setText("电子书购买");
									
									freeReadButton.setText("免费试读");
									freeReadButton.setTextColor(getResources().getColor(R.color.colRed));
								}else{
									bookPurchaseView.setVisibility(View.GONE);
									// 电子书支付
									ebookPaymentButton.setVisibility(View.GONE);
									ebookPaymentDivider.setVisibility(View.GONE);
									
									if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)){
										freeReadButton.setText("下载");
										freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
									}else{
										// A missing size or a size of "0" means there is no
										// electronic file. The button then shows the no-ebook
										// label and is disabled.
										if(bookDetail.mSize!=null&&!"0".equals(bookDetail.mSize)){
											freeReadButton.setText("免费下载");
											freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
										}else{
											freeReadButton.setText("暂无电子书");
											freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
											freeReadButton.setEnabled(false);
										}
									}
									
								}
							}
	            		}else{
	            			
	            			// With no local record the same ownership and price decisions apply,
	            			// and the bought and free branches also make the free-read button
	            			// visible.
	            			if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)){
	            				bookPurchaseView.setVisibility(View.GONE);
	            				ebookPaymentButton.setVisibility(View.GONE);
	            				ebookPaymentDivider.setVisibility(View.GONE);
	            				freeReadButton.setText("下载");
	            				freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
	            				freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
							}else  if(!StringUtils.isEmpty(mPrice) && !mPrice.trim().equals("0.0")){
		            			String promPrice = ConversionUtil.getNumber(promotionPrice);
		            			// 电子书支付
		            			ebookPaymentButton.setText("电子书购买");
		            		}else{
		            			bookPurchaseView.setVisibility(View.GONE);
		            			// 电子书支付
		            			ebookPaymentButton.setVisibility(View.GONE);
		            			ebookPaymentDivider.setVisibility(View.GONE);
		            			
		            			freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
								// Same size rule as above: a null or "0" size disables the button
								// with the no-ebook label.
								if(bookDetail.mSize!=null&&!"0".equals(bookDetail.mSize)){
		            				freeReadButton.setText("免费下载");
		                			freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
		                		}else{
		                			freeReadButton.setText("暂无电子书");
		                			freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
		                			freeReadButton.setEnabled(false);
		                		}
		            		}
	            		}

	            		// The cover path is relative and gets the host prefix. It loads
	            		// asynchronously, and only a completed load changes the cover view and the
	            		// page background.
	            		if(!StringUtils.isEmpty(coverurl)){
	            			Log.e("coverurl",coverurl);
	            			ImageLoader.getInstance().loadImage("http://library.example/" + coverurl.trim(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
				                }
								@Override
				                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				                }
								@Override
				                public void onLoadingComplete(String imageUri, View view,
				                        Bitmap loadedImage) {
				                	// The loaded bitmap goes to the cover view at full size, and
				                	// to the background through setTranslucentBackground.
				                	bookImageView.setImageBitmap(loadedImage);
				                	setTranslucentBackground(loadedImage);
				                }
								@Override
				                public void onLoadingCancelled(String imageUri, View view) {
				                }
							});
	            		}
	            		
	            		if(!StringUtils.isEmpty(bookName)){
	            			bookNameView.setText(bookName);
	            		}
	            		
	            		// With no authors the line falls back to the chief editor, and then to the
	            		// translator. If both are empty it shows the translator prefix followed by
	            		// whatever mTranslator holds.
	            		if(!StringUtils.isEmpty(bookauthors)){
	            			authorView.setText("作者："+bookauthors);
	            		}else{
	            			if(StringUtils.isEmpty(bookDetail.mChiefEditor)){
		            			authorView.setText("译者："+bookDetail.mTranslator);					
							}else{
								authorView.setText("编者："+bookDetail.mChiefEditor);						
								Log.e("mChiefEditor",bookDetail.mChiefEditor);
							}
	            		}
	            		
	            		if(!StringUtils.isEmpty(publishername)){
	            			publisherView.setText("出版社："+publishername);
	            		}
	            		
	            		if(!StringUtils.isEmpty(size)){
	            			sizeView.setText("大小："+size);
	            		}
	            		
	            		// mPrice is non-null here, so this block always runs. The number is
	            		// normalised by ConversionUtil.getNumber before it is shown and parsed.
	            		if(!StringUtils.isEmpty(mPrice)){
	            			//原价处理，
	            			String number = ConversionUtil.getNumber(mPrice);
	            			ss=new SpannableString("原价:￥" + " " + number);
	            			ss.setSpan(null,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            			eCostPriceView.setVisibility(View.VISIBLE);
	    					eCostPriceView.setText(ss);
		            		try {
		            			Float pprice = Float.valueOf(number);
		            			// A zero list price shows "免费" in grey in the promotion view and
		            			// makes the cost line INVISIBLE, so the layout keeps its space. A
		            			// parse failure leaves both views as they are.
		            			if(pprice==0){
			            			ePromotePriceView.setText("免费");
			            			ePromotePriceView.setTextColor(Color.argb(255, 204, 204, 204));
			            			eCostPriceView.setVisibility(View.INVISIBLE);
        						}
    						} catch (Exception e) {
    							
    						}
	            		}
	            		// isShown is false once the cost line is hidden for a free book, so the
	            		// promotion line is filled only for priced books. isShown also needs every
	            		// ancestor visible, and scrollView was made visible above.
	            		if(eCostPriceView.isShown()){
		            		if(!StringUtils.isEmpty(promotionPrice)){
		            			//促销价处理，
		            			String promPrice = ConversionUtil.getNumber(promotionPrice);
		                		ss = new SpannableString("促价: ￥" + " " + promPrice);
		                		ss.setSpan(null,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                		ePromotePriceView.setVisibility(View.VISIBLE);
		                		ePromotePriceView.setText(ss);
			            		try {
	            					Float pprice = Float.valueOf(promPrice);
	            					// A zero promotion price hides the promotion line but keeps
	            					// its space. An unparsable one leaves the line shown.
	            					if(pprice==0){
	            						ePromotePriceView.setVisibility(View.INVISIBLE);
	            					}
	            				} catch (Exception e) {
	            					
								}
		                	} 
	            		}
	            		// Paper sell price: a zero, unparsable or missing value shows the sold-out
	            		// text and hides the paper buy button.
	            		if(!StringUtils.isEmpty(mPaperSellPrice)){
		            		// 销售价
	            			String sellPrice = ConversionUtil.getNumber(mPaperSellPrice);
	            			ss=new SpannableString("售￥" + " " + sellPrice);
	            			ss.setSpan(null,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            			try {
		            			// Example: "0" parses to 0, so the label just set is replaced with
		            			// the sold-out text. "abc" throws and reaches the same result
		            			// through the catch.
		            			Float sprice = Float.valueOf(sellPrice);
	            			paperPriceView.setText(ss);
	            			if(sprice==0){
	            				paperBugButton.setVisibility(View.GONE);
	            				paperPriceView.setText("售磬");
	            			}
	            			} catch (Exception e) {
	            				paperBugButton.setVisibility(View.GONE);
	            				paperPriceView.setText("售磬");
							}
	            		} else {
	            			ss=new SpannableString("售磬");
	            			ss.setSpan(null,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            			paperBugButton.setVisibility(View.GONE);
	            			paperPriceView.setText(ss);
	            		}
	            		// The sold-out label text itself signals the next step: a sold-out paper
	            		// edition also hides the fixed price. Otherwise the fixed price is shown,
	            		// and a zero or unparsable fixed price switches the paper edition to sold
	            		// out.
	            		if(paperPriceView.getText().toString().equals("售磬")){
	            			paperBugButton.setVisibility(View.GONE);
	            			paperFixPriceView.setVisibility(View.GONE);
	            		}else{
		            		if(!StringUtils.isEmpty(mPaperPrice)){
			            		// 定价
		            			String unitPrice = ConversionUtil.getNumber(mPaperPrice);
		            			ss=new SpannableString("定价:￥" + " " + unitPrice);
		            			ss.setSpan(null,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            			try {
		            				Float uprice = Float.valueOf(unitPrice);
		            				paperFixPriceView.setText(ss);
			            			// A fixed price of zero counts as sold out even when the sell
			            			// price was valid.
			            			if(uprice==0){
			            				paperBugButton.setVisibility(View.GONE);
			                			paperPriceView.setText("售磬");
			                			paperFixPriceView.setVisibility(View.GONE);
			            			}	
		            			} catch (Exception e) {
		            				paperBugButton.setVisibility(View.GONE);
		                			paperPriceView.setText("售磬");
		                			paperFixPriceView.setVisibility(View.GONE);
								}
		            			paperFixPriceView.setText(ss);
		            		} else {
		            			ss.setSpan(null,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            			paperPriceView.setText("售磬");
		            			paperBugButton.setVisibility(View.GONE);
		            			paperFixPriceView.setVisibility(View.GONE);
		            		}
	            		}
	            		
	            		if(!StringUtils.isEmpty(mPaperPrice)&&!StringUtils.isEmpty(mPaperSellPrice)&&!mPaperPrice.equals(mPaperSellPrice)&&!mPaperSellPrice.trim().equals("0.0")){
	            			
	            		}
	            		
	            		// The catalogue row is shown only when there is catalogue text, which
	            		// matches the guard in onClick.
	            		if(!StringUtils.isEmpty(mCatalogue)){
	            			categolueView.setVisibility(View.VISIBLE);
	            		} else {
	            			categolueView.setVisibility(View.GONE);
	            		}
	            		
	            		// 是否收藏
	            		if (!StringUtils.isEmpty(isCollection)
								&& isCollection.trim().equals("true")) {
	            			// Only the trimmed literal "true" counts as a favourite. Null, empty
	            			// or any other text shows the unmarked label and clears mCollection.
	            			bookCollectView.setSelected(true);
	            			bookCollectView.setText("已收藏");
	            			mCollection = true;
						}else{
							bookCollectView.setSelected(false);
							bookCollectView.setText("收藏");
							mCollection = false;
						}
	            		
	            		// 判断是否购买
						if (!StringUtils.isEmpty(isBuy)
								&& isBuy.trim().equals("true")) {
							// Same rule for the cart flag: only the trimmed "true" marks the book
							// as in the cart and sets mBuy.
							bookPurchaseView.setSelected(true);
							bookPurchaseView.setText("已在购物车");
							mBuy = true;
						}else{
							bookPurchaseView.setSelected(false);
							bookPurchaseView.setText("购物车");
							mBuy = false;
						}
					
						// A non-empty summary is shown with eight leading spaces; an empty one
						// shows the no-summary text.
						if (!StringUtils.isEmpty(bookDetail.mDescription)) {
							String bookDesc = "        "+bookDetail.mDescription;
							bookDescView.setText(bookDesc);
		            		}
						if(StringUtils.isEmpty(bookDetail.mDescription)) {
							bookDescView.setText("暂无简介");
						}
						// These four lines append to whatever text the view already holds, so each
						// successful load adds the value once more.
						if (!StringUtils.isEmpty(publishername)) {
							textView_copyright.append(publishername);
							
		            		}
						if (!StringUtils.isEmpty(updatetime)) {
							textView_update.append(updatetime);
		            		}
						if (!StringUtils.isEmpty(isbn)) {
							textView_version.append(isbn);
		            		}
						if (!StringUtils.isEmpty(wordnumber)) {
							textView_words.append(wordnumber+"字");
		            		}
					} else {
						// finish closes this screen right after the toast, with no result code
						// set.
						Toast.makeText(BookDetailActivity.this, "该书籍不存在!", Toast.LENGTH_LONG).show();
						finish();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// A failed request only closes the dialog. The page keeps its current content,
					// and a tap on content_layout retries.
					LoadingDialog.finishLoading();
				}
			});
	}

 // 设置背景
	@SuppressLint("NewApi")
	private void setTranslucentBackground(Bitmap bkg) {
		// The cover is shrunk to a quarter in each dimension, so 400x600 becomes 100x150. A
		// mutable copy of that small bitmap is what the background view shows.
		Bitmap bitmap = small(bkg);
		Bitmap bigBitmap = bitmap.copy(bitmap.getConfig(), true);
		// The RenderScript context is created here and destroyed in the finally block, whether or
		// not setting the drawable throws.
		final RenderScript rs = RenderScript.create(this);
        final Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation.createTyped(rs, input.getType());
        bigBitmap = big(bigBitmap);
        try {
			// An exception while building or setting the drawable is logged, and the background
			// keeps its previous image.
			BitmapDrawable bmp = new BitmapDrawable(getResources(), bigBitmap);
			bgImageView.setImageDrawable(bmp);
		} catch (Exception e) {
			Log.e("info","detail_layout: "+e.getMessage());
		} finally {
			if (rs != null)
				rs.destroy();
		}
	}
	
	private static Bitmap big(Bitmap bitmap) {
        // The 1:1 scale matrix gives a new bitmap with the same width and height as the input.
        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBmp;
	}
    
    private static Bitmap small(Bitmap bitmap) {
        // Filtered quarter-size copy: 800x1200 becomes 200x300.
        Matrix matrix = new Matrix();
        matrix.postScale(0.25f, 0.25f); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }
    
	// 状态栏与标题栏高度之和
	private int getOtherHeight() {
		// The status bar height is the top of the visible frame, and the title bar height is the
		// content view's top minus that. The sum therefore equals the content view's top: a frame
		// top of 50 and a content top of 146 give 146. Both values need a completed layout.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int contentTop = getWindow().findViewById(android.R.id.content).getTop();
		int titleBarHeight = contentTop - statusBarHeight;
		return statusBarHeight + titleBarHeight;
	}
	
	// 获取相关书籍
	private void initRelData(String bookid) {
		// The related-books request uses the trimmed id and does not show or dismiss the loading
		// dialog.
		String httpURL = "http://library.example/alliance/front/book/getRelBooks?bookShelfId=3&bookId="+bookid.trim();
		client.get(BookDetailActivity.this, httpURL,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						final ArrayList<Book> result = BookDataManager.getBookList(content);
						// With an empty or unparsable list, the related section keeps its layout
						// visibility and only a log line is written.
						if (result == null || result.size() == 0) {
							Log.i("info","aaaaa");
						}else{
							about_layout.setVisibility(View.VISIBLE);
							books_viewPager.setVisibility(View.VISIBLE);
							flowIndicator.setVisibility(View.VISIBLE);
							try {
								
							// Three books per page. For 7 books, 7/3 = 2 with remainder 1, so 3
							// pages. For 6 books there are 2 pages. For 2 books the quotient is 0,
							// so pageCount stays 1.
							int length = result.size();
							int pageSize = 3;
							int pageCount = 1;
							if(length/pageSize>0){
								if(length%pageSize!=0){
									pageCount = length/pageSize+1;
								}else{
									pageCount = length/pageSize;
								}
							}
							// The pager height is what ScreenAdapter.calcWidth returns for 280,
							// and it fills the parent's width.
							int height = ScreenAdapter.calcWidth(280);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
							books_viewPager.setLayoutParams(params );
							
							
							ArrayList<View> viewsList = new ArrayList<View>();
							
							// The indicator gets the same page count as the pager.
							flowIndicator.setCount(pageCount);
							for (int i = 0; i < pageCount; i++) {
								List<Book> bookList;
								// The last page takes whatever remains and the others take exactly
								// three: for 7 books the pages are [0,3), [3,6) and [6,7). subList
								// returns views over the parsed result.
								if(i==pageCount-1){
									bookList = result.subList(i*pageSize, result.size());
								}else{
									bookList = result.subList(i*pageSize, i*pageSize+pageSize);
								}
								
								// The page lists are stored by index, so onItemClick can resolve a
								// cell from the pager's current page.
								relList.put(i, bookList);
								
								// One three-column grid per page, with a transparent selector and
								// cache colour and 20 of horizontal spacing.
								CustomGridView gridView = new CustomGridView(BookDetailActivity.this);
								gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
								gridView.setPadding(0, 10, 0, 0);
								gridView.setStretchMode(CustomGridView.STRETCH_COLUMN_WIDTH);     
								gridView.setCacheColorHint(Color.TRANSPARENT); 
								gridView.setNumColumns(3);
								gridView.setHorizontalSpacing(20);
								gridView.setAdapter(new RelatedBooksGridAdapter(BookDetailActivity.this, bookList));
								// Every page's grid shares the activity's onItemClick.
								gridView.setOnItemClickListener(BookDetailActivity.this);
								viewsList.add(gridView);
							}
							
							books_viewPager.setAdapter(new PagerViewAdapter(viewsList));
							// Page changes reach onPageSelected, which moves the indicator.
							books_viewPager.setOnPageChangeListener(BookDetailActivity.this);
							
							
							} catch (Exception e) {
								
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A payment result of 100 with PayResult "OK" reloads details and comments and switches to
		// the bought layout at once. The reload finishes later and sets the buttons again from the
		// server's reply.
		if (resultCode == 100 && data != null) {
			String result = data.getStringExtra("PayResult");
			if(TextUtils.isEmpty(result)){
				return;
			}
			if (result.equals("OK")) {
				// 购买成功
				initData(bookId);
				initCommentData(bookId);
				bookPurchaseView.setVisibility(View.GONE);
				// hasBuy is set locally, so the pause, failure and download paths treat the book
				// as owned before the server reply arrives.
				hasBuy = "true";
				// 电子书支付
				ebookPaymentButton.setVisibility(View.GONE);
				ebookPaymentDivider.setVisibility(View.GONE);
				
				freeReadButton.setText("下载");
				freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
				freeReadButton.setVisibility(View.VISIBLE);
				freeReadDivider.setVisibility(View.VISIBLE);
			}
		}
		
		// Result 200 only reloads details and comments. Constants.PAY_CODE switches to the bought
		// layout without reloading.
		if(resultCode == 200){
			// 刷新页面
			initData(bookId);	
			initCommentData(bookId);
		} else if(resultCode==Constants.PAY_CODE) {
			// Payment layout: cart and payment hidden, and the free-read button offers a plain
			// download.
			bookPurchaseView.setVisibility(View.GONE);
			hasBuy = "true";
			// 电子书支付
			ebookPaymentButton.setVisibility(View.GONE);
			ebookPaymentDivider.setVisibility(View.GONE);
			
			freeReadButton.setText("下载");
			freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
			freeReadButton.setVisibility(View.VISIBLE);
			freeReadDivider.setVisibility(View.VISIBLE);
		}
		// The superclass is called after this screen's own handling of the result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: shows the dialog and reruns all three requests with the intent id.
		case R.id.content_layout: // 网络异常监听
			LoadingDialog.isLoading(this);
			initData(bookId);
			initRelData(bookId);
			initCommentData(bookId);
			break;
		case R.id.ebookPaymentButton: // 电子书支付
			// The current label decides what happens. "阅读" opens the stored copy through ReadUtil.
			// Any other label opens the payment screen with request code 100, but only after the
			// details have loaded.
			String text_payment = ebookPaymentButton.getText().toString().trim();
			String reading = ebookPaymentButton.getText().toString().trim();
			if(!StringUtils.isEmpty(text_payment)&&text_payment.equals("阅读")){
			    ReadUtil.read(this, mBook, true);
			}else{
				if(bookDetail != null){
					Intent intent = new Intent(this,PaymentActivity.class);
					intent.putExtra("book", bookDetail);
					startActivityForResult(intent, 100);
				}
			}
			break;
		case R.id.freeReadButton: // 免费读
			// Nothing happens until the details callback has set mBookID.
			if(!StringUtils.isEmpty(mBookID)){
				String text_btn = freeReadButton.getText().toString();
				// The label "我要评论" opens the comment editor. Its result comes back through
				// onActivityResult with request code 100.
				if(!StringUtils.isEmpty(text_btn)&&text_btn.equals("我要评论")){
					Intent intent = new Intent(BookDetailActivity.this,PulishiCommentActivity.class);
					intent.putExtra("id", mBookID);
					intent.putExtra("version", mVersion);
					startActivityForResult(intent, 100);
				}else if(!StringUtils.isEmpty(mBookID)&&bookState==0){
					
					// Download branch, entered only while bookState is 0. With bookState 1 neither
					// branch matches, so a tap during a download does nothing. A storage card is
					// required.
					if(!Utils.IsCanUseSdCard()) {
						Toast.makeText(this, "没有可用的sdcard", Toast.LENGTH_SHORT).show();
						return;
					}

					VipUserCache userCache = new VipUserCache(this);
					// When the user's wifi-only setting is on and wifi is not connected, the tap
					// ends here. break leaves the switch, so no download starts.
					boolean wifiIsOpen = userCache.getWifiIsOpen();
					if(wifiIsOpen){
						boolean wifiConnected = WifiUtils.isWifiConnected(this);
						if(!wifiConnected){
							Toast.makeText(this, "wifi没有连接，已设置只有在wifi情况下下载。", Toast.LENGTH_SHORT).show();
							break;
						}
					}
					
					// For a logged-in user and no promotion price, a consumption record with a
					// price of "0" is posted on a background thread. Its result is not checked,
					// and the download does not wait for it.
					final String userId = userCache.getUserId();
					if(!StringUtils.isEmpty(userId)){
						if(StringUtils.isEmpty(promotionPrice) || promotionPrice.trim().equals("0.0")){
							new Thread(){
								public void run() {
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("userId", userId);
									param.put("bookIds", mBookID);
									param.put("shelfId", Constants.shelfId);
									param.put("platform", "3");
									param.put("prices", "0");
									param.put("payType", "130");
									param.put("salesType", "131");
									
									HttpManager.postDataToUrl("http://library.example/alliance/front/userBook/addConsuptionLogBatch", param);
								};
							}.start();
						}
					}
					
					// bookState is set before the task starts, so a second tap during the download
					// matches neither branch.
					bookState = 1;
					
					freeReadButton.setText("下载中");
					freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
					freeReadButton.setVisibility(View.VISIBLE);
					freeReadDivider.setVisibility(View.VISIBLE);
					// A fresh Book describes the download: the cover gets the host prefix, and the
					// file path is book.zip under a per-id folder in the local base path.
					mBook = new Book();
					mBook.mName = bookName;
					mBook.mBookauthors = bookauthors;
					mBook.mBookID = mBookID;
					mBook.mCoverurl = "http://library.example/"+coverurl;
					mBook.mPath = Constants.localbookbasepath+mBookID+"/book.zip";
					mBook.mDownurl = bookurl;
					mBook.mDesc = description;
					
					// Probation rate 1 is stored as 2, other values are kept as given, and a
					// missing rate gives 0. So "1" becomes 2 and "3" stays 3. A bought book then
					// gets 0 whatever the rate.
					int probationRate = 0;
					if(!TextUtils.isEmpty(mProbationrate)){
						probationRate = Integer.valueOf(mProbationrate.trim());
						if(probationRate==1){
							probationRate = 2;
						}
					}
					mBook.mProbationRate = probationRate;
					if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)){
						mBook.mProbationRate = 0;
					}
					
					// An int field copied through Integer.valueOf, so this step cannot fail.
					try {
						mBook.mBookType = Integer.valueOf(mBookType);
					} catch (Exception e) {
						
					}
					
					// With an existing record, its stored path is reused, its database state is
					// reset to 0, a start message carrying the id is broadcast, and the stored
					// record, not mBook, is handed to the task.
					Book book = BookDataManager.getBookByID(BookDetailActivity.this, mBookID);
					if(book != null){
						mBook.mPath = book.mPath;
						BookDownLoadTask task = new BookDownLoadTask(BookDetailActivity.this);
						book.state = 0;
	            		BookDataManager.updateBookState(BookDetailActivity.this, book.mBookID, book.state);
	            		Intent intent = new Intent("action_progress");
						intent.putExtra("type",Constants.MSG_BOOK_START);
						intent.putExtra("bookID", book.mBookID);
						sendBroadcast(intent);
						
						// Build.VERSION.SDK is the API level as text, so "19" parses to 19.0. That
						// is at least 11, so the task runs on the shared thread-pool executor; a
						// lower level uses plain execute.
						String version = Build.VERSION.SDK;// 2.3以下时调execute，3.0以上用executeOnExecutor，并传如线程池对象THREAD_POOL_EXECUTOR()。
						if(!StringUtils.isEmpty(version) && Double.valueOf(version) >= 11.0){
							task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, book);
						}else{
							task.execute(book);
						}
	            	}else{
	            		// With no record, any entry matching mBook is deleted and a new one is
	            		// created with state 0. The broadcast carries the whole Book and no
	            		// bookID, so DownloadProgressReceiver ignores it.
	            		BookDataManager.deleteBook(BookDetailActivity.this, mBook);
						mBook.state = 0;
						BookDataManager.createNewBook(BookDetailActivity.this, mBook);
						
						Intent intent = new Intent();
						intent.putExtra("book", mBook);
						intent.setAction("action_progress");
						sendBroadcast(intent);
	            		
						BookDownLoadTask task = new BookDownLoadTask(BookDetailActivity.this);
						String version = Build.VERSION.SDK;// 2.3以下时调execute，3.0以上用executeOnExecutor，并传如线程池对象THREAD_POOL_EXECUTOR()。
						if(!StringUtils.isEmpty(version) && Double.valueOf(version) >= 11.0){
							task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mBook);
						}else{
							task.execute(mBook);
						}
	            	}
					// Result code 200 goes back to the activity that opened this one once a
					// download has started.
					setResult(200);
				}else if(!StringUtils.isEmpty(mBookID)&&bookState==2&&mBook!=null){
					// With bookState 2 and a record present, the tap opens the reader.
					ReadUtil.read(this, mBook, true);
				}
			}
		break;	
		case R.id.paperBugButton: // 购买
			// The paper purchase screen gets the current details, which are still null if they
			// have not loaded.
			Intent intent = new Intent(this, BookBuyActivity.class);
			intent.putExtra("book", bookDetail);
			startActivity(intent);
			break;			
		case R.id.bookCollectView: // 收藏
			// The favourite toggle follows mCollection. The server calls update the flag only on a
			// matching reply, so the view changes only after the server confirms.
			if(!StringUtils.isEmpty(mBookID)){
				VipUserCache userCache = new VipUserCache(BookDetailActivity.this);
				String userId = userCache.getUserId();
				if(!StringUtils.isEmpty(userId)){
					if(mCollection){
                    	delCollectionData(mBookID,userId);
					}else{
						collectionData(userId,mBookID);
					}
				}else{
					// A user who is not logged in gets a toast and the login screen; no request is
					// sent.
					Toast.makeText(this, "请先登录再收藏", Toast.LENGTH_SHORT).show();
					Intent intent_collection = new Intent(BookDetailActivity.this,LoginActivity.class);
					startActivity(intent_collection);
				}
			}
			break;
		case R.id.bookPurchaseView: // 购物车
			// The cart toggle works like the favourite one, driven by mBuy.
			if(!StringUtils.isEmpty(mBookID)){
				VipUserCache userCache = new VipUserCache(BookDetailActivity.this);
				String userId = userCache.getUserId();
				if(!StringUtils.isEmpty(userId)){
					if(mBuy){
						deletBookByUserCart(mBookID,userId);
					}else{
						addBookToUserCart(mBookID,userId);
					}
				}else{
					Toast.makeText(this, "请先登录再添加购物车", Toast.LENGTH_SHORT).show();
					Intent intent_login = new Intent(BookDetailActivity.this,LoginActivity.class);
					startActivity(intent_login);
				}
			}
		break;
		case R.id.shareView: // 分享
			// Sharing needs the cover path, because the shared image is the cover's absolute URL.
			if(!StringUtils.isEmpty(coverurl)){
				showShare();
			}
		break;
		case R.id.categolueView: // 目录
			// The catalogue text goes to the catalogue screen only when it is non-empty.
			if(!StringUtils.isEmpty(mCatalogue)){
				Intent intent2 = new Intent(this,BookCatagolueActivity.class);
				intent2.putExtra("catagolue", mCatalogue);
				Log.i("info","categoleu的数值为:"+mCatalogue);
				startActivity(intent2);
			}
		break;	
		case R.id.commentView: // 评论
			// The comment entry is always clickable and passes mBookID and mVersion, which are
			// still null if the details have not loaded.
			Intent inten = new Intent(BookDetailActivity.this,PulishiCommentActivity.class);
			inten.putExtra("id", mBookID);
			inten.putExtra("version", mVersion);
			startActivityForResult(inten, 100);
			break;
	    case R.id.allCommentTextView:// 全部评论
	    	// The all-comments screen receives the current free-read label text along with the id
	    	// and version.
	    	String text_btn = freeReadButton.getText().toString();
	    	Intent intent3 = new Intent(this,BookAllCommentsActivity.class);
	    	intent3.putExtra("text_btn", text_btn);
	    	intent3.putExtra("id", mBookID);
	    	intent3.putExtra("version", mVersion);
			startActivity(intent3);
	    	break;
		default:
			break;
		}
	}
    
	@SuppressWarnings("deprecation")
	private void showShare() {
		// The share configuration is fetched first, so the share link can come from the server.
		// The title is the book name and the image is the absolute cover URL.
		ShareAndOptimizedHelper.getInstance().configAPPOptimizedInfo(this, new ShareAndOptimizedHelper.OptimizedCallback() {
			@Override
			public void onSuccess(ShareAndOptimizedEntity content) {
				String linkURL = "https://www.pgyer.com/ycfo";
				// On success the entity's share_url replaces the fixed default link. A null entity
				// keeps the default.
				if (content != null) {
					linkURL = content.getShare_url();
				}
				ShareHelper.share(BookDetailActivity.this, bookName,
						"http://library.example/"+coverurl, linkURL,
						ShareAndOptimizedHelper.getAppLauncherId(),R.string.app_name);
			}

			@Override
			public void onFailure(String content) {
				// When the configuration request fails, the helper's own share URL is used.
				ShareHelper.share(BookDetailActivity.this, bookName,
						"http://library.example/"+coverurl, ShareAndOptimizedHelper.getInstance().getShareURL(),
						ShareAndOptimizedHelper.getAppLauncherId(),R.string.app_name);
			}
		});
	}
	
	// 相关书籍点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The pager's current page selects the stored list, and the position indexes within
			// it. On page 1, position 2 is item 5 of the related result.
			int currentItem = books_viewPager.getCurrentItem();
			List<Book> list = relList.get(currentItem);
			Book bookDetail = list.get(position);
			if (bookDetail != null) {
				String bookID = bookDetail.mBookID;
				if(!StringUtils.isEmpty(bookID)){
					// A related book opens another instance of this screen with that book's id.
					// Any exception during lookup is swallowed.
					Intent intent = new Intent(this,BookDetailActivity.class);
					intent.putExtra("id", bookID);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
    // 下载进度通知接收
	private class DownloadProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose bookID matches mBookID are handled. The creation broadcast, which
			// carries just a Book extra, never matches.
			String bookID = intent.getStringExtra("bookID");
			int type = intent.getIntExtra("type", 0);
			// currentRate is a fraction, and it defaults to 0 when the extra is missing.
			double progress = intent.getDoubleExtra("currentRate", 0);
			
			if (!StringUtils.isEmpty(bookID)
						&& bookID.equals(mBookID)) {
					switch (type) {
					case Constants.MSG_PROGRESS:
						try {
							// The percent formatter multiplies by 100 and shows no decimals, so
							// 0.456 is shown as "46%".
							NumberFormat nt = java.text.NumberFormat.getPercentInstance();
							// 不保留小数
							nt.setMinimumFractionDigits(0);
							freeReadButton.setText(nt.format(progress)+"");
							freeReadButton.setTextColor(getResources().getColor(R.color.colRed));
							freeReadButton.setVisibility(View.VISIBLE);
							freeReadDivider.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
						break;
					case Constants.MSG_DOWN_OVER:
						// A finished download sets bookState 2 and the same layout as the
						// downloaded branch of the details callback. The labels change only if
						// mBook has been set.
						bookState = 2;
						if(mBook!=null){
							freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
							// 电子书支付
							if(!StringUtils.isEmpty(promotionPrice) && !promotionPrice.trim().equals("0.0")){
								//------立即购买
								ebookPaymentButton.setText("电子书购买");
								ebookPaymentButton.setVisibility(View.VISIBLE);
								ebookPaymentDivider.setVisibility(View.VISIBLE);
								
								freeReadButton.setText("打开试读");
								freeReadButton.setTextColor(getResources().getColor(R.color.colRed));
								freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
							}else if (!StringUtils.isEmpty(mPrice) && !mPrice.trim().equals("0.0")){
								ebookPaymentButton.setText("电子书购买");
								ebookPaymentButton.setVisibility(View.VISIBLE);
								ebookPaymentDivider.setVisibility(View.VISIBLE);
								
								freeReadButton.setText("打开试读");
								freeReadButton.setTextColor(getResources().getColor(R.color.colRed));
								freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
							}else{
								mBook.mProbationRate = 0;
								freeReadButton.setText("我要评论");
								freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
								freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
								ebookPaymentButton.setText("阅读");
								ebookPaymentButton.setVisibility(View.VISIBLE);
								ebookPaymentDivider.setVisibility(View.VISIBLE);
								bookPurchaseView.setVisibility(View.GONE);
							}
						}
						break;
					case Constants.MSG_BOOK_PAUSE:
						if(freeReadButton!=null){
							// A pause or failure sets bookState back to 0, so the next tap starts
							// the download again. The labels go back to the not-downloaded
							// choices: bought, priced, or free by size.
							bookState = 0;
							freeReadButton.setTextColor(getResources().getColor(R.color.contentTextColor));
							if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)){
								freeReadButton.setText("下载");
								freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
								freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
							}else if (!StringUtils.isEmpty(mPrice) && !mPrice.trim().equals("0.0")){
								freeReadButton.setText("免费试读");
								freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
								freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
							}else{
								if(bookDetail.mSize!=null&&!"0".equals(bookDetail.mSize)){
									freeReadButton.setText("免费下载");
									
									freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
								}else{
									freeReadButton.setText("暂无电子书");
									freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
									freeReadButton.setEnabled(false);
								}
								freeReadButton.setVisibility(View.VISIBLE);
								freeReadDivider.setVisibility(View.VISIBLE);
							}

							
							// The error toast is shown for every pause message, whatever label was
							// chosen.
							Toast.makeText(BookDetailActivity.this, "下载出问题了", Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}
		}
	}
	
	/**
	 * Handles "action_purchase" for this book. After reloading the database, a local copy gives
	 * the readable layout with bookState 2, and no copy gives the bought layout with a download
	 * offer and bookState 0.
	 */
	private class PurchaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other books, or with no bookID, are ignored.
			String bookID = intent.getStringExtra("bookID");
			if (!StringUtils.isEmpty(bookID)
						&& bookID.equals(mBookID)) {
				// 初始化数据库书籍列表
				BookDataManager.initBookList(BookDetailActivity.this);
				// The database list is reloaded first, so a copy stored by another screen is
				// found.
				Book book = BookDataManager.getBookByID(BookDetailActivity.this, bookID);
				if(book!=null){
					mBook = book;
					freeReadButton.setText("我要评论");
					freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
					ebookPaymentButton.setText("阅读");
					bookPurchaseView.setVisibility(View.GONE);
					
					bookState = 2;
				}else{
					// No local copy yet: the book is marked bought locally, so a tap downloads it
					// as an owner.
					bookState = 0;
					hasBuy = "true";
					bookPurchaseView.setVisibility(View.GONE);
					// 电子书支付
					ebookPaymentButton.setVisibility(View.GONE);
					ebookPaymentDivider.setVisibility(View.GONE);
					
					freeReadButton.setText("下载");
					freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
					freeReadButton.setVisibility(View.VISIBLE);
					freeReadDivider.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 查询评论
	 */
	private void initCommentData(String bookId) {
		// Only the first page of ten comments is requested.
		String httpURL = "http://library.example/alliance/front/comments/getCommentsBySIdAndBId?shelfId=3&start=0&pageSize=10&bookId="+bookId.trim();
		client.get(BookDetailActivity.this, httpURL,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						BookCommentsList result = BookDataManager.getBookDetailShowComment(content);
						// An unparsable response changes nothing on the page.
						if (result != null) {
							ArrayList<BookComments> bookComments = result.getBookComments();
							String commentSum = result.getCommentSum();
							commentListView
									.setAdapter(new BookDetailCommentsAdapter(BookDetailActivity.this, bookComments));
							// The list is measured again after its adapter is set, so every row
							// shows inside the scroll view.
							ListViewUtil.setListViewHeightBasedOnChildren(commentListView);
							// An empty or "0" count hides the all-comments link. Otherwise the
							// link shows the total, so "12" becomes "全部12条评论".
							if(StringUtils.isEmpty(commentSum) ||commentSum.trim().equals("0")){
								commentView.setVisibility(View.VISIBLE);
								allCommentTextView.setVisibility(View.GONE);
							}else{
								allCommentTextView.setText("全部"+commentSum+"条评论");
								commentView.setVisibility(View.VISIBLE);
								allCommentTextView.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed request still shows the comment entry and hides the
						// all-comments link.
						commentView.setVisibility(View.VISIBLE);
						allCommentTextView.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * 添加书籍到用户的收藏列表
	 * @param userId
	 * @param bookID
	 */
	protected void collectionData(String userId,String bookID) {
		// Favourite add: the key is bookId with the trimmed id, and the reply is compared as
		// trimmed text.
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("bookId", bookID.trim());
		param.put("shelfId", Constants.shelfId);
		client.post("http://library.example/alliance/front/userBook/addUserFavorite",param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// An empty reply falls through to the connectivity check, which picks the
						// message between a network problem and a plain failure.
						if(!StringUtils.isEmpty(result)){
							try {
								// "1" marks the book as a favourite and broadcasts
								// "com.ixvovel.collection" with isAdd true and the details, so
								// other screens can update.
								if(!StringUtils.isEmpty(result) && result.trim().equals("1")){
	                            	mCollection = true;
	                            	bookCollectView.setSelected(true);
	                            	bookCollectView.setText("已收藏");
									Toast.makeText(BookDetailActivity.this, "书籍已收藏!", Toast.LENGTH_SHORT).show();
									
									Intent intent = new Intent();
									intent.setAction("com.ixvovel.collection");
									intent.putExtra("isAdd", true);
									intent.putExtra("book", bookDetail);
									sendBroadcast(intent);
								}else if(!StringUtils.isEmpty(result) && result.trim().equals("2")){
									// "2" gives the same marked state and toast, but no broadcast.
									mCollection = true;
									bookCollectView.setSelected(true);
	                            	bookCollectView.setText("已收藏");
									Toast.makeText(BookDetailActivity.this, "书籍已收藏!", Toast.LENGTH_SHORT).show();
								}else if(!StringUtils.isEmpty(result) && result.trim().equals("3")){
									// "3" unselects the view without changing mCollection or the
									// label. Any other reply only shows the failure toast.
									bookCollectView.setSelected(false);
									Toast.makeText(BookDetailActivity.this, "书籍收藏失败!", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(BookDetailActivity.this, "书籍收藏失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								
							}
						}else{
							boolean connectingToInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
	                		if(!connectingToInternet){
	                			Toast.makeText(BookDetailActivity.this, "收藏失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
	                		}else{
	                			Toast.makeText(BookDetailActivity.this, "书籍收藏失败!", Toast.LENGTH_SHORT).show();
	                		}
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A transport failure gives the same two messages as an empty reply.
						boolean connectingToInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
						if(!connectingToInternet){
							Toast.makeText(BookDetailActivity.this, "收藏失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
                		}else{
                			Toast.makeText(BookDetailActivity.this, "书籍收藏失败!", Toast.LENGTH_SHORT).show();
                		}
					}
				});
	}
	
	/**
	 * 从用户的收藏列表中删除该书
	 * @param bookID
	 * @param userId 
	 */
	protected void delCollectionData(String bookID, String userId) {
		// Favourite removal sends the id under bookIds, not bookId.
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("bookIds", bookID.trim());
		param.put("shelfId", Constants.shelfId);
		client.post("http://library.example/alliance/front/userBook/deletFavorite",param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if(!StringUtils.isEmpty(result)){
							try {
								// Only "1" clears the favourite state and broadcasts isAdd false
								// with the details. Any other non-empty reply leaves the state and
								// shows a failure toast.
								if(!StringUtils.isEmpty(result) && result.trim().equals("1")){
									Toast.makeText(BookDetailActivity.this, "已移除收藏书籍!", Toast.LENGTH_SHORT).show();
									mCollection = false;
									bookCollectView.setSelected(false);
									bookCollectView.setText("收藏");
									
									Intent intent = new Intent();
									intent.setAction("com.ixvovel.collection");
									intent.putExtra("isAdd", false);
									intent.putExtra("book", bookDetail);
									sendBroadcast(intent);
								}else if(!StringUtils.isEmpty(result) && result.trim().equals("2")){
									Toast.makeText(BookDetailActivity.this, "删除收藏书籍失败!", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(BookDetailActivity.this, "删除收藏书籍失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								
							}
						}else{
							// An empty reply checks connectivity to choose the failure message.
							boolean connectingToInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
	                		if(!connectingToInternet){
	                			Toast.makeText(BookDetailActivity.this, "删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
	                		}else{
	                			Toast.makeText(BookDetailActivity.this, "删除收藏书籍失败!", Toast.LENGTH_SHORT).show();
	                		}
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						boolean connectingToInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
                		if(!connectingToInternet){
                			Toast.makeText(BookDetailActivity.this, "删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
                		}else{
                			Toast.makeText(BookDetailActivity.this, "删除收藏书籍失败!", Toast.LENGTH_SHORT).show();
                		}
					}
				});
	}
	
	/**
	 * 添加书籍到用户购物车
	 */
	private void addBookToUserCart(String bookid,String userid) {
		// Cart add uses the single bookId key.
		RequestParams param = new RequestParams();
		param.put("userId", userid);
		param.put("bookId", bookid.trim());
		param.put("shelfId", Constants.shelfId);
		client.post("http://library.example/alliance/front/userBook/addUserCart",param,	new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								if(!StringUtils.isEmpty(result)){
									try {
										// "1" sets mBuy and the in-cart label and selection.
										if(result.trim().equals("1")){
											mBuy = true;
											bookPurchaseView.setSelected(true);
											bookPurchaseView.setText("已在购物车");
											Toast.makeText(BookDetailActivity.this, "书籍已添加到购物车!", Toast.LENGTH_SHORT).show();
										}else if(result.trim().equals("2")){
											// "2" sets mBuy, so the next tap removes, but the
											// label and selected state stay as they were.
											mBuy = true;
											Toast.makeText(BookDetailActivity.this, "已加入到购物车或已经购买过这本书!", Toast.LENGTH_SHORT).show();
										}else if(result.trim().equals("3")){
											Toast.makeText(BookDetailActivity.this, "添加购物车失败!", Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(BookDetailActivity.this, "添加购物车失败!", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										
									}
								}else{
									// An empty reply checks connectivity to choose the failure
									// message.
									boolean toInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
									if(!toInternet){
										Toast.makeText(BookDetailActivity.this, "请求失败,请检查网络是否可用!", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(BookDetailActivity.this, "添加购物车失败!", Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								boolean toInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
								if(!toInternet){
									Toast.makeText(BookDetailActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(BookDetailActivity.this, "添加购物车失败!", Toast.LENGTH_SHORT).show();
								}
							}
						});
	}
		
	/**
	 * 从购物车中删除该书
	 * 
	 * @param bookID
	 * @param userId 
	 */
	protected void deletBookByUserCart(String bookID, String userId) {
		// Cart removal sends the id under bookIds.
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("bookIds", bookID.trim());
		param.put("shelfId", Constants.shelfId);
		client.post("http://library.example/alliance/front/userBook/deletUserCart",param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if(!StringUtils.isEmpty(result)){
							try {
								// Only "1" clears mBuy and restores the cart label. Any other
								// reply keeps the book marked as in the cart.
								if(!StringUtils.isEmpty(result) && result.trim().equals("1")){
									mBuy = false;
									bookPurchaseView.setSelected(false);
									bookPurchaseView.setText("购物车");
									Toast.makeText(BookDetailActivity.this, "已移除购物车!", Toast.LENGTH_SHORT).show();
								}else if(!StringUtils.isEmpty(result) && result.trim().equals("2")){
									Toast.makeText(BookDetailActivity.this, "从购物车中移除书籍失败!", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(BookDetailActivity.this, "从购物车中移除书籍失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								
							}
						}else{
							boolean connectingToInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
	                		if(!connectingToInternet){
	                			Toast.makeText(BookDetailActivity.this, "从购物车中移除书籍失败,请查看网络是否可用!", Toast.LENGTH_SHORT).show();
	                		}else{
	                			Toast.makeText(BookDetailActivity.this, "从购物车中移除书籍失败!", Toast.LENGTH_SHORT).show();
	                		}
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						boolean connectingToInternet = HttpManager.isConnectingToInternet(BookDetailActivity.this);
                		if(!connectingToInternet){
                			Toast.makeText(BookDetailActivity.this, "从购物车中移除书籍失败,请查看网络是否可用", Toast.LENGTH_SHORT).show();
                		}else{
                			Toast.makeText(BookDetailActivity.this, "从购物车中移除书籍失败!", Toast.LENGTH_SHORT).show();
                		}
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The pager's selected page is mirrored on the indicator.
		flowIndicator.setSeletion(position);
	}
	
	/**
	 * Handles message 0 from the details callback. It does something only when typeCode is 1 and
	 * mBookID is set: it starts the download when bookState is 0, or opens the reader when
	 * bookState is 2.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHandlers = new Handler(){
		public void handleMessage(android.os.Message msg) {  
			switch (msg.what) {
            case 0:
            	
        	  // Any other entry type, including a plain launch with typeCode 0, ignores the
        	  // message.
        	  if(typeCode==1 && !StringUtils.isEmpty(mBookID)){
					String text_btn = freeReadButton.getText().toString();
					if(!StringUtils.isEmpty(mBookID)&&bookState==0){
						
						// break leaves the switch, so a missing storage card or a blocked
						// wifi-only setting stops the automatic start with only a toast.
						if(!Utils.IsCanUseSdCard()) {
							Toast.makeText(BookDetailActivity.this, "没有可用的sdcard", Toast.LENGTH_SHORT).show();
							break;
						}
						VipUserCache userCache = new VipUserCache(BookDetailActivity.this);
						boolean wifiIsOpen = userCache.getWifiIsOpen();
						if(wifiIsOpen){
							boolean wifiConnected = WifiUtils.isWifiConnected(BookDetailActivity.this);
							if(!wifiConnected){
								Toast.makeText(BookDetailActivity.this, "wifi没有连接，已设置只有在wifi情况下下载。", Toast.LENGTH_SHORT).show();
								break;
							}
						}
						// Same free consumption record as the manual download: posted on a
						// background thread for a logged-in user with no promotion price.
						final String userId = userCache.getUserId();
						if(!StringUtils.isEmpty(userId)){
							if(StringUtils.isEmpty(promotionPrice) || promotionPrice.trim().equals("0.0")){
								new Thread(){
									public void run() {
										HashMap<String, String> param = new HashMap<String, String>();
										param.put("userId", userId);
										param.put("bookIds", mBookID);
										param.put("shelfId", Constants.shelfId);
										param.put("platform", "3");
										param.put("prices", "0");
										param.put("payType", "130");
										param.put("salesType", "131");
										
										HttpManager.postDataToUrl("http://library.example/alliance/front/userBook/addConsuptionLogBatch", param);
									};
								}.start();
							}
						}
						
						// bookState 1 keeps a later tap on the free-read button from starting a
						// second download.
						bookState = 1;
						
						freeReadButton.setText("下载中");
						freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
						freeReadButton.setVisibility(View.VISIBLE);
						freeReadDivider.setVisibility(View.VISIBLE);
						// The download record is built from the same fields as in onClick.
						mBook = new Book();
						mBook.mName = bookName;
						mBook.mBookauthors = bookauthors;
						mBook.mBookID = mBookID;
						mBook.mCoverurl = "http://library.example/"+coverurl;
						mBook.mPath = Constants.localbookbasepath+mBookID+"/book.zip";
						mBook.mDownurl = bookurl;
						mBook.mDesc = description;
						
						// The probation rate rule differs from the manual path. A bought book gets
						// 0; a book with a promotion price gets the parsed rate with 1 mapped to
						// 2, so "1" becomes 2; everything else gets 0. A parse failure is
						// swallowed, and the rate keeps whatever value new Book() gave it.
						try {
							mBook.mBookType = Integer.valueOf(mBookType);
							if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)){
								mBook.mProbationRate = 0;
							}else if(!StringUtils.isEmpty(promotionPrice) && !promotionPrice.trim().equals("0.0")){
								int probationRate = 0;
								if(!TextUtils.isEmpty(mProbationrate)){
									probationRate = Integer.valueOf(mProbationrate.trim());
									if(probationRate==1){
										probationRate = 2;
									}
								}
								mBook.mProbationRate = probationRate;
							}else{
								mBook.mProbationRate = 0;
							}
						} catch (Exception e) {
							
						}
						
						// An existing record is reset and downloaded as in onClick; otherwise a
						// new record is created and broadcast.
						Book book = BookDataManager.getBookByID(BookDetailActivity.this, mBookID);
						if(book != null){
							mBook.mPath = book.mPath;
							BookDownLoadTask task = new BookDownLoadTask(BookDetailActivity.this);
							book.state = 0;
		            		BookDataManager.updateBookState(BookDetailActivity.this, book.mBookID, book.state);
		            		Intent intent = new Intent("action_progress");
							intent.putExtra("type",Constants.MSG_BOOK_START);
							intent.putExtra("bookID", book.mBookID);
							sendBroadcast(intent);
							
							String version = Build.VERSION.SDK;// 2.3以下时调execute，3.0以上用executeOnExecutor，并传如线程池对象THREAD_POOL_EXECUTOR()。
							if(!StringUtils.isEmpty(version) && Double.valueOf(version) >= 11.0){
								task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, book);
							}else{
								task.execute(book);
							}
		            	}else{
		            		BookDataManager.deleteBook(BookDetailActivity.this, mBook);
							mBook.state = 0;
							BookDataManager.createNewBook(BookDetailActivity.this, mBook);
							
							Intent intent = new Intent();
							intent.putExtra("book", mBook);
							intent.setAction("action_progress");
							sendBroadcast(intent);
		            		
							BookDownLoadTask task = new BookDownLoadTask(BookDetailActivity.this);
							String version = Build.VERSION.SDK;// 2.3以下时调execute，3.0以上用executeOnExecutor，并传如线程池对象THREAD_POOL_EXECUTOR()。
							if(!StringUtils.isEmpty(version) && Double.valueOf(version) >= 11.0){
								task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mBook);
							}else{
								task.execute(mBook);
							}
		            	}
						// Result 200 is set for the activity that opened this screen, as in the
						// manual download.
						setResult(200);
					}else if(!StringUtils.isEmpty(mBookID)&&bookState==2&&mBook!=null){
						// A book already downloaded is opened straight away.
						ReadUtil.read(BookDetailActivity.this, mBook, true);
					}
				}
        	 break;
            default:
                break;
            }
		};
	};
	
	/**
	 * Expects msg.obj to be an Object[] with a result String at index 0 and a version String at
	 * index 1; any other object fails the cast.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			Object[] objs = (Object[]) msg.obj;
			String result = (String)objs[0];
			String version = (String)objs[1];
			// A non-empty result marks the download as done: bookState 2, database state 1, and
			// the readable layout if mBook is set.
			if(result != null && !result.equals("")){
				bookState = 2;
				
				if(mBook != null){
					
					// Writing state 1 is what makes the details callback treat this book as
					// downloaded next time.
					BookDataManager.updateBookState(BookDetailActivity.this, mBook.mBookID, 1);
					if(freeReadButton!=null){
						freeReadButton.setText("我要评论");
						freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
						ebookPaymentButton.setText("阅读");
						ebookPaymentButton.setVisibility(View.VISIBLE);
						ebookPaymentDivider.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// A null or empty result sets bookState back to 0 and the not-downloaded labels:
				// download for owners, free trial for priced books, and otherwise by file size.
				if(freeReadButton!=null){
					bookState = 0;
					if(!StringUtils.isEmpty(hasBuy) && Boolean.valueOf(hasBuy)){
						freeReadButton.setText("下载");
						freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
					}else if (!StringUtils.isEmpty(mPrice)&& !mPrice.trim().equals("0.0")){
						freeReadButton.setText("免费试读");
						freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
					}else{
						if(bookDetail.mSize!=null&&!"0".equals(bookDetail.mSize)){
							freeReadButton.setText("免费下载");
							freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
						}else{
							freeReadButton.setText("暂无电子书");
							freeReadButton.setTextColor(getResources().getColor(R.color.headlineTextColor));
							freeReadButton.setEnabled(false);
						}
					}
					if(mBook != null){	
						// The failure toast names the book only when mBook exists.
						Toast.makeText(BookDetailActivity.this,mBook.mName+"下载失败，请重新下载。",Toast.LENGTH_LONG).show();	
					}
				}
			}
		};
	};
	/**
	 * Bound and text-sized in initView; no other code in this class touches them.
	 */
	private TextView tv_digit,tv_pager;
}
