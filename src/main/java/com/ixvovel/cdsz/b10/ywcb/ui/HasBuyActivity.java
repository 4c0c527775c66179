/*
 * Lists the books bought by the cached user, fetched nine at a time and ordered by the type value
 * ("1" or "2"). Every load goes through initData. Page results are appended to bookList, which is
 * handed to the adapter. Load-more advances current_page. Re-sorting and refreshing clear the list
 * and restart at page 0. Tapping a book opens BookDetailActivity for a result, and result code 200
 * reloads the local book cache and redraws the list.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookBuyListAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookSum;
import com.ixvovel.cdsz.b10.ywcb.customview.XListView;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.Loading;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * @description: 已购图书
 */
public class HasBuyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private View option_layout;
	private View empty_layout;
	/**
	 * Sent as orderType. The order button switches it between "1" and "2", and each switch reloads
	 * from page 0.
	 */
	private String type = "1";
	
	private PopupWindow popupWindow;
	private Button button_layout;
	private TextView tv_count;
	private AsyncHttpClient client;
	private XListView listView;
	
	/**
	 * Zero-based page index. A failed load-more steps it back so the next attempt asks for the
	 * same page again.
	 */
	private int current_page = 0;
	/**
	 * Keeps onLoadMore from starting a second request while one is pending. Both response
	 * callbacks clear it.
	 */
	protected boolean isLoading = false;
	protected BookBuyListAdapter shoppingAdapter;
	/**
	 * Accumulates every loaded page and is the list given to the adapter. Item clicks index into
	 * it.
	 */
	private ArrayList<Book> bookList = new ArrayList<Book>();
	// 缓存书籍信息
	private ArrayList<Book> initBookList;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hasbuy_layout);
		initView();
		client = new AsyncHttpClient(this);
		VipUserCache vipUserManger = new VipUserCache(this);
		userId = vipUserManger.getUserId();
		// With no cached user id, no request is made, no loading dialog appears and the list stays
		// empty.
		if(!StringUtils.isEmpty(userId)){
			LoadingDialog.isLoading(this);
			initBookList = BookDataManager.initBookList(this);
			initData(0);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 请求数据
	 * @param page 页码，从0开始
	 */
	private void initData(final int page) {
		// The offset is page*9. For example, page 2 asks for start=18 with pageSize=9.
		String url = "http://books.example/alliance/front/book/getBuyBooksByuserId?shelfId=3&userId="+userId
				+"&orderType="+type+"&start="+page*9+"&pageSize=9";
		client.get(this, url, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView, HasBuyActivity.this);
				isLoading = false;

				// A null BookSum means the reply could not be turned into a book list. It gets the
				// same empty-state handling as a zero count and also turns off load-more.
				BookSum bookSum = BookDataManager.getHasPurchaseBookList(content);
				if(bookSum!=null){
					ArrayList<Book> temp_bookList = bookSum.getBookList();
					empty_layout.setVisibility(View.GONE);
					option_layout.setVisibility(View.VISIBLE);
					String st = bookSum.getBookSum();
					// An empty or "0" total is treated as having no books. For pages after the
					// first, that leaves the current list untouched.
					if(!StringUtils.isEmpty(st) && !st.equals("0")){
						tv_count.setText("共"+st+"本");
						// Results are appended before the adapter is built, so page 0 gets a new
						// adapter over the filled list. Later pages only notify the existing one.
						bookList.addAll(temp_bookList);
						if(page==0){
							shoppingAdapter = new BookBuyListAdapter(HasBuyActivity.this, bookList, initBookList);
							listView.setAdapter(shoppingAdapter);
						}else{
							if(shoppingAdapter!=null)
								shoppingAdapter.notifyDataSetChanged();
						}
						// A page with fewer than 9 books is taken as the last one. For example, 7
						// results turn pull-to-load off.
						if(temp_bookList.size()<9){
							listView.setPullLoadEnable(false);
						}else
							listView.setPullLoadEnable(true);
					}else{
						if(page==0){
							listView.setAdapter(null);
							boolean netState = HttpManager
									.isConnectingToInternet(HasBuyActivity.this);
							// With no connection, only a toast appears. With a connection, the
							// empty layout replaces the option bar.
							if (!netState){
							   Toast.makeText(HasBuyActivity.this ,
								   "请检查网络之后再重试！", Toast.LENGTH_SHORT)
								   .show();
							}else{
								option_layout.setVisibility(View.GONE);
								empty_layout.setVisibility(View.VISIBLE);
							}
						}
					}

				}else{
					if(page==0){
						listView.setAdapter(null);
						boolean netState = HttpManager
								.isConnectingToInternet(HasBuyActivity.this);
						if(!netState){
							Toast.makeText(HasBuyActivity.this ,"请检查网络之后再重试！" , Toast.LENGTH_SHORT).show();
						}else{
							option_layout.setVisibility(View.GONE);
							empty_layout.setVisibility(View.VISIBLE);
						}
					}
					listView.setPullLoadEnable(false);
				}
			}
			
			@Override
			public void onFailure(Throwable error ,String content){
				super.onFailure(error ,content);
				LoadingDialog.finishLoading();
				Loading.loadFinish(listView, HasBuyActivity.this);
				isLoading = false;
				if(page==0){
					listView.setAdapter(null);
					boolean netState = HttpManager
							.isConnectingToInternet(HasBuyActivity.this);
					if(!netState){
						Toast.makeText(HasBuyActivity.this , "请求失败,请检查网络是否可用。",
							 Toast.LENGTH_SHORT).show();
					}else{
						option_layout.setVisibility(View.GONE);
						empty_layout.setVisibility(View.VISIBLE);
					}
				}else
					current_page-=1;
				listView.setPullLoadEnable(false);
			}
		});
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("已购图书");
		
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.listView);
	    listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener(){
            @Override
            public void onRefresh() {
            	// Restarts from page 0 with a cleared list and load-more off until the first
            	// page's size turns it back on.
            	current_page = 0;
            	bookList.clear();
            	listView.setPullLoadEnable(false);
            	initData(current_page);
            }
            @Override
            public void onLoadMore() {
            	if(!isLoading){
            		isLoading = true;
            		current_page+=1;
            		initData(current_page);
            	}
            }
        });
		
		option_layout = findViewById(R.id.option_layout);
		empty_layout = findViewById(R.id.empty_layout);
		button_layout = (Button) findViewById(R.id.order_layout);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// The pixel size returned by ScreenAdapter.calcWidth(25) is applied as raw pixels.
		int textSize = ScreenAdapter.calcWidth(25);
		tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		button_layout.setOnClickListener(this);
		
		TextView empty_tv = (TextView) findViewById(R.id.empty_tv);
		CalculateUtil.calculateTextSize(empty_tv, 30);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			 finish();
			 break;
		case R.id.order_layout:
			// Each tap flips the order type and its button background, then reloads the list from
			// the first page.
			if(type.equals("1")){
				button_layout.setBackground(getResources().getDrawable(R.drawable.hasbuy_book_name));
				if(!type.equals("2")){
					type = "2";
					refreshData();
				}
			}else{
				button_layout.setBackground(getResources().getDrawable(R.drawable.habuy_book_time));
				if(!type.equals("1")){
					type = "1";
					refreshData();
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the list before the request so that the page 0 reply rebuilds the adapter from
	 * scratch. It also shows the loading dialog, which the response callbacks close.
	 */
	public void refreshData(){
		bookList.clear();
    	LoadingDialog.isLoading(this);
    	current_page = 0;
		initData(current_page);
	}

	@Override
	protected void onActivityResult(int requestCode ,int resultCode ,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 from the detail screen reloads the local book cache and redraws the
		// list.
		if(resultCode==200){
			initBookList  = BookDataManager.initBookList(HasBuyActivity.this);
			if(shoppingAdapter!=null)
				shoppingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有头部，位置需减一
		Book book = bookList.get(position-1);
		if (book != null) {
			String bookId = book.mBookID;
			Intent intent = new Intent(HasBuyActivity.this ,BookDetailActivity.class);
			intent.putExtra("id", bookId);
			// Request code 100 opens the detail screen. Only the result code it returns is checked
			// in onActivityResult.
			startActivityForResult(intent ,100);
		}
	}
}
