package com.ixvovel.cdsz.b10.ywcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hor.common.HttpManager;
import com.ixvovel.cdsz.b10.ywcb.bean.Book;
import com.ixvovel.cdsz.b10.ywcb.bean.BookSum;
import com.ixvovel.cdsz.b10.ywcb.data.BookDataManager;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own HTTP code against the server stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerJobsTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void freeBooksComePageByPage() {
		ArrayList<Book> first = BookDataManager.getFreeList(0);
		ArrayList<Book> second = BookDataManager.getFreeList(9);
		assertEquals(9, first.size());
		assertEquals(3, second.size());
		assertTrue(BookDataManager.getFreeList(18).isEmpty());
		Set<String> ids = new HashSet<>();
		first.addAll(second);
		for (Book b : first) {
			assertEquals("0.0", b.mPrice);
			ids.add(b.mBookID);
		}
		assertEquals(12, ids.size());
	}

	@Test
	public void cartHoldsTheBookUntilItIsBought() {
		HashMap<String, String> p = new HashMap<>();
		p.put("userId", ServerRule.USER_ID);
		p.put("bookId", "1002");
		p.put("shelfId", "3");
		assertEquals("1", HttpManager.postDataToUrl("http://library.example/alliance/front/userBook/addUserCart", p));
		assertEquals("2", HttpManager.postDataToUrl("http://library.example/alliance/front/userBook/addUserCart", p));
		ArrayList<Book> cart = BookDataManager.getPurchaseBookList(ServerRule.USER_ID);
		assertEquals(1, cart.size());
		assertEquals("1002", cart.get(0).mBookID);
		assertEquals("6.0", cart.get(0).mNowPrice);

		assertEquals("1", HttpManager.getUrlContent(
				"http://library-api.example/alliance/front/userBook/addUserBook?shelfId=3&userId=1&bookId=1002", "utf-8"));
		assertTrue(BookDataManager.getPurchaseBookList(ServerRule.USER_ID).isEmpty());
		BookSum bought = BookDataManager.getHasPurchaseBookList(ServerRule.USER_ID, "1", 0);
		assertEquals("2", bought.getBookSum());
		assertEquals("1002", bought.getBookList().get(0).mBookID);
		assertEquals("true", bought.getBookList().get(0).mHasBuy);
	}

	@Test
	public void payPasswordGoesOverHttpsAndPayServerStaysUnpaid() throws Exception {
		HashMap<String, String> p = new HashMap<>();
		p.put("userId", ServerRule.USER_ID);
		p.put("pwd", "123456");
		String reply = HttpManager.postDataToUrl("https://readcard.example/alliance/front/readCard/setPayPassword", p);
		assertEquals("3", XMLPullUtil.getStatus(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8))));

		HashMap<String, String> trade = new HashMap<>();
		trade.put("uid", ServerRule.USER_ID);
		trade.put("bookIds", "1002");
		trade.put("totalPrice", "6.0");
		String tradId = reply(HttpManager.postDataToUrl("http://pay-server.example:8080/alliance/ebooktrad/alipay", trade), "tradId");
		HashMap<String, String> ask = new HashMap<>();
		ask.put("tradId", tradId);
		ask.put("uid", ServerRule.USER_ID);
		String url = "http://pay-server.example:8080/alliance/front/iospay/payRequest";
		assertEquals("0", reply(HttpManager.postDataToUrl(url, ask), "payStatus"));
		ServerRule.setPaid(true);
		assertEquals("1", reply(HttpManager.postDataToUrl(url, ask), "payStatus"));
		assertFalse(tradId.isEmpty());
	}

	private static String reply(String json, String key) throws Exception {
		return new org.json.JSONObject(json).getString(key);
	}
}
