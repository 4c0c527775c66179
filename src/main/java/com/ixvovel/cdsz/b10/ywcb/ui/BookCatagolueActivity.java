/*
 * Shows the catalogue text passed in the catagolue extra under a title bar whose back button
 * closes the screen.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

/**
 * 书籍目录: 显示详情页传来的目录文字(catagolue)
 */
public class BookCatagolueActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcatagolue_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		((TextView) findViewById(R.id.tv_title)).setText("目录");
		findViewById(R.id.left_btn).setOnClickListener(this);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		CalculateUtil.calculateTextSize(tv_content, 28);
		// The text is shown exactly as the caller passed it, with no parsing or formatting.
		tv_content.setText(getIntent().getStringExtra("catagolue"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so no other id arrives here.
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
