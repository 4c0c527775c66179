/*
 * Builds the rows of the address list shown by MyaddressActivity, each wrapped in a
 * SwipeItemLayout that pairs the address view with a delete view. When isSelect is 1 the rows act
 * as a single-choice list: tapping a row marks only that address with status "1" and refreshes the
 * list, and the next getView for that row reports its addressId to the activity through
 * updateData. The edit icon opens AddAddressActivity with the address, and the delete view calls
 * the activity's delAddress. Both handlers look the address up by position when they are tapped.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hor.common.ScreenAdapter;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Myaddress;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.SwipeItemLayout;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.ui.AddAddressActivity;
import com.ixvovel.cdsz.b10.ywcb.ui.MyaddressActivity;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.ConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	/**
	 * Typed as the activity rather than a plain Context because rows call its updateData and
	 * delAddress methods.
	 */
	private MyaddressActivity mContext;
	// 是否删除模式
	private boolean mIsDel = false;
	private RelativeLayout.LayoutParams iconLp;
	private AsyncHttpClient client;
	private int fontSize_name;
	private int fontSize_author;
	private int fontSize_des;	
	/**
	 * The constructor replaces this empty list with the caller's list, and the selection handler
	 * then changes that list's entries in place.
	 */
	private List<Myaddress> myAddresss = new ArrayList<Myaddress>();
	/**
	 * 1 turns on selection mode; any other value hides the checkbox and leaves the delete view
	 * visible.
	 */
	private int isSelect;
	private MyApplication myapp;
	private int selectId=0;
	public SwipeAdapter(MyaddressActivity context,int isSelects,List<Myaddress> addresses) {
		this.isSelect = isSelects;
		this.mContext = context;
		this.myAddresss = addresses;
		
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
		return myAddresss == null ? 0 : myAddresss.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and a new layout are made on every call; convertView is not reused and is
		// later overwritten with a new SwipeItemLayout.
		ViewHolder holder = new ViewHolder();
		View mainView = LayoutInflater.from(mContext).inflate(R.layout.item_address_layout, null);
		holder.tvName = (TextView) mainView.findViewById(R.id.tvName);
		holder.tvPhone = (TextView)mainView.findViewById(R.id.tvPhone);
		holder.tvAddress = (TextView)mainView.findViewById(R.id.tvAddress);
		holder.imgSelect = (ImageView)mainView.findViewById(R.id.imgSelect);
		holder.layoutSelect = (LinearLayout)mainView.findViewById(R.id.layoutSelect);
	    holder.img_bianji =  (ImageView)mainView.findViewById(R.id.img_bianji);
		if(isSelect == 1){
		    holder.imgSelect.setVisibility(View.VISIBLE);
		  
		    	holder.layoutSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears every address and then sets "1" only on the tapped position;
						// tapping position 2 in a list of four leaves statuses 0, 0, 1, 0.
						for(int i=0;i<myAddresss.size();i++){
							
							myAddresss.get(i).addressStatus="0";
							if(position == i){
								myAddresss.get(position).addressStatus="1";
							}
						}
						// Redrawing the rows lets the branch below show the new check mark and
						// report the selected addressId to the activity.
						notifyDataSetChanged();
					}
				});
				// addressStatus must be non-null here or equals throws. Each bind of the selected
				// row calls updateData again, so the activity hears of the selection every time
				// that row is drawn.
				if(myAddresss.get(position).addressStatus.equals("1")){
					selectId = position;
					mContext.updateData(myAddresss.get(selectId).addressId);
					holder.imgSelect.setImageResource(R.drawable.psd_box_checked);
				}else{
					holder.imgSelect.setImageResource(R.drawable.psd_box_normal);
				}
			 
		}else{
			 holder.imgSelect.setVisibility(View.INVISIBLE);
		}
		holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
		holder.tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
		holder.tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.calcWidth(24));
		
		Myaddress myaddressDetail= myAddresss.get(position);
		
		if (myaddressDetail != null) {
			String sName= myaddressDetail.userAddsee;
			String sPhone = myaddressDetail.userPhone;
			// Joining with a space gives sAddress at least one character, so the isEmpty check
			// below always lets it through.
			String sAddress = myaddressDetail.userCities+" "+myaddressDetail.userAddress;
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
		holder.img_bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			   Intent intent=new Intent(mContext,AddAddressActivity.class);
			   Bundle bundle=new Bundle();
			   // Opens the editor in edit mode with this address under "editBook".
			   bundle.putBoolean("isEdit", true);
			   bundle.putSerializable("editBook", myAddresss.get(position));
			   intent.putExtras(bundle);
			   mContext.startActivity(intent);
			}
		});
		// The delete view is inflated separately and placed beside the address view inside the
		// SwipeItemLayout.
		View itemLayout = LayoutInflater.from(mContext).inflate(R.layout.swiep_delete, null);
		// In selection mode the delete view is set GONE, so those rows offer no delete button.
		if(isSelect == 1){
			itemLayout.setVisibility(View.GONE);
		}
		// The SwipeItemLayout wrapping both views is what the list receives for this position.
		convertView = new SwipeItemLayout(mainView, itemLayout, null, null);
		// 删除按钮的点击事件
		itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read when the tap happens, so it follows whatever list the
						// adapter holds at that time.
						mContext.delAddress(myAddresss.get(position).addressId);
					}
				});
		return convertView;
	}

	/**
	 * 进入删除模式
	 *
	 * @param isDelete
	 */
	public void setDeleteMode(boolean isDelete) {
		mIsDel = isDelete;
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
		private TextView tvAddress;
		private ImageView imgSelect;
		private LinearLayout layoutSelect;
		private ImageView img_bianji;
	}
}
