/*
 * Hosts four tab activities (bookstore, bookshelf, shopping cart, user) in a TabHost and switches
 * between them from a bar of four clickable icon-and-label items. onCreate sets up the database,
 * adds the tabs, wires the bar in initView and then registers a receiver for the
 * "com.ixvovel.change" action, which jumps to the bookshelf tab. initView also starts a version
 * check that posts the shelf id, compares the server's version number with the installed
 * versionCode and offers to open UpDataActivity with the download URL. The back key is handed to
 * ExitUtil instead of the default handling.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.DataBase;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.ExitUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;

import org.horner.wifi.util.ToastUtil;
import org.json.JSONObject;

//以动态的方式注册广播接收者
public class MainActivity extends TabActivity implements View.OnClickListener{

	/**
	 * Icon and label of each bar item; onClick and ChangeReceiver toggle their selected state so
	 * the chosen item is drawn highlighted.
	 */
	private ImageView imageView_bookstore ,imageView_bookshelf ,imageView_shopping ,imageView_user;
	private TextView tv_bookstore,tv_bookshelf,tv_shopping,tv_user;
	private TabHost tabHost;

	/**
	 * Created in onCreate before initView runs, because initView calls upData, which posts through
	 * this client.
	 */
	private AsyncHttpClient client;
	/**
	 * Kept so onDestroy can unregister the same instance that initReceiver registered.
	 */
	private ChangeReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout and the tabs are set up, so the database is ready before any tab
		// activity starts.
		DataBase.initDataBase(this);
		setContentView(R.layout.activity_main_layout);
		client = new AsyncHttpClient(MainActivity.this);
		tabHost = getTabHost();
		// These tag strings are the ones onClick and ChangeReceiver pass to setCurrentTabByTag, so
		// renaming a tag means changing it in all three places.
		tabHost.addTab(tabHost.newTabSpec("bookstore").setIndicator("bookstore")
				.setContent(new Intent(this, NewBookStoreActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("bookshelf").setIndicator("bookshelf")
				.setContent(new Intent(this, BookShelfActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("bookshopping").setIndicator("bookshopping")
				.setContent(new Intent(this, BookShoppingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("user").setIndicator("user")
				.setContent(new Intent(this, UserActivity.class)));
		// Must follow getTabHost and addTab, because initView calls onClick, which switches tabs
		// by tag.
		initView();
		// 动态注册广播接收者
		initReceiver();
	}

	// 动态注册广播接收者
	private void initReceiver() {
		receiver = new ChangeReceiver();
		IntentFilter filter = new IntentFilter();
		// Only this one custom action is matched, and every broadcast carrying it moves the
		// activity to the bookshelf tab.
		filter.addAction("com.ixvovel.change");
		// 注册此广播
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips the unregister call when receiver was never assigned.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Finds the four clickable containers and their icon and label views, attaches this activity
	 * as their click listener, then calls onClick with the bookstore container so the first screen
	 * starts with that item selected, and finally starts the update check.
	 */
	private void initView() {
		//书城布局
		View bookstore_layout = findViewById(R.id.bookstore_layout);
		//书架布局
		View bookshelf_layout = findViewById(R.id.bookshelf_layout);
		//购物车布局
		View shopping_layout = findViewById(R.id.shopping_layout);
		//用户布局
		View user_layout = findViewById(R.id.user_layout);

		imageView_bookstore =(ImageView) findViewById(R.id.imageView_bookstore);
		tv_bookstore = (TextView) findViewById(R.id.tv_bookstore);

		imageView_bookshelf =(ImageView) findViewById(R.id.imageView_bookshelf);
		tv_bookshelf = (TextView) findViewById(R.id.tv_bookshelf);

		imageView_shopping =(ImageView) findViewById(R.id.imageView_shopping);
		tv_shopping = (TextView) findViewById(R.id.tv_shopping);

		imageView_user =(ImageView) findViewById(R.id.imageView_user);
		tv_user = (TextView) findViewById(R.id.tv_user);

		bookstore_layout.setOnClickListener(this);
		bookshelf_layout.setOnClickListener(this);
		shopping_layout.setOnClickListener(this);
		user_layout.setOnClickListener(this);
		//默认选择书城
		onClick(bookstore_layout);
		//检测版本更新
		upData();
	}

	/**
	 * 获取App版本号
	 */
	public int getAPPVersionCode() {
		// Stays 0 when there is no package manager or when the lookup throws, so any positive
		// server version then counts as newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageInfo pi = getPackageInfo();
			if (pi != null) {
				versionCode = pi.versionCode;
			}
		} catch (Exception e) {
			return 0;
		}
		return versionCode;
	}

	private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		return pm == null ? null : pm.getPackageInfo(getPackageName(), 0);
	}

	private void upData() {
		RequestParams param = new RequestParams();
		// The shelf id is the only form parameter; the query string carries a fixed office id.
		param.put("shelfId", Constants.shelfId);
			client.post(
					"https://books.example/alliance/front/updateVersion/getVerSionInfor?officeId=706", param, new AsyncHttpResponseHandler() {
						public void onSuccess(String result) {
							super.onSuccess(result);
							Log.e("version_result:", result);
							LoadingDialog.finishLoading();
							// A reply that is empty or lacks the substring "version" is ignored
							// without any message.
							if (!TextUtils.isEmpty(result) && result.contains("version")) {
								int serverVersionCode = 0;
								String url_down = "";
								try {
									// Expects a JSON object with string fields version and
									// url_down. A missing field or a non-numeric version throws,
									// the exception is swallowed and serverVersionCode stays 0.
									// For example, version "abc" with installed code 5 gives 0 >
									// 5, which is false, so no dialog appears.
									JSONObject jsonObject = new JSONObject(result);
									String serverVersion = jsonObject.getString("version");
									url_down = jsonObject.getString("url_down");
									// An empty version string ends the check before any comparison
									// is made.
									if (TextUtils.isEmpty(serverVersion)) {
										return;
									}
									serverVersionCode = Integer.parseInt(serverVersion);
								} catch (Exception e) {
								}
								// 得到当前应用版本号
								int currentVersionCode = getAPPVersionCode();
								// 若当前应用版本号小于服务器上的版本号
								if (serverVersionCode > currentVersionCode) {
									// Copied into a final local so the anonymous dialog listener
									// can capture it. The dialog cannot be cancelled, and "下一次"
									// only dismisses it.
									final String downloadURL = url_down;
									// 弹出对话框提示用户更新
									new AlertDialog.Builder(MainActivity.this)
											.setTitle("版本更新").setMessage("是否立即更新").setCancelable(false)
											.setPositiveButton("立即更新",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															Intent intent = new Intent(MainActivity.this, UpDataActivity.class);
															// The download URL travels under the extra key
															// "result2".
															intent.putExtra("result2", downloadURL);
															startActivity(intent);
														}
													})
											.setNegativeButton("下一次", null).show();

								}

							};
						}

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Picks the toast text by whether the device is online, separating a
							// network problem from a failed server check.
							boolean isConnectingToInternet = HttpManager.isConnectingToInternet(MainActivity.this);
							if(!isConnectingToInternet){
								Toast.makeText(MainActivity.this, "请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(MainActivity.this, "版本检查失败，请重试。", Toast.LENGTH_SHORT).show();
							}
							
						}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) and passed to ExitUtil.Exit; every other key keeps the
		// default handling.
		boolean result=true;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			ExitUtil.Exit(this);
		}else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onDisconnected() {
		PackageManager pm = getPackageManager();
		boolean isPermit = pm.checkPermission(Manifest.permission.RECORD_AUDIO,"com.ixvovel.cdsz.b10.ywcb") == PackageManager.PERMISSION_GRANTED;
		if (isPermit) {
			ToastUtil.showShortToast(this, "登录了");	
		} else {
			ToastUtil.showShortToast(this, "异地登录了");	
		}

		String appPackageName = "packageName";
		try {
			PackageInfo pack = pm.getPackageInfo(appPackageName,PackageManager.GET_PERMISSIONS);
			String[] permissionStrings = pack.requestedPermissions;
			ToastUtil.showShortToast(this, "权限清单--->"+ permissionStrings.toString());	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 点击选择功能，高亮显示
	public void onClick(View v) {
		// Clears all eight selected flags first so that only the clicked item ends up highlighted.
		// An id outside the four cases falls to default, which leaves no item selected and the
		// current tab unchanged.
		imageView_bookstore.setSelected(false);
		imageView_bookshelf.setSelected(false);
		imageView_shopping.setSelected(false);
		imageView_user.setSelected(false);
		
		tv_bookstore.setSelected(false);
		tv_bookshelf.setSelected(false);
		tv_shopping.setSelected(false);
		tv_user.setSelected(false);
		
		switch (v.getId()) {
		case R.id.bookstore_layout:
			imageView_bookstore.setSelected(true);
			tv_bookstore.setSelected(true);
			tabHost.setCurrentTabByTag("bookstore");
			break;
		case R.id.bookshelf_layout:
			imageView_bookshelf.setSelected(true);
			tv_bookshelf.setSelected(true);
			tabHost.setCurrentTabByTag("bookshelf");
			break;
		case R.id.shopping_layout:
			imageView_shopping.setSelected(true);
			tv_shopping.setSelected(true);
			tabHost.setCurrentTabByTag("bookshopping");
			break;
		case R.id.user_layout:
			imageView_user.setSelected(true);
			tv_user.setSelected(true);
			tabHost.setCurrentTabByTag("user");
			break;

		default:
			break;
		}
	}
	

	/**
	 * Switches to the bookshelf item when the broadcast arrives. It clears only the bookstore item
	 * before highlighting the bookshelf, whereas onClick resets all four.
	 */
	private class ChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent in) {
			// 收到广播后切换到书架
			if (in != null) {
				//书城
				imageView_bookstore.setSelected(false);
				tv_bookstore.setSelected(false);
				//书架
				imageView_bookshelf.setSelected(true);
				tv_bookshelf.setSelected(true);
				tabHost.setCurrentTabByTag("bookshelf");
			}
		}
	}


}
