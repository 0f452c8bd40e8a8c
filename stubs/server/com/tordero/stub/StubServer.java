/*
 * Stand-in for the app's servers (no part of the app): the quiz API (api.example, quizapp.example, tkapp.example),
 * the SOAP user service (User.asmx on api.example, mobileservice.example), pictures (images.example and any picture
 * path), the PLI API (test.app.example, test.wx.app.example), the forum (BaseApp.APP_TEST1) and the SMS gateway
 * (sms.example/send), all answered on 127.0.0.1:80. Seed data: stubs/server/seed.json (system property stub.seed);
 * users and all they do are kept in memory, and every answer is computed from the request and that state.
 */
package com.tordero.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final List<String> LOG = new ArrayList<>();
	private static HttpServer server;
	private static boolean echo;
	private static final byte[] PNG = Base64.getDecoder().decode( // 8x8 white
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAE0lEQVR4XmP4jwMwoAvAwOCUAAC6Hr9BwiIU8gAAAABJRU5ErkJggg==");

	// seed data
	private static final Map<Integer, JsonObject> cats = new LinkedHashMap<>(); // categories and papers (papers have time_limit)
	private static final Map<Integer, JsonObject> questions = new HashMap<>();
	private static JsonObject seed;
	private static final List<JsonObject> pliUsers = new ArrayList<>(), posts = new ArrayList<>();

	// state
	static class User { String id, mobile, password, nick = "", land = "未知"; int project; }
	static class Rec {
		int id, cat, remain; String mobile, kind, stamp; boolean done;
		List<Integer> titles; Map<Integer, String> ans = new HashMap<>();
	}
	static class Ev { String mobile, date; int qid, cat; boolean right; }
	/**
	 * Users, records, answer events and wrong answers live only in these maps, so each JVM start
	 * begins again from the seed file, unlike a user and quiz service that keeps what its users
	 * did.
	 */
	private static final Map<String, User> users = new LinkedHashMap<>(); // by mobile
	private static final Map<Integer, Rec> recs = new LinkedHashMap<>();
	private static final List<Ev> evs = new ArrayList<>();
	private static final Map<String, Map<String, String>> wrong = new HashMap<>(); // mobile -> "kind:cat:qid" -> answer
	private static final Map<String, Set<Integer>> read = new HashMap<>();
	private static int nextRec = 1;

	public static synchronized void start() {
		if (server != null) return;
		try {
			if (seed == null) load(System.getProperty("stub.seed", "stubs/server/seed.json"));
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.host", "127.0.0.1")), 80), 50);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
			Thread t = new Thread(s::start); // the dispatcher thread inherits daemon from its creator
			t.setDaemon(true);
			t.start();
			t.join();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start: " + e, e);
		}
	}

	public static List<String> log() {
		synchronized (LOG) { return new ArrayList<>(LOG); }
	}

	public static void main(String[] args) throws InterruptedException {
		echo = true;
		start();
		System.out.println("stand-in server on 127.0.0.1:80");
		Thread.sleep(Long.MAX_VALUE);
	}

	private static void log(String line) {
		synchronized (LOG) { LOG.add(line); }
		if (echo) System.out.println(line);
	}

	private static void load(String path) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (String k : new String[] {"categories", "papers"})
			for (JsonElement e : seed.getAsJsonArray(k)) cats.put(i(e, "ID"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("questions")) questions.put(i(e, "ID"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("pliUsers")) pliUsers.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("posts")) posts.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("users")) {
			User u = new User();
			u.id = s(e, "id"); u.mobile = s(e, "mobile"); u.password = s(e, "password");
			u.nick = s(e, "nick"); u.land = s(e, "land"); u.project = i(e, "project");
			users.put(u.mobile, u);
		}
	}

	// ---------- HTTP ----------

	static class Out {
		final int code; final String type; final byte[] body;
		Out(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
	}

	private static void handle(HttpExchange x) throws java.io.IOException {
		Out out;
		try {
			byte[] body = x.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			form(p, x.getRequestURI().getRawQuery());
			String path = x.getRequestURI().getPath(), ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			String host = String.valueOf(x.getRequestHeaders().getFirst("Host"));
			synchronized (StubServer.class) {
				if (path.toLowerCase().endsWith(".asmx")) out = soap(new String(body, UTF_8));
				else {
					if (ct.contains("multipart/form-data")) multipart(p, body, ct);
					else if (ct.contains("urlencoded")) form(p, new String(body, UTF_8));
					out = route(host, path, p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Out(500, "text/plain; charset=utf-8", e.toString().getBytes(UTF_8));
		}
		if (out == null) out = new Out(404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8));
		x.getResponseHeaders().set("Content-Type", out.type);
		x.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
		try (OutputStream os = x.getResponseBody()) { os.write(out.body); }
	}

	private static void form(Map<String, String> p, String q) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
		}
	}

	private static String dec(String s) {
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	private static void multipart(Map<String, String> p, byte[] body, String ct) {
		String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			Matcher m = name.matcher(part.substring(0, h));
			if (!m.find()) continue;
			String v = part.substring(h + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			p.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
		}
	}

	private static Out route(String host, String path, Map<String, String> p) {
		if (path.equals("/send")) return sms(p);
		// Any Host starting with images. and any path ending in a picture extension get the same
		// fixed PNG, whatever picture was asked for, where a picture server would send the one
		// stored under that path.
		if (host.startsWith("images.") || path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)")) return new Out(200, "image/png", PNG);
		if (!path.equals("/") && !path.equals("/index.php")) return null;
		String mobile = p.getOrDefault("mobile", "");
		switch (p.get("m") + "/" + p.get("a")) {
		case "ItfcFirstCategory/index": return ok(rows(children(0, false)));
		case "ItfcSecondCategory/index": return ok(rows(children(n(p, "firstCategoryId"), false)));
		case "ItfcFourthCategory/index": return ok(rows(children(n(p, "thirdCategoryId"), false)));
		case "ItfcFourthCategory/notDone": {
			List<Object> l = new ArrayList<>();
			for (int paper : children(n(p, "thirdCategoryId"), true))
				if (recs.values().stream().noneMatch(r -> owned(r, mobile) && r.cat == paper))
					l.add(m("ID", paper, "category_name", name(paper), "time_limit", i(cats.get(paper), "time_limit")));
			return ok(l);
		}
		case "ItfcFourthCategory/notFinish":
		case "ItfcFourthCategory/finish": {
			boolean done = "finish".equals(p.get("a"));
			List<Object> l = new ArrayList<>();
			for (Rec r : recs(mobile, n(p, "thirdCategoryId"), "exam", done))
				l.add(done ? m("ID", r.id, "category_id", r.cat, "category_name", name(r.cat), "time_limit", i(cats.get(r.cat), "time_limit"))
						: m("ID", r.id, "category_name", name(r.cat), "time_limit", r.remain));
			return ok(l);
		}
		case "ItfcFifthCategory/index": {
			int group = n(p, "fourthCategoryId");
			List<Ev> l = evs.stream().filter(e -> e.mobile.equals(mobile) && under(e.cat, group)).collect(Collectors.toList());
			long right = l.stream().filter(e -> e.right).count();
			return ok(m("right_rate", l.isEmpty() ? 0 : right * 100 / l.size(), "do_total", l.size(),
					"do_day", l.stream().map(e -> e.date).distinct().count(), "categorys", rows(children(group, false))));
		}
		case "ItfcTitle/indexChapter": return bean(titles(n(p, "fifthCategoryId")), null, null, "");
		case "ItfcTitle/indexExam": return bean(titles(n(p, "fourthCategoryId")), null, null, "");
		case "ItfcTitle/continueDo": {
			Rec r = recs.get(n(p, "userCategoryId"));
			return r == null ? bean(Collections.emptyList(), null, null, "") : bean(r.titles, null, null, result(r));
		}
		case "ItfcUserCategory/indexExam": {
			int paper = n(p, "fourthCategoryId");
			if (!cats.containsKey(paper) || !cats.get(paper).has("time_limit")) return ok(m("success", 0));
			Rec r = rec(mobile, "exam", paper, p.get("titleIds"));
			r.remain = p.containsKey("remainTime") ? n(p, "remainTime") : i(cats.get(paper), "time_limit");
			return answer(r, p);
		}
		case "ItfcUserCategory/indexExam2": {
			Rec r = recs.get(n(p, "userCategoryId"));
			if (r == null) return ok(m("success", 0));
			if (p.containsKey("remainTime")) r.remain = n(p, "remainTime");
			return answer(r, p);
		}
		case "ItfcUserCategory/indexChapter": {
			int section = n(p, "fifthCategoryId");
			if (!cats.containsKey(section)) return ok(m("success", 0));
			p.put("finish", "1");
			return answer(rec(mobile, "chapter", section, p.get("titleIds")), p);
		}
		case "ItfcUserCategory/showUCResult":
		case "ItfcUserCategory/showUCResult2": return report(recs.get(n(p, "userCategoryId")));
		case "ItfcUserCategory/errorAnalysis":
		case "ItfcUserCategory/allAnalysis": {
			Rec r = recs.get(n(p, "userCategoryId"));
			if (r == null) return bean(Collections.emptyList(), null, null, "");
			boolean all = "allAnalysis".equals(p.get("a"));
			List<Integer> l = r.titles.stream().filter(q -> all || type(q) != 4 && !mark(q, r.ans.get(q))).collect(Collectors.toList());
			return bean(l, r.mobile, r.ans, "");
		}
		case "ItfcUserCategory/delete": return ok(m("success", recs.remove(n(p, "userCategoryId")) != null ? 1 : 0));
		case "ItfcUserCategory/titleOrder": return ok(ranking(n(p, "secondCategoryId"), false));
		case "ItfcUserCategory/learnOrder": return ok(ranking(n(p, "secondCategoryId"), true));
		case "ItfcUserCategory/history": return history(mobile, n(p, "thirdCategoryId"));
		case "ItfcUserCategory/deleteAll": {
			String type = p.getOrDefault("type", "");
			if (!Arrays.asList("all", "chapter", "exam").contains(type)) return ok(m("success", 0));
			List<Rec> l = recs(mobile, n(p, "thirdCategoryId"), "all".equals(type) ? null : type, true);
			l.forEach(r -> recs.remove(r.id));
			return ok(m("success", 1));
		}
		case "ItfcUserTitle/index": return wrongBook(mobile, n(p, "thirdCategoryId"));
		case "ItfcUserTitle/errorAnalysis": {
			String prefix = p.get("type") + ":" + n(p, "categoryId") + ":";
			Map<Integer, String> ans = new LinkedHashMap<>();
			wrong.getOrDefault(mobile, Collections.emptyMap()).forEach((k, v) -> { if (k.startsWith(prefix)) ans.put(Integer.parseInt(k.substring(prefix.length())), v); });
			return bean(new ArrayList<>(ans.keySet()), mobile, ans, "");
		}
		case "ItfcUserTitle/deleteAll": {
			int third = n(p, "thirdCategoryId");
			wrong.getOrDefault(mobile, new HashMap<>()).keySet().removeIf(k -> under(Integer.parseInt(k.split(":")[1]), third));
			return ok(m("success", 1));
		}
		case "ItfcInform/index": {
			List<Object> l = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("notices"))
				l.add(m("ID", i(e, "ID"), "title", s(e, "title"), "read", read.getOrDefault(mobile, Collections.emptySet()).contains(i(e, "ID")) ? 1 : 0));
			return ok(l);
		}
		case "ItfcInform/view":
			for (JsonElement e : seed.getAsJsonArray("notices"))
				if (i(e, "ID") == n(p, "informId")) {
					read.computeIfAbsent(mobile, k -> new HashSet<>()).add(i(e, "ID"));
					return html(s(e, "title"), para("发布日期：" + esc(s(e, "date"))) + para(esc(s(e, "content"))));
				}
			return null;
		case "ItfcSchool/index": {
			List<JsonElement> l = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("schools")) if (s(e, "region").equals(p.get("addressId"))) l.add(e);
			return ok(l);
		}
		case "ItfcAddress/index": return ok(seed.get("regions"));
		case "ItfcMessage/add": {
			String suggest = p.getOrDefault("suggest", "").trim();
			if (!suggest.isEmpty()) log("message " + mobile + " " + p.getOrDefault("contact", "") + " " + suggest);
			return ok(m("success", suggest.isEmpty() ? 0 : 1));
		}
		case "Interface/register": {
			if (mobile.isEmpty() || pliUser(mobile) != null || users.containsKey(mobile)) return json(m("error", "1"));
			User qu = new User(); // the app's login (AppUserlogin) knows the new user too
			qu.id = UUID.randomUUID().toString(); qu.mobile = mobile; qu.password = p.getOrDefault("password", ""); qu.nick = p.getOrDefault("name", "");
			users.put(mobile, qu);
			JsonObject u = new JsonObject();
			u.addProperty("id", String.valueOf(pliUsers.size() + 1));
			for (String k : new String[] {"name", "mobile", "password", "email", "school"}) u.addProperty(k, p.getOrDefault(k, ""));
			for (String k : new String[] {"country", "province", "city"}) u.addProperty(k + "_name", p.getOrDefault(k, ""));
			pliUsers.add(u);
			log("register " + mobile + " " + s(u, "name"));
			return json(m("error", "0"));
		}
		case "Interface/getCode": {
			String code = p.getOrDefault("code", "");
			if (mobile.isEmpty() || code.isEmpty()) return json(m("error", "1"));
			// The code is only written to the log; no text message goes out, unlike a real code
			// request, which reaches the phone.
			log("sms " + mobile + " " + code);
			return json(m("error", "0"));
		}
		case "Interface/showInfo": {
			JsonObject u = pliUser(mobile);
			List<Object> l = new ArrayList<>();
			if (u != null) {
				JsonObject o = u.deepCopy();
				o.remove("password");
				l.add(o);
			}
			return json(m("error", u == null ? "1" : "0", "data", l));
		}
		case "Interface/pliPingJia": {
			String text = p.getOrDefault("xinde", "").trim();
			if (text.isEmpty()) return json(m("error", "1"));
			StringBuilder b = new StringBuilder("comment " + mobile);
			for (String k : new String[] {"pli_id", "xitong", "timu", "time_chengshou", "baogao"}) b.append(' ').append(k).append('=').append(p.getOrDefault(k, ""));
			log(b.append(' ').append(text).toString());
			return json(m("error", "0"));
		}
		case "Interface/call": return json(m("error", "0", "data", seed.get("hotlines")));
		case "Interface/companies": return json(m("error", "0", "data", seed.get("companies")));
		case "Interface/getAllTopic": {
			List<Object> l = new ArrayList<>();
			for (JsonElement t : topics()) l.add(m("number", i(t, "number"), "title", s(t, "title"), "option", options(t.getAsJsonObject().getAsJsonArray("option"))));
			return json(m("examId", s(seed.get("pli"), "examId"), "error", "0", "data", l));
		}
		case "Interface/sharp": {
			List<JsonObject> l = new ArrayList<>(posts);
			l.sort((a, b) -> i(b, "id") - i(a, "id"));
			return json(m("error", "0", "data", l));
		}
		case "Interface/ask": {
			String text = p.getOrDefault("a_content", "").trim();
			if (text.isEmpty()) return json(m("error", "1"));
			JsonObject u = pliUser(mobile), o = new JsonObject();
			User qu = users.get(mobile);
			o.addProperty("id", posts.stream().mapToInt(e -> i(e, "id")).max().orElse(0) + 1);
			o.addProperty("st_id", u == null ? 0 : i(u, "id"));
			o.addProperty("name", u != null ? s(u, "name") : qu != null && !qu.nick.isEmpty() ? qu.nick : mobile);
			o.addProperty("a_content", text);
			o.addProperty("a_image", "");
			o.addProperty("a_answer", 0);
			o.addProperty("a_time", now());
			o.addProperty("status", 0);
			o.addProperty("st_image", "");
			o.addProperty("school", u == null ? "" : s(u, "school"));
			posts.add(o);
			log("ask " + mobile + " " + text);
			return json(m("error", "0"));
		}
		case "PliExamTopic/computeScore": return pliScore(mobile, p.getOrDefault("result", ""));
		case "PliExam/getPliTitle": {
			int max = 0;
			for (JsonElement t : topics()) max += t.getAsJsonObject().getAsJsonArray("option").size();
			return html(s(seed.get("pli"), "title"), para(esc(s(seed.get("pli"), "intro"))) + para("共 " + topics().size() + " 题，满分 " + max + " 分。"));
		}
		default: return null;
		}
	}

	/**
	 * Only logs the message and answers "1"; unlike a real SMS gateway, nothing is delivered to
	 * the phone.
	 */
	private static Out sms(Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", ""), content = p.getOrDefault("content", "");
		if (mobile.isEmpty() || content.isEmpty()) return text("0");
		log("sms " + mobile + " " + content);
		return text("1");
	}

	// ---------- SOAP user service ----------

	private static Out soap(String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node bodyNode = f.newDocumentBuilder().parse(new InputSource(new StringReader(body))).getElementsByTagNameNS("*", "Body").item(0);
		Element call = null;
		for (Node c = bodyNode == null ? null : bodyNode.getFirstChild(); c != null && call == null; c = c.getNextSibling())
			if (c instanceof Element) call = (Element) c;
		if (call == null) return null;
		Map<String, String> p = new HashMap<>();
		for (Node c = call.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element) p.put(c.getLocalName(), c.getTextContent());
		String method = call.getLocalName(), r = user(method, p);
		if (r == null) return null;
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
				+ method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + esc(r) + "</" + method + "Result></"
				+ method + "Response></soap:Body></soap:Envelope>";
		return new Out(200, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
	}

	private static String user(String method, Map<String, String> p) {
		User u = users.get(p.getOrDefault("Mobile", ""));
		if (p.containsKey("UserId")) u = users.values().stream().filter(x -> x.id.equals(p.get("UserId"))).findFirst().orElse(null);
		String pwd = p.getOrDefault("Password", ""), nick = p.getOrDefault("NickName", ""), project = p.getOrDefault("ProjectId", "");
		switch (method) {
		case "AppUserlogin": return u == null ? "1" : !u.password.equals(p.get("password")) ? "2" : u.id;
		case "AddUsersApp": {
			String mobile = p.getOrDefault("Tel", p.getOrDefault("UserName", ""));
			if (mobile.isEmpty() || pwd.isEmpty() || users.containsKey(mobile)) return "";
			u = new User();
			u.id = UUID.randomUUID().toString(); u.mobile = mobile; u.password = pwd;
			users.put(mobile, u);
			return u.id;
		}
		case "AddUserProject":
		case "AddUserPorject":
			if (u == null || !project.isEmpty() && !cats.containsKey(num(project))) return "false";
			if (!project.isEmpty()) u.project = num(project);
			if (!pwd.isEmpty()) u.password = pwd;
			if (!nick.isEmpty()) u.nick = nick;
			return "true";
		case "EditUserNickName":
			if (u == null || nick.isEmpty()) return "false";
			u.nick = nick;
			return "true";
		case "AppBackPwd":
			if (u == null || pwd.isEmpty()) return "false";
			u.password = pwd;
			return "true";
		case "GetUserMobileBrandId": return u == null ? "" : u.id + "," + u.mobile + "," + (u.project > 0 ? name(u.project) : "");
		default: return null;
		}
	}

	// ---------- questions, records, marking ----------

	private static Out bean(List<Integer> qids, String mobile, Map<Integer, String> ans, String userAnswer) {
		List<Object> data = new ArrayList<>();
		List<Integer> ids = new ArrayList<>();
		for (int q : qids) {
			if (!questions.containsKey(q)) continue;
			JsonObject o = questions.get(q).deepCopy();
			for (String k : new String[] {"title_desc_type", "option_type", "analysis_type"}) if (!o.has(k)) o.addProperty(k, 1);
			if (o.has("option")) o.add("option", GSON.toJsonTree(options(o.getAsJsonArray("option"))));
			String a = ans == null ? "" : ans.getOrDefault(q, "");
			o.addProperty("right", mark(q, a) ? 1 : 0);
			o.addProperty("user_answer", a);
			o.addProperty("do_time", String.valueOf(evs.stream().filter(e -> e.qid == q && e.mobile.equals(mobile)).count()));
			o.addProperty("error_time", String.valueOf(evs.stream().filter(e -> e.qid == q && !e.right && e.mobile.equals(mobile)).count()));
			data.add(o);
			ids.add(q);
		}
		return json(m("error", 0, "data", data.isEmpty() ? "" : data, "titleIds", join(ids), "user_answer", userAnswer));
	}

	private static List<Object> options(JsonArray a) {
		List<Object> l = new ArrayList<>();
		for (int k = 0; k < a.size(); k++) l.add(m("optionName", String.valueOf((char) ('A' + k)), "optionContent", a.get(k).getAsString()));
		return l;
	}

	private static int type(int q) { return questions.containsKey(q) ? i(questions.get(q), "title_type") : 0; }

	/** "A" / "A-C" (any order) / "1" against right_answer; subjective questions are not marked. */
	private static boolean mark(int q, String a) {
		if (a == null || a.isEmpty() || type(q) == 4 || type(q) == 0) return false;
		String right = s(questions.get(q), "right_answer");
		if (type(q) != 2) return a.trim().equals(right);
		String[] x = a.split("-"), y = right.split("-");
		Arrays.sort(x);
		Arrays.sort(y);
		return Arrays.equals(x, y);
	}

	private static Rec rec(String mobile, String kind, int cat, String titleIds) {
		Rec r = new Rec();
		r.id = nextRec++; r.mobile = mobile; r.kind = kind; r.cat = cat; r.stamp = now();
		r.titles = new ArrayList<>();
		for (String t : titleIds == null ? new String[0] : titleIds.split(",")) if (num(t) > 0) r.titles.add(num(t));
		if (r.titles.isEmpty()) r.titles = titles(cat);
		recs.put(r.id, r);
		return r;
	}

	/** Stores the answers of a save (finish 0) or a hand-in (finish 1), which is marked and counted. */
	private static Out answer(Rec r, Map<String, String> p) {
		r.ans.clear();
		for (String part : p.getOrDefault("result", "").split(",")) {
			int u = part.indexOf('_');
			if (u > 0 && num(part.substring(0, u)) > 0) r.ans.put(num(part.substring(0, u)), "0".equals(part.substring(u + 1)) ? "" : part.substring(u + 1)); // "0": unanswered true/false
		}
		r.stamp = now();
		if (!"1".equals(p.get("finish")) || r.done) return ok(m("success", 1, "userCategoryId", r.id));
		r.done = true;
		if (!r.mobile.isEmpty())
			for (int q : r.titles) {
				String a = r.ans.getOrDefault(q, "");
				if (type(q) == 4 || a.isEmpty()) continue;
				Ev e = new Ev();
				e.mobile = r.mobile; e.qid = q; e.cat = r.cat; e.right = mark(q, a); e.date = r.stamp.substring(0, 10);
				evs.add(e);
				if (!e.right) wrong.computeIfAbsent(r.mobile, k -> new TreeMap<>()).put(r.kind + ":" + r.cat + ":" + q, a);
			}
		String a = "chapter".equals(r.kind) ? "showUCResult2" : "showUCResult";
		return ok(m("success", 1, "userCategoryId", r.id, "url", "http://tkapp.example/index.php?m=ItfcUserCategory&a=" + a + "&userCategoryId=" + r.id));
	}

	private static String result(Rec r) {
		return r.titles.stream().filter(q -> type(q) != 4).map(q -> q + "_" + r.ans.getOrDefault(q, "")).collect(Collectors.joining(","));
	}

	private static int right(Rec r) { return (int) r.titles.stream().filter(q -> mark(q, r.ans.get(q))).count(); }

	private static boolean owned(Rec r, String mobile) { return !mobile.isEmpty() && r.mobile.equals(mobile); }

	/** Records of a mobile under a category (kind null: both kinds). */
	private static List<Rec> recs(String mobile, int under, String kind, boolean done) {
		return recs.values().stream().filter(r -> owned(r, mobile) && r.done == done && under(r.cat, under)
				&& (kind == null || kind.equals(r.kind))).collect(Collectors.toList());
	}

	private static Out report(Rec r) {
		if (r == null) return null;
		int right = right(r), objective = (int) r.titles.stream().filter(q -> type(q) != 4).count();
		StringBuilder b = new StringBuilder(para("得分：" + (objective == 0 ? 0 : Math.round(right * 100f / objective)) + " 分"));
		b.append(para("答对 " + right + " / " + objective + " 题（共 " + r.titles.size() + " 道题，主观题不计分）"));
		if ("exam".equals(r.kind) && r.remain >= 0) {
			int used = Math.max(0, i(cats.get(r.cat), "time_limit") - r.remain);
			b.append(para(String.format("用时：%02d:%02d", used / 60, used % 60)));
		}
		b.append(para((r.done ? "交卷时间：" : "保存时间：") + r.stamp)).append("<ol>");
		for (int q : r.titles) {
			String a = r.ans.getOrDefault(q, "");
			b.append("<li>").append(type(q) == 4 ? "主观题" : "你的答案：" + (a.isEmpty() ? "未作答" : esc(a)) + "，正确答案："
					+ esc(s(questions.get(q), "right_answer")) + "，" + (mark(q, a) ? "正确" : "错误")).append("</li>");
		}
		return html(name(r.cat) + " 练习报告", b.append("</ol>").toString());
	}

	private static Out history(String mobile, int third) {
		Map<Integer, List<Rec>> groups = new TreeMap<>();
		for (Rec r : recs(mobile, third, "chapter", true)) groups.computeIfAbsent(path(r.cat).get(1), k -> new ArrayList<>()).add(r);
		List<Object> chapter = new ArrayList<>();
		groups.forEach((g, l) -> chapter.add(m("id", g, "category_name", name(g), "sum_title", l.stream().mapToInt(r -> r.titles.size()).sum(),
				"sub_chapter", l.stream().map(StubServer::row).collect(Collectors.toList()))));
		return ok(m("chapter", chapter, "exam", recs(mobile, third, "exam", true).stream().map(StubServer::row).collect(Collectors.toList())));
	}

	private static Object row(Rec r) {
		return m("ID", r.id, "category_name", name(r.cat), "right_title", right(r), "sum_title", r.titles.size(), "time", r.stamp.substring(0, 10));
	}

	private static Out wrongBook(String mobile, int third) {
		Map<Integer, Map<Integer, Integer>> chapters = new TreeMap<>();
		Map<Integer, Integer> exams = new TreeMap<>();
		for (String k : wrong.getOrDefault(mobile, Collections.emptyMap()).keySet()) {
			int cat = Integer.parseInt(k.split(":")[1]);
			if (!under(cat, third)) continue;
			if (k.startsWith("exam:")) exams.merge(cat, 1, Integer::sum);
			else chapters.computeIfAbsent(path(cat).get(1), g -> new TreeMap<>()).merge(cat, 1, Integer::sum);
		}
		List<Object> chapter = new ArrayList<>(), exam = new ArrayList<>();
		chapters.forEach((g, secs) -> chapter.add(m("id", g, "error_sum", secs.values().stream().mapToInt(Integer::intValue).sum(), "category_name", name(g),
				"sub_chapter", secs.entrySet().stream().map(e -> m("ID", e.getKey(), "category_name", name(e.getKey()), "fourth_category_id", g,
						"error_sum", e.getValue())).collect(Collectors.toList()))));
		exams.forEach((c, n) -> exam.add(m("ID", c, "category_name", name(c), "error_sum", n)));
		return ok(m("chapter", chapter, "exam", exam));
	}

	/** Mobiles that answered questions under a second-level category, by answered count or by right rate. */
	private static List<Object> ranking(int second, boolean byRate) {
		Map<String, int[]> per = new LinkedHashMap<>();
		for (Ev e : evs) if (under(e.cat, second)) { int[] c = per.computeIfAbsent(e.mobile, k -> new int[2]); c[0]++; if (e.right) c[1]++; }
		List<Map.Entry<String, int[]>> l = new ArrayList<>(per.entrySet());
		l.sort((a, b) -> byRate && rate(b.getValue()) != rate(a.getValue()) ? rate(b.getValue()) - rate(a.getValue()) : b.getValue()[0] - a.getValue()[0]);
		return l.stream().map(e -> m("mobile", e.getKey(), byRate ? "right_rate" : "sum_value", byRate ? rate(e.getValue()) : e.getValue()[0],
				"land", users.containsKey(e.getKey()) ? users.get(e.getKey()).land : "未知")).collect(Collectors.toList());
	}

	private static int rate(int[] c) { return c[0] == 0 ? 0 : c[1] * 100 / c[0]; }

	// ---------- PLI ----------

	private static JsonArray topics() { return seed.getAsJsonObject("pli").getAsJsonArray("topics"); }

	private static JsonObject pliUser(String mobile) {
		return pliUsers.stream().filter(u -> s(u, "mobile").equals(mobile)).findFirst().orElse(null);
	}

	/** result "0_A,2_B,": page index and option; option k of n options scores n - k. */
	private static Out pliScore(String mobile, String result) {
		int score = 0, max = 0, answered = 0;
		Map<Integer, String> chosen = new HashMap<>();
		for (String part : result.split(",")) {
			int u = part.indexOf('_');
			if (u > 0 && num(part.substring(0, u)) >= 0) chosen.put(num(part.substring(0, u)), part.substring(u + 1).trim());
		}
		StringBuilder b = new StringBuilder("<ol>");
		for (int t = 0; t < topics().size(); t++) {
			JsonObject topic = topics().get(t).getAsJsonObject();
			int n = topic.getAsJsonArray("option").size(), k = chosen.containsKey(t) && chosen.get(t).length() == 1 ? chosen.get(t).charAt(0) - 'A' : -1;
			max += n;
			b.append("<li>").append(esc(s(topic, "title"))).append("：");
			if (k >= 0 && k < n) {
				score += n - k;
				answered++;
				b.append((char) ('A' + k)).append(' ').append(esc(topic.getAsJsonArray("option").get(k).getAsString())).append("（").append(n - k).append(" 分）");
			} else b.append("未作答");
			b.append("</li>");
		}
		log("score " + mobile + " " + score + "/" + max);
		String level = score * 10 >= max * 8 ? "优秀" : score * 10 >= max * 6 ? "良好" : "待提高";
		return html("PLI测评结果", para("得分：" + score + " / " + max + " 分（" + level + "）") + para("已答 " + answered + " / " + topics().size() + " 题")
				+ (mobile.isEmpty() ? "" : para("手机号：" + esc(mobile))) + b + "</ol>");
	}

	// ---------- seed helpers ----------

	/** Sub-categories (papers: false) or papers (true) directly under a category. */
	private static List<Integer> children(int parent, boolean papers) {
		List<Integer> l = new ArrayList<>();
		cats.forEach((id, c) -> { if (i(c, "parent") == parent && c.has("time_limit") == papers) l.add(id); });
		return l;
	}

	private static List<Object> rows(List<Integer> ids) {
		return ids.stream().map(id -> m("ID", id, "category_name", name(id))).collect(Collectors.toList());
	}

	/** The category and its ancestors, up to a first-level category. */
	private static List<Integer> path(int id) {
		List<Integer> l = new ArrayList<>();
		for (int c = id; cats.containsKey(c) && !l.contains(c); c = i(cats.get(c), "parent")) l.add(c);
		return l;
	}

	private static boolean under(int id, int ancestor) { return path(id).contains(ancestor); }

	private static String name(int id) { return cats.containsKey(id) ? s(cats.get(id), "name") : ""; }

	private static List<Integer> titles(int cat) {
		List<Integer> l = new ArrayList<>();
		if (cats.containsKey(cat) && cats.get(cat).has("titles")) for (JsonElement e : cats.get(cat).getAsJsonArray("titles")) l.add(e.getAsInt());
		return l;
	}

	// ---------- small helpers ----------

	private static int i(JsonElement o, String k) { return o.getAsJsonObject().get(k).getAsInt(); }

	private static String s(JsonElement o, String k) { return o.getAsJsonObject().has(k) ? o.getAsJsonObject().get(k).getAsString() : ""; }

	private static int num(String s) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; }
	}

	private static int n(Map<String, String> p, String k) { return num(String.valueOf(p.get(k))); }

	private static String join(List<Integer> l) { return l.stream().map(String::valueOf).collect(Collectors.joining(",")); }

	private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
		return o;
	}

	private static Out ok(Object data) { return json(m("error", 0, "data", data)); }

	private static Out json(Object o) { return new Out(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8)); }

	private static Out text(String s) { return new Out(200, "text/plain; charset=utf-8", s.getBytes(UTF_8)); }

	private static Out html(String title, String body) {
		return new Out(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>").getBytes(UTF_8));
	}

	private static String para(String s) { return "<p>" + s + "</p>"; }

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
