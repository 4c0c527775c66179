// Server stand-in (test class path only) for the book-store server, its file hosts, its HTTPS hosts and the pay server.
// One loopback HTTP server answers every request by path, whatever the host: the app reaches it through the JVM proxy
// settings (http.proxyHost/Port); the HTTPS URLs go through https.proxyHost/Port to a small CONNECT relay in front of
// an HttpsServer whose certificate (made with keytool for readcard.example, api.example, reset.example and
// books.example) is trusted through javax.net.ssl.trustStore. Replies come from Store; pictures and book archives
// are made here on request.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	private static final char[] PASS = "changeit".toCharArray();
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	/** The HTTPS hosts the certificate names; the keys made for another list are not reused. */
	private static final String HOSTS = "dns:readcard.example,dns:api.example,dns:reset.example,dns:books.example";
	private static StubServer shared;

	final Store store;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket relay;
	private File trustStore;

	StubServer(File dataDir) throws IOException {
		store = new Store(dataDir);
	}

	/** Runs the stand-in on its own: port (default 8089) for HTTP, port + 1 for the HTTPS CONNECT relay. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StubServer s = new StubServer(dataDir());
		s.start(port, port + 1);
		System.out.println("Server stand-in on 127.0.0.1:" + port + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ port + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + (port + 1) + " -Djavax.net.ssl.trustStore="
				+ s.trustStore + " -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- shared instance for the tests (see ServerRule)

	/** Starts the JVM's one stand-in on free loopback ports (first call) and points the proxy settings at it. */
	public static synchronized int startShared() throws Exception {
		if (shared == null) {
			StubServer s = new StubServer(dataDir());
			s.start(0, 0);
			shared = s;
		}
		shared.useAsProxy();
		return shared.http.getAddress().getPort();
	}

	/** Back to the seed data, and the pay server back to unpaid. */
	public static void reset() throws IOException {
		shared.store.reset();
	}

	/** The pay server always answers unpaid; only test code calls this to have it answer paid. */
	public static void setPaid(boolean paid) {
		synchronized (shared.store) {
			shared.store.paid = paid;
		}
	}

	/** The last code "sent by SMS" to the phone (the code endpoints' outbox), or null. */
	public static String smsCode(String phone) {
		return shared.store.smsCode(phone);
	}

	/** stubs/server/data under the working directory (the project root), or the folder the stub.server.data property names. */
	static File dataDir() {
		String dir = System.getProperty("stub.server.data");
		return dir != null ? new File(dir) : new File(System.getProperty("user.dir"), "stubs/server/data");
	}

	// ---------------------------------------------------------------- servers and the setting

	void start(int port, int relayPort) throws Exception {
		http = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 50);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
		File keys = keys();
		trustStore = new File(keys, "trust.p12");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(KeyStore.getInstance(new File(keys, "server.p12"), PASS), PASS);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		// SunJSSE's one-time setup fails with Conscrypt (which Robolectric installs) ahead of the JDK's providers: run it
		// once without it.
		List<Provider> providers = Arrays.asList(Security.getProviders());
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null)
			Security.removeProvider(conscrypt.getName());
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null)
				Security.insertProviderAt(conscrypt, providers.indexOf(conscrypt) + 1);
		}
		https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this);
		https.setExecutor(pool);
		https.start();
		relay = new ServerSocket(relayPort, 50, LOOPBACK);
		pool.execute(() -> {
			while (true) {
				try {
					Socket client = relay.accept();
					pool.execute(() -> tunnel(client));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/** Points this JVM's HTTP(S) clients at the stand-in; loopback stays direct. */
	void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(relay.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** Answers a CONNECT, then copies bytes both ways between the client and the HttpsServer. */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket s = new Socket(LOOPBACK, https.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int last = 0, ch; last != 0x0d0a0d0a; last = last << 8 | ch)
				if ((ch = in.read()) < 0)
					return;
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Future<?> back = pool.submit(() -> {
				s.getInputStream().transferTo(c.getOutputStream());
				c.shutdownOutput();
				return null;
			});
			in.transferTo(s.getOutputStream());
			s.shutdownOutput();
			back.get();
		} catch (Exception e) {
			// a client that went away
		}
	}

	/**
	 * The key store of the HTTPS hosts (made with keytool) and a trust store holding it and the JDK's own certificates,
	 * made once per host list in the temp folder and reused.
	 */
	private static File keys() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "stub-server-keys-" + Integer.toHexString(HOSTS.hashCode()));
		if (new File(dir, "trust.p12").isFile())
			return dir;
		File tmp = Files.createTempDirectory("stub-server-keys").toFile();
		File server = new File(tmp, "server.p12");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "readcard",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=readcard.example", "-ext",
				"SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", server.getPath(), "-storepass", "changeit")
				.redirectErrorStream(true).start();
		p.getInputStream().transferTo(OutputStream.nullOutputStream());
		if (p.waitFor() != 0)
			throw new IOException("keytool failed");
		Certificate cert = KeyStore.getInstance(server, PASS).getCertificate("readcard");
		KeyStore jdk = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), PASS);
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		for (String alias : Collections.list(jdk.aliases()))
			trust.setCertificateEntry(alias, jdk.getCertificate(alias));
		trust.setCertificateEntry("readcard.example", cert);
		try (OutputStream out = new FileOutputStream(new File(tmp, "trust.p12"))) {
			trust.store(out, PASS);
		}
		try {
			Files.move(tmp.toPath(), dir.toPath(), StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			// another JVM made them first
		}
		return new File(dir, "trust.p12").isFile() ? dir : tmp;
	}

	// ---------------------------------------------------------------- requests

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> p = new HashMap<>();
			form(uri.getRawQuery(), p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String path = uri.getPath() == null ? "/" : uri.getPath();
			int a = path.indexOf("/alliance/");
			String body = a < 0 ? null : store.answer(path.substring(a + "/alliance/".length()), p);
			if (body != null)
				send(ex, 200, body.startsWith("{") ? "application/json" : body.startsWith("<") ? "text/xml" : "text/plain",
						body.getBytes(StandardCharsets.UTF_8));
			else
				file(ex, path.replaceFirst("^/+", ""));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Pictures the seed names, book archives, the update package and the linked web pages; anything else is 404. */
	private void file(HttpExchange ex, String path) throws IOException {
		int[] size = store.images().get(path);
		Store.B book = store.archive(path);
		String title = store.pages().get(path);
		if (size != null)
			send(ex, 200, "image/png", png(size[0], size[1], path.hashCode()));
		else if (book != null)
			send(ex, 200, "application/zip", book.type == 11 ? zip("book.pdf", pdf(book)) : zip("book.epub", epub(book)));
		else if (path.equals(store.apkPath()))
			send(ex, 200, "application/vnd.android.package-archive", "placeholder update package".getBytes(StandardCharsets.US_ASCII));
		else if (title != null)
			send(ex, 200, "text/html", ("<html><head><meta charset=\"utf-8\"><title>" + Store.esc(title) + "</title></head><body><h1>"
					+ Store.esc(title) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + ";charset=utf-8" : type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			if (!k.isEmpty())
				p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- files made on request

	/** A w x h PNG in one colour taken from seed, with a darker band at the top. */
	static byte[] png(int w, int h, int seed) throws IOException {
		int[] rgb = { 90 + (seed & 0x7f), 90 + (seed >> 8 & 0x7f), 90 + (seed >> 16 & 0x7f) };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++)
					for (int c : rgb)
						z.write(y < h / 5 ? c / 2 : c);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(ihdr);
		head.writeInt(w);
		head.writeInt(h);
		head.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	/** A minimal valid EPUB 2 of the book: one XHTML page per chapter of its catalogue. */
	static byte[] epub(Store.B b) throws IOException {
		Map<String, byte[]> f = new java.util.LinkedHashMap<>();
		f.put("mimetype", "application/epub+zip".getBytes(StandardCharsets.US_ASCII));
		f.put("META-INF/container.xml", utf8("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"));
		StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
		List<String> ch = b.chapters;
		for (int i = 1; i <= ch.size(); i++) {
			String t = Store.esc(ch.get(i - 1));
			items.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
			spine.append("<itemref idref=\"c").append(i).append("\"/>");
			nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>").append(t)
					.append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
			f.put("OEBPS/c" + i + ".xhtml", utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
					+ t + "</title></head><body><h1>" + t + "</h1><p>" + Store.esc(b.desc) + "</p><p>《" + Store.esc(b.name) + "》，"
					+ Store.esc(b.authors) + " 著。</p></body></html>"));
		}
		String id = "urn:book:" + b.id, title = Store.esc(b.name);
		f.put("OEBPS/content.opf", utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + id + "</dc:identifier><dc:title>" + title
				+ "</dc:title><dc:creator>" + Store.esc(b.authors) + "</dc:creator><dc:language>zh</dc:language></metadata><manifest>"
				+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + items + "</manifest><spine toc=\"ncx\">" + spine
				+ "</spine></package>"));
		f.put("OEBPS/toc.ncx", utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
				+ "<head><meta name=\"dtb:uid\" content=\"" + id + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>" + nav
				+ "</navMap></ncx>"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> e : f.entrySet())
				put(z, e.getKey(), e.getValue(), e.getKey().equals("mimetype"));
		}
		return bytes.toByteArray();
	}

	/** A minimal valid PDF of the book: one page per chapter (ASCII text, the standard Helvetica font). */
	static byte[] pdf(Store.B b) {
		int n = b.chapters.size();
		List<String> objs = new java.util.ArrayList<>();
		StringBuilder kids = new StringBuilder();
		objs.add("<</Type/Catalog/Pages 2 0 R>>");
		objs.add(null);
		objs.add("<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>");
		for (int i = 0; i < n; i++) {
			int page = objs.size() + 1;
			String text = "BT /F1 18 Tf 40 340 Td (Book " + b.id + ") Tj 0 -30 Td (Chapter " + (i + 1) + " of " + n + ") Tj ET";
			objs.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 400]/Resources<</Font<</F1 3 0 R>>>>/Contents " + (page + 1) + " 0 R>>");
			objs.add("<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream");
			kids.append(page).append(" 0 R ");
		}
		objs.set(1, "<</Type/Pages/Kids[" + kids + "]/Count " + n + ">>");
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<</Size ").append(objs.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/** The book archive: a zip holding the one file. */
	static byte[] zip(String name, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bytes)) {
			put(z, name, data, false);
		}
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream z, String name, byte[] data, boolean stored) throws IOException {
		ZipEntry e = new ZipEntry(name);
		if (stored) {
			CRC32 crc = new CRC32();
			crc.update(data);
			e.setMethod(ZipEntry.STORED);
			e.setSize(data.length);
			e.setCrc(crc.getValue());
		}
		z.putNextEntry(e);
		z.write(data);
		z.closeEntry();
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
