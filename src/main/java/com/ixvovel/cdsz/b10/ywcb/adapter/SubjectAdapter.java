/*
 * Supplies rows for a list of subjects, each row showing a subject's description over a banner
 * image. The constructor computes the row height, image height and text size once, and getView
 * applies them only when it inflates a new row; recycled rows keep those settings and find their
 * child views through the ViewHolder stored as the view's tag. The image is loaded from the
 * subject's icon path through the shared ImageLoader, or, when the path is empty, taken from a
 * bundled drawable chosen by Constants.OFFICEID.
 */
package com.ixvovel.cdsz.b10.ywcb.adapter;

import android.content.Context;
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
import com.ixvovel.cdsz.b10.ywcb.bean.Subject;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专题列表的适配器
 *
 */
public class SubjectAdapter extends BaseAdapter {
	private Context mContext;
	private List<Subject> mList;
	private int fontSize;
	private RelativeLayout.LayoutParams bgLp;
	private RelativeLayout.LayoutParams iconLp;
	private MyApplication myapp;
	public SubjectAdapter(Context context,List<Subject> result){
		this.mContext=context;
		this.mList=result;
		// Both LayoutParams objects built here are shared by every row this adapter inflates.
		int bg_height=ScreenAdapter.calcWidth(364);
		int icon_height = ScreenAdapter.calcWidth(220);
		bgLp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bg_height);
		iconLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, icon_height);
		fontSize=ScreenAdapter.calcWidth(26);
		
	    myapp = (MyApplication) context.getApplicationContext();
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList == null ? 0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads rows straight from mList, not through getItem.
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
	    		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subject_layout, null);
	    
	            holder.bg_layout = convertView.findViewById(R.id.bg_layout);
	    		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
	    		holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
	    		holder.bg_layout.setLayoutParams(bgLp);
	    		holder.imageView.setLayoutParams(iconLp);
	    		holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	    		
	    		convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // A null entry skips all binding, so a recycled row keeps the text and image of
	        // whatever subject it showed before.
	        Subject bookSubject = mList.get(position);
	        if(bookSubject!=null){
	        	String des = bookSubject.mDes;
		        String mIcon = bookSubject.mIcon;
		        // An empty description leaves the TextView unchanged; on a recycled row the
		        // earlier text stays.
		        if(!StringUtils.isEmpty(des)){
		        	holder.tv_name.setText(des);
		        }
		        if(!StringUtils.isEmpty(mIcon)){
		    	     // The icon value is appended to a fixed base address to form the image
		    	     // address, which is loaded with the application's shared display options.
		    	     ImageLoader.getInstance().displayImage("http://cdn.example/"+ mIcon , holder.imageView,MyApplication.options);
		    	    }else{
		    	    	if(Constants.OFFICEID.equals("38")){
		    	    		holder.imageView.setImageResource(R.drawable.temp_default_subject_bg_jinan);
		    	    	}else{
		    	    		holder.imageView.setImageResource(R.drawable.temp_default_subject_bg);
		    	    	}
		    	    }
		        
	        }
		return convertView;
	}
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder{
		private View bg_layout;
		private ImageView imageView;
		private TextView tv_name;
		private TextView tv_time;
	}
	
}
