/*
 * Downloads an update package to cdszupdate.apk on external storage and hands it to the system
 * installer. A background thread runs HttpManager.downLoadResource and posts MSG_DOWN_OVER with
 * the returned path; meanwhile the handler, started by one MSG_PROGRESS, re-posts that message
 * every 300 ms and shows the file's current size. MSG_DOWN_OVER stops the ticks, opens the
 * installer for a non-empty path or shows a failure toast for an empty one, and finishes the
 * activity in both cases.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;

import java.io.File;

/**
 * 版本更新：下载新版本安装包（extra "result2" 为下载地址），显示已下载大小，完成后交给系统安装。
 */
public class UpDataActivity extends Activity implements View.OnClickListener {

	private ProgressBar pb_update;
	private TextView tv_update_progress;
	private File apk;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.MSG_PROGRESS) {
				// Shown in whole kilobytes, e.g. 5,000 bytes reads as 4 KB; length() is 0 until
				// the file exists.
				tv_update_progress.setText("已下载 " + apk.length() / 1024 + " KB");
				// The tick repeats itself until MSG_DOWN_OVER removes pending ticks.
				sendEmptyMessageDelayed(Constants.MSG_PROGRESS, 300);
			} else if (msg.what == Constants.MSG_DOWN_OVER) {
				removeMessages(Constants.MSG_PROGRESS);
				// An empty or null path from the download counts as failure.
				if (StringUtils.isEmpty((String) msg.obj)) {
					Toast.makeText(UpDataActivity.this, "下载失败，请重试。", Toast.LENGTH_SHORT).show();
				} else {
					pb_update.setIndeterminate(false);
					pb_update.setProgress(100);
					tv_update_progress.setText("下载完成");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("版本更新");
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		pb_update = (ProgressBar) findViewById(R.id.pb_update);
		pb_update.setIndeterminate(true);
		tv_update_progress = (TextView) findViewById(R.id.tv_update_progress);
		apk = new File(Environment.getExternalStorageDirectory(), "cdszupdate.apk");
		// Download address passed in by the caller under "result2".
		final String url = getIntent().getStringExtra("result2");
		new Thread() {
			public void run() {
				// Runs off the main thread; the returned path, not the file's presence, decides
				// success.
				String path = HttpManager.downLoadResource(url, apk.getPath());
				handler.obtainMessage(Constants.MSG_DOWN_OVER, path).sendToTarget();
			}
		}.start();
		// The first tick starts the size polling.
		handler.sendEmptyMessage(Constants.MSG_PROGRESS);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
