/*
 * Lets a logged-in user set a numeric payment password for a reading card. initData reads the user
 * ID from VipUserCache; if it is missing, it shows a toast and starts LoginActivity without
 * finishing this screen. Tapping confirm checks that the input is 6 to 18 digits, then posts pwd
 * and userId with AsyncHttpClient. The response handler parses a status code from the XML reply,
 * shows the matching message and finishes on success, while the back button simply finishes.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.horner.wifi.util.ToastUtil;

public class PasswordSettingActivity extends Activity implements View.OnClickListener{

    private TextView passwordSetting_text;
    private View view;
    private Context mContext;
    private ImageButton leftButton;
    private TextView confirm_Button;
    private EditText passwordSetting;
    private String userId;
    private AsyncHttpClient client;

    /**
     * initView must run before initData, because initData writes into the title view and uses the
     * client context.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        addClickListener();
    }

    private void initView() {
        setContentView(R.layout.activity_passwordsetting);
        view = findViewById(R.id.title_layout);
        passwordSetting_text = (TextView) view.findViewById(R.id.tv_title);
        leftButton = (ImageButton) view.findViewById(R.id.left_btn);
        confirm_Button = (TextView) findViewById(R.id.confirm_passwordsetting);
        passwordSetting = (EditText) findViewById(R.id.passwordsetting);
    }

    private void initData() {

        // mContext is set first because the cache, the HTTP client and every toast use it.
        mContext = this;
        passwordSetting_text.setText("阅读卡密码设置");
        VipUserCache vipUserCache = new VipUserCache(mContext);
        client = new AsyncHttpClient(mContext);
        userId = vipUserCache.getUserId();
        //跳转
        if (userId == null || userId.equals("") ) {
            //提示用户登录
            ToastUtil.showShortToast(mContext,"当前用户尚未登录,请先登录!");

            Intent intent = new Intent(PasswordSettingActivity.this, LoginActivity.class);
            // The activity stays open under the login screen. userId is read only here, at
            // creation, and is not read again on return.
            PasswordSettingActivity.this.startActivity(intent);
        }

    }

    private void addClickListener() {
        confirm_Button.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_passwordsetting:
                // userId is whatever initData read at creation, which may be null or empty when
                // the user was not logged in.
                submitData(userId);
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    //利用正则表达式判断字符串是否是6-18位数字
    private Boolean isNumber(String word) {

        // Anchored, ASCII digits only: "12345" fails with five digits, "123456" passes, a 19-digit
        // string fails, and any letter, space or sign fails.
        String regEx = "^\\d{6,18}$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(word);
        return matcher.matches();
    }

    private void submitData(String userId) {

        // Concatenating with the empty string turns the field's text into a plain String before it
        // is validated.
        String passWord = "" + passwordSetting.getText();
        // 判断输入密码是否为数字
        if (!isNumber(passWord)) {
            ToastUtil.showShortToast(mContext, "只能输入6-18位的数字");
        } else {
            // Only input that passes the digit check reaches the network. Invalid input only shows
            // a toast.
            RequestParams param = new RequestParams();
            param.put("pwd", passWord);
            param.put("userId", userId);
            client.post("https://readcard.example/alliance/front/readCard/setPayPassword", param, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);

                    Log.i("info", "result的数值为:" + result);

                    // Any loading dialog is dismissed before the result is handled, whatever the
                    // outcome.
                    LoadingDialog.finishLoading();

                    if (!StringUtils.isEmpty(result)) {

                        try {
                            // The body is re-encoded as UTF-8 bytes for the XML parser. Any
                            // parsing or encoding exception falls through to the generic retry
                            // toast.
                            InputStream inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
                            String statu = XMLPullUtil.getStatus(inputStream);

                            Log.i("info","状态码的值为:" + statu);
                            // Statuses are compared after trimming. Status 3 shows success and
                            // closes the screen; 1, 2 and 4 show their error messages; any other
                            // value shows nothing.
                            if (!StringUtils.isEmpty(statu) && statu.trim().equals("3")) {
                                Toast.makeText(mContext, "设置密码成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (!StringUtils.isEmpty(statu) && statu.trim().equals("1")) {
                                Toast.makeText(mContext, "用户ID不能为空", Toast.LENGTH_SHORT).show();
                            } else if (!StringUtils.isEmpty(statu) && statu.trim().equals("2")) {
                                Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                            } else if (!StringUtils.isEmpty(statu) && statu.trim().equals("3")) {
                                Toast.makeText(mContext, "密码不正确", Toast.LENGTH_SHORT).show();
                            } else if (!StringUtils.isEmpty(statu) && statu.trim().equals("4")) {
                                Toast.makeText(mContext, "支付密码必须是6-18为数字", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, "设置支付密码失败，请重试!", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        // An empty body is treated as a failure. A connectivity check chooses
                        // between a retry message and a message to check the network.
                        boolean isNetWork = HttpManager.isConnectingToInternet(PasswordSettingActivity.this);
                        if (isNetWork) {
                            Toast.makeText(PasswordSettingActivity.this, "设置支付密码失败，请重试!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PasswordSettingActivity.this, "设置支付密码失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);

                    // Transport failures use the same connectivity check to pick between the same
                    // two messages.
                    boolean isNetWork = HttpManager.isConnectingToInternet(PasswordSettingActivity.this);
                    if (isNetWork) {
                        Toast.makeText(PasswordSettingActivity.this, "设置支付密码失败，请重试!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PasswordSettingActivity.this, "设置支付密码失败，请查看网络是否可用", Toast.LENGTH_SHORT).show();
                    }

                }

            });

        }

    }

}
