/*
 * Base for screens that share a title bar: whenever a subclass calls setContentView, it finds the
 * bar, sizes it, and keeps the title text and the divider below it.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

public class UsercentreBaseActivity extends Activity{

	private TextView tv_title;
	private View line;
	private VipUserCache userCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void setContentView(int layoutResID) {
		// initView runs right after inflation, so every layout passed here needs top_layout,
		// tv_title and below_line.
		super.setContentView(layoutResID);
		initView();
	}

	public void setMyTitle(String title){
	}
	
	/**
	 * line stays null until setContentView has run, so calling this earlier fails.
	 */
	public void setLineVisible(boolean flag){
		if(flag){
			line.setVisibility(View.VISIBLE);
		}else if(!flag){
			line.setVisibility(View.GONE);
		}
	}
	
	private void initView(){
		View top_layout  = findViewById(R.id.top_layout);
        CalculateUtil.setTitleParams(top_layout);
        
		tv_title = (TextView)findViewById(R.id.tv_title);
		line = findViewById(R.id.below_line);
		
	}
}
