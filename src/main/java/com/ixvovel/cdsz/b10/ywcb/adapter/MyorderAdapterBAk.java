/*
 * Binds a list of Myorder entries to order rows showing the recipient, whether the order was sent,
 * the order number, cover, title, author, price and quantity. setDeleteMode switches rows between
 * a plain view and one with a checkbox. In delete mode checkedList records which orders are
 * ticked, and each tick or untick is reported to the Handler given at construction as a Message
 * carrying the order. setDeleteMode does not redraw rows itself; they pick up the new mode the
 * next time getView binds them.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Myorder;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyorderAdapterBAk extends BaseAdapter {

	private Context mContext;
	private List<Myorder> mList;
	private RelativeLayout.LayoutParams iconLp;

	/**
	 * Receives what=1 when an order is ticked and what=2 when it is unticked, each with the
	 * Myorder as obj.
	 */
	private Handler mHandler;

	private boolean mIsDel = false;
	/** The orders checked in delete mode, so a recycled row shows its own order's box. */
	private List<Myorder> checkedList = new ArrayList<Myorder>();

	private MyApplication myapp;

	private int fontSize_name;
	private int fontSize_author;
	private int fontSize_des;

	public MyorderAdapterBAk(Context context, List<Myorder> result,
			Handler handler) {
		mContext = context;
		mList = result;

		mHandler = handler;

		// Cover params come from the shared cover constants, with a 15dp left margin and vertical
		// centring; every row's image shares this object.
		iconLp = CalculateUtil.calculateParams(Constants.COVER_WIDTH, Constants.COVER_HEIGHT);
		iconLp.leftMargin = ConversionUtil.dip2px(mContext, 15);
		iconLp.addRule(RelativeLayout.CENTER_VERTICAL);

		fontSize_name = ScreenAdapter.calcWidth(36);
		fontSize_author = ScreenAdapter.calcWidth(28);
		fontSize_des = ScreenAdapter.calcWidth(20);

		myapp = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed, so the Handler messages are the way the checked orders reach
		// the caller.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up and sized only once, when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myorder_layout, null);

			holder.textView_press = (TextView) convertView
					.findViewById(R.id.textView_press);
			holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
			holder.tvOrderNo = (TextView) convertView
					.findViewById(R.id.tvOrderNo);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			holder.textView_author = (TextView) convertView
					.findViewById(R.id.textView_author);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tvLogistics = (TextView) convertView
					.findViewById(R.id.tvLogistics);
			holder.tvLogisticsNo = (TextView) convertView
					.findViewById(R.id.tvLogisticsNo);
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
			holder.textView_press.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(30));
			holder.tv_send.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(30));
			holder.tvOrderNo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(24));

			// The image view gets the shared cover params once, when the row is created.
			holder.imageView.setLayoutParams(iconLp);

			holder.textView_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(30));
			holder.textView_author.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(30));
			holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(24));
			holder.tv_count.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(24));
			holder.tvLogistics.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(24));
			holder.tvLogisticsNo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(24));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Delete mode shows the checkbox and ties it to the order at this position; otherwise the
		// box is unticked and removed from layout with GONE.
		if (mIsDel) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The box is set to this order's state before the listener is bound.
			holder.checkBox.setOnCheckedChangeListener(null);
			// contains relies on Myorder.equals, so whether a box shows as ticked depends on how
			// that class defines equality.
			holder.checkBox.setChecked(checkedList.contains(mList.get(position)));
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The position is captured at bind time; because the listener is
							// replaced on every bind, a recycled box always reports the order it
							// currently shows.
							try {
								if (mIsDel) {
									Myorder order = mList.get(position);
									// Removing before re-adding keeps each order at most once in
									// checkedList, even if the same ticked state is reported
									// twice.
									checkedList.remove(order);
									if (isChecked) {
										checkedList.add(order);
										// Example: ticking the box of the order at position 3
										// sends what=1 with that order; unticking it sends what=2
										// with the same order.
										Message msg = new Message();
										msg.what = 1;
										msg.obj = order;
										mHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 2;
										msg.obj = order;
										mHandler.sendMessage(msg);
									}
								}
							} catch (Exception e) {
							}
						}
					});
		} else {
			// The previous listener may still be attached here, but with mIsDel false its guard
			// makes the untick report nothing.
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}
		Myorder myorderDetail = mList.get(position);
		if (myorderDetail != null) {
			String addresSee = myorderDetail.addresSee;
			String isreceipt = myorderDetail.isreceipt;
			String orderNo = myorderDetail.booktradId;
			String coverurl = myorderDetail.coverUrl;
			String bookName = myorderDetail.bookName;
			String pirce = myorderDetail.tradPaperPrice;
			String bookauthors = myorderDetail.bookAuthors;
			String count = myorderDetail.number;
			if (!StringUtils.isEmpty(addresSee)) {
				holder.textView_press.setText(addresSee);
			}
			if (!StringUtils.isEmpty(isreceipt)) {
				// Only the exact string "true" shows the sent label; any other value, and an empty
				// one, shows the not-sent label in grey.
				if (isreceipt.equals("true")) {
					holder.tv_send.setText("已发送");
				} else {
					holder.tv_send
							.setTextColor(Color.argb(255, 131, 131, 131));
					holder.tv_send.setText("未发送");
				}
			} else {
				holder.tv_send.setTextColor(Color.argb(255, 131, 131, 131));
				holder.tv_send.setText("未发送");
			}
			if (!StringUtils.isEmpty(orderNo)) {
				// The order number is shown after a fixed label prefix.
				holder.tvOrderNo.setText("订单编号：" + orderNo);
			}
			if (!StringUtils.isEmpty(coverurl)) {
				// The cover path is trimmed before it is appended to the fixed base address, so
				// surrounding whitespace does not go into the request.
				ImageLoader.getInstance().displayImage(
						"http://bookstore.example/" + coverurl.trim(),
						holder.imageView, MyApplication.options);
			} else {
				// Without a cover, Constants.OFFICEID picks between an alternative and the
				// standard placeholder drawable.
				if (Constants.OFFICEID.equals("38")) {
            		holder.imageView.setImageResource(R.drawable.temp_default_free_jinan);
            	}else {
            		holder.imageView.setImageResource(R.drawable.temp_default_free);
				}
			}
			if (!StringUtils.isEmpty(bookName)) {
				holder.textView_name.setText(bookName);
			}
			if (!StringUtils.isEmpty(pirce)) {
				// The price is shown as stored, with the yuan sign in front, so "25.00" becomes
				// "¥25.00".
				holder.tv_price.setText("¥" + pirce);
			}
			if (!StringUtils.isEmpty(bookauthors)) {
				holder.textView_author.setText(bookauthors);
			}
			if (!StringUtils.isEmpty(count)) {
				// The quantity gets an "x" prefix, so "2" becomes "x2".
				holder.tv_count.setText("x" + count);
			}
		}

		return convertView;
	}

	/**
	 * Each mode switch starts with an empty selection, so ticks from an earlier delete session
	 * never carry over.
	 */
	public void setDeleteMode(boolean isDelete) {
		this.mIsDel = isDelete;
		checkedList.clear();
	}

	/**
	 * tvLogistics and tvLogisticsNo are sized at inflation, but getView writes no text to them.
	 */
	private class ViewHolder {
		private TextView textView_press;
		private TextView tv_send;
		private TextView tvOrderNo;
		private CheckBox checkBox;

		private ImageView imageView;
		private TextView textView_name;
		private TextView textView_author;
		private TextView tv_price;
		private TextView tv_count;
		private TextView tvLogistics;
		private TextView tvLogisticsNo;
	}
}
