/*
 * Adds or edits a delivery address. onCreate reads the isEdit and editBook extras and prefills the
 * form when editing, and onClick checks the four fields. submitData then posts them with the user
 * id to the add or update endpoint, and the screen closes only when the server's code is 1000. A
 * loading dialog covers the request and is dismissed in both callbacks.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.bean.Myaddress;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;

/**
 * 新增(无参数)或编辑(isEdit=true, editBook 为 Myaddress)收货地址, 保存后回到地址列表
 */
public class AddAddressActivity extends Activity implements View.OnClickListener {

	private EditText et_name, et_phone, et_region, et_address;
	/**
	 * Sets the title on its own; prefilling and the update endpoint also need editAddress to be
	 * non-null.
	 */
	private boolean isEdit;
	private Myaddress editAddress;
	private AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress_layout);
		client = new AsyncHttpClient(this);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		// The address to edit travels under the key editBook; it is null when the caller sends
		// none.
		editAddress = (Myaddress) getIntent().getSerializableExtra("editBook");

		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		((TextView) findViewById(R.id.tv_title)).setText(isEdit ? "编辑收货地址" : "新增收货地址");
		findViewById(R.id.left_btn).setOnClickListener(this);
		Button right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("保存");
		right_btn.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_region = (EditText) findViewById(R.id.et_region);
		et_address = (EditText) findViewById(R.id.et_address);
		if (isEdit && editAddress != null) {
			et_name.setText(editAddress.userAddsee);
			et_phone.setText(editAddress.userPhone);
			et_region.setText(editAddress.userCities);
			et_address.setText(editAddress.userAddress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Each field is trimmed, so input made only of spaces counts as empty.
			String name = et_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String region = et_region.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			// Checks run in form order and only the first empty field is reported; nothing is sent
			// until all four are filled.
			if (StringUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(region)) {
				Toast.makeText(this, "请输入所在地区", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(address)) {
				Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
			} else {
				submitData(name, phone, region, address);
			}
			break;
		default:
			break;
		}
	}

	private void submitData(String name, String phone, String region, String address) {
		LoadingDialog.isLoading(this);
		RequestParams param = new RequestParams();
		// The user id from the preference cache, which is "" when no id has been stored.
		param.put("uid", new VipUserCache(this).getUserId());
		param.put("addsee", name);
		param.put("phone", phone);
		param.put("cities", region);
		param.put("address", address);
		String url = "http://api.bookstore.example:8080/alliance/paperbook/addAddress";
		if (isEdit && editAddress != null) {
			// addid names the stored address, and the same fields then go to the update endpoint
			// instead of the add endpoint.
			param.put("addid", editAddress.addressId);
			url = "http://api.bookstore.example:8080/alliance/paperbook/updateAddress";
		}
		client.post(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				LoadingDialog.finishLoading();
				// The reply's code decides the outcome: 1000 closes the screen and 1001 reports a
				// missing login. Any other value, including none, asks the user to retry, and in
				// the last two cases the form stays filled.
				String code = PaymentActivity.getValue(response, "code");
				if ("1000".equals(code)) {
					Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if ("1001".equals(code)) {
					Toast.makeText(AddAddressActivity.this, "没有登录，或者用户不存在。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AddAddressActivity.this, "保存失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LoadingDialog.finishLoading();
				// Network and HTTP errors keep the screen open with its input, so the user can
				// save again.
				PaymentActivity.showNetError(AddAddressActivity.this);
			}
		});
	}
}
