/*
 * Shows a splash image and, after a fixed 3000 ms delay, opens the guide screen on first install
 * or the main screen otherwise, then finishes itself. Meanwhile it asks ShareAndOptimizedHelper
 * for a welcome bitmap, falling back to a bundled drawable, and fetches a column list stored in
 * MyApplication.list. The navigation timer does not wait for either request.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.hor.common.ScreenAdapter;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.help.ShareAndOptimizedHelper;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

public class WelActivity extends Activity {
	private ImageView imgBg;
	
	/**
	 * Created with the activity on the main thread, so the delayed Runnables posted in
	 * startNextActivity run on the main looper.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel_layout);
		imgBg = (ImageView) findViewById(R.id.imgBg);
		this.configWelPicture();

		loadColumnList();
		startNextActivity();
	}

	private void startNextActivity(){
		boolean isFirstInstall = MyApplication.isFristInstall();
		Log.e("isFirstInstall",isFirstInstall+"");
		// The first-install flag is saved at once, before the delay, so every later launch takes
		// the MainActivity branch.
		if(isFirstInstall){
			MyApplication.saveFristInstall();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(WelActivity.this,GuideActivity.class);
					startActivity(intent);
					finish();
				}
			}, 3000);
		}else{
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(WelActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 3000);
		}
	}
	
	private void setDefWelPicture(){
		if (imgBg != null) {
			imgBg.setImageResource(R.drawable.wel);
		}
	}
	private void configWelPicture(){
		Log.e("info", "configWelPicture: 配置开机动画");
		ShareAndOptimizedHelper.getInstance().configWelPicture(this, new ShareAndOptimizedHelper.WelPictureCallback() {
			@Override
			public void onSuccess(Bitmap content) {
				Log.i("info", "configWelPicture-onSuccess: "+content);
				// A null bitmap or missing view falls back to the bundled image, the same as
				// onFailure.
				if (content!=null&&imgBg!=null) {
					imgBg.setImageBitmap(content);
				}else {
					setDefWelPicture();
				}
			}

			@Override
			public void onFailure(String content) {
				Log.i("info", "configWelPicture-onFailure: "+content);
				setDefWelPicture();
			}
		});
	}
	public void onResume() {
        super.onResume();
        // Paired MobclickAgent calls on resume and pause let the Umeng analytics library track
        // time spent on this screen.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	// 获取栏目列表，成功后在后台初始化屏幕适配
	private void loadColumnList(){
		AsyncHttpClient client = new AsyncHttpClient(this);
		client.get(this, "http://books.example/alliance/front/book/getColumnList?colId=61&officeId=706",
				new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Only a non-empty response replaces MyApplication.list; on failure or
						// empty content the list keeps its previous value.
						if (content!= null&&!content.equals("")) {
							MyApplication.list = BookDataManager.getColumnList(content);
							AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									// Screen scaling is set up from the design width and this
									// activity on a background thread once the list arrives;
									// onPostExecute does nothing.
									ScreenAdapter.initDesign(Constants.DESIGN_WIDTH);
									ScreenAdapter.initRatio(WelActivity.this);
									return null;
								}
								
								@Override
								protected void onPostExecute(Void result) {
									
								}
							};
							loadTask.execute();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
		});
	}
}
