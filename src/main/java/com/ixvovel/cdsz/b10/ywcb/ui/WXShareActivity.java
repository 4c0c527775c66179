/*
 * Builds a WeChat share screen for one book. The launching Intent supplies the name, author, cover
 * path and a target flag, and onCreate registers both WeChat platforms with ShareSDK before
 * initView fills the preview and pre-fills the message. Pressing send picks the friends or Moments
 * platform from the flag and starts the share with this activity as listener. ShareSDK reports
 * back through onComplete, onError or onCancel, each packing a result code into a Message that
 * handleMessage turns into a toast. A text watcher keeps a character counter in step with the edit
 * box.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;
import com.ixvovel.cdsz.b10.ywcb.utils.LoadingDialog;
import com.ixvovel.cdsz.b10.ywcb.utils.SoftInputUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class WXShareActivity extends Activity implements PlatformActionListener,Handler.Callback,TextWatcher, View.OnClickListener{

	String  weburl;
	String bookname;
	String  author;
	String imagepath;
	String shareTo;
	/**
	 * True only when the isWechat extra equals Wechat, ignoring case; any other value sends the
	 * share to Moments.
	 */
	boolean isWechat=false;
	private EditText share_edit;
	private TextView tv_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_layout);
		Intent intent = getIntent();
		weburl = intent.getStringExtra("url");
		bookname = intent.getStringExtra("name");
		author = intent.getStringExtra("author");

		imagepath = "http://books.example/"+intent.getStringExtra("imagepath");

		// When the imagepath extra is absent, a fixed ShareSDK-hosted image replaces the built
		// address, so the cover and the share thumbnail still get a URL.
		if (intent.getStringExtra("imagepath") == null)
			imagepath = "http://f1.sharesdk.cn/imgs/2013/10/17/okvCkwz_144x114.gif";
        shareTo = intent.getStringExtra("isWechat");
        if(shareTo.equalsIgnoreCase("Wechat")){
        	isWechat = true;
        }
		// ShareSDK is initialised and BypassApproval set to false for both WeChat platforms before
		// any view or share call, since onClick later fetches these platforms by name.
		ShareSDK.initSDK(this);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("BypassApproval", false);
		ShareSDK.setPlatformDevInfo("Wechat", map);
		ShareSDK.setPlatformDevInfo("WechatMoments", map);
		initView();
	}
	
	private void initView(){
		View top_layout = findViewById(R.id.title_layout);
		CalculateUtil.setTitleParams(top_layout);
		
		share_edit = (EditText)findViewById(R.id.share_edit);
		share_edit.addTextChangedListener(this);
		tv_num = (TextView)findViewById(R.id.textView_num);
		
		Button imageView_back = (Button)findViewById(R.id.imageView_back);
		imageView_back.setOnClickListener(this);
		Button imageView_send = (Button)findViewById(R.id.imageView_send);
		imageView_send.setOnClickListener(this);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		CalculateUtil.calculateTextSize(tv_title, Constants.TITLE_SIZE);
		// 返回 发送
		CalculateUtil.calculateViewSize(imageView_back, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		CalculateUtil.calculateTextSize(imageView_back, Constants.RIGHT_TITLE_SIZE);
		CalculateUtil.calculateTextSize(imageView_send, Constants.RIGHT_TITLE_SIZE);
		CalculateUtil.calculateViewSize(imageView_send, Constants.RIGHTBTN_WIDTH, Constants.RIGHTBTN_HEIGHT);
		
		View share_book_layout = findViewById(R.id.share_book_layout);
		ImageView img_conver = (ImageView)findViewById(R.id.imageView1);
		TextView tv_name = (TextView)findViewById(R.id.textView_name);
		TextView tv_author = (TextView)findViewById(R.id.textView_author);
		// Fixed sizes, such as 587 by 228 for the book panel and 128 by 170 for the cover, are
		// handed to CalculateUtil, along with text sizes from 28 to 36.
		CalculateUtil.calculateViewSize(share_book_layout, 587, 228);
		CalculateUtil.calculateViewSize(img_conver, 128, 170);
		CalculateUtil.calculateViewSize(share_edit, 587, 328);
		CalculateUtil.calculateTextSize(tv_name, 36);
		CalculateUtil.calculateTextSize(share_edit, 34);
		CalculateUtil.calculateTextSize(tv_author, 28);
		
		if(!StringUtils.isEmpty(bookname)){
			tv_name.setText(bookname);
			// Pre-filling the box with a hashtag and the book name lets send work without typing;
			// with no name the box starts empty and send shows the enter-content toast.
			share_edit.setText("#好书推荐#  《"+bookname+"》  ");
		}
		if(!StringUtils.isEmpty(author)){
			tv_author.setText(author);
		}
		if(!StringUtils.isEmpty(imagepath)){
			ImageLoader.getInstance().displayImage(imagepath, img_conver);
		}
		
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Result codes shared with handleMessage are 1 success, 2 error and 3 cancel; arg2 carries
		// the action and obj the platform, or the Throwable for errors.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		// The toast and finish happen in handleMessage, reached through UIHandler with this
		// activity as callback, not inside the listener itself.
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		String text = "txt";
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			text = plat.getName()+" completed at "+text;
			if(this!=null){
				SoftInputUtils.closeSoftInput(this);
				finish();
			}
		}
			break;
		case 2: {
			// 失败
			if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
				text = "客户端不可用";
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj
					.getClass().getSimpleName())) {
				text = "客户端不可用";
			}else{
				text = "分享失败，请查检网络";
			}
		}
			break;
		case 3: {
			// 取消
			Platform plat = (Platform) msg.obj;
			text = plat.getName()+" canceled at "+text;
		}
			break;
		}
		
		// Every result code reaches this toast; only success also hides the keyboard and finishes,
		// so after an error or cancel the user can edit and send again.
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		return false;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the field's current length over 140, read from share_edit rather than s; for
		// example 12 characters display as 12/140.
		tv_num.setText(share_edit.length()+"/140");
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageView_back:
			
			SoftInputUtils.closeSoftInput(this);
			finish();
			
			break;
		case R.id.imageView_send:
			String text = share_edit.getText().toString();
			// Empty text stops here with a toast and no share; otherwise LoadingDialog.isLoading
			// is called before the platform is fetched.
			if(!StringUtils.isEmpty(text)){
				LoadingDialog.isLoading(this);
				Platform plat;
				// Both branches set the same image, text, link and title and share as a web page;
				// they differ only in the platform and its ShareParams class.
				if(isWechat){
					
					plat = ShareSDK.getPlatform (this, Wechat.NAME);
					cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
					sp.setImageUrl(imagepath);
					sp.setText(text);
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setUrl("http://client.example/client.html?validated=true");
					sp.setTitle("#好书推荐#  《"+bookname+"》 ");
					plat.setPlatformActionListener (this);
					plat.share(sp);
					Toast.makeText(WXShareActivity.this, "微信分享中", Toast.LENGTH_SHORT).show();
				}else{
					plat = ShareSDK.getPlatform (this, WechatMoments.NAME);
					WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
					wmsp.setImageUrl(imagepath);
					wmsp.setText(text);
					wmsp.setShareType(Platform.SHARE_WEBPAGE);
					wmsp.setUrl("http://client.example/client.html?validated=true");
					
					wmsp.setTitle("#好书推荐#  《"+bookname+"》 ");
					plat.setPlatformActionListener (this);
					plat.share(wmsp);
					Toast.makeText(WXShareActivity.this, "微信朋友圈分享中", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入分享内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
