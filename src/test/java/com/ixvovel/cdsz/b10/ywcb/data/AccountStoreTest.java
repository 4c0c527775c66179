package com.ixvovel.cdsz.b10.ywcb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvovel.cdsz.b10.ywcb.bean.User;
import com.ixvovel.cdsz.b10.ywcb.utils.XMLPullUtil;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login reply read by XMLPullUtil, and the account kept by VipUserCache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountStoreTest {

	private static ByteArrayInputStream in(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	@Test
	public void statusAndUserOfReplies() throws Exception {
		String ok = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT><STATUS>0</STATUS><USER><USERID>7</USERID>"
				+ "<USERNAME>13800000000</USERNAME><EMAIL>a@b.cn</EMAIL><USERNICKNAME>书友</USERNICKNAME></USER></RESULT>";
		assertEquals("0", XMLPullUtil.getStatus(in(ok)));
		User user = XMLPullUtil.getUser(in(ok));
		assertEquals("7", user.getUSERID());
		assertEquals("13800000000", user.getUSERNAME());
		assertEquals("a@b.cn", user.getEmail());
		assertEquals("书友", user.getUSERNICKNAME());

		String refused = "<RESULT><STATUS>5</STATUS></RESULT>";
		assertNull(XMLPullUtil.getUser(in(refused)));
		assertEquals("5", XMLPullUtil.getStatus(in(refused)));
		assertNull(XMLPullUtil.getStatus(in("<RESULT/>")));
	}

	@Test
	public void loginStateSurvivesANewInstance() {
		Context context = RuntimeEnvironment.getApplication();
		VipUserCache cache = new VipUserCache(context);
		assertFalse(cache.getIsLogin());
		assertEquals("", cache.getUserId());
		cache.setIsLogin(true);
		cache.setUserId("7");
		cache.setNickName("书友");
		cache.setWifiIsOpen(true);
		cache.setLockTime(120000);
		cache.setLockTimeString("2分钟");

		VipUserCache again = new VipUserCache(context);
		assertTrue(again.getIsLogin());
		assertEquals("7", again.getUserId());
		assertEquals("书友", again.getNickName());
		assertTrue(again.getWifiIsOpen());
		assertEquals(120000, again.getLockTime());
		assertEquals("2分钟", again.getLockTimeString());
	}
}
