/*
 * Runs the account screen. Each onResume reads the login flag and credentials from VipUserCache,
 * shows or hides the menu rows to match, and, when online, posts the stored name and password to
 * the login endpoint. A user record in the reply refreshes the cache, and status "5" clears it and
 * sends the user to LoginActivity. Row clicks open other activities, and the exit button clears
 * the cache, posts a second request and shows the logged-out layout. The Weibo row either offers
 * to unbind an authorized account or starts ShareSDK authorization, whose callbacks reach the
 * Handler as Messages that update the binding label. A receiver for the "com.lockscreen" broadcast
 * writes the time it carries into tv_lock.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.User;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.Switch;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.horner.wifi.util.ToastUtil;

public class UserActivity extends Activity implements View.OnClickListener,PlatformActionListener{

	private TextView login_state, tv_user_name,sina_name,tv_lock;
	private View login_layout, regist_layout, info_setting_layout,
			exchange_layout, collection_layout, myorder_layout,
			myaddress_layout, about_layout, balance_layout, already_buy_layout,sina_layout;
	private ImageView imgBack,login_icon;
	private Button exit_btn;
	private VipUserCache userCache;
	/**
	 * Re-read from the cache on every onResume. onClick uses it to decide whether the collection
	 * row opens or only shows a toast.
	 */
	private boolean isLogin;
	private AsyncHttpClient client;
	/**
	 * Reassigned in initView and on every Weibo row click. The unbind dialog's listener reads this
	 * field when the user confirms.
	 */
	private Platform platform;
	private Switch switch_wifi;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_layout);
		userCache = new VipUserCache(this);
		client = new AsyncHttpClient(this);
		// ShareSDK is initialised before initView, which asks it for the Weibo platform.
		ShareSDK.initSDK(this);
		initView();
		
		// Registered after initView because onReceive writes into tv_lock, which initView looks
		// up.
		MyLockReceiver receiver = new MyLockReceiver();
		IntentFilter intentFilter = new IntentFilter("com.lockscreen");
		this.registerReceiver(receiver, intentFilter);
		
		// Shows the cached lock time at start-up. Later changes arrive through MyLockReceiver.
		String lockTime = userCache.getLockTimeString();
		Log.e("loktime", "---"+userCache.getLockTime()+"---"+lockTime);
		if(lockTime != null && lockTime != ""){
			tv_lock.setText(lockTime);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics session covers only the
		// time the screen is visible.
		MobclickAgent.onPause(this);
	}


	private void initView() {

		View top_layout = findViewById(R.id.top_layout);
        CalculateUtil.setTitleParams(top_layout);
        CalculateUtil.calculateTextSize(((TextView)findViewById(R.id.tv_title)), Constants.TITLE_SIZE);
		
		login_state = (TextView) findViewById(R.id.login_state);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		login_layout = findViewById(R.id.login_layout);
		tv_lock = (TextView) findViewById(R.id.tv_lock);
		about_layout = findViewById(R.id.about_layout);
		regist_layout = findViewById(R.id.regist_layout);
		info_setting_layout = findViewById(R.id.info_setting_layout);
		balance_layout = findViewById(R.id.balance_layout);
		exchange_layout = findViewById(R.id.exchange_layout);
		collection_layout = findViewById(R.id.collection_layout);
		myorder_layout = findViewById(R.id.myorder_layout);
		myaddress_layout = findViewById(R.id.myaddress_layout);
		already_buy_layout = findViewById(R.id.already_buy_layout);
		sina_layout = findViewById(R.id.sina_layout);
		View lockscreen_layout = findViewById(R.id.lockscreen_layout);
		// Every toggle is written straight to the cache, and onResume restores the switch from
		// that cached value.
		switch_wifi = (Switch) findViewById(R.id.switchBtn);
		//给wifi开关添加监听
		switch_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userCache.setWifiIsOpen(isChecked);
			}
		});
		sina_name = (TextView) findViewById(R.id.sina_name);
		ShareSDK.initSDK(this);
		// If the platform already holds a valid authorization, the label shows the account as
		// bound when the screen opens.
		platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (platform != null) {
			if (platform.isValid()) {
				//获取用户账号  
				PlatformDb db = platform.getDb();
				if (db != null) {
					String userName = db.getUserName();
					if (!StringUtils.isEmpty(userName)) {
						sina_name.setText(userName);
					}
					sina_name.setText("已绑定");
				}
			}
		}
		
		exit_btn = (Button)findViewById(R.id.exit_btn);
		CalculateUtil.calculateTextSize(exit_btn, 36);
		login_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		regist_layout.setOnClickListener(this);
		info_setting_layout.setOnClickListener(this);
		exchange_layout.setOnClickListener(this);
		balance_layout.setOnClickListener(this);
		collection_layout.setOnClickListener(this);
		myorder_layout.setOnClickListener(this);
		myaddress_layout.setOnClickListener(this);
		already_buy_layout.setOnClickListener(this);
		sina_layout.setOnClickListener(this);
		lockscreen_layout.setOnClickListener(this);
		exit_btn.setOnClickListener(this);
		login_icon = (ImageView) findViewById(R.id.login_icon);
		login_icon.setImageResource(R.drawable.ic_launcher_other);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		// The back arrow is hidden on this screen.
		imgBack.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reading the flag here, not in onCreate, lets the layout switch as soon as the user comes
		// back from LoginActivity or RegistActivity.
		isLogin = userCache.getIsLogin();
		
		boolean wifiIsOpen = userCache.getWifiIsOpen();
		switch_wifi.setChecked(wifiIsOpen);
		
		if (isLogin) {
			
			String nickName = userCache.getNickName();
			String userEmail = userCache.getUserEmail();
			Log.i("nickName ---userEmail", nickName+" "+userEmail);
			tv_user_name.setText(userCache.getUserName());
			login_icon.setVisibility(View.GONE);
			login_state.setText(getString(R.string.already_login));
			login_layout.setVisibility(View.GONE);
			regist_layout.setVisibility(View.GONE);
			info_setting_layout.setVisibility(View.VISIBLE);
			exchange_layout.setVisibility(View.VISIBLE);
			balance_layout.setVisibility(View.VISIBLE);
			already_buy_layout.setVisibility(View.VISIBLE);
			collection_layout.setVisibility(View.VISIBLE);
			myorder_layout.setVisibility(View.VISIBLE);
			myaddress_layout.setVisibility(View.VISIBLE);
			exit_btn.setVisibility(View.VISIBLE);
			sina_layout.setVisibility(View.VISIBLE);

			// Offline, the cached login state is kept as is and no request is made.
			boolean isConnectingToInternet = HttpManager
					.isConnectingToInternet(this);
			if (isConnectingToInternet) {
				// Stored in fields so that the exit button's call to submit can send the same
				// credentials.
				userName = userCache.getUserName();
				userPassword = userCache.getUserPassword();
				submitData(userName, userPassword);//每次启动都请求服务器上次登录的用户信息，达到如果管理员修改了密码则重新登录
			}

		} else {
			notLoginState();
		}
	}

	/**
	 * Hides the account-only rows and shows login and register. The collection row stays visible,
	 * and onClick answers it with a "log in first" toast instead of opening it.
	 */
	private void notLoginState() {
		tv_user_name.setText("");
		login_state.setText("未登录");
		login_layout.setVisibility(View.VISIBLE);
		regist_layout.setVisibility(View.VISIBLE);
		info_setting_layout.setVisibility(View.GONE);
		exchange_layout.setVisibility(View.GONE);
		balance_layout.setVisibility(View.GONE);
		already_buy_layout.setVisibility(View.GONE);
		collection_layout.setVisibility(View.VISIBLE);
		myorder_layout.setVisibility(View.GONE);
		myaddress_layout.setVisibility(View.GONE);
		exit_btn.setVisibility(View.GONE);
		sina_layout.setVisibility(View.GONE);
		login_icon.setVisibility(View.GONE);

	}

	/**
	 * Set only in the online branch of onResume, and read by the exit case of onClick.
	 */
	private String userName;
	private String userPassword;

	/**
	 * 向服务器请求数据
	 */
	private void submitData(final String userName, final String userPassword) {
		RequestParams param = new RequestParams();
		param.put("userName", userName);
		param.put("password", userPassword);
		param.put("loginComefrom", "Android");
		client.post("https://api.example/alliance/front/login/login", param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						boolean isEmpty = StringUtils.isEmpty(result);
						try {
							if (!isEmpty) {
								// The reply string is wrapped in a fresh stream for each parse,
								// because XMLPullUtil reads a stream through once.
								InputStream is = new ByteArrayInputStream(
										result.getBytes("UTF-8"));
								User user = XMLPullUtil.getUser(is);
								if (user != null) {
									userCache.setIsLogin(true);
									userCache.setUserId(user.getUSERID());
									userCache.setUserName(user.getUSERNAME());
									// The password comes from the argument, not from the reply, so
									// the value that was sent is the one cached.
									userCache.setUserPassword(userPassword);

									userCache.setUserEmail(user.getEmail());
									userCache.setNickName(user.getUSERNICKNAME());
									userCache.getNickName();
								} else {
									InputStream is_status = new ByteArrayInputStream(
											result.getBytes("UTF-8"));
									String status = XMLPullUtil
											.getStatus(is_status);
									// Clears the same cached fields as the exit button, resets the
									// layout and opens LoginActivity so the user can sign in
									// again.
									if (status != null && status.trim().equals("5")) {//管理员修改了密码
										Toast.makeText(UserActivity.this,
												"密码已修改，请重新登录。", Toast.LENGTH_SHORT)
												.show();
										userCache.setIsLogin(false);
										userCache.setUserId("");
										userCache.setUserName("");
										userCache.setNickName("");
										userCache.setUserEmail("");
										notLoginState();
										Intent intent = new Intent(UserActivity.this, LoginActivity.class);
										startActivity(intent);
									}
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.exit_btn:
			// The cache is cleared first. The request that follows uses the userName and
			// userPassword fields captured in onResume, not the cache.
			userCache.setIsLogin(false);
			userCache.setUserId("");
			userCache.setUserName("");
			userCache.setNickName("");
			userCache.setUserEmail("");
			submit(userName, userPassword);
			notLoginState();
			break;
		case R.id.about_layout:
			intent = new Intent(this, AboutActivity.class);
			break;
		case R.id.login_layout:
			intent = new Intent(this, LoginActivity.class);
			break;
		case R.id.regist_layout:
			intent = new Intent(this, RegistActivity.class);
			break;
		case R.id.info_setting_layout:
			intent = new Intent(this, InfoSettingActivity.class);
			break;
		case R.id.balance_layout:
			intent = new Intent(this, ReadCardActivity.class);
			break;
		case R.id.exchange_layout:
			intent = new Intent(this, ExchangeActivity.class);
			break;
		case R.id.already_buy_layout:
			intent = new Intent(this, HasBuyActivity.class);
			break;
		case R.id.collection_layout:
			// Uses the login state read in the last onResume.
			if(!isLogin){
				ToastUtil.showShortToast(this, "请先登录");
			}else{
				intent = new Intent(this, BookCollectionActivity.class);
			}
			break;
		case R.id.myorder_layout:
			intent = new Intent(this, MyorderActivity.class);
			break;
		case R.id.myaddress_layout:
			intent = new Intent(this, MyaddressActivity.class);
			break;
		case R.id.sina_layout:
			ShareSDK.initSDK(this);
			platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			// An authorized account gets a confirm dialog and the method returns here. Otherwise
			// control falls through to start authorization.
			if (platform != null) {
				if (platform.isValid()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("解除绑定新浪微博吗?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	// Confirming removes the stored authorization and clears cookies on
					    	// the next authorization, then sets the label to unbound.
					    	platform.removeAccount();
					    	ShareSDK.removeCookieOnAuthorize(true);
							sina_name.setText("未绑定");
					    }
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	dialog.cancel();
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();
					return ;
				}
			}
			// The result comes back through onComplete, onCancel or onError on this activity.
			platform.setPlatformActionListener(this);
			platform.authorize();
			
			break;
		case R.id.lockscreen_layout:
			intent = new Intent(this, LockScreenActivity.class);
			break;

		default:
			break;
		}
		if(intent != null)
			startActivity(intent);
	}
	/**
	 * Each Message carries arg1 as the callback kind (1 complete, 2 error, 3 cancel), arg2 as the
	 * action code and obj as the Platform. Only kind 1 changes the screen; kind 2 has no case.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String text;
			Platform plat = (Platform) msg.obj;
			String text1 = String.valueOf(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				PlatformDb db;
				// 成功
				db = plat.getDb();
				if (db != null) {
					String userName = db.getUserName();
					if (!StringUtils.isEmpty(userName)) {
						sina_name.setText(userName);
					}
					sina_name.setText("已绑定");
				}
			}
				break;
			case 3:
				// 取消
				text = " canceled at " + text1;
				break;
			}

		};
	};
	@Override
	public void onCancel(Platform plat, int action) {
		// The callback is packed into a Message so its effect is handled by the Handler's
		// handleMessage rather than inside the callback.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action; 
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action; 
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action; 
		msg.obj = plat;
		handler.sendMessage(msg);
	}
	
	/**
	 * 向服务器请求数据
	 */
	private void submit(final String userName, final String userPassword) {
		RequestParams param = new RequestParams();
		param.put("userName", userName);
		param.put("password", userPassword);
		param.put("userStatus", "100");
		client.post("https://api.example/alliance/front/login/login", param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LoadingDialog.finishLoading();
						boolean isEmpty = StringUtils.isEmpty(result);
						try {
						if (!isEmpty ) {
							InputStream is = new ByteArrayInputStream(
									result.getBytes("UTF-8"));
							Log.i("result-useActivity", result.toString());
							User user = XMLPullUtil.getUser(is);
							if (user == null) {
								// A second stream is needed because getUser has already read
								// through the first one.
								InputStream is_status = new ByteArrayInputStream(
										result.getBytes("UTF-8"));
								String status = XMLPullUtil
										.getStatus(is_status);
							}
						}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
	
	/**
	 * Updates the lock time label from the "time" extra of each "com.lockscreen" broadcast while
	 * this activity's receiver is registered.
	 */
	class MyLockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String time = intent.getStringExtra("time");
				tv_lock.setText(time);
				Log.e("time", "--"+time);
			}
		}
	}
}
