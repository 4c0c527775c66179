/*
 * Runs a NanoHTTPD server on Constants.PORT while this screen is open so a browser on the same
 * WiFi can upload books. Every request gets the HtmlConst page back; a POST also has its multipart
 * body parsed, the temporary file of field "file" copied into Constants.LOCAL_PATH under the
 * uploaded name's last path part, and a message sent to mHandler, which appends the outcome to
 * tv_result on the UI thread. The shown address is built from the WiFi IP, and onDestroy stops the
 * server.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.hor.common.StringUtils;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.constant.HtmlConst;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * WiFi传书: 在 Constants.PORT 上提供 HtmlConst 的上传页面, 上传的文件存入 Constants.LOCAL_PATH, 离开页面时停止服务
 */
public class WifiActivity extends Activity implements View.OnClickListener {

	private WifiServer server;
	private TextView tv_result;

	// 1: 收到一个文件(obj 为文件名), 2: 保存失败
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tv_result.append("已接收：" + msg.obj + "\n");
			} else if (msg.what == 2) {
				tv_result.append("接收失败：" + msg.obj + "\n");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		((TextView) findViewById(R.id.tv_title)).setText("WiFi传书");
		findViewById(R.id.left_btn).setOnClickListener(this);
		tv_result = (TextView) findViewById(R.id.tv_result);
		TextView tv_wifi_address = (TextView) findViewById(R.id.tv_wifi_address);
		server = new WifiServer();
		try {
			server.start();
			// The address is shown only after the server started.
			tv_wifi_address.setText("http://" + getIpAddress() + ":" + Constants.PORT);
		} catch (IOException e) {
			tv_wifi_address.setText("服务启动失败，请重试");
		}
	}

	/**
	 * 本机在 WiFi 网络中的地址
	 */
	private String getIpAddress() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		// The int holds the first octet in its low byte, so octets are read from low to high:
		// 0x0100A8C0 gives 192.168.0.1.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// server is assigned before start, so stop is called here even when start failed.
		server.stop();
		super.onDestroy();
	}

	private class WifiServer extends NanoHTTPD {

		public WifiServer() {
			super(Constants.PORT);
		}

		@Override
		public Response serve(IHTTPSession session) {
			// Other methods get the upload page only.
			if (Method.POST.equals(session.getMethod())) {
				Map<String, String> files = new HashMap<String, String>();
				String name = null;
				try {
					// 上传页是UTF-8的, 浏览器不带charset, 文件名按UTF-8解析
					session.getHeaders().put("content-type", session.getHeaders().get("content-type") + "; charset=UTF-8");
					session.parseBody(files);
					// The "file" parameter holds the uploaded file's name, while files maps the
					// same field to the temporary path.
					name = session.getParms().get("file");
					String tmp = files.get("file");
					// A request without a name or a file is skipped without any message.
					if (!StringUtils.isEmpty(name) && tmp != null) {
						File dir = new File(Constants.LOCAL_PATH);
						dir.mkdirs();
						// getName drops directory parts, so "a/b.epub" is stored as b.epub; an
						// existing file of that name is overwritten.
						copy(new File(tmp), new File(dir, new File(name).getName()));
						// serve runs on a server thread, so results reach the UI through mHandler.
						mHandler.obtainMessage(1, name).sendToTarget();
					}
				} catch (Exception e) {
					// name is still null if the failure came before the parameters were read.
					mHandler.obtainMessage(2, name).sendToTarget();
				}
			}
			return newFixedLengthResponse(Response.Status.OK, MIME_HTML, HtmlConst.HTML_STRING);
		}
	}

	/**
	 * Copies in 8 KB chunks; the finally block closes both streams also when reading or writing
	 * fails.
	 */
	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
