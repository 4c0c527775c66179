/*
 * Lets the user change their nickname. initView shows the current nickname from VipUserCache, or
 * the email when no nickname is stored, and scales the field and text sizes. The confirm button
 * posts the cached user name and the new nickname; the XML reply's status decides the outcome.
 * Status "0" stores the new nickname in the cache, sets result code 300 and closes the screen,
 * while every other status or failure leaves it open with a toast.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hor.common.HttpManager;
import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpClient;
import com.ixvovel.cdsz.b10.ywcb.net.AsyncHttpResponseHandler;
import com.ixvovel.cdsz.b10.ywcb.net.RequestParams;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 修改昵称
 */
public class ModifyNameActivity extends Activity implements View.OnClickListener {
    /**
     * Read from VipUserCache in initView and sent as the account identifier in submitData.
     */
    private String userName;
    private AsyncHttpClient client;
    private EditText et_new_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyname_layout);
        // Created once and reused for every confirm press.
        client = new AsyncHttpClient(ModifyNameActivity.this);
        initView();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个人资料");
        ImageButton left_btn = (ImageButton) findViewById(R.id.left_btn);
        left_btn.setOnClickListener(this);
        Button right_btn = (Button) findViewById(R.id.right_btn);
        // The header's right button is made visible and relabelled as the confirm button; both it
        // and left_btn are routed to onClick.
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("确定");
        right_btn.setOnClickListener(this);
        TextView tv_ori_name = (TextView) findViewById(R.id.tv_ori_name);
        TextView ori_name = (TextView) findViewById(R.id.ori_name);
        et_new_name = (EditText) findViewById(R.id.et_new_name);
        CalculateUtil.calculateViewSize(et_new_name, 570, 82);
        CalculateUtil.calculateTextSize(tv_ori_name, 32);
        CalculateUtil.calculateTextSize(ori_name, 32);
        CalculateUtil.calculateTextSize(et_new_name, 32);
        VipUserCache userCache = new VipUserCache(this);
        String userNickName = userCache.getNickName();
        String userEmail = userCache.getUserEmail();
        userName = userCache.getUserName();
        // The nickname takes priority over the email. If both are empty, ori_name keeps whatever
        // text the layout gives it.
        if (!StringUtils.isEmpty(userNickName)) {
            ori_name.setText(userNickName);
        } else if (!StringUtils.isEmpty(userEmail)) {
            ori_name.setText(userEmail);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                final String new_name_text = et_new_name.getText().toString();
                if (!StringUtils.isEmpty(new_name_text)) {
                    // Shows the loading dialog before the request; onSuccess and onFailure both
                    // close it.
                    LoadingDialog.isLoading(this);
                    submitData(new_name_text);
                } else {
                    Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the change and turns the reply into cache updates or toasts. new_name_text is final so
     * the response handler can store exactly the text that was sent.
     */
    private void submitData(final String new_name_text) {
        RequestParams param = new RequestParams();
        param.put("userName", userName);
        param.put("nickName", new_name_text);
        client.post("http://books.example/alliance/front/updateNickName", param,
                new AsyncHttpResponseHandler() {
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        LoadingDialog.finishLoading();
                        if (!StringUtils.isEmpty(result)) {
                            try {
                                // The reply is XML; it is encoded to UTF-8 bytes so XMLPullUtil
                                // can read the status value from a stream.
                                InputStream is_status = new ByteArrayInputStream(
                                        result.getBytes("UTF-8"));
                                String status = XMLPullUtil
                                        .getStatus(is_status);
                                // Status "0" means success. The cache is updated before finish,
                                // and a caller that started this screen for a result receives code
                                // 300.
                                if (!StringUtils.isEmpty(status)
                                        && status.trim().equals("0")) {
                                    VipUserCache userCache = new VipUserCache(ModifyNameActivity.this);
                                    userCache.setNickName(new_name_text);
                                    setResult(300);
                                    finish();
                                } else if (status.trim().equals("6")) {
                                    Toast.makeText(ModifyNameActivity.this,
                                            "昵称已存在", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ModifyNameActivity.this,
                                            "昵称修改失败，请重试。", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (Exception e) {
                                // Any exception while decoding or parsing falls back to the
                                // generic failure message.
                                Toast.makeText(ModifyNameActivity.this,
                                        "昵称修改失败，请重试。", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            // An empty success body is handled like a failure: the toast depends
                            // on whether the device is online.
                            boolean isConnectingToInternet = HttpManager
                                    .isConnectingToInternet(ModifyNameActivity.this);
                            if (isConnectingToInternet) {
                                Toast.makeText(ModifyNameActivity.this,
                                        "昵称修改失败，请重试。", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(ModifyNameActivity.this,
                                        "昵称修改失败，请查看网络是否可用",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Request failure: the loading dialog is closed, then the same online or
                    // offline message as an empty reply is shown.
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LoadingDialog.finishLoading();
                        boolean isConnectingToInternet = HttpManager
                                .isConnectingToInternet(ModifyNameActivity.this);
                        if (isConnectingToInternet) {
                            Toast.makeText(ModifyNameActivity.this,
                                    "昵称修改失败，请重试。", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(ModifyNameActivity.this,
                                    "昵称修改失败，请查看网络是否可用",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
