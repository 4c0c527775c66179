/*
 * Scans QR codes from camera frames. While the page is resumed, a background thread takes a frame
 * from CameraManager every 500 ms, posts it to mHandler to be drawn as a grayscale preview, and
 * tries to decode it. The first decoded text goes back through mHandler, which stores it in
 * MyApplication.result, sets RESULT_OK and finishes. Pausing interrupts the thread, and resuming
 * starts a new one.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.camera.CameraManager;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;
import com.ixvovel.cdsz.b10.ywcb.utils.CalculateUtil;

/**
 * 二维码扫描: 不断取相机预览帧解码, 解出的文字放入 MyApplication.result 后关闭, 由调用者在 onActivityResult 中处理
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {

	private ImageView preview_view;
	/**
	 * Replaced on each onResume; onPause interrupts whichever thread is current.
	 */
	private Thread decodeThread;

	// 1: 显示预览帧, 2: 解码成功
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CameraManager.Frame frame = (CameraManager.Frame) msg.obj;
				// Reads only the first width*height bytes of frame.data, the same luminance plane
				// that PlanarYUVLuminanceSource reads.
				int[] colors = new int[frame.width * frame.height];
				for (int i = 0; i < colors.length; i++) {
					int y = frame.data[i] & 0xff;
					// Each byte is read unsigned and copied into red, green and blue at full
					// alpha. Example: byte 0x80 gives y = 128 and pixel 0xff808080, a mid gray.
					colors[i] = 0xff000000 | y << 16 | y << 8 | y;
				}
				preview_view.setImageBitmap(Bitmap.createBitmap(colors, frame.width, frame.height,
						Bitmap.Config.ARGB_8888));
				break;
			case 2:
				// The text is passed in a static field, not an intent extra; the caller reads it
				// after RESULT_OK.
				MyApplication.result = (String) msg.obj;
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_layout);
		View top_layout = findViewById(R.id.top_layout);
		CalculateUtil.setTitleParams(top_layout);
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
		findViewById(R.id.left_btn).setOnClickListener(this);
		preview_view = (ImageView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread is made each time, because a Thread cannot be started twice.
		decodeThread = new DecodeThread();
		decodeThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The interrupt ends the loop either at its check or by waking sleep, whose
		// InterruptedException returns.
		decodeThread.interrupt();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	private class DecodeThread extends Thread {
		@Override
		public void run() {
			while (!isInterrupted()) {
				CameraManager.Frame frame = CameraManager.takeFrame();
				if (frame != null) {
					// The preview is posted before decoding, so every frame is shown, including
					// the one that decodes.
					mHandler.obtainMessage(1, frame).sendToTarget();
					String text = decode(frame.data, frame.width, frame.height);
					if (text != null) {
						mHandler.obtainMessage(2, text).sendToTarget();
						// Stops after the first hit, so only one success message is sent.
						return;
					}
				}
				try {
					// Half-second pause between attempts; a null frame also waits here.
					sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * 解码一帧亮度数据, 没有二维码时返回 null
	 */
	static String decode(byte[] data, int width, int height) {
		try {
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
			return new MultiFormatReader().decode(binaryBitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
