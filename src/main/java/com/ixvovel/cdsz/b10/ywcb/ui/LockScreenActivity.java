/*
 * Lets the user pick an auto-lock timeout from a radio group. initView checks the button that
 * matches the millisecond value stored in VipUserCache. onCheckedChanged stores the chosen
 * milliseconds and label, then broadcasts the action "com.lockscreen" with the label in the "time"
 * extra.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

public class LockScreenActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private VipUserCache userCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockscreen_layout);
		initView();
	}

	private void initView() {
		View top_layout = findViewById(R.id.title_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("自动锁定屏幕");
		ImageButton backBtn = (ImageButton) findViewById(R.id.left_btn);
		backBtn.setOnClickListener(this);
		RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup01);
		RadioButton RadioButton1 = (RadioButton) findViewById(R.id.RadioButton1);
		RadioButton RadioButton2 = (RadioButton) findViewById(R.id.RadioButton2);
		RadioButton RadioButton3 = (RadioButton) findViewById(R.id.RadioButton3);
		RadioButton RadioButton4 = (RadioButton) findViewById(R.id.RadioButton4);
		RadioButton RadioButton5 = (RadioButton) findViewById(R.id.RadioButton5);
		RadioButton RadioButton6 = (RadioButton) findViewById(R.id.RadioButton6);
		// The listener is attached before the stored choice is restored, so the setChecked calls
		// below also fire onCheckedChanged. That rewrites the same value and sends a broadcast,
		// which is why userCache must be set before them.
		group.setOnCheckedChangeListener(this);
		userCache = new VipUserCache(this);
		int locktime = userCache.getLockTime();
		// 0 means never and checks RadioButton6; 60000, 120000, 240000, 360000 and 480000 ms check
		// buttons 1 to 5; any other value leaves nothing checked.
		if (locktime == 0) {
			RadioButton6.setChecked(true);
		} else if (locktime == 60 * 1 * 1000) {
			RadioButton1.setChecked(true);
		} else if (locktime == 60 * 2 * 1000) {
			RadioButton2.setChecked(true);
		} else if (locktime == 60 * 4 * 1000) {
			RadioButton3.setChecked(true);
		} else if (locktime == 60 * 6 * 1000) {
			RadioButton4.setChecked(true);
		} else if (locktime == 60 * 8 * 1000) {
			RadioButton5.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;

		default:
			break;
		}
	}

	class LockBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// These defaults apply when checkedId matches no case, e.g. -1 after the group is cleared,
		// which stores 0 ms and "永不".
		int time = 0;
		String s = "永不";
		switch (checkedId) {
		case R.id.RadioButton1:
			// 60 * 1 * 1000 = 60000 ms, one minute; the other cases scale the minute count the
			// same way.
			time = 60 * 1 * 1000;
			s = "1分钟";
			break;
		case R.id.RadioButton2:
			time = 60 * 2 * 1000;
			s = "2分钟";
			break;
		case R.id.RadioButton3:
			time = 60 * 4 * 1000;
			s = "4分钟";
			break;
		case R.id.RadioButton4:
			time = 60 * 6 * 1000;
			s = "6分钟";
			break;
		case R.id.RadioButton5:
			time = 60 * 8 * 1000;
			s = "8分钟";
			break;
		case R.id.RadioButton6:
			time = 0;
			s = "永不";
			break;
		}
		// Milliseconds and label are both saved, but the broadcast carries only the label.
		userCache.setLockTime(time);
		userCache.setLockTimeString(s);
		Intent ini = new Intent();
		ini.setAction("com.lockscreen");
		ini.putExtra("time", s);
		sendBroadcast(ini);
	}
}
