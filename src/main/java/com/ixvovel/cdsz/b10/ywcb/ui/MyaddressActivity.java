/*
 * Lists the current user's delivery addresses in a swipe list. The screen runs as a plain list, or
 * as an address picker when it is started with a nonzero "fromid" extra. onCreate stores that
 * extra in isSelect before initView runs, so the title and the adapter mode both follow it.
 * onCreate also creates the shared AsyncHttpClient, and every onResume reloads the list through
 * initData when a user id is cached. updateData and delAddress are public, so they can set the
 * default address or delete one through the same client. Every server reply is a JSON object, and
 * its string "code" field chooses the message that is shown.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.adapter.SwipeAdapter;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.Myaddress;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.customview.SwipeListView;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.DeletingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 地址选择界面
 * 
 */
public class MyaddressActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button btAdd;
	private SwipeListView listView;
	private Dialog dialog;

	private View content_layout;

	/**
	 * Replaced with a new list on each successful load, so it holds only the result of the most
	 * recent request.
	 */
	private List<Myaddress> myAddresss;
	private SwipeAdapter swipAdapter;
	private boolean isLoading = false;
	private int current_page;
	/**
	 * 0 means plain list mode, and any other value means picking mode. It comes from the "fromid"
	 * extra, sets the title in initView and is passed to each new SwipeAdapter.
	 */
	private int isSelect = 0;

	private int selectId = 0;

	private Button del_btn;

	private int fromid;

	private int mDownX = 0;

	private AsyncHttpClient client;
	private VipUserCache userCache;
	// 当前用户id
	private String userId;

	/**
	 * Books collected through mHandler; the delete dialog shows its size in its prompt.
	 */
	private ArrayList<Book> selectList = new ArrayList<Book>();

	// 1: 加入选中列表, 2: 从选中列表移除
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Book. The contains checks keep each book in the list at most once
			// and make removing an absent book a no-op. The no-argument Handler is bound to the
			// looper of the thread that builds the activity, so these changes run there one at a
			// time.
			Book book = (Book) msg.obj;
			switch (msg.what) {
			case 1:
				if (!selectList.contains(book)) {
					selectList.add(book);
				}
				break;
			case 2:
				if (selectList.contains(book)) {
					selectList.remove(book);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress_layout);

		// Read before initView because initView chooses the title and button setup from isSelect.
		isSelect = getIntent().getIntExtra("fromid", 0);
		Log.e("fromid", isSelect + "");
		
		initView();
		// Must exist before onResume, because initData and the other request methods post through
		// this client.
		client = new AsyncHttpClient(this);

		userCache = new VipUserCache(this);
		// Cached once per creation. onResume makes no request while it is empty.
		userId = userCache.getUserId();

		try {
			PackageManager manager = this.getPackageManager();
			StringBuilder builder = new StringBuilder();
			PackageInfo info = manager.getPackageInfo(
					"com.ixvovel.cdsz.b10.ywcb", PackageManager.GET_SIGNATURES);
			for (Signature sign : info.signatures) {
				builder.append(sign.toCharsString());
			}

			String string = builder.toString();
			Log.e("czb", string);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e("czb", MyaddressActivity.this.getPackageName() + "   aaa");
		
	}
	/**
	 * 设置默认地址
	 * @param addid
	 */
	public void updateData(String addid) {
		VipUserCache userCache = new VipUserCache(this);
		// Reads the user id from a fresh cache instance rather than from the field.
		String userId = userCache.getUserId();

		RequestParams param = new RequestParams();
		param.put("uid", userId);
		param.put("addid", addid);

		// Sends the user id and the address id. On success it only closes the loading dialog and
		// logs the reply, and the list is not reloaded here.
		client.post("http://api.bookstore.example:8080/alliance/paperbook/defaultAdd", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						LoadingDialog.finishLoading();
						Log.e("czb", response + "  defaultAdd");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 0 on every resume, so returning from AddAddressActivity shows a newly
		// added address.
		if (!StringUtils.isEmpty(userId)) {
			initData(0);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取地址信息
	 * 
	 * @param page
	 */

	private void initData(final int page) {
		// Shows the shared loading dialog. Every path through both callbacks below closes it,
		// including the catch.
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		param.put("uid", userId);

		client.post("http://api.bookstore.example:8080/alliance/paperbook/myaddress", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						Gson gson = new Gson();
						try {
							JSONObject jObject = new JSONObject(response);
							String value = null;
							if (jObject.has("code")) {
								// The code is cast to String. Code 1003 (no addresses) and code
								// 1001 (not logged in or unknown user) only show a toast, and
								// parsing carries on afterwards.
								value = (String) jObject.get("code");
							}

							if (value != null) {
								if (value.equals("1003")) {
									Toast.makeText(MyaddressActivity.this,
											"没有收货地址，请添加。", Toast.LENGTH_SHORT)
											.show();

								} else if (value.equals("1001")) {
									Toast.makeText(MyaddressActivity.this,
											"没有登录，或者用户不存在。", Toast.LENGTH_SHORT)
											.show();
								}
							}

							LoadingDialog.finishLoading();

							// If the reply has no "addresses" key, get throws JSONException and
							// the catch only closes the dialog, so the list keeps whatever it
							// showed before.
							myAddresss = gson.fromJson(jObject
									.get("addresses").toString(),
									new TypeToken<List<Myaddress>>() {
									}.getType());
							isLoading = false;

							if (myAddresss != null && myAddresss.size() > 0) { // 获取成功后，显示对应的数据
								// Page 0 builds a fresh adapter with the current mode and the new
								// list; any other page only asks the existing adapter to refresh.
								if (page == 0) {
									LoadingDialog.finishLoading();

									swipAdapter = new SwipeAdapter(
											MyaddressActivity.this, isSelect,
											myAddresss);
									listView.setAdapter(swipAdapter);
								} else {
									if (swipAdapter != null) {
										swipAdapter.notifyDataSetChanged();
									}
								}
								int userCount = myAddresss.size();

							} else { // 显示没有数据的页面
								// With no addresses on page 0, the list is cleared. The network
								// check then decides between a "check your network" toast and
								// showing the empty layout with the confirm button hidden.
								if (page == 0) { // 第一页
									LoadingDialog.finishLoading();
									listView.setAdapter(null);
									boolean internet = HttpManager
											.isConnectingToInternet(MyaddressActivity.this);
									if (!internet) {
										Toast.makeText(MyaddressActivity.this,
												"请求失败,请检查网络是否可用。",
												Toast.LENGTH_SHORT).show();
									} else {
										content_layout.setVisibility(View.VISIBLE);
										del_btn.setVisibility(View.GONE);
									}
								}
							}

						} catch (Exception e) {
							LoadingDialog.finishLoading();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						isLoading = false;

						// A failed first page gets the same empty-state handling as an empty
						// reply; a failed later page moves current_page back by one.
						if (page == 0) {
							listView.setAdapter(null);
							boolean internet = HttpManager
									.isConnectingToInternet(MyaddressActivity.this);
							if (!internet) {
								Toast.makeText(MyaddressActivity.this,
										"请求失败,请检查网络是否可用。", Toast.LENGTH_SHORT)
										.show();
							} else {
								content_layout.setVisibility(View.VISIBLE);
								del_btn.setVisibility(View.GONE);
							}
						} else {
							current_page = current_page - 1;
						}
					}
				});
	}

	private void initView() {
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// isSelect is already set from the intent here, so 0 gives the "my addresses" title and
		// any other value gives the "choose delivery address" title.
		if (isSelect == 0) {
			tv_title.setText("我的地址");
		} else {
			tv_title.setText("选择收货地址");
		}
		ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);

		// The toolbar's right button is restyled as a white-text "confirm" button, and clicking it
		// closes the screen.
		del_btn = (Button) findViewById(R.id.right_btn);
		if (isSelect == 0) {
			del_btn.setVisibility(View.GONE);
		} else {
			del_btn.setVisibility(View.GONE);
		}
		del_btn.setBackgroundResource(R.drawable.shopping_delete_btn_bg);

		del_btn.setText("确定");
		del_btn.setTextColor(getResources().getColor(R.color.white));
		del_btn.setBackgroundColor(this.getResources().getColor(
				R.color.user_welcome_text));
		del_btn.setWidth(150);

		del_btn.setOnClickListener(this);

		left_btn.setOnClickListener(this);

		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		CalculateUtil.calculateViewSize(btAdd, 300, 88);
		CalculateUtil.calculateTextSize(btAdd, 30);

		listView = (SwipeListView) findViewById(R.id.listView);

		content_layout = findViewById(R.id.content_layout);
		TextView empty_tv = (TextView) findViewById(R.id.empty_tv);
		CalculateUtil.calculateTextSize(empty_tv, 30);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens AddAddressActivity without asking for a result; the list is refreshed by onResume
		// when this screen comes back.
		case R.id.btAdd:
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.left_btn:
			finish();
			break;
		// Confirm simply closes the screen, the same as the back button.
		case R.id.right_btn:
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * Builds a dialog pinned to the bottom of the screen that asks whether to delete the selected
	 * books, counting them from selectList.
	 */
	private void showDelDialog() {
		dialog = new Dialog(this, R.style.Translucent_NoTitle_Nobg);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_bookshopping_singledel_layout, null);
		Button button_del = (Button) dialogView
				.findViewById(R.id.dialog_button_del);
		Button button_cancel = (Button) dialogView
				.findViewById(R.id.dialog_button_cancel);
		TextView dialog_title_content = (TextView) dialogView
				.findViewById(R.id.dialog_title_content);
		ImageView img_tip = (ImageView) dialogView.findViewById(R.id.img_tip);
		dialog_title_content.setText("是否确定删除所选的" + selectList.size() + "本书？");
		dialog.setContentView(dialogView);
		CalculateUtil.calculateViewSize(button_del, 290, 86);
		CalculateUtil.calculateViewSize(button_cancel, 290, 86);
		CalculateUtil.calculateViewSize(img_tip, 76, 82);
		// Sized to the full design width with a fixed height, then anchored to the bottom through
		// the window gravity.
		CalculateUtil.calculateViewSize(dialogView, Constants.DESIGN_WIDTH, 300);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		dialog.show();
		button_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel only dismisses the dialog and leaves selectList unchanged.
				dialog.dismiss();
			}
		});
	}

	protected void delData(final String bookIds, final String userId,
			final ArrayList<Book> list) {
		// The post runs off the main thread in doInBackground, and onPostExecute receives the raw
		// reply back on the UI thread.
		AsyncTask<String, String, String> loadDataTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userId", userId);
				param.put("bookIds", bookIds);
				param.put("shelfId", Constants.shelfId);
				String data = HttpManager.postDataToUrl(
						"http://favorite.bookshelf.example/alliance/front/userBook/deletFavorite", param);
				return data;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// Closes the deleting dialog first. An empty reply counts as failure, and a toast
				// appears only when there is no network connection.
				DeletingDialog.finishLoading();
				if (StringUtils.isEmpty(s)) {
					boolean internet = HttpManager
							.isConnectingToInternet(MyaddressActivity.this);
					if (!internet) {
						Toast.makeText(MyaddressActivity.this, "删除失败，请查看网络是否可用",
								Toast.LENGTH_SHORT).show();
					}
					return;
				}
			}
		};
		loadDataTask.execute("");
	}

	public void getAdress() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
	}

	public void delAddress(String addid) {
		// Deletes one address by its id, showing the loading dialog until either callback closes
		// it.
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		param.put("addid", addid);

		client.post("http://api.bookstore.example:8080/alliance/paperbook/deleteAdd", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LoadingDialog.finishLoading();
						// An empty body counts as a failure. The network check picks between a
						// "please retry" message and a "check your network" message.
						if (StringUtils.isEmpty(response)) {
							boolean internet = HttpManager
									.isConnectingToInternet(MyaddressActivity.this);
							if (internet) {
								Toast.makeText(MyaddressActivity.this,
										"地址删除失败，请重试。", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(MyaddressActivity.this,
										"地址删除失败，请查看网络是否可用", Toast.LENGTH_SHORT)
										.show();
							}
							return;
						}

						try {
							JSONObject jObject = new JSONObject(response);
							String value = null;
							Log.e("czb", response + "   delete");
							if (jObject.has("code")) {
								value = (String) jObject.get("code");
							}

							if (value != null) {
								// Only code 1000 means success: the adapter is refreshed, the
								// screen closes and a success toast is shown. Any other code, a
								// missing code or a parse error shows a generic failure toast.
								if (value.equals("1000")) {
									swipAdapter.notifyDataSetChanged();
									finish();
									Toast.makeText(MyaddressActivity.this,
											"删除成功。", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MyaddressActivity.this,
											"删除失败。", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(MyaddressActivity.this,
										"删除失败。", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(MyaddressActivity.this, "删除失败。",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LoadingDialog.finishLoading();
						// A transport failure uses the same network check as an empty reply to
						// choose its message.
						boolean internet = HttpManager
								.isConnectingToInternet(MyaddressActivity.this);
						if (internet) {
							Toast.makeText(MyaddressActivity.this,
									"地址删除失败，请重试。", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyaddressActivity.this,
									"地址删除失败，请查看网络是否可用", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

}
