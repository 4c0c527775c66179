/*
 * Binds the shopping-cart book list to rows that show a cover, title, author, current price,
 * struck-through original price and a checkbox, and it handles the purchase, delete and favorite
 * actions for each row. Checkbox state lives in boxBeanList, which is kept index-parallel with
 * mList. Every check change recomputes the total of all checked books and sends it to the
 * activity's handler as message 12. Deleting asks for confirmation in a bottom dialog and posts to
 * the server on an AsyncTask. On success it removes the entry from both lists and sends message 0.
 * Favoriting posts the same way and reports the server's reply code in a toast.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.CheckBoxBean;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.ui.BookShoppingActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.PaymentActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShoppingAdapter extends BaseAdapter {
	private BookShoppingActivity mActivity;
	private ArrayList<Book> mList;

	private Map<Integer, Integer> selected;
	/**
	 * Row height in pixels, scaled from Constants.ITEM_HEIGHT and applied to each newly inflated
	 * row.
	 */
	private int calcHeight;
	/**
	 * A single layout-params object is shared by every row's cover image, so changing it affects
	 * all rows that use it.
	 */
	private RelativeLayout.LayoutParams iconLp;
	private int fontSize_name;
	private int fontSize_author;
	private int fontSize_price;
	private int fontSize_ori_price;
	private int fontSize_des;
	private VipUserCache userCache;
	private MyApplication myapp;
	/**
	 * Background color for odd rows; even rows are white.
	 */
	private int item_gray_bg;

	private boolean mIsDel = false;
	private int cou = 0;
	private int heji = 0;
	private StringBuffer sb = new StringBuffer();
	private boolean[] checks;
	private List<CheckBoxBean> boxBeanList;
	// Default handler; replaced by the one passed to the constructor
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				Log.e("heji", "合计：" + heji);

			} else if (msg.what == 2) {

			}

		}
	};

	/**
	 * The handler passed in receives message 12 (selection changed) and message 0 (row deleted).
	 * boxBeanLi must hold one entry per book in result, in the same order, because selection
	 * totals and deletes use the same index in both lists. Font sizes are precomputed in pixels
	 * from design-width values, so getView only applies them.
	 */
	public BookShoppingAdapter(BookShoppingActivity context,
			ArrayList<Book> result, Handler handler, List<CheckBoxBean> boxBeanLi) {
		mActivity = context;
		mList = result;
		mHandler = handler;
		this.boxBeanList = boxBeanLi;

		calcHeight = ScreenAdapter.calcWidth(Constants.ITEM_HEIGHT);
		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		// The cover's left margin is converted from 15dp to pixels for the current screen density.
		iconLp.leftMargin = ConversionUtil.dip2px(mActivity, 15);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
		fontSize_name = ScreenAdapter.calcWidth(30);
		fontSize_author = ScreenAdapter.calcWidth(28);
		fontSize_des = ScreenAdapter.calcWidth(24);
		fontSize_price = ScreenAdapter.calcWidth(25);
		fontSize_ori_price = ScreenAdapter.calcWidth(19);
		userCache = new VipUserCache(mActivity);
		myapp = (MyApplication) context.getApplicationContext();
		item_gray_bg = mActivity.getResources().getColor(R.color.item_gray_bg);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setDeleteMode(boolean isDelete) {
		mIsDel = isDelete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Views are inflated and sized only when no recycled view is offered; recycled rows reuse
		// the holder stored in the tag and keep their sizes.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_bookshopping_layout, null);
			holder.item_layout = convertView.findViewById(R.id.item_layout);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView
					.findViewById(R.id.textView_author);
			holder.textView_del = (TextView) convertView
					.findViewById(R.id.textView_del);
			holder.tv_collection = (TextView) convertView
					.findViewById(R.id.tv_collection);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_ori_price = (TextView) convertView
					.findViewById(R.id.tv_ori_price);

			holder.item_layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, calcHeight));
			// Places the cover to the right of the checkbox. The rule is added to the shared
			// params, so repeating it on every inflation just sets the same value again.
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
			holder.imageView.setLayoutParams(iconLp);

			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_name);
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_author);
			holder.textView_del.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_des);
			holder.tv_collection.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_des);
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_price);
			holder.tv_ori_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					fontSize_ori_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Zebra striping by position: rows 0, 2 and 4 are white, and rows 1, 3 and 5 use the gray
		// color.
		if (position % 2 == 0) {
			holder.item_layout.setBackgroundColor(Color.WHITE);
		} else {
			holder.item_layout.setBackgroundColor(item_gray_bg);
		}

		// 将数据添加到adapter中
		addListener(holder, position);

		// Click listeners are reattached on every bind, so a recycled view acts on the book at its
		// current position rather than the one it was first built for.
		holder.tv_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Book book = mList.get(position);
				if (null != book) {

					// Opens payment with the whole Book as an extra; request code 100 lets the
					// activity recognize the result.
					Intent intent = new Intent(mActivity, PaymentActivity.class);
					intent.putExtra("book", book);
					mActivity.startActivityForResult(intent, 100);
				}
			}
		});
		holder.textView_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Book book = mList.get(position);
				if (null != book) {
					String bookID = book.mBookID;
					// Delete needs both a book id and a logged-in user id; otherwise the tap does
					// nothing.
					if (!StringUtils.isEmpty(bookID)) {
						String userId = userCache.getUserId();
						if (!StringUtils.isEmpty(userId)) {
							showDelDialog(book, bookID, userId);
						}
					}
				}
			}
		});
		holder.tv_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Book book = mList.get(position);
				if (null != book) {
					String bookID = book.mBookID;
					if (!StringUtils.isEmpty(bookID)) {
						String userId = userCache.getUserId();
						if (!StringUtils.isEmpty(userId)) {
							// Favoriting goes straight to the server without a confirmation
							// dialog.
							collectionData(userId, bookID);
						}
					}
				}
			}

		});

		return convertView;
	}

	/**
	 * Fills the row's text, cover and prices from the book at position, then attaches the checkbox
	 * listener and restores the checkbox from boxBeanList. Title and author are set only when
	 * non-empty, so a recycled row keeps the previous text for an empty field.
	 */
	public void addListener(final ViewHolder holder, final int position) {
		final Book book = mList.get(position);

		if (null != book) {
			String bookName = book.mName;
			String bookauthors = book.mBookauthors;
			String coverurl = book.mCoverurl;
			String oriPrice = book.mPrice;
			String mFree = book.mFree;
			String mNowPrice = book.mNowPrice;
			String promotionPrice = book.mPromotionPrice;

			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			}
			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText(bookauthors);
			}
			// The relative cover path is trimmed before being joined to the host. With no path a
			// bundled default is shown, and a different default is used when Constants.OFFICEID is
			// "38".
			if (!StringUtils.isEmpty(coverurl)) {
				ImageLoader.getInstance().displayImage(
						"http://bookstore.example/" + coverurl.trim(), holder.imageView,
						MyApplication.options);
			} else {
				if (Constants.OFFICEID.equals("38")) {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free_jinan);
				} else {
					holder.imageView
							.setImageResource(R.drawable.temp_default_free);
				}
			}
			// 设置书籍显示价格
			if (!StringUtils.isEmpty(promotionPrice)
					&& !promotionPrice.trim().equals("0.0")) {
				// The displayed price is the first of promotion price and original price that is
				// non-empty and not "0.0"; otherwise "免费" is shown in the free color. Example:
				// promotion "0.0" and original "12.5" shows 12.5, while both "0.0" shows free.
				holder.tv_price.setText(promotionPrice);
				holder.tv_price.setTextColor(mActivity.getResources().getColor(
						R.color.user_welcome_text));
			} else if (!StringUtils.isEmpty(oriPrice)
					&& !oriPrice.trim().equals("0.0")) {
				holder.tv_price.setText(oriPrice);
				holder.tv_price.setTextColor(mActivity.getResources().getColor(
						R.color.user_welcome_text));
			} else {
				holder.tv_price.setText("免费");
				holder.tv_price.setTextColor(mActivity.getResources().getColor(
						R.color.free_color));
			}
			// 设置原价
			if (!StringUtils.isEmpty(oriPrice)
					&& !oriPrice.trim().equals("0.0")) {

				// The struck-through original price is shown whenever the original price is set,
				// even when it is also the displayed price. Otherwise the field is cleared so a
				// recycled row doesn't keep an old value.
				String number = ConversionUtil.getNumber(oriPrice);
				SpannableString ss = new SpannableString("￥" + number);
				ss.setSpan(new StrikethroughSpan(), 0, ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.tv_ori_price.setText(ss);

			} else {
				holder.tv_ori_price.setText("");
			}

		}
		holder.checkBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The total is rebuilt from scratch over all checked boxes on each change
						// rather than adjusted by the toggled book alone.
						double totalPrice = 0;
						ArrayList<Book> resu = new ArrayList<Book>();
						book.isSeleted = isChecked;
						// The activity is told of the change before the total is read from
						// boxBeanList.
						mActivity.checkedStateChange(position, isChecked);

						try {
							// Index i must mean the same book in boxBeanList and mList. Each
							// checked book adds its promotion price if set and not "0.0", else its
							// original price. Example: box 0 checked with promotion "8.0" and box
							// 2 checked with promotion "0.0" and price "12.5" gives 20.5. A price
							// Double.valueOf cannot parse throws, the catch below swallows it, and
							// no message is sent.
							for (int i = 0; i < boxBeanList.size(); i++) {

								if (boxBeanList.get(i).isChecked()) {
									Book b = mList.get(i);
									totalPrice += Double.valueOf(!StringUtils.isEmpty(b.mPromotionPrice)
											&& !b.mPromotionPrice.trim().equals("0.0") ? b.mPromotionPrice : b.mPrice);
									resu.clear();
								}
							}

							Log.e("resu", resu.toString() + "");
							Log.e("price", totalPrice + "");

							if (isChecked) {
								Log.e("ccck", "选择了");
							} else {
								// Unchecking any row resets the activity's select-all button to
								// its unchecked drawable.
								mActivity.check_all
										.setButtonDrawable(R.drawable.check_all);
								Log.e("ccck", "没选择了" + MyApplication.count);
							}
							// Message 12 carries the new total and the row position in the bundle,
							// and the toggled book in obj.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putDouble("totPrice", totalPrice);
							bundle.putInt("position", position);
							msg.setData(bundle);
							msg.what = 12;
							msg.obj = book;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
						}
					}
				});

		// 从boxBeanList集合中获取是否被选中的状态
		holder.checkBox.setChecked(boxBeanList.get(position).isChecked());

	}

	/**
	 * Shows a bottom-anchored confirmation dialog sized from design units. Only the delete button
	 * goes on to delData, and both buttons dismiss the dialog first.
	 */
	protected void showDelDialog(final Book book, final String bookID,
			final String userId) {
		final Dialog dialog = new Dialog(mActivity,
				R.style.Translucent_NoTitle_Nobg);
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_bookshopping_singledel_layout, null);
		ImageView img_tip = (ImageView) view.findViewById(R.id.img_tip);
		Button button_del = (Button) view.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) view
				.findViewById(R.id.dialog_button_cancel);

		dialog.setContentView(view);
		CalculateUtil.calculateViewSize(button_del, 290, 86);
		CalculateUtil.calculateViewSize(button_cancel, 290, 86);
		CalculateUtil.calculateViewSize(img_tip, 76, 82);
		CalculateUtil.calculateViewSize(view, Constants.DESIGN_WIDTH, 300);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.show();

		button_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delData(book, bookID, userId);
			}
		});

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Posts the user, book and shelf ids to the delete endpoint off the main thread. onPostExecute
	 * runs on the main thread, so it can change the lists and views.
	 */
	protected void delData(final Book book, final String bookID,
			final String userId) {
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				param.put("bookIds", bookID);
				param.put("shelfId", Constants.shelfId);
				String result = HttpManager.postDataToUrl(
						"http://bookstore.example/alliance/front/userBook/deletUserCart", param);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!StringUtils.isEmpty(result)) {
					try {
						/*
						 * 1.删除成功 2.删除失败
						 */
						if (!StringUtils.isEmpty(result)
								&& result.trim().equals("1")) {
							// The index is looked up in mList before the book is removed from it,
							// keeping the two lists aligned; reversing these lines would make
							// indexOf return -1. Any reply other than "1" or "2" changes nothing
							// and shows nothing.
							boxBeanList.remove(mList.indexOf(book));
							mList.remove(book);
							notifyDataSetChanged();
							// Message 0 tells the activity a row was removed.
							mHandler.sendEmptyMessage(0);
							Log.e("count", "a");

						} else if (!StringUtils.isEmpty(result)
								&& result.trim().equals("2")) {
							Toast.makeText(mActivity, "删除失败，请重试。",
									Toast.LENGTH_SHORT).show();
							Log.e("count", "b");
						}
						Log.e("count", "");
					} catch (Exception e) {
					}
				} else {
					// An empty reply shows a toast only when there is no connection; with a
					// connection nothing is shown.
					boolean internet = HttpManager
							.isConnectingToInternet(mActivity);
					if (!internet) {
						Toast.makeText(mActivity, "删除失败，请查看网络是否可用",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		};
		loadDataTask.execute("");
	}

	/**
	 * 收藏操作
	 */
	protected void collectionData(final String userId, final String bookID) {

		// Posts the user, book and shelf ids to the favorites endpoint in the background. Unlike
		// delete, every outcome shows a toast, and any reply other than the three known codes
		// counts as failure.
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				param.put("bookId", bookID);
				param.put("shelfId", Constants.shelfId);
				String result = HttpManager.postDataToUrl(
						"http://bookstore.example/alliance/front/userBook/addUserFavorite", param);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (!StringUtils.isEmpty(result)) {

					try {
						/*
						 * 1.收藏成功 2.已加入用户中心收藏 3.收藏失败，请重试。
						 */
						if (result.trim().equals("1")) {
							Toast.makeText(mActivity, "成功加入用户中心收藏",
									Toast.LENGTH_SHORT).show();
						} else if (result.trim().equals("2")) {
							Toast.makeText(mActivity, "已加入用户中心收藏",
									Toast.LENGTH_SHORT).show();
						} else if (result.trim().equals("3")) {
							Toast.makeText(mActivity, "收藏失败，请重试。",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, "收藏失败，请重试。",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				} else {
					boolean internet = HttpManager
							.isConnectingToInternet(mActivity);
					if (!internet) {
						Toast.makeText(mActivity, "收藏失败，请查看网络是否可用",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "收藏失败，请重试。",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		};
		loadDataTask.execute("");
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private View item_layout;
		private CheckBox checkBox;
		private ImageView imageView;
		private TextView textView_name;
		private TextView textView_author;
		private TextView textView_del;
		private TextView tv_collection;
		private TextView tv_price;
		private TextView tv_ori_price;
	}

}
