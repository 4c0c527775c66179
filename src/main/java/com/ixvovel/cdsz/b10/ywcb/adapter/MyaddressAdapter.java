/*
 * Binds a list of Myaddress entries to rows that show the recipient name, the phone number and a
 * line made of city and street address. The isSelect value fixed at construction decides whether
 * each row shows a selection icon. When the icon is shown, its checked or normal image follows
 * each address's addressStatus. Rows are recycled through a ViewHolder kept in the view tag, so
 * setup runs once per inflated row while text and icon state are bound on every call.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Myaddress;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;

import java.util.List;

public class MyaddressAdapter extends BaseAdapter {

	private Context mContext;
	private List<Myaddress> mList;
	private RelativeLayout.LayoutParams iconLp;

	private Handler mHandler;

	private boolean mIsDel = false;
	private int isSelect;// 为1时显示选择图标

	private MyApplication myapp;

	private int fontSize_name;
	private int fontSize_author;
	private int fontSize_des;

	public MyaddressAdapter(Context context, List<Myaddress> result,
			Handler handler, int isSelects) {
		isSelect = isSelects;
		mContext = context;
		mList = result;

		mHandler = handler;

		// The icon params come from the shared cover constants, with a 15dp left margin and
		// vertical centring.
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
		// A null list counts as empty, so no rows are shown.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed, so callers index their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_address_layout, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);

			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);

			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);

			holder.imgSelect = (ImageView) convertView
					.findViewById(R.id.imgSelect);
			// Visibility is decided only at inflation, which works because isSelect cannot change
			// after construction; INVISIBLE keeps the icon's space, so the row layout is the same
			// in both modes.
			if (isSelect == 1) {
				holder.imgSelect.setVisibility(View.VISIBLE);
				holder.imgSelect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} else {
				holder.imgSelect.setVisibility(View.INVISIBLE);
			}
			iconLp.addRule(RelativeLayout.RIGHT_OF, R.id.checkBox1);
			// Sizes come from ScreenAdapter in pixels and are applied with COMPLEX_UNIT_PX: 30 for
			// name and phone, 24 for the address line.
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(30));
			holder.tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(30));
			holder.tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.calcWidth(24));

			convertView.setTag(holder);
		} else {
			// A recycled row takes its holder from the tag; the icon's image is then reset below
			// for the address now bound.
			holder = (ViewHolder) convertView.getTag();
		}
		// The checked icon follows the address bound now, also on a recycled row.
		if (isSelect == 1) {
			// 如果是默认地址
			if (mList.get(position).addressStatus.equals("1")) {
				holder.imgSelect.setImageResource(R.drawable.psd_box_checked);
			} else {
				holder.imgSelect.setImageResource(R.drawable.psd_box_normal);
			}
		}
		// A null entry leaves the row's texts untouched.
		Myaddress myaddressDetail = mList.get(position);

		if (myaddressDetail != null) {
			String sName = myaddressDetail.userAddsee;
			String sPhone = myaddressDetail.userPhone;
			// City and street address are joined with a single space into one display line.
			String sAddress = myaddressDetail.userCities + " "
					+ myaddressDetail.userAddress;
			// Name and phone are written only when non-empty.
			if (!StringUtils.isEmpty(sName)) {
				holder.tvName.setText(sName);
			}
			if (!StringUtils.isEmpty(sPhone)) {
				holder.tvPhone.setText(sPhone);
			}
			if (!StringUtils.isEmpty(sAddress)) {
				holder.tvAddress.setText(sAddress);
			}
		}

		return convertView;
	}

	public void setDeleteMode(boolean isDelete) {
		this.mIsDel = isDelete;
	}

	/**
	 * Caches the row's three texts and its selection icon for reuse across binds.
	 */
	private class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
		private TextView tvAddress;
		private ImageView imgSelect;
	}
}
