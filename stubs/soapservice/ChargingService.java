/*
 * Small working replacement of the charging-point web service that the app calls over SOAP
 * (namespace http://tempuri.org, .NET style), which can't be had here. It keeps accounts,
 * stations, comments, coins and bought phone numbers in memory while it runs, starting from the
 * stations in stubs/seed.tsv. It listens on the port of R.string.Service_addr (8089, or the
 * system property service.port) and also serves the forgot-password page of
 * R.string.Service_addrfind. Coins are bought, which this replacement can't do: accounts start
 * with none, and only a test's own call to setCoins gives some.
 */
package soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChargingService {
	public static final int PORT = Integer.getInteger("service.port", 8089);
	private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
	private static final String PRICE = "获取该电话号码需要10个金币";
	private static ChargingService running;

	static class Account {
		String password, mobile, name, sex, email;
		int coins;
	}

	static class Station {
		String cdzbh, cdzmc, jd, wd, lxdh, zlcdzgs, jlcdzgs, dz, sm, sfky, yysmc, zzsmc, tcf, df, fwf, fwsj, owner = "";
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final List<Station> stations = new ArrayList<Station>();
	private final List<Station> tslStations = new ArrayList<Station>();
	/** User name to the numbers of the stations whose phone the user bought, in order. */
	private final Map<String, Set<String>> bought = new HashMap<String, Set<String>>();
	private final Map<String, List<String>> comments = new HashMap<String, List<String>>();
	private int nextNumber = 1;
	private volatile CountDownLatch held = new CountDownLatch(0);
	private volatile boolean failing;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Charging service on http://localhost:" + PORT);
	}

	/** Starts the replacement once in this process; later calls return the running one. */
	public static synchronized ChargingService start() throws IOException {
		if (running == null) {
			ChargingService service = new ChargingService();
			HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
			server.createContext("/ChargingService.asmx", service::handleSoap);
			server.createContext("/FindPassword.aspx", service::handleFindPage);
			server.start();
			running = service;
		}
		return running;
	}

	ChargingService() throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				ChargingService.class.getResourceAsStream("/seed.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				Station s = station(Arrays.copyOfRange(f, 1, f.length));
				(f[0].equals("tsl") ? tslStations : stations).add(s);
				if (f[1].matches("\\d+")) {
					nextNumber = Math.max(nextNumber, Integer.parseInt(f[1]) + 1);
				}
			}
		}
	}

	/** Gives an account coins, as a purchase would; for tests only. */
	public synchronized void setCoins(String user, int coins) {
		accounts.get(user).coins = coins;
	}

	/**
	 * Makes replies wait for release(), as a slow service would; a reply kept ten seconds is a
	 * fault. For tests only.
	 */
	public void hold() {
		held = new CountDownLatch(1);
	}

	public void release() {
		held.countDown();
	}

	/** While set, every call is answered with a SOAP fault, as a failing service would; for tests only. */
	public void setFailing(boolean failing) {
		this.failing = failing;
	}

	private static Station station(String... f) {
		Station s = new Station();
		s.cdzbh = f[0];
		s.cdzmc = f[1];
		s.jd = f[2];
		s.wd = f[3];
		s.lxdh = f[4];
		s.zlcdzgs = f[5];
		s.jlcdzgs = f[6];
		s.dz = f[7];
		s.sm = f[8];
		s.sfky = f[9];
		s.yysmc = f[10];
		s.zzsmc = f[11];
		s.tcf = f[12];
		s.df = f[13];
		s.fwf = f[14];
		s.fwsj = f[15];
		return s;
	}

	private void handleFindPage(HttpExchange ex) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>找回密码</h3>"
				+ "<p>请用注册时的手机号联系管理员重置密码。</p></body></html>");
	}

	private void handleSoap(HttpExchange ex) throws IOException {
		String method = null;
		Map<String, String> p = new HashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
					.getDocumentElement();
			Element call = firstElement(firstElement(root));
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					p.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			fault(ex, "unreadable request");
			return;
		}
		try {
			if (failing || !held.await(10, TimeUnit.SECONDS)) {
				fault(ex, "service unavailable");
				return;
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		String answer;
		synchronized (this) {
			answer = answer(method, p);
		}
		if (answer == null) {
			fault(ex, "unknown method " + method);
			return;
		}
		send(ex, 200, "text/xml; charset=utf-8", ENVELOPE
				+ "<" + method + "Response xmlns=\"http://tempuri.org\"><" + method + "Result>" + escape(answer)
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
	}

	String answer(String method, Map<String, String> p) {
		String user = p.get("UserName") != null ? p.get("UserName") : p.get("loginId") != null ? p.get("loginId") : p.get("loginid");
		Account account = user == null ? null : accounts.get(user);
		switch (method) {
		case "Register":
			if (user == null || user.isEmpty() || account != null) {
				return "该用户名已被注册，请换一个用户名！";
			}
			account = new Account();
			account.password = p.get("UserPassword");
			account.mobile = p.get("Mobile");
			account.name = p.get("Name");
			account.sex = p.get("Sex");
			account.email = p.get("email");
			accounts.put(user, account);
			return "注册成功并已为您登录！";
		case "VeriLogin":
			return account != null && account.password.equals(p.get("UserPassword")) ? String.valueOf(account.coins) : "f";
		case "AddPoint":
		case "ModifyPoint":
			if (account == null) {
				return "用户不存在，请先注册！";
			}
			Station s = method.equals("AddPoint") ? null : own(user, p.get("rejd"), p.get("rewd"));
			if (method.equals("ModifyPoint") && s == null) {
				return "未找到您在该位置添加的充电桩！";
			}
			if (s == null) {
				s = new Station();
				s.cdzbh = String.valueOf(nextNumber++);
				s.owner = user;
				s.sfky = "1";
				stations.add(s);
			}
			s.sm = p.get("relx");
			s.cdzmc = p.get("rename");
			s.jd = p.get("rejd");
			s.wd = p.get("rewd");
			s.dz = p.get("readdr");
			s.jlcdzgs = p.get("reslow");
			s.zlcdzgs = p.get("requick");
			s.lxdh = p.get("retel");
			return method.equals("AddPoint") ? "充电桩添加成功！" : "充电桩修改成功！";
		case "get_pos":
		case "get_pos_tsl":
			List<String> rows = new ArrayList<String>();
			for (Station st : method.equals("get_pos") ? stations : tslStations) {
				rows.add(full(st, phoneFor(user, st)));
			}
			return result(rows);
		case "get_searchcdz":
		case "get_searchcdz_tsl":
			String key = p.get("searchKey") == null ? "" : p.get("searchKey");
			rows = new ArrayList<String>();
			for (Station st : method.equals("get_searchcdz") ? stations : tslStations) {
				if (st.cdzbh.contains(key) || st.cdzmc.contains(key) || st.dz.contains(key)) {
					rows.add(obj("cdzbh", st.cdzbh, "cdzmc", st.cdzmc, "jd", st.jd, "wd", st.wd));
				}
			}
			return result(rows);
		case "get_pos_withtel":
			s = find(p.get("scdzbh"));
			if (account == null) {
				return failure("用户不存在，请先登录！" + PRICE);
			}
			if (s == null) {
				return failure("未找到该充电桩！");
			}
			Set<String> mine = bought.computeIfAbsent(user, k -> new LinkedHashSet<String>());
			if (!mine.contains(s.cdzbh)) {
				if (account.coins < 10) {
					return failure("金币不足！" + PRICE + "，您有" + account.coins + "个金币。");
				}
				account.coins -= 10;
				mine.add(s.cdzbh);
			}
			return result(List.of(full(s, s.lxdh)));
		case "get_downcdzlist":
			rows = new ArrayList<String>();
			for (String number : bought.getOrDefault(user, Set.of())) {
				s = find(number);
				rows.add(obj("cdzbh", s.cdzbh, "lxdh", s.lxdh, "cdzmc", s.cdzmc, "dz", s.dz));
			}
			return result(rows);
		case "get_usercdzlist":
			rows = new ArrayList<String>();
			for (Station st : stations) {
				if (user != null && st.owner.equals(user)) {
					rows.add(obj("cdzbh", st.cdzbh, "cdzmc", st.cdzmc));
				}
			}
			return result(rows);
		case "get_detail":
			s = find(p.get("scdzbh"));
			return s == null ? result(List.of()) : result(List.of(obj("cdzmc", s.cdzmc, "dz", s.dz, "lxdh",
					phoneFor(null, s), "zlcdzgs", s.zlcdzgs, "jlcdzgs", s.jlcdzgs, "yysmc", s.yysmc, "zzsmc", s.zzsmc,
					"tcf", s.tcf, "df", s.df, "fwf", s.fwf, "fwsj", s.fwsj)));
		case "get_comment":
			rows = new ArrayList<String>();
			for (String c : comments.getOrDefault(p.get("scdzbh"), List.of())) {
				rows.add(obj("comment", c));
			}
			return result(rows);
		case "AddComment":
			s = find(p.get("cdzbh"));
			if (s == null) {
				return "0";
			}
			comments.computeIfAbsent(s.cdzbh, k -> new ArrayList<String>())
					.add(("1".equals(p.get("ifok")) ? "[好评] " : "[差评] ") + p.get("Comment"));
			return "1";
		default:
			return null;
		}
	}

	/** The phone a user may see: a 个人 station's only when the user added or bought it. */
	private String phoneFor(String user, Station s) {
		boolean open = !s.sm.equals("个人") || (user != null && (s.owner.equals(user)
				|| bought.getOrDefault(user, Set.of()).contains(s.cdzbh)));
		return open ? s.lxdh : "";
	}

	private Station own(String user, String jd, String wd) {
		for (Station s : stations) {
			if (s.owner.equals(user) && same(s.jd, jd) && same(s.wd, wd)) {
				return s;
			}
		}
		return null;
	}

	private static boolean same(String a, String b) {
		try {
			return Math.abs(Double.parseDouble(a) - Double.parseDouble(b)) < 1e-6;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private Station find(String number) {
		for (List<Station> set : List.of(stations, tslStations)) {
			for (Station s : set) {
				if (s.cdzbh.equals(number)) {
					return s;
				}
			}
		}
		return null;
	}

	private static String full(Station s, String phone) {
		return obj("cdzbh", s.cdzbh, "cdzmc", s.cdzmc, "jd", s.jd, "wd", s.wd, "lxdh", phone, "zlcdzgs",
				s.zlcdzgs, "jlcdzgs", s.jlcdzgs, "dz", s.dz, "sm", s.sm, "sfky", s.sfky);
	}

	private static String result(List<String> rows) {
		return "{\"Success\":\"" + (rows.isEmpty() ? "False" : "True") + "\",\"Result\":[" + String.join(",", rows) + "]}";
	}

	private static String failure(String errorCode) {
		return "{\"Success\":\"False\",\"ErrorCode\":" + json(errorCode) + ",\"Result\":[]}";
	}

	private static String obj(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(json(kv[i])).append(':').append(json(kv[i + 1] == null ? "" : kv[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void fault(HttpExchange ex, String reason) throws IOException {
		send(ex, 500, "text/xml; charset=utf-8", ENVELOPE + "<soap:Fault>"
				+ "<faultcode>soap:Client</faultcode><faultstring>" + escape(reason)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
