// Server stand-in (test class path only): the state of the book-store server and the pay server, and every reply
// computed from it. The seed (stubs/server/data/seed.json) is loaded afresh by reset(); what the app changes
// (carts, favourites, purchases, comments, balances, accounts, addresses, orders, trades) lives in memory.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {

	static class B {
		String id, name, authors, publisher, cata, size, words, isbn, date, desc, summary;
		int type, rate, sales;
		double price, promo, paper, paperSell;
		List<Integer> cols = new ArrayList<>();
		List<String> chapters = Arrays.asList("第一章 开篇", "第二章 展开", "第三章 尾声");
		double now() { return promo > 0 ? promo : price; }
	}
	static class Cat { String code, name, catCode, des; List<Cat> children = new ArrayList<>(); }
	static class Col { int id, colId, parent; String name; }
	static class Subj { String id, name, des, url = ""; int type, seq; List<String> books = new ArrayList<>(); }
	static class Ad { String id, code, type, target, colName; int seq; }
	static class U { String id, userName, phone, password, nickName = "", email = "", payPwd = ""; double balance; }
	static class Card { String no, pwd, expires; double amount; boolean used; }
	static class Code { String code; List<String> books; boolean used; }
	static class Cm { String id, bookId, userId, nick, content, date; int level; }
	/** Field names of bean/Myaddress. */
	static class Addr { String addressId, addressStatus, userAddress, userAddsee, userCities, userId, userPhone; }
	/** Field names of bean/Myorder (tradTime as java.util.Date's bean properties). */
	static class Order {
		String bookId, booktradId, status = "0", coverUrl, bookName, bookAuthors, publisher, addresSee, conPhone,
				tradPaperPrice, number, totalPrice, isreceipt = "false", payId = "", logisticsName = "", logisticsId = "";
		Map<String, Object> tradTime = new LinkedHashMap<>();
		transient String uid;
	}
	static class Trade { String id, uid, bookIds, booktradId, totalPrice; }
	static class Seed {
		List<B> books; List<Col> columns; List<Cat> categories; List<Subj> subjects; List<Ad> ads; List<String> hotWords;
		List<U> users; List<Card> cards; List<Code> codes; List<Cm> comments; List<Addr> addresses;
		Map<String, List<String>> purchases, favorites, carts;
		Map<String, Object> share, version;
	}

	private final File dataDir;
	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private final Random random = new Random();
	private Seed d;
	private Map<String, B> byId;
	private final List<Order> orders = new ArrayList<>();
	private final Map<String, Trade> trades = new HashMap<>();
	/** The "SMS" outbox: phone -> {code, dateCreated}. */
	private final Map<String, String[]> sms = new HashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private int serial;
	boolean paid;

	Store(File dataDir) throws IOException {
		this.dataDir = dataDir;
		reset();
	}

	synchronized void reset() throws IOException {
		d = gson.fromJson(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8), Seed.class);
		byId = new LinkedHashMap<>();
		for (B b : d.books)
			byId.put(b.id, b);
		orders.clear();
		trades.clear();
		sms.clear();
		feedback.clear();
		serial = 1000;
		paid = false;
	}

	synchronized String smsCode(String phone) {
		String[] s = sms.get(phone);
		return s == null ? null : s[0];
	}

	// ---------------------------------------------------------------- files the app fetches by path

	/** Relative paths of every picture the seed names (covers, ads, icons, subjects, welcome picture). */
	synchronized Map<String, int[]> images() {
		Map<String, int[]> m = new HashMap<>();
		for (B b : d.books)
			m.put(cover(b), new int[] { 120, 168 });
		for (Ad a : d.ads)
			m.put("upload/ad/" + a.id + ".png", new int[] { 640, 240 });
		for (Cat c : d.categories)
			for (Cat ch : c.children)
				m.put("upload/icon/" + ch.code + ".png", new int[] { 96, 96 });
		for (Subj s : d.subjects)
			m.put("upload/subject/" + s.id + ".png", new int[] { 160, 160 });
		m.put(String.valueOf(d.share.get("cartoon_url")), new int[] { 360, 640 });
		return m;
	}

	/** The seed book whose archive path (BOOKURL) this is, or null. */
	synchronized B archive(String path) {
		for (B b : d.books)
			if (path.equals(bookUrl(b)))
				return b;
		return null;
	}

	/** Titles of the web pages the seed links to (ads, activity subjects), by path. */
	synchronized Map<String, String> pages() {
		Map<String, String> m = new HashMap<>();
		for (Ad a : d.ads)
			if (a.target.startsWith("http"))
				m.put(pathOf(a.target), a.colName);
		for (Subj s : d.subjects)
			if (!s.url.isEmpty())
				m.put(pathOf(s.url), s.des);
		return m;
	}

	String apkPath() {
		return pathOf(String.valueOf(d.version.get("url_down")));
	}

	private static String pathOf(String url) {
		return url.replaceFirst("^https?://[^/]+/", "");
	}

	static String cover(B b) {
		return "upload/cover/" + b.id + ".png";
	}

	static String bookUrl(B b) {
		return "upload/book/" + b.id + ".zip";
	}

	// ---------------------------------------------------------------- replies

	/** Reply body (XML, JSON or plain text, by endpoint) for the path after "/alliance/", or null when unknown. */
	synchronized String answer(String api, Map<String, String> p) {
		String uid = p.getOrDefault("userId", p.getOrDefault("uid", ""));
		U user = user(uid);
		switch (api) {
		// ---- store
		case "front/book/getColumnList": {
			StringBuilder x = new StringBuilder("<COLUMNS>");
			for (Col c : d.columns)
				if (String.valueOf(c.parent).equals(p.get("colId")))
					x.append("<COLUMN><ID>").append(c.id).append("</ID><COLID>").append(c.colId).append("</COLID><COLNAME>")
							.append(esc(c.name)).append("</COLNAME><OFFICEID>706</OFFICEID></COLUMN>");
			return x.append("</COLUMNS>").toString();
		}
		case "front/ad/getADListByCode": {
			StringBuilder x = new StringBuilder("<IMAGES>");
			d.ads.stream().filter(a -> a.code.equals(p.get("adCode"))).sorted(Comparator.comparingInt(a -> a.seq)).forEach(a -> x
					.append("<IMAGE><id>").append(a.id).append("</id><colId>").append(a.id).append("</colId><URL>upload/ad/")
					.append(a.id).append(".png</URL><BOOKID>").append(esc(a.target)).append("</BOOKID><TYPE>").append(a.type)
					.append("</TYPE><seq>").append(a.seq).append("</seq><colName>").append(esc(a.colName))
					.append("</colName><verId>1</verId><adCode>").append(a.code).append("</adCode></IMAGE>"));
			return x.append("</IMAGES>").toString();
		}
		case "front/book/getBooksByColumId": {
			String kind = p.getOrDefault("pronullprice", "");
			int col = num(p, "columnId", -1);
			return bookList(page(books(b -> kind.equals("nullPrice") ? b.price == 0
					: kind.equals("promotionPrice") ? b.promo > 0 : b.cols.contains(col)), p, false), uid);
		}
		case "front/book/getBooksByRanking": {
			int type = num(p, "rankType", 1);
			List<B> l = books(b -> type != 4 || b.price == 0);
			l.sort(type == 2 ? Comparator.comparingDouble((B b) -> -level(b.id)).thenComparingInt(b -> -sales(b))
					: type == 3 ? Comparator.comparing((B b) -> b.date).reversed() : Comparator.comparingInt(b -> -sales(b)));
			return bookList(page(l, p, false), uid);
		}
		case "front/book/getCatagoryList": {
			boolean two = "true".equals(p.get("twoLevel"));
			StringBuilder x = new StringBuilder("<CATAGORYS>");
			for (Cat c : d.categories) {
				List<B> l = books(b -> b.cata.startsWith(c.code));
				// The covers of its first three books (fewer for a small category).
				List<String> covers = new ArrayList<>();
				for (int i = 0; i < Math.min(3, l.size()); i++)
					covers.add(cover(l.get(i)));
				x.append("<CATAGORY><CATAGORYCODE>").append(c.code).append("</CATAGORYCODE><CATAGORYNAME>").append(esc(c.name))
						.append("</CATAGORYNAME><SUM>").append(l.size()).append("</SUM><COVERURLLIST>")
						.append(String.join(",", covers)).append("</COVERURLLIST>");
				if (two) {
					x.append("<CHILD><CATAGORYCODE>").append(c.code).append("</CATAGORYCODE><CATAGORYNAME>全部</CATAGORYNAME><PARENTID>")
							.append(c.code).append("</PARENTID><SUM>").append(l.size()).append("</SUM></CHILD>");
					for (Cat ch : c.children)
						x.append("<CHILD><CATAGORYCODE>").append(ch.code).append("</CATAGORYCODE><CATAGORYNAME>").append(esc(ch.name))
								.append("</CATAGORYNAME><ICON>upload/icon/").append(ch.code).append(".png</ICON><CATCODE>")
								.append(ch.catCode).append("</CATCODE><PARENTID>").append(c.code).append("</PARENTID><SUM>")
								.append(books(b -> b.cata.equals(ch.code)).size()).append("</SUM><DES>").append(esc(ch.des))
								.append("</DES></CHILD>");
				}
				x.append("</CATAGORY>");
			}
			return x.append("</CATAGORYS>").toString();
		}
		case "front/book/getBookListByCatagoryCodeForFlipPage":
		case "front/book/getBookListBySeCatagoryCode": {
			String cata = p.getOrDefault("cataId", "").trim();
			List<B> l = books(b -> !cata.isEmpty() && b.cata.startsWith(cata));
			String order = p.getOrDefault("orderType", "11");
			l.sort(order.equals("22") ? Comparator.comparingInt(b -> -sales(b))
					: order.equals("33") ? Comparator.comparingDouble(b -> -level(b.id))
					: order.equals("44") ? Comparator.comparingDouble(B::now) : Comparator.comparing((B b) -> b.date).reversed());
			return bookList(page(l, p, false), uid);
		}
		case "front/subjectbook/shelfSubject": {
			StringBuilder x = new StringBuilder("<SUBJECTS>");
			d.subjects.stream().filter(s -> String.valueOf(s.type).equals(p.get("type"))).sorted(Comparator.comparingInt(s -> s.seq))
					.forEach(s -> x.append("<SUBJECT><SHELFID>3</SHELFID><SUBJECTID>").append(s.id).append("</SUBJECTID><NAME>")
							.append(esc(s.name)).append("</NAME><DES>").append(esc(s.des)).append("</DES><ICON>upload/subject/")
							.append(s.id).append(".png</ICON><URL>")
							.append(esc(s.url)).append("</URL><SEQ>").append(s.seq).append("</SEQ></SUBJECT>"));
			return x.append("</SUBJECTS>").toString();
		}
		case "front/subjectbook/getBooksBySubject": {
			Subj s = d.subjects.stream().filter(t -> t.id.equals(p.get("subjectId"))).findFirst().orElse(null);
			return bookList(page(s == null ? new ArrayList<>() : ids(s.books), p, false), uid);
		}
		case "front/book/search": {
			String key = p.getOrDefault("key", "").trim();
			return bookList(page(books(b -> !key.isEmpty() && (b.name.contains(key) || b.authors.contains(key))), p, true), uid);
		}
		case "front/hotword/getHotWordList":
			return "<HOTWORDS>" + d.hotWords.stream().map(w -> "<WORD>" + esc(w) + "</WORD>").collect(Collectors.joining()) + "</HOTWORDS>";
		case "front/updateVersion/getVerSionInfor":
			return gson.toJson(d.version);
		case "front/app/getShareAndOptimizedInfo":
			return gson.toJson(d.share);
		// ---- book
		case "front/book/getBookInforByBookIdAndUserId": {
			B b = byId.get(p.getOrDefault("bookId", "").trim());
			return b == null ? "<BOOK></BOOK>" : bookXml(b, uid);
		}
		case "front/book/getRelBooks": {
			B b = byId.get(p.getOrDefault("bookId", "").trim());
			return bookList(b == null ? new ArrayList<>() : books(o -> o != b && o.cata.substring(0, 2).equals(b.cata.substring(0, 2))), uid);
		}
		case "front/comments/getCommentsBySIdAndBId": {
			String bookId = p.getOrDefault("bookId", "").trim();
			List<Cm> l = comments(bookId);
			StringBuilder x = new StringBuilder("<COMMENTS><COMMENTSUM>").append(l.size()).append("</COMMENTSUM><AVGLEVEL>")
					.append(fmt1(level(bookId))).append("</AVGLEVEL>");
			for (Cm c : page(l, p, false))
				x.append("<COMMENT><COMMENTID>").append(c.id).append("</COMMENTID><shelfId>3</shelfId><BOOKID>").append(c.bookId)
						.append("</BOOKID><userId>").append(c.userId).append("</userId><CONTENT>").append(esc(c.content))
						.append("</CONTENT><COMMENTLEVEL>").append(c.level).append("</COMMENTLEVEL><COMMENTDT>").append(c.date.replace(" ", ""))
						.append("</COMMENTDT><USERNICKNAME>").append(esc(c.nick)).append("</USERNICKNAME><STARCOUNT>").append(c.level)
						.append("</STARCOUNT><commentShow>1</commentShow></COMMENT>");
			return x.append("</COMMENTS>").toString();
		}
		case "front/comments/addComments": {
			B b = byId.get(p.getOrDefault("bookId", "").trim());
			String text = p.getOrDefault("comments", "").trim();
			int level = num(p, "starLevel", 0);
			if (user == null || b == null || text.isEmpty() || level < 1 || level > 10)
				return status(1);
			Cm c = new Cm();
			c.id = next();
			c.bookId = b.id;
			c.userId = user.id;
			c.nick = user.nickName.isEmpty() ? p.getOrDefault("userNickName", user.userName) : user.nickName;
			c.content = text;
			c.level = level;
			c.date = now("yyyy-MM-dd HH:mm:ss");
			d.comments.add(c);
			return status(2);
		}
		case "front/userBook/addUserFavorite":
			return addTo(d.favorites, user, p.get("bookId"), false);
		case "front/userBook/deletFavorite":
			return removeFrom(d.favorites, user, p.get("bookIds"));
		case "front/userBook/getUserFavoriteBooks":
			return bookList(page(user == null ? new ArrayList<>() : ids(reversed(list(d.favorites, user))), p, false), uid);
		case "front/userBook/addUserCart":
			return addTo(d.carts, user, p.get("bookId"), true);
		case "front/userBook/deletUserCart":
			return removeFrom(d.carts, user, p.get("bookIds"));
		case "front/userBook/getUserCartByUserId":
			return bookList(user == null ? new ArrayList<>() : ids(reversed(list(d.carts, user))), uid);
		case "front/userBook/addConsuptionLogBatch": {
			if (user == null)
				return "2";
			for (String id : split(p.get("bookIds")))
				if (byId.containsKey(id) && byId.get(id).now() == 0)
					buy(user, id);
			return "1";
		}
		case "front/userBook/addUserBook": {
			List<String> l = split(p.getOrDefault("bookId", p.get("bookIds")));
			if (user == null || l.isEmpty() || !l.stream().allMatch(byId::containsKey))
				return "2";
			l.forEach(id -> buy(user, id));
			return "1";
		}
		case "front/book/getBuyBooksByuserId": {
			List<B> l = user == null ? new ArrayList<>() : ids(reversed(list(d.purchases, user)));
			if ("2".equals(p.get("orderType")))
				l.sort(Comparator.comparing(b -> b.name));
			return bookList(page(l, p, false), uid).replaceFirst("<BOOKS>", "<BOOKS><SUM>" + l.size() + "</SUM>");
		}
		// ---- exchange codes and reading cards
		case "front/userBook/selectCardBookList": {
			Code c = code(p.get("code"));
			return bookList(c == null ? new ArrayList<>() : ids(c.books), uid);
		}
		case "front/userBook/ExchangeBooks": {
			Code c = code(p.get("code"));
			if (user == null || c == null)
				return "2";
			c.used = true;
			c.books.forEach(id -> buy(user, id));
			return "1";
		}
		case "front/readCard/userbalance":
			return user == null ? "" : String.format(Locale.ROOT, "%.2f", user.balance);
		case "front/readCard/cardRecharge": {
			String no = p.getOrDefault("card", "").trim();
			Card c = d.cards.stream().filter(k -> k.no.equals(no)).findFirst().orElse(null);
			if (no.isEmpty())
				return status(1);
			if (c == null)
				return status(2);
			if (!c.pwd.equals(p.get("passWord")))
				return status(3);
			if (c.expires.compareTo(now("yyyy-MM-dd")) < 0)
				return status(4);
			if (c.used || user == null)
				return status(5);
			c.used = true;
			user.balance += c.amount;
			return status(6);
		}
		case "front/readCard/setPayPassword": {
			String pwd = p.getOrDefault("pwd", "");
			if (uid.isEmpty())
				return status(1);
			if (user == null)
				return status(2);
			if (!pwd.matches("\\d{6,18}"))
				return status(4);
			user.payPwd = pwd;
			return status(3);
		}
		// ---- accounts
		case "front/login/login": {
			String name = p.getOrDefault("userName", "").trim(), pwd = p.getOrDefault("password", "");
			U u = byName(name);
			return name.isEmpty() ? status(1) : pwd.isEmpty() ? status(2) : u == null ? status(3) : !u.password.equals(pwd) ? status(5) : userXml(u);
		}
		case "front/login/isRes": {
			String phone = p.getOrDefault("userName", p.getOrDefault("phone", "")).trim();
			return status(byName(phone) != null ? 1 : 0);
		}
		case "front/reg/getcode": {
			String phone = p.getOrDefault("phone", "").trim();
			return phone.isEmpty() ? status(2) : sendCode(phone);
		}
		case "front/reg/userForm": {
			String phone = p.getOrDefault("phone", p.getOrDefault("userName", "")).trim(), pwd = p.getOrDefault("password", "");
			if (phone.isEmpty() || pwd.isEmpty() || p.getOrDefault("code", "").isEmpty())
				return status(3);
			if (byName(phone) != null)
				return status(1);
			if (!codeOk(phone, p.get("code")))
				return status(2);
			U u = new U();
			u.id = String.valueOf(d.users.stream().mapToInt(o -> Integer.parseInt(o.id)).max().orElse(0) + 1);
			u.userName = u.phone = phone;
			u.password = pwd;
			d.users.add(u);
			sms.remove(phone);
			return status(0);
		}
		case "front/login/updatePWD": {
			U u = byName(p.getOrDefault("userName", "").trim());
			String pwd = p.getOrDefault("newPassword", "");
			if (u == null)
				return status(3);
			if (!u.password.equals(p.get("oldPassword")))
				return status(5);
			if (pwd.isEmpty())
				return status(2);
			u.password = pwd;
			return status(0);
		}
		case "front/reg/checkBoundingPhone": {
			String phone = p.getOrDefault("phone", "").trim();
			U owner = byName(phone), u = byName(p.getOrDefault("userName", "").trim());
			return phone.isEmpty() ? status(2) : owner != null && owner != u ? status(1) : sendCode(phone);
		}
		case "front/login/sendPhonegetPWD": {
			String phone = p.getOrDefault("userName", "").trim();
			return phone.isEmpty() ? status(2) : byName(phone) == null ? status(1) : sendCode(phone);
		}
		case "front/login/resetPWD": {
			String name = p.getOrDefault("userName", "").trim(), pwd = p.getOrDefault("password", "");
			U u = byName(name);
			String[] s = sms.get(name);
			if (name.isEmpty())
				return status(1);
			if (pwd.isEmpty())
				return status(2);
			if (u == null)
				return status(3);
			if (s == null || !s[1].equals(p.get("dateGreated")) || !s[0].equals(p.get("code")))
				return status(4);
			u.password = pwd;
			sms.remove(name);
			return status(5);
		}
		case "front/updateNickName": {
			U u = byName(p.getOrDefault("userName", "").trim());
			String nick = p.getOrDefault("nickName", "").trim();
			if (u == null || nick.isEmpty())
				return status(1);
			if (d.users.stream().anyMatch(o -> o != u && o.nickName.equals(nick)))
				return status(6);
			u.nickName = nick;
			return status(0);
		}
		case "front/feedback/addFeedBack": {
			String text = p.getOrDefault("content", "").trim();
			if (text.isEmpty())
				return "2";
			feedback.add(text);
			return "1";
		}
		// ---- paper books
		case "paperbook/myaddress": {
			List<Addr> l = d.addresses.stream().filter(a -> a.userId.equals(uid)).collect(Collectors.toList());
			return json("code", user == null ? "1001" : l.isEmpty() ? "1003" : "1000", "addresses", l);
		}
		case "paperbook/defaultAdd": {
			if (addr(p.get("addid"), uid) == null)
				return json("code", "1002");
			d.addresses.stream().filter(a -> a.userId.equals(uid)).forEach(a -> a.addressStatus = a.addressId.equals(p.get("addid")) ? "1" : "0");
			return json("code", "1000");
		}
		case "paperbook/deleteAdd": {
			Addr a = addr(p.get("addid"), null);
			if (a == null)
				return json("code", "1002");
			d.addresses.remove(a);
			if ("1".equals(a.addressStatus))
				d.addresses.stream().filter(o -> o.userId.equals(a.userId)).findFirst().ifPresent(o -> o.addressStatus = "1");
			return json("code", "1000");
		}
		case "paperbook/addAddress":
		case "paperbook/updateAddress": {
			boolean add = api.endsWith("addAddress");
			Addr a = add ? new Addr() : addr(p.get("addid"), uid);
			if (user == null)
				return json("code", "1001");
			if (a == null)
				return json("code", "1002");
			a.userAddsee = p.getOrDefault("addsee", "");
			a.userPhone = p.getOrDefault("phone", "");
			a.userCities = p.getOrDefault("cities", "");
			a.userAddress = p.getOrDefault("address", "");
			if (add) {
				a.addressId = next();
				a.userId = uid;
				a.addressStatus = d.addresses.stream().anyMatch(o -> o.userId.equals(uid)) ? "0" : "1";
				d.addresses.add(a);
			}
			return add ? json("code", "1000", "addressId", a.addressId) : json("code", "1000");
		}
		case "paperbook/addOrder": {
			B b = byId.get(p.getOrDefault("bookId", ""));
			Addr a = addr(p.get("addid"), uid);
			if (user == null)
				return json("code", "1001");
			if (b == null || a == null || b.paperSell <= 0 || num(p, "number", 0) < 1)
				return json("code", "1002");
			Order o = new Order();
			o.uid = uid;
			o.booktradId = next();
			o.bookId = b.id;
			o.coverUrl = cover(b);
			o.bookName = b.name;
			o.bookAuthors = b.authors;
			o.publisher = b.publisher;
			o.addresSee = a.userAddsee;
			o.conPhone = a.userPhone;
			o.tradPaperPrice = String.valueOf(b.paperSell);
			o.number = String.valueOf(num(p, "number", 1));
			o.totalPrice = p.getOrDefault("totalPrice", String.valueOf(b.paperSell * num(p, "number", 1)));
			LocalDateTime t = LocalDateTime.now();
			o.tradTime.put("year", t.getYear() - 1900);
			o.tradTime.put("month", t.getMonthValue() - 1);
			o.tradTime.put("date", t.getDayOfMonth());
			o.tradTime.put("day", t.getDayOfWeek().getValue() % 7);
			o.tradTime.put("hours", t.getHour());
			o.tradTime.put("minutes", t.getMinute());
			o.tradTime.put("seconds", t.getSecond());
			o.tradTime.put("time", t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
			o.tradTime.put("timezoneOffset", -t.atZone(ZoneId.systemDefault()).getOffset().getTotalSeconds() / 60);
			orders.add(0, o);
			return json("code", "1000", "booktradId", o.booktradId);
		}
		case "paperbook/myorder": {
			List<Order> l = orders.stream().filter(o -> o.uid.equals(uid)).collect(Collectors.toList());
			return json("code", user == null ? "1001" : l.isEmpty() ? "1003" : "1000", "orders", l);
		}
		// ---- pay server (a billing service: unpaid unless test code switched it to paid)
		case "ebooktrad/alipay":
		case "paperbook/alipay": {
			String orderId = p.get("booktradId");
			if (user == null)
				return json("code", "1001");
			if (api.startsWith("paperbook") && orders.stream().noneMatch(o -> o.booktradId.equals(orderId)))
				return json("code", "1002");
			// No payment provider is contacted, so nothing is charged and no balance changes. The
			// trade exists only in the in-memory trades map, and a later payRequest reports it as
			// paid only when the paid flag is set.
			Trade t = new Trade();
			t.id = "T" + next();
			t.uid = uid;
			t.bookIds = p.getOrDefault("bookIds", "");
			t.booktradId = orderId;
			t.totalPrice = p.getOrDefault("totalPrice", "");
			trades.put(t.id, t);
			return json("code", "1000", "tradId", t.id);
		}
		case "front/iospay/payRequest": {
			Trade t = trades.get(p.getOrDefault("tradId", ""));
			if (t == null)
				return json("code", "1002");
			if (paid && t.booktradId != null)
				orders.stream().filter(o -> o.booktradId.equals(t.booktradId)).forEach(o -> {
					o.status = "1";
					o.payId = t.id;
				});
			return json("code", "1000", "payStatus", paid ? "1" : "0");
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private String bookList(List<B> l, String uid) {
		StringBuilder x = new StringBuilder("<BOOKS>");
		for (B b : l)
			x.append(bookXml(b, uid));
		return x.append("</BOOKS>").toString();
	}

	/** A book in the tags of data/BookDetailXMLHandler, with the user's favourite, cart and bought flags. */
	private String bookXml(B b, String uid) {
		U u = user(uid);
		Cat main = d.categories.stream().filter(c -> b.cata.startsWith(c.code)).findFirst().orElse(null);
		String cataName = main == null ? "" : main.children.stream().filter(c -> c.code.equals(b.cata)).map(c -> c.name).findFirst().orElse(main.name);
		String[][] f = { { "BOOKID", b.id }, { "BOOKNAME", b.name }, { "VERID", "1" }, { "VERSION", "1" }, { "bookCode", "B" + b.id },
				{ "bookType", String.valueOf(b.type) }, { "CATEGORYID", main == null ? "" : main.code }, { "bookCatagoryId", b.cata },
				{ "BOOKAUTHORS", b.authors }, { "AUTHORSSUMMARY", b.summary }, { "DESCRIPTION", b.desc }, { "isbn", b.isbn },
				{ "PUBLISHDT", b.date }, { "PUBLISHERNAME", b.publisher }, { "PRICE", String.valueOf(b.price) },
				{ "PROMOTIONPRICE", String.valueOf(b.promo) }, { "NOWPRICE", String.valueOf(b.now()) },
				{ "PAPERPRICE", String.valueOf(b.paper) }, { "PAPERSELLPRICE", String.valueOf(b.paperSell) }, { "COVERURL", cover(b) },
				{ "BOOKURL", bookUrl(b) }, { "SIZE", b.size }, { "officeId", "706" }, { "updatetime", b.date },
				{ "CATANAME", cataName }, { "COMMENTSUM", String.valueOf(comments(b.id).size()) },
				{ "COMMENTLEVEL", fmt1(level(b.id)) }, { "FREE", String.valueOf(b.price == 0) }, { "WORDNUMBER", b.words },
				{ "PROBATIONRATE", String.valueOf(b.rate) }, { "CATALOGUE", String.join("#@###@@", b.chapters) },
				{ "FACORITEFLAG", String.valueOf(u != null && list(d.favorites, u).contains(b.id)) },
				{ "SHOPPINGCART", String.valueOf(u != null && list(d.carts, u).contains(b.id)) },
				{ "SALESFLAG", String.valueOf(u != null && list(d.purchases, u).contains(b.id)) } };
		StringBuilder x = new StringBuilder("<BOOK>");
		for (String[] e : f)
			x.append('<').append(e[0]).append('>').append(esc(e[1])).append("</").append(e[0]).append('>');
		return x.append("</BOOK>").toString();
	}

	private List<B> books(Predicate<B> filter) {
		return d.books.stream().filter(filter).collect(Collectors.toList());
	}

	private List<B> ids(List<String> ids) {
		return ids.stream().filter(byId::containsKey).map(byId::get).collect(Collectors.toList());
	}

	/** The page that start/pageSize select (start is an item offset; for search it counts pages). */
	private static <T> List<T> page(List<T> l, Map<String, String> p, boolean startIsPage) {
		int size = num(p, "pageSize", l.size());
		int from = Math.max(0, num(p, "start", 0) * (startIsPage ? size : 1));
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private List<Cm> comments(String bookId) {
		List<Cm> l = d.comments.stream().filter(c -> c.bookId.equals(bookId)).collect(Collectors.toList());
		l.sort(Comparator.comparing((Cm c) -> c.date).reversed());
		return l;
	}

	/** Average comment level (1-10), 0 without comments. */
	private double level(String bookId) {
		return comments(bookId).stream().mapToInt(c -> c.level).average().orElse(0);
	}

	private int sales(B b) {
		return b.sales + (int) d.purchases.values().stream().filter(l -> l.contains(b.id)).count();
	}

	private List<String> list(Map<String, List<String>> m, U u) {
		return m.computeIfAbsent(u.id, k -> new ArrayList<>());
	}

	private static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<>(l);
		java.util.Collections.reverse(r);
		return r;
	}

	/** 1 added; 2 already there (for the cart: or already bought); 3 no such user or book. */
	private String addTo(Map<String, List<String>> m, U u, String bookId, boolean cart) {
		String id = bookId == null ? "" : bookId.trim();
		if (u == null || !byId.containsKey(id))
			return "3";
		if (list(m, u).contains(id) || cart && list(d.purchases, u).contains(id))
			return "2";
		list(m, u).add(id);
		return "1";
	}

	/** 1 removed (any of the comma-separated ids), 2 nothing removed. */
	private String removeFrom(Map<String, List<String>> m, U u, String bookIds) {
		return u != null && list(m, u).removeAll(split(bookIds)) ? "1" : "2";
	}

	private void buy(U u, String bookId) {
		if (!list(d.purchases, u).contains(bookId))
			list(d.purchases, u).add(bookId);
		list(d.carts, u).remove(bookId);
	}

	private static List<String> split(String s) {
		return s == null ? new ArrayList<>() : Arrays.stream(s.split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toList());
	}

	private Code code(String code) {
		return d.codes.stream().filter(c -> !c.used && c.code.equals(code == null ? "" : code.trim())).findFirst().orElse(null);
	}

	private Addr addr(String id, String uid) {
		return d.addresses.stream().filter(a -> a.addressId.equals(id) && (uid == null || a.userId.equals(uid))).findFirst().orElse(null);
	}

	private U user(String id) {
		return d.users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
	}

	private U byName(String name) {
		return d.users.stream().filter(u -> u.userName.equals(name) || u.phone.equals(name)).findFirst().orElse(null);
	}

	private String userXml(U u) {
		return "<RESULT><STATUS>0</STATUS><USER><USERID>" + u.id + "</USERID><USERNAME>" + esc(u.userName) + "</USERNAME><EMAIL>"
				+ esc(u.email) + "</EMAIL><USERNICKNAME>" + esc(u.nickName) + "</USERNICKNAME></USER></RESULT>";
	}

	/** Makes a 6-digit code for the phone (the SMS gateway's outbox) and answers it in the sendPhonegetPWD JSON. */
	private String sendCode(String phone) {
		// No text message leaves this process: the code is only stored in the sms map and returned
		// in the reply body. A real SMS gateway would deliver it to the phone.
		String code = String.format("%06d", random.nextInt(1000000)), date = now("yyyy-MM-dd HH:mm:ss") + "." + next();
		sms.put(phone, new String[] { code, date });
		Map<String, String> data = new LinkedHashMap<>();
		data.put("dateCreated", date);
		data.put("smsMessageSid", "SM" + next());
		return json("code", code, "data", data);
	}

	private boolean codeOk(String phone, String code) {
		String[] s = sms.get(phone);
		return s != null && s[0].equals(code == null ? "" : code.trim());
	}

	private String next() {
		return String.valueOf(++serial);
	}

	private String json(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return gson.toJson(m);
	}

	private static String status(int n) {
		return "<STATUS>" + n + "</STATUS>";
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	private static String fmt1(double v) {
		return String.valueOf(Math.round(v * 10) / 10.0);
	}

	private static int num(Map<String, String> p, String name, int def) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
