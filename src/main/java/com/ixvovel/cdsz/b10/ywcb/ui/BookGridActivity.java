/*
 * Shows a grid of up to 100 books for a column chosen by the title in the starting intent, plus a
 * category popup that opens a category's sub-list. onCreate sends the category request, builds the
 * views, shows the loading dialog and then sends the book request. The category reply lands in
 * result, which showMenuDialog reads each time the popup opens. Tapping a grid cell opens
 * BookDetailActivity with the book's id, and tapping a category opens BookSubCatagoryActivity with
 * the category object.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookGridAdapter;
import com.ixvovel.cdsz.b10.ywcb.adapter.CatagoryZuiXinAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookMainCatagory;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.horner.wifi.util.ToastUtil;

public class BookGridActivity extends Activity implements View.OnClickListener {
	/**
	 * A new popup is built on every menu open; onClick dismisses the current one when
	 * RelativeLayout1 is tapped.
	 */
	private PopupWindow popupWindow;


	private AsyncHttpClient client;
	private ArrayList<Book> recommendList;

	private Button bt_right;
	private ListView listView;
	private CatagoryZuiXinAdapter catagoryTextAdapter;
	/**
	 * Categories from loadCategoryData; null until that reply arrives.
	 */
	private ArrayList<BookMainCatagory> result;
	private ArrayList<String> arr;
	private Spinner spinner1;
	private TextView tv_alert;

	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookgrid_layout);
		client = new AsyncHttpClient(this);

		// Both this request and initData call LoadingDialog.finishLoading, so whichever reply
		// arrives first closes the dialog.
		loadCategoryData();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String colid = intent.getStringExtra("colid");
		
		// Must run before initData, which uses bt_right for the all_latest title.
		initView(title);

		// 显示Loading的弹出层
		LoadingDialog.isLoading(this);
		initData(title, colid);
		initSpiner(); // 分类的下拉列表

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The title picks the query: the all_recommend, all_latest and all_audiobooks titles map to
	 * fixed column ids, all_special asks for promotion-priced books with no column id, and any
	 * other title uses colid. Each query asks for up to 100 books from offset 0, and an empty
	 * title sends no request.
	 */
	private void initData(String title, String colid) {

		if (!StringUtils.isEmpty(title)) {
			String url;
			if (title.equals(getString(R.string.all_recommend))) {// 推荐书目
				url = "http://bookstore.example/alliance/front/book/getBooksByColumId?"
						+ "bookShelfId=3&officeId=706&pronullprice=&columnId=62&start=0&pageSize=100";
			} else if (title.equals(getString(R.string.all_special))) {
				url = "http://bookstore.example/alliance/front/book/getBooksByColumId?"
						+ "bookShelfId=3&officeId=706&pronullprice=promotionPrice&"
						+ "start=0&pageSize=100";
			} else if (title.equals(getString(R.string.all_latest))) {// 最新书目

				url = "http://bookstore.example/alliance/front/book/getBooksByColumId?"
						+ "bookShelfId=3&officeId=706&pronullprice=&columnId=64&start=0&pageSize=100";
				// Only this branch shows the 分类 button.
				bt_right.setVisibility(View.VISIBLE);
			} else if (title.equals(getString(R.string.all_audiobooks))) {

				url = "http://bookstore.example/alliance/front/book/getBooksByColumId?"
						+ "bookShelfId=3&officeId=706&pronullprice=&columnId=110&start=0&pageSize=100";
			} else {
				url = "http://bookstore.example/alliance/front/book/getBooksByColumId?"
						+ "bookShelfId=3&officeId=706&pronullprice=&columnId="
						+ colid + "&start=0&pageSize=100";
			}

			// 执行网络请求
			client.get(this, url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					LoadingDialog.finishLoading();
					recommendList = BookDataManager.getBookList(content);
					// A null or empty list shows tv_alert and a toast instead of filling the grid.
					if (recommendList == null || recommendList.size() <= 0) {
						tv_alert.setVisibility(View.VISIBLE);
						ToastUtil.showShortToast(BookGridActivity.this,
								"亲,暂时还没没有书籍额!");
					} else {
						gridView.setAdapter(new BookGridAdapter(BookGridActivity.this, recommendList));
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Grid positions index recommendList directly, so position 0 opens
								// recommendList.get(0).
								Book book = recommendList.get(position);
								if (book != null) {
									String bookId = book.mBookID;

									Intent intent = new Intent(
											BookGridActivity.this,
											BookDetailActivity.class);
									intent.putExtra("id", bookId);
									startActivity(intent);
								}

							}
						});

					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LoadingDialog.finishLoading();
				}
			});

		}

	}

	private void initView(String title) {
		View top_layout = findViewById(R.id.top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (!StringUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gridView1);
		
		// Spacing is half of what remains after a 30dp gap is taken from a width of 136 scaled by
		// ScreenAdapter; e.g. a 200px width and a 60px gap give 70px.
		int grid_h = ConversionUtil.dip2px(BookGridActivity.this, 30.0F);
		int width = ScreenAdapter.calcWidth(136);
		int horizontalSpacing = (width  - grid_h) / 2;
		gridView.setHorizontalSpacing(horizontalSpacing);

		tv_alert = (TextView) findViewById(R.id.tv_bookgrid_alert);

		// 右上角筛选
		bt_right = (Button) findViewById(R.id.right_btn);
		bt_right.setText("分类");
		bt_right.setOnClickListener(this);
	}

	private void initSpiner() {
		new ArrayList<String>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.RelativeLayout1:
			this.popupWindow.dismiss();
			break;

		case R.id.right_btn: // 最新书目---->筛选
			showMenuDialog(bt_right);

			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a new popup on each call and shows it 10px below the anchor; it takes focus and
	 * closes on outside touches, with a BitmapDrawable set as its background.
	 */
	private void showMenuDialog(View v) {
		View popUpView = LayoutInflater.from(BookGridActivity.this).inflate(
				R.layout.pop_hasbuy_layout, null);
		View popuplistView = LayoutInflater.from(BookGridActivity.this)
				.inflate(R.layout.feilei_list_layout, null);
		
		listView = (ListView) popuplistView.findViewById(R.id.feilei_choice);
	    RelativeLayout relay = (RelativeLayout) popuplistView.findViewById(R.id.RelativeLayout1);
	    relay.setOnClickListener(this);
		popupWindow = new PopupWindow(popuplistView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置获取焦点
		popupWindow.setFocusable(true);
		// 可点击外部区域消除popupWindow
		popupWindow.setOutsideTouchable(true);
		// 设置popupwindow背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(v, 0, 10);

		// Without loaded categories the popup list stays empty; with them, a tap dismisses the
		// popup and opens the sub-category page for the category at that position.
		if (result == null || result.size() == 0) {
		} else {
			
			catagoryTextAdapter = new CatagoryZuiXinAdapter(BookGridActivity.this,
					result);
			listView.setAdapter(catagoryTextAdapter);
			listView.setSelector(R.color.all_black);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BookGridActivity.this.popupWindow.dismiss();
					/*
					 * 跳转链接书籍列表
					 */

					BookMainCatagory category =  result.get(position);
					if (category != null) {

						Intent intent = new Intent(
								BookGridActivity.this,
								BookSubCatagoryActivity.class);
						intent.putExtra("book", category);
						startActivity(intent);

					}
				}
			});
		}
	}

	/**
	 * Fetches the two-level category list into result; a failure leaves result unchanged and only
	 * closes the loading dialog.
	 */
	public void loadCategoryData() {// 分类
		client.get(
				BookGridActivity.this,
				"http://bookstore.example/alliance/front/book/getCatagoryList?bookShelfId=3&twoLevel=true&officeId=706",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LoadingDialog.finishLoading();
						result = BookDataManager.getCategoryMainList(content);
						Log.i("zuixin", String.valueOf(result));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
					}

				});

	}
	/**
	 * Renders one list_item_more_book_category row per string and inflates a new view on every
	 * getView call; a null list gives zero rows, and getItem and getItemId return null and 0.
	 */
	public class MyAdapter extends BaseAdapter{
		private ArrayList<String> list = new ArrayList<String>();
		
		public MyAdapter(ArrayList<String> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			View view = View.inflate(BookGridActivity.this, R.layout.list_item_more_book_category, null);
			TextView tv = (TextView) view.findViewById(R.id.nameView);
			tv.setText(list.get(position));
			
			return view;
		}
		
	}
}
