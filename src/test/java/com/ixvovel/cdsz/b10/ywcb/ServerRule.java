package com.ixvovel.cdsz.b10.ywcb;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

/**
 * Puts the server stand-in (stubs/server, stub.server.StubServer) behind the app for a test: the first use starts it
 * on free loopback ports, every test points the JVM's proxy settings at it and starts from the seed data with the pay
 * server answering unpaid. The stand-in is loaded by the system class loader, so the JVM has one of it, shared by
 * every Robolectric sandbox. It reads its seed from a copy in a folder of the tests' own, which a test may change.
 */
public class ServerRule extends ExternalResource {

	/** The seeded account (user id 1, nick name 读者一). */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "12345678";
	public static final String USER_ID = "1";

	@Override
	protected void before() throws Throwable {
		if (System.getProperty("stub.server.data") == null)
			System.setProperty("stub.server.data", Files.createTempDirectory("seed").toString());
		Files.copy(Paths.get("stubs/server/data/seed.json"), seed(), StandardCopyOption.REPLACE_EXISTING);
		call("startShared");
		call("reset");
	}

	/** Data of the test's own: edit changes the seed (as JSON), and the stand-in starts again from it. */
	public static void seed(Consumer<JsonObject> edit) throws IOException {
		JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(seed()), StandardCharsets.UTF_8)).getAsJsonObject();
		edit.accept(json);
		Files.write(seed(), json.toString().getBytes(StandardCharsets.UTF_8));
		call("reset");
	}

	private static Path seed() {
		return Paths.get(System.getProperty("stub.server.data"), "seed.json");
	}

	/** Has the pay server answer paid (true) or unpaid (false) from now on. */
	public static void setPaid(boolean paid) {
		call("setPaid", paid);
	}

	/** Has the app's HTTP requests fail (nothing listens on the proxy port) while run runs. */
	public static void offline(Callable<?> run) throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			run.call();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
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
