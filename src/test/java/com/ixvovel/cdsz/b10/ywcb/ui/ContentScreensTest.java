package com.ixvovel.cdsz.b10.ywcb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvovel.cdsz.b10.ywcb.R;
import com.ixvovel.cdsz.b10.ywcb.ServerRule;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.camera.CameraManager;
import com.ixvovel.cdsz.b10.ywcb.constant.Constants;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.data.DataBase;
import com.ixvovel.cdsz.b10.ywcb.data.VipUserCache;
import com.ixvovel.cdsz.b10.ywcb.fbreaderapp.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8 screens: payment (unpaid / paid from test code), Wi-Fi upload, book manager, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static PaymentActivity payBook1002() {
		VipUserCache user = new VipUserCache(RuntimeEnvironment.getApplication());
		user.setUserId(ServerRule.USER_ID);
		user.setIsLogin(true);
		Book book = new Book();
		book.mBookID = "1002";
		book.mName = "海边的灯塔";
		book.mPrice = "12.0";
		book.mPromotionPrice = "6.0";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("book", book);
		PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		assertEquals("应付金额：￥6.0", ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());
		activity.findViewById(R.id.btn_pay).performClick();
		return activity;
	}

	private static boolean bought(String bookId) {
		for (Book b : BookDataManager.getHasPurchaseBookList(ServerRule.USER_ID, "1", 0).getBookList())
			if (bookId.equals(b.mBookID))
				return true;
		return false;
	}

	@Test
	public void unpaidAnswerIsShownAndNothingReturned() throws Exception {
		final PaymentActivity activity = payBook1002();
		final TextView result = (TextView) activity.findViewById(R.id.tv_result);
		waitFor(() -> result.getText().length() > 0);
		assertEquals("支付未完成，未能购买。", result.getText().toString());
		assertFalse(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse(bought("1002"));
	}

	@Test
	public void paidFromTestCodeRecordsPurchaseAndReturnsOk() throws Exception {
		ServerRule.setPaid(true);
		final PaymentActivity activity = payBook1002();
		waitFor(activity::isFinishing);
		assertEquals(100, shadowOf(activity).getResultCode());
		assertEquals("OK", shadowOf(activity).getResultIntent().getStringExtra("PayResult"));
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Constants.ACTION_PURCHASE, broadcast.getAction());
		assertEquals("1002", broadcast.getStringExtra("bookID"));
		assertTrue(bought("1002"));
	}

	@Test
	public void wifiUploadLandsInTheFolder() throws Exception {
		ActivityController<WifiActivity> controller = Robolectric.buildActivity(WifiActivity.class).setup();
		try {
			String boundary = "----wifiupload";
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Constants.PORT + "/")
					.openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload.txt\"\r\n"
						+ "Content-Type: text/plain\r\n\r\n第一章 上传\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
			final TextView result = (TextView) controller.get().findViewById(R.id.tv_result);
			waitFor(() -> result.getText().toString().contains("已接收：upload.txt"));
			File saved = new File(Constants.LOCAL_PATH, "upload.txt");
			assertEquals("第一章 上传", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void managerDeletesTheSelectedBook() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).create().get();
		DataBase.initDataBase(host);
		for (String id : new String[] { "501", "502" }) {
			Book b = new Book();
			b.mBookID = id;
			b.mName = "书" + id;
			b.mBookType = 13;
			b.mPath = host.getFilesDir() + "/" + id;
			BookDataManager.createNewLocalBook(host, b);
		}
		ArrayList<Book> shelf = BookDataManager.initBookList(host);
		Intent intent = new Intent(host, BookManagerActivity.class).putExtra("book", shelf);
		BookManagerActivity activity = Robolectric.buildActivity(BookManagerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		String deleted = shelf.get(0).mBookID;
		grid.getChildAt(0).findViewById(R.id.book_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(300, shadowOf(activity).getResultCode());
		@SuppressWarnings("unchecked")
		ArrayList<Book> left = (ArrayList<Book>) shadowOf(activity).getResultIntent().getSerializableExtra("books");
		assertEquals(1, left.size());
		assertFalse(deleted.equals(left.get(0).mBookID));
		ArrayList<Book> inDb = BookDataManager.initBookList(host);
		assertEquals(1, inDb.size());
		assertEquals(left.get(0).mBookID, inDb.get(0).mBookID);
	}

	@Test
	public void scanDecodesQrImageIntoResult() throws Exception {
		String text = "http://api.bookstore.example/book?id=1002&t=1";
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		ByteArrayOutputStream pgm = new ByteArrayOutputStream();
		pgm.write("P5\n# QR frame\n240 240\n255\n".getBytes(StandardCharsets.US_ASCII));
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				pgm.write(matrix.get(x, y) ? 0 : 255);
		File frame = File.createTempFile("qrframe", ".pgm");
		Files.write(frame.toPath(), pgm.toByteArray());
		System.setProperty(CameraManager.FRAME_PROPERTY, frame.getPath());
		try {
			MyApplication.result = null;
			final MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
			waitFor(activity::isFinishing);
			assertEquals(text, MyApplication.result);
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		} finally {
			System.clearProperty(CameraManager.FRAME_PROPERTY);
		}
	}
}
