/*
 * Shows the signed-in user's cart of books, lets the user tick books to buy or delete, and passes
 * the ticked books on to payment. onResume fetches the cart over HTTP and builds one unchecked
 * CheckBoxBean per book in boxList. It then hands bookList, boxList and mHandler to the adapter,
 * which posts messages back so the handler can rebuild choiceBookList and the ticked count from
 * boxList. Deletion posts the flagged book IDs from a background task and, on a "1" reply, removes
 * those books from bookList and recomputes the totals. The handler reads boxList at every bookList
 * index, so boxList must hold at least as many entries as bookList.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.BookShoppingAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.CheckBoxBean;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.DeletingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.ExitUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookShoppingActivity extends Activity implements
		View.OnClickListener {
	public String tolprice = "";
	private AsyncHttpClient client;
	private View empty_layout;// 请登录空显示
	private Button delete_btn;// 删除编辑按钮
	private ListView listView;
	private BookShoppingAdapter shoppingAdapter;
	/**
	 * Filled in the delete dialog from books whose isSeleted flag is set, then removed from
	 * bookList after a successful delete; onClick also checks it to decide whether a second tap
	 * opens the dialog.
	 */
	private ArrayList<Book> selectList = new ArrayList<Book>();// 标记删除列表
	/**
	 * Static, so one value is shared by every instance of this activity; only the check-all
	 * listener writes it.
	 */
	public static boolean isCheckedAll = false;// 全选状态
	private View bottom_layout;// 底部布局
	private VipUserCache userCache;// 个人中心缓存信息
	private TextView tv_book_num, postage, tv_preferential;// 图书数量，运费，优惠
	/**
	 * Static so the static setTotal_price can reach it; it holds the view from whichever instance
	 * last ran initView.
	 */
	private static TextView tv_total_price;// 总金额
	private static TextView tv_pay;// 实付金额
	/**
	 * Sum of every cart book's effective price, not just the ticked ones; it is reset to zero and
	 * summed again in initData and resetPrice.
	 */
	public double totalPrice = 0.00;// 商品金额合计
	/**
	 * Sum of every book's list price mPrice; the discount shown is this minus totalPrice, when
	 * positive.
	 */
	private double preferential = 0.00; // 优惠
	/**
	 * Postage is fixed at 0.00, so this always equals totalPrice when set in initData.
	 */
	public double finalPrice = 0.00; // 最终价格=金额+运费
	/**
	 * Rebuilt from boxList by the handler and edited by getCheckedPosition; emptied in onPause and
	 * after checkout starts.
	 */
	public ArrayList<Book> choiceBookList = new ArrayList<Book>();// 选择要购买的图书集合
	private ArrayList<Book> bookList;// 购物车图书集合
	public int position;// 复选框位置
	public TextView tv_count;
	public String choiceCount;// 复选框个数
	/**
	 * One bean per cart book, index-aligned with bookList and handed to the adapter by reference,
	 * so ticks made there show up here.
	 */
	private List<CheckBoxBean> boxList = new ArrayList<CheckBoxBean>();
	public CheckBox check_all;// 全选复选框

	private Dialog dialog;

	private ProgressDialog mProgress;

	/**
	 * Scratch value holding the current book's effective price while initData sums the cart.
	 */
	private String price = "0.0";
	/**
	 * 处理价格重置和勾选变化的消息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				// Message 0 recomputes the totals and then falls through into the message 12 code,
				// so both rebuild the ticked list. A message 0 usually carries no bundle values,
				// so getDouble and getInt return 0.0 and 0 and position becomes 0.
				switch (msg.what) {

				case 0:
					resetPrice();// 重设价格
					// 删除后，所选图书和数量随剩下的勾选重建
				case 12:// 勾选状态改变
					Bundle data = msg.getData();
					double totPrice = data.getDouble("totPrice");
					position = data.getInt("position");
					// Counts ticked boxes: with three books and boxes [true, false, true], c is 2,
					// choiceBookList holds books 0 and 2, and the label reads "(2)".
					int c = 0;
					choiceBookList.clear();
					if (bookList.size() != 0) {
						for (int i = 0; i < bookList.size(); i++) {
							CheckBoxBean checkBoxBean = boxList.get(i);
							if (checkBoxBean.isChecked()) {
								c = c + 1;
								choiceBookList.add(bookList.get(i));
							}
						}
					}
					Log.e("choiceBookList",
							bookList.toString() + "----"
									+ choiceBookList.size() + "");
					tv_count.setText("(" + c + ")");
					// Only message 12 rewrites the paid label from the sender's total; for message
					// 0, resetPrice has already written tv_pay.
					if (msg.what == 12)
						setTotal_price(totPrice + "");
					break;
				default:
					break;
				}
			}

			catch (Exception e) {
				// Any exception during the rebuild, such as bookList still being null before a
				// cart loads, is printed and ignored, so the labels can be left half updated.
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshopping_layout);
		// The client and user cache must exist before onResume, which reads the user id and starts
		// the request.
		client = new AsyncHttpClient(this);
		userCache = new VipUserCache(this);
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen clears the ticked list, counter and paid label. The boxes themselves
		// are not unticked here; onResume rebuilds them as unchecked once the cart reloads.
		setTotal_price("0.0");
		choiceBookList.clear();
		tv_count.setText("(0)");
		MyApplication.count = 0;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		String userId = userCache.getUserId();

		delete_btn.setBackgroundColor(this.getResources().getColor(
				R.color.user_welcome_text));
		// Old rows and the bottom bar are hidden before the fetch so a stale cart is not shown
		// while loading; initData shows them again only when books arrive.
		listView.setAdapter(null);
		bottom_layout.setVisibility(View.GONE);
		// With no stored user id no request is made and the empty layout is shown instead.
		if (!StringUtils.isEmpty(userId)) {
			LoadingDialog.isLoading(this);
			initData(userId);
		} else {
			empty_layout.setVisibility(View.VISIBLE);
		}

		boolean isLogin = userCache.getIsLogin();
		// The login flag is checked apart from the user id, so a stored id with the flag off still
		// loads the cart but also shows the toast and the empty layout.
		if (!isLogin) {
			Toast.makeText(this, "您还没有登录, 请先登录!", Toast.LENGTH_SHORT).show();
			empty_layout.setVisibility(View.VISIBLE);
		}
		// Runs on every resume, finding the check-all box again and replacing its listener.
		initCheckBox();
	}

	private void initBoxBeanList() {
		// Cleared first so a reload does not append to the old beans; must run after bookList is
		// assigned and before the adapter is built.
		boxList.clear();
		for (int i = 0; i < bookList.size(); i++) {
			CheckBoxBean checkBoxBean = new CheckBoxBean(false);
			boxList.add(checkBoxBean);
		}
	}

	private void selectAll(boolean isChecked) {
		// Only updates the beans; the caller must redraw the list.
		for (int i = 0; i < boxList.size(); i++) {
			boxList.get(i).setChecked(isChecked);
		}
	}

	/**
	 * CheckBox状态改变
	 * 
	 * @param position
	 * @param isChecked
	 */
	public void checkedStateChange(int position, boolean isChecked) {
		// Updates the bean and redraws, but sends no handler message, so choiceBookList and the
		// counter are not rebuilt here.
		boxList.get(position).setChecked(isChecked);
		shoppingAdapter.notifyDataSetChanged();
	}

	private void initCheckBox() {

		check_all = (CheckBox) this.findViewById(R.id.check_all);
		check_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticks or unticks every bean, swaps the box drawable and redraws the
						// list; the ticked list and counter are left to the handler.
						selectAll(isChecked);
						if (isChecked) {
							check_all.setButtonDrawable(R.drawable.check_all_red);
							isCheckedAll = true;
							shoppingAdapter.notifyDataSetChanged();
						} else {
							check_all.setButtonDrawable(R.drawable.check_all);
							isCheckedAll = false;
							shoppingAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化图书数据
	 * 
	 * @param userId
	 */
	private void initData(String userId) {
		// GETs the user's cart, with the user id appended to the query, and parses the reply into
		// books with BookDataManager.
		client.get(
				this,
				"http://bookstore.example/alliance/front/userBook/getUserCartByUserId?shelfId=3&userId=" + userId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LoadingDialog.finishLoading();
						bookList = BookDataManager.getBookList(content);
						if (bookList != null && bookList.size() > 0) {
							initBoxBeanList();
							empty_layout.setVisibility(View.GONE);
							shoppingAdapter = new BookShoppingAdapter(BookShoppingActivity.this, bookList,
									mHandler,boxList);
							listView.setAdapter(shoppingAdapter);
							bottom_layout.setVisibility(View.VISIBLE);
							tv_book_num.setText("共" + bookList.size() + "本书可购买");
							// Reset before summing so a reload does not add onto the previous
							// cart's totals.
							totalPrice = 0.00;
							preferential = 0.00;
							try {
								for (int i = 0; i < bookList.size(); i++) {
									Book book = bookList.get(i);
									if (book != null) {
										Log.e("p_book", book.toString());
										// The effective price is mNowPrice unless it is empty or
										// exactly the string "0.0", in which case mPrice is used.
										// For example, A (mPrice 30.0, mNowPrice 25.0) and B
										// (mPrice 20.0, mNowPrice 0.0) give totalPrice 45.0 and
										// preferential 50.0, so the discount shows 5.0.
										if (StringUtils.isEmpty(book.mNowPrice)
												|| book.mNowPrice.equals("0.0")) {
											price = book.mPrice;
											Log.e("p1", "p0:" + price);
										} else {
											price = book.mNowPrice;
											Log.e("p1", "p1:" + price);
										}
										// Adding as BigDecimal, with the running total passed
										// through Double.toString, avoids double drift such as 0.1
										// + 0.2 giving 0.30000000000000004; the sum is turned back
										// into a double after each book.
										BigDecimal bd1 = new BigDecimal(price);
										BigDecimal bd2 = new BigDecimal(Double
												.toString(totalPrice));
										totalPrice = bd1.add(bd2).doubleValue();

										BigDecimal bd_price = new BigDecimal(
												book.mPrice);
										BigDecimal bd2_price = new BigDecimal(
												Double.toString(preferential));
										preferential = bd_price.add(bd2_price)
												.doubleValue();
										Log.e("Price", "price" + price + "//bd1:"
												+ bd1 + "mNowPrice"
												+ book.mNowPrice + "//totalPrice"
												+ totalPrice + "//book.mPrice"
												+ book.mPrice
												+ "mPromotionPrice//"
												+ book.mPromotionPrice);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							Double douPostAge = Double.valueOf("0.00");
							finalPrice = totalPrice + douPostAge;
							// A discount is shown only when list prices exceed effective prices;
							// otherwise it reads 0.
							if (preferential > totalPrice) {
								double total = preferential - totalPrice;
								tv_preferential.setText("总计优惠:￥ "
										+ total);
							} else {
								tv_preferential.setText("总计优惠:￥ 0");
							}
						} else {
							// An empty or unparsable cart shows a network toast when offline, or
							// otherwise the empty layout.
							boolean toInternet = HttpManager
									.isConnectingToInternet(BookShoppingActivity.this);
							if (!toInternet) {
								Toast.makeText(BookShoppingActivity.this,
										"请检查网络之后再重试！", Toast.LENGTH_SHORT)
										.show();
							} else {
								empty_layout.setVisibility(View.VISIBLE);
							}
							listView.setAdapter(null);
							bottom_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						boolean toInternet = HttpManager
								.isConnectingToInternet(BookShoppingActivity.this);
						if (!toInternet) {
							Toast.makeText(BookShoppingActivity.this,
									"请检查网络之后再重试！", Toast.LENGTH_SHORT).show();
						} else {
							empty_layout.setVisibility(View.VISIBLE);
						}
						listView.setAdapter(null);
						bottom_layout.setVisibility(View.GONE);
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	/**
	 * 设置实付金额
	 * 
	 * @param s
	 */
	public static void setTotal_price(String s) {
		// The string is shown as given, with no rounding.
		tv_pay.setText("合计:￥" + s);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean Back = false;
		// Back is consumed and handed to ExitUtil.Exit instead of closing the activity; returning
		// true stops the system from handling it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitUtil.Exit(this);
			Back = true;
		} else {
			Back = super.onKeyDown(keyCode, event);
		}
		return Back;
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		delete_btn = (Button) findViewById(R.id.button1);
		// The delete button starts hidden, and nothing shown here makes it visible again.
		delete_btn.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView);
		delete_btn.setOnClickListener(this);

		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		CalculateUtil.calculateViewSize(delete_btn, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(delete_btn, Constants.RIGHT_TITLE_SIZE);
		empty_layout = findViewById(R.id.empty_layout);

		bottom_layout = findViewById(R.id.bottom_layout);
		tv_book_num = (TextView) findViewById(R.id.tv_book_num);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_preferential = (TextView) findViewById(R.id.tv_preferential);
		LinearLayout layout_jiesuan = (LinearLayout) findViewById(R.id.jie_suan);
		postage = (TextView) findViewById(R.id.postage);
		layout_jiesuan.setOnClickListener(this);
		TextView empty_tv = (TextView) findViewById(R.id.empty_tv_shop);
		CalculateUtil.calculateTextSize(empty_tv, 30);

		tv_count = (TextView) findViewById(R.id.shuzi_count);
	}

	private boolean checkInfo() {

		return true;
	}

	String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 删除编辑按钮
			// The delete button works in two taps. When its label reads "删除" it switches to "确定"
			// and puts the adapter in delete mode. Any other label opens the confirm dialog if
			// selectList has entries, or else leaves delete mode and restores "删除".
			if (bookList != null && bookList.size() != 0) {
				String text = delete_btn.getText().toString().trim();
				if (shoppingAdapter != null && !StringUtils.isEmpty(text)
						&& text.equals("删除")) {
					delete_btn.setText("确定");
					shoppingAdapter.setDeleteMode(true);
					shoppingAdapter.notifyDataSetChanged();
				} else {
					if (selectList != null && selectList.size() != 0) {
						showDelDialog();
					} else {
						bottom_layout.setVisibility(View.VISIBLE);
						delete_btn.setText("删除");
						shoppingAdapter.setDeleteMode(false);
						shoppingAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.jie_suan:
			// Checkout starts only when at least one book is ticked. It passes a fresh ArrayList
			// copy and then empties the local choice list, counter and paid label.
			if (choiceBookList.size() != 0) {
				Intent intent = new Intent(BookShoppingActivity.this,
						PaymentActivity.class);
				intent.putExtra("bookList", new ArrayList<Book>(choiceBookList));
				startActivityForResult(intent, 100);
				tv_count.setText("(0)");
				choiceBookList.clear();
				setTotal_price("0.0");
			}
			break;
		}
	}

	public ArrayList<Book> getCheckedPosition(int addPosition, String add) {
		ArrayList<Book> list1 = null;
		// "add" appends the book at addPosition and returns the list. "plus" with more than one
		// entry removes every entry sharing that book's mBookID and returns the list: with [A, B],
		// "plus" at A's position leaves [B]. With exactly one entry it removes it whatever its id
		// and returns null; any other string also returns null.
		if (add.equals("add")) {
			choiceBookList.add(bookList.get(addPosition));
			Log.e("list1", choiceBookList.size() + "//" + "增加的是："
					+ choiceBookList.get(choiceBookList.size() - 1).mName);
			list1 = choiceBookList;
		} else if (add.equals("plus")) {
			if (choiceBookList.size() > 1) {
				Log.e("list2", "list2");
				for (Iterator<Book> it = choiceBookList.iterator(); it
						.hasNext();) {
					Book b = it.next();
					if (b.mBookID.equals(bookList.get(addPosition).mBookID)) {
						it.remove();
						Log.e("list2", "size:" + choiceBookList.size() + "删除的是："
								+ b.mName);
					}
				}
				return choiceBookList;
			} else if (choiceBookList.size() == 1) {
				choiceBookList.remove(0);
			}
		}
		return list1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showCancelDialog() {
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_bookshopping_cancel_layout, null);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		dialog.setContentView(view);

		CalculateUtil.calculateViewSize(button_cancel, 572, 86);
		CalculateUtil.calculateViewSize(view, Constants.DESIGN_WIDTH, 198);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.show();
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 创建删除对话框
	 */
	private void showDelDialog() {
		// Kept in a field so the button listeners below can dismiss it.
		dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_bookshopping_layout, null);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		dialog.setContentView(view);
		dialog.show();
		button_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				selectList.clear();
				StringBuilder sb = new StringBuilder();
				// The Book isSeleted flags, not boxList, decide what is deleted. IDs are joined
				// with a trailing comma, so books 7 and 9 give "7,9,". If nothing is flagged, no
				// request is sent.
				for (int i = 0; i < bookList.size(); i++) {
					Book book = bookList.get(i);
					if (book != null) {
						boolean isSeleted = book.isSeleted;
						if (isSeleted) {
							String bookID = book.mBookID;
							selectList.add(book);
							sb.append(bookID + ",");
						}
					}

				}
				if (!StringUtils.isEmpty(sb.toString())) {
					String userId = userCache.getUserId();
					DeletingDialog.isLoading(BookShoppingActivity.this);
					delData(sb.toString(), userId);
				}
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 重置价格信息
	 */
	protected void resetPrice() {
		// Uses the same effective-price rule as initData, but also writes the amount and payable
		// labels.
		if (bookList != null && bookList.size() != 0) {
			bottom_layout.setVisibility(View.VISIBLE);
			tv_book_num.setText("共" + bookList.size() + "本书");

			totalPrice = 0.00;
			preferential = 0.00;

			for (int i = 0; i < bookList.size(); i++) {
				Book book = bookList.get(i);
				if (book != null) {
					// the same price as when the cart loaded: an empty or 0.0 current price counts the list price
					BigDecimal bd1 = new BigDecimal(StringUtils.isEmpty(book.mNowPrice)
							|| book.mNowPrice.equals("0.0") ? book.mPrice : book.mNowPrice);
					BigDecimal bd2 = new BigDecimal(Double
							.toString(totalPrice));

					totalPrice = bd1.add(bd2).doubleValue();

					BigDecimal bd_price = new BigDecimal(book.mPrice);
					BigDecimal bd2_price = new BigDecimal(
							Double.toString(preferential));

					preferential = bd_price.add(bd2_price).doubleValue();
				}
			}
			tv_total_price.setText("金额合计:￥" + totalPrice);
			Double douPostAge = Double.valueOf("0.00");
			// This local finalPrice hides the field, so the field keeps its value from initData.
			double finalPrice = totalPrice + douPostAge;
			tv_pay.setText("应付金额:￥" + finalPrice);
			
			if (preferential > totalPrice) {
				double total = preferential - totalPrice;
				tv_preferential.setText("总计优惠:￥ "
						+ total);
			} else {
				tv_preferential.setText("总计优惠:￥ 0");
			}
		} else {
			// An empty or null cart hides the totals bar and shows the empty layout.
			bottom_layout.setVisibility(View.GONE);
			empty_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从服务器删除选择的图书
	 * 
	 * @param string
	 * @param userId
	 */
	protected void delData(String bookIds, final String userId) {
		// The POST runs off the UI thread in doInBackground; onPostExecute runs on the UI thread,
		// so it can touch views.
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				param.put("bookIds", bookIds);
				param.put("shelfId", Constants.shelfId);
				String url = "http://bookstore.example/alliance/front/userBook/deletUserCart";
				String result = HttpManager.postDataToUrl(url, param);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				DeletingDialog.finishLoading();
				if (!StringUtils.isEmpty(result)) {
					try {
						if (!StringUtils.isEmpty(result)
								&& result.trim().equals("1")) {
							if (selectList != null && selectList.size() != 0) {
								// 删除图书
								delete_btn.setText("删除");
								// removeAll drops the flagged Book objects from the cart by
								// equals; resetPrice then recomputes totals for the books that
								// remain.
								bookList.removeAll(selectList);
								selectList.clear();
								shoppingAdapter.setDeleteMode(false);
								shoppingAdapter.notifyDataSetChanged();

								bottom_layout.setVisibility(View.VISIBLE);
								// 更新价格
								resetPrice();
								Toast.makeText(BookShoppingActivity.this,
										"删除成功", Toast.LENGTH_SHORT).show();
							} else {
								// 清空图书
								if (bookList != null) {
									bookList.clear();
								}
								shoppingAdapter.notifyDataSetChanged();
								bottom_layout.setVisibility(View.GONE);
								empty_layout.setVisibility(View.VISIBLE);
								Toast.makeText(BookShoppingActivity.this,
										"已经成功购买图书", Toast.LENGTH_SHORT).show();

							}
						} else {
							Toast.makeText(BookShoppingActivity.this,
									"操作失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {

					}
				} else {
					// A null or empty reply shows a network toast when offline, or a generic retry
					// toast otherwise.
					boolean internet = HttpManager
							.isConnectingToInternet(BookShoppingActivity.this);
					if (!internet) {
						Toast.makeText(BookShoppingActivity.this,
								"删除失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BookShoppingActivity.this, "操作失败，请重试。",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		loadDataTask.execute("");
	}

	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		/**
		 * Cancelling the dialog is forwarded to the activity as a back key press with a null
		 * event.
		 */
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

}
