package com.ixvovel.cdsz.b10.ywcb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.rules.ExternalResource;

/**
 * Puts the server stand-in (stubs/server, stub.server.StubServer) behind the app for a test: the first use starts it
 * on free loopback ports, every test points the JVM's proxy settings at it and starts from the seed data with the pay
 * server answering unpaid. The stand-in is loaded by the system class loader, so the JVM has one of it, shared by
 * every Robolectric sandbox.
 */
public class ServerRule extends ExternalResource {

	/** The seeded account (user id 1, nick name 读者一). */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "12345678";
	public static final String USER_ID = "1";

	@Override
	protected void before() throws Throwable {
		call("startShared");
		call("reset");
	}

	/** Has the pay server answer paid (true) or unpaid (false) from now on. */
	public static void setPaid(boolean paid) {
		call("setPaid", paid);
	}

	/** The last code the stand-in "sent by SMS" to the phone, or null. */
	public static String smsCode(String phone) {
		return (String) call("smsCode", phone);
	}

	private static Object call(String name, Object... args) {
		try {
			Class<?> server = ClassLoader.getSystemClassLoader().loadClass("stub.server.StubServer");
			for (Method m : server.getMethods())
				if (m.getName().equals(name))
					return m.invoke(null, args);
			throw new NoSuchMethodException(name);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
