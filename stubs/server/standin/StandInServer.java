/*
 * Stand-in for the business HTTP server and the XMPP chat server that don't exist here: one program that
 * answers the app's CRM requests (POST <base>/crm, form field data = JSON envelope) from its own in-memory
 * state, takes uploads (<base>/upload, served back at <base>/attach?fileId=), serves <base>/upgrade.xml,
 * and embeds Apache Vysper as the chat server. Reference data comes from data.json beside this file.
 */
package standin;

import com.elterel.finhelpers.base.client.common.encrypt.DESedeEncrypt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class StandInServer {

	/** Config retcodes the app turns into "log in again" (res/raw/config must carry the same). */
	public static final String TOKEN_INVALID = "1001", TOKEN_TIMEOUT = "1002", TOKEN_INVALID_USER = "1003",
			TOKEN_LOGINED = "1004";
	static final String FAIL = "2001", ERROR = "9999";
	static final long TOKEN_IDLE_MS = 2 * 3600 * 1000L;
	static final String DOMAIN = "finhelpers.local", PATH = "/finhelpers";
	/** Operations that need no token. */
	static final Set<String> OPEN = new HashSet<>(Arrays.asList("userlogin", "userregister", "smsvalidatecode",
			"imagevalidatecode", "querydictionarydata", "queryeventattrrule", "queryfinancialinstitution",
			"queryworkpost", "querydiscoveryinfo"));
	static final String[] PROFILE = {"headpic", "nickname", "gender", "age", "industry", "occupation", "userposition"};
	static final String[] AUTH = {"realname", "employeeid", "orgcode", "orgname", "department", "workpost",
			"workpostname", "telephone", "email", "servicearea", "cardpositive", "cardopposite", "badgepositive",
			"badgeopposite"};

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private int httpPort, xmppPort;
	private HttpServer http;
	private ExecutorService pool;
	private XMPPServer xmpp;
	private NioSocketAcceptor acceptor;
	private AccountManagement accounts;
	private JsonObject data;
	private int upgradeVersion = 1, guideVersion = 0, dataVersion = 1;
	private boolean autoApprove = true;
	private final AtomicLong seq = new AtomicLong(10000000);

	static class Rec {
		final Map<String, String> f = new LinkedHashMap<>();
		List<Map<String, String>> attrs = new ArrayList<>();
		String get(String k) { String v = f.get(k); return v == null ? "" : v; }
	}

	static class User extends Rec {
		String password = "", token;
		String certstatus; // adviser role: null none, "2" pending, "3" certified
		final Map<String, String> auth = new LinkedHashMap<>();
		final Map<String, String> privacy = new HashMap<>(); // privacyfield -> showflag
		final Set<String> follows = new LinkedHashSet<>();
	}

	static class Fail extends RuntimeException {
		final String code;
		Fail(String code, String msg) { super(msg); this.code = code; }
		Fail(String msg) { this(FAIL, msg); }
	}

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String[]> tokens = new HashMap<>(); // token -> {userid, lastUse}
	private final Set<String> replaced = new HashSet<>(); // tokens ended by a newer login
	private final Map<String, String> smsCodes = new HashMap<>(), imageCodes = new HashMap<>();
	private final Map<String, Integer> failures = new HashMap<>();
	private final Map<String, Rec> consults = new LinkedHashMap<>(), services = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private volatile String lastImageCode;

	public StandInServer(int httpPort, int xmppPort) {
		this.httpPort = httpPort;
		this.xmppPort = xmppPort;
	}

	public int getXmppPort() { return xmppPort; }
	public String getDomain() { return DOMAIN; }
	public String baseUrl() { return "http://127.0.0.1:" + httpPort + PATH; }
	public synchronized String getSmsCode(String phone) { return smsCodes.get(phone); }
	public String getImageCode() { return lastImageCode; }
	public synchronized void setUpgradeVersion(int versionCode) { upgradeVersion = versionCode; }
	public synchronized void setGuideVersion(int v) { guideVersion = v; }
	public synchronized void setDataVersion(int v) { dataVersion = v; }
	/** With false, servicepartyauth leaves the adviser pending until approveAdviser. */
	public synchronized void setAutoApprove(boolean b) { autoApprove = b; }
	/** The feedback stored so far (appfeedback), oldest first. */
	public synchronized List<Map<String, String>> getFeedback() { return new ArrayList<>(feedback); }

	public void start() throws Exception {
		if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		httpPort = http.getAddress().getPort();
		try (InputStream in = open("data.json")) {
			data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("{base}", baseUrl())).getAsJsonObject();
		}
		for (JsonElement e : data.getAsJsonArray("discovery")) {
			JsonObject d = e.getAsJsonObject();
			files.put(d.get("cover").getAsString(), png(d.get("title").getAsString(), 320, 160, 28));
		}
		http.createContext(PATH + "/crm", ex -> answer(ex, 200, "application/json;charset=UTF-8", crm(ex)));
		http.createContext(PATH + "/upload", this::upload);
		http.createContext(PATH + "/attach", this::attach);
		http.createContext(PATH + "/upgrade.xml", ex -> answer(ex, 200, "text/xml;charset=UTF-8", upgradeXml()));
		// The body is a few bytes of text, not an Android package, so installing the downloaded
		// file fails, whereas a real upgrade download serves the package itself.
		http.createContext(PATH + "/download", ex -> answer(ex, 200, "application/vnd.android.package-archive",
				"stand-in package\n".getBytes(StandardCharsets.UTF_8)));
		http.createContext(PATH + "/page", ex -> answer(ex, 200, "text/html;charset=UTF-8",
				("<html><body><h3>" + ex.getRequestURI().getPath().substring(PATH.length() + 6) + "</h3>"
						+ ex.getRequestURI().getRawQuery() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		startXmpp();
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (pool != null) pool.shutdownNow();
		if (acceptor != null) { acceptor.unbind(); acceptor.dispose(); }
		if (xmpp != null) xmpp.stop();
	}

	private InputStream open(String name) throws IOException {
		return new FileInputStream(new File("stubs/server/standin", name));
	}

	// ---- chat ----

	private void startXmpp() throws Exception {
		xmpp = new XMPPServer(DOMAIN);
		MemoryStorageProviderRegistry reg = new MemoryStorageProviderRegistry();
		reg.add(new MemoryOfflineStorageProvider());
		accounts = (AccountManagement) reg.retrieve(AccountManagement.class);
		xmpp.setStorageProviderRegistry(reg);
		xmpp.setTLSCertificateInfo(open("standin.jks"), "standin");
		xmpp.addEndpoint(new Endpoint() { // Vysper's TCPEndpoint binds every address; this one binds loopback
			ServerRuntimeContext ctx;
			public void setServerRuntimeContext(ServerRuntimeContext c) { ctx = c; }
			public void start() throws IOException {
				acceptor = new NioSocketAcceptor();
				DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
				chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
				acceptor.setFilterChainBuilder(chain);
				XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
				handler.setServerRuntimeContext(ctx);
				acceptor.setHandler(handler);
				acceptor.setReuseAddress(true);
				acceptor.bind(new InetSocketAddress("127.0.0.1", xmppPort));
				xmppPort = acceptor.getLocalAddress().getPort();
			}
			public void stop() { acceptor.unbind(); }
		});
		xmpp.start();
		// Vysper works off each session's stanzas on a pool of ten threads, so under load a reply can leave before
		// the one ahead of it has marked the stream as opened and then carries a second <?xml?> that smack can't
		// parse. Worked off on the session's own MINA thread they stay in order.
		Field processor = DefaultServerRuntimeContext.class.getDeclaredField("stanzaProcessor");
		processor.setAccessible(true);
		processor.set(xmpp.getServerRuntimeContext(), new ProtocolWorker());
		// smack 3 against MINA 2.0.2 often stalls after a TLS 1.3 handshake (no SASL offer); TLS 1.2 does not.
		// Each handshake takes the TLS of the provider first at that time: under Robolectric that is Conscrypt, and
		// the JDK's own TLS, first used then, fails (its EC parameters come from Conscrypt).
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = open("standin.jks")) { ks.load(in, "standin".toCharArray()); }
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(ks, "standin".toCharArray());
		SSLContext tls12 = new SSLContext(new SSLContextSpi() {
			protected void engineInit(KeyManager[] k, TrustManager[] t, SecureRandom r) {}
			protected SSLSocketFactory engineGetSocketFactory() { throw new UnsupportedOperationException(); }
			protected SSLServerSocketFactory engineGetServerSocketFactory() { throw new UnsupportedOperationException(); }
			protected SSLEngine engineCreateSSLEngine() { return engineCreateSSLEngine(null, -1); }
			protected SSLEngine engineCreateSSLEngine(String h, int p) {
				try {
					SSLContext tls = SSLContext.getInstance("TLS");
					tls.init(keys.getKeyManagers(), null, null);
					SSLEngine e = tls.createSSLEngine(h, p);
					e.setEnabledProtocols(new String[] {"TLSv1.2"});
					return e;
				} catch (GeneralSecurityException ex) {
					throw new IllegalStateException(ex);
				}
			}
			protected SSLSessionContext engineGetServerSessionContext() { return null; }
			protected SSLSessionContext engineGetClientSessionContext() { return null; }
		}, null, "TLSv1.2") {};
		((DefaultServerRuntimeContext) xmpp.getServerRuntimeContext()).setTlsContextFactory(() -> tls12);
	}

	/** Creates userid's chat account or sets its password (HTTP login and register do it; tests may directly). */
	public void chatAccount(String userid, String password) {
		try {
			Entity e = EntityImpl.parseUnchecked(userid + "@" + DOMAIN);
			if (accounts.verifyAccountExists(e)) accounts.changePassword(e, password);
			else accounts.addUser(e, password);
		} catch (Exception ex) {
			throw new Fail(ERROR, "聊天账号创建失败: " + ex);
		}
	}

	/** Sends a chat message from admin with smack 3 (Jive) properties; kept offline until the user logs in. */
	private void adminMessage(String userid, String body, String eventId, String serEventId) {
		Entity to = EntityImpl.parseUnchecked(userid + "@" + DOMAIN);
		StanzaBuilder b = StanzaBuilder.createMessageStanza(EntityImpl.parseUnchecked("admin@" + DOMAIN), to,
				MessageStanzaType.CHAT, null, body);
		b.addAttribute("id", "standin-" + next());
		String ns = "http://www.jivesoftware.com/xmlns/xmpp/properties";
		b.startInnerElement("properties", ns);
		String[][] props = {{"event_id", eventId}, {"ser_event_id", serEventId}};
		for (String[] p : props) {
			b.startInnerElement("property", ns).startInnerElement("name", ns).addText(p[0]).endInnerElement()
					.startInnerElement("value", ns).addAttribute("type", "string").addText(p[1]).endInnerElement()
					.endInnerElement();
		}
		b.endInnerElement();
		try {
			xmpp.getServerRuntimeContext().getStanzaRelay().relay(to, new MessageStanza(b.build()),
					IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
		} catch (Exception ex) {
			System.out.println("[chat] admin message to " + userid + " failed: " + ex);
		}
		System.out.println("[chat] admin -> " + userid + ": " + body + " (event_id " + eventId + ")");
	}

	// ---- http ----

	private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	private byte[] crm(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), json = null;
		for (String kv : form.split("&")) {
			if (kv.startsWith("data=")) json = URLDecoder.decode(kv.substring(5), "UTF-8");
		}
		String op = "", token = "";
		Map<String, Object> head = new LinkedHashMap<>(), out = new LinkedHashMap<>();
		String code = "0", msg = "成功";
		Object body = null;
		try {
			if (json == null) throw new Fail(ERROR, "缺少data参数");
			JsonObject env = JsonParser.parseString(json).getAsJsonObject();
			JsonObject h = env.getAsJsonObject("request_head");
			op = str(h, "process_code");
			JsonObject node = new JsonObject();
			JsonObject rb = env.getAsJsonObject("request_body");
			if (rb != null && rb.size() > 0) node = rb.entrySet().iterator().next().getValue().getAsJsonObject();
			Map<String, String> t = new HashMap<>();
			if (node.has("tagset")) {
				for (Map.Entry<String, JsonElement> e : node.getAsJsonObject("tagset").entrySet()) {
					if (e.getValue().isJsonPrimitive()) t.put(e.getKey(), e.getValue().getAsString());
				}
			}
			JsonObject crset = node.has("crset") ? node.getAsJsonObject("crset") : new JsonObject();
			synchronized (this) {
				User me = null;
				if (!OPEN.contains(op)) me = checkToken(str(h, "token"));
				Object[] r = handle(op, t, crset, me, str(h, "uid"));
				body = r[0];
				token = (String) r[1];
				if (token == null && me != null) token = me.token;
			}
		} catch (Fail f) {
			code = f.code;
			msg = f.getMessage();
			token = "";
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = ERROR;
			msg = "服务器内部错误: " + e;
			token = "";
		}
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		head.put("process_code", op);
		head.put("token", token == null ? "" : token);
		head.put("resp_time", now);
		head.put("sequence", m("resp_seq", now + seq.get(), "operation_seq", next()));
		head.put("retinfo", m("retcode", code, "rettype", "0", "retmsg", msg));
		out.put("response_head", head);
		if (body != null) out.put("response_body", m(op + "resp", body));
		System.out.println("[http] " + op + " -> " + code + ("0".equals(code) ? "" : " " + msg));
		return gson.toJson(out).getBytes(StandardCharsets.UTF_8);
	}

	private User checkToken(String token) {
		String[] s = token.isEmpty() ? null : tokens.get(token);
		if (s == null) {
			if (replaced.contains(token)) throw new Fail(TOKEN_LOGINED, "账号已在其他设备登录，请重新登录");
			throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
		}
		if (System.currentTimeMillis() - Long.parseLong(s[1]) > TOKEN_IDLE_MS) {
			tokens.remove(token);
			throw new Fail(TOKEN_TIMEOUT, "登录超时，请重新登录");
		}
		User u = users.get(s[0]);
		if (u == null) throw new Fail(TOKEN_INVALID_USER, "用户不存在，请重新登录");
		s[1] = String.valueOf(System.currentTimeMillis());
		return u;
	}

	/** The user a request speaks for: its userid must be the token's user. */
	private static User self(User me, Map<String, String> t) {
		String id = t.get("userid");
		if (id != null && !id.isEmpty() && !id.equals(me.get("userid"))) throw new Fail(TOKEN_INVALID_USER, "用户与登录信息不符");
		return me;
	}

	private Object[] handle(String op, Map<String, String> t, JsonObject crset, User me, String uid) {
		Object body;
		String token = null;
		switch (op) {
		case "smsvalidatecode": {
			String phone = req(t, "servnum", "手机号码");
			if (!phone.matches("\\d{11}")) throw new Fail("手机号码格式不正确");
			String c = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, c);
			// The code is only printed and kept for getSmsCode, and no text message goes to the
			// phone as it would from a real SMS service.
			System.out.println("[sms] to " + phone + ": 验证码 " + c);
			body = m();
			break;
		}
		case "imagevalidatecode": {
			String c = code(4);
			imageCodes.put(uid, c);
			lastImageCode = c;
			System.out.println("[image] code " + c + " for " + uid);
			body = m("image_byte", Base64.getEncoder().encodeToString(png(c, 100, 40, 26)));
			break;
		}
		case "userregister": {
			String phone = req(t, "servnum", "手机号码");
			if (byPhone(phone) != null) throw new Fail("该手机号已注册");
			String pwd = dec(req(t, "password", "密码"));
			if (pwd.length() < 6) throw new Fail("密码至少6位");
			sms(phone, t.get("smsverifycode"));
			User u = addUser(phone, pwd);
			body = login(u);
			token = u.token;
			break;
		}
		case "userlogin": {
			String type = t.getOrDefault("logintype", "10");
			User u;
			if ("20".equals(type) || "21".equals(type)) throw new Fail("暂不支持QQ/微信登录，请使用手机号登录");
			String phone = req(t, "servnum", "手机号码");
			u = byPhone(phone);
			if ("11".equals(type)) {
				if (u == null) throw new Fail("该手机号未注册");
				sms(phone, t.get("smsverifycode"));
			} else if ("10".equals(type)) {
				int n = failures.getOrDefault(phone, 0);
				if (n >= 3) {
					String want = imageCodes.get(uid);
					if (want == null || !want.equalsIgnoreCase(t.getOrDefault("picverifycode", ""))) {
						throw new Fail("图形验证码错误");
					}
					imageCodes.remove(uid);
				}
				String pwd;
				try { pwd = dec(t.getOrDefault("password", "")); } catch (Fail f) { pwd = null; }
				if (u == null || !u.password.equals(pwd)) {
					failures.put(phone, n + 1);
					throw new Fail("手机号或密码错误");
				}
				failures.remove(phone);
			} else {
				throw new Fail("不支持的登录方式");
			}
			body = login(u);
			token = u.token;
			break;
		}
		case "userlogout":
			tokens.remove(self(me, t).token);
			me.token = null;
			token = "";
			body = null;
			break;
		case "bindservnum": {
			User u = self(me, t);
			String phone = req(t, "newservnum", "手机号码");
			User other = byPhone(phone);
			if (other != null && other != u) throw new Fail("该手机号已被其他账号绑定");
			if (!u.get("servnum").isEmpty() && !u.get("servnum").equals(t.getOrDefault("oldservnum", ""))) {
				throw new Fail("原手机号不正确");
			}
			String pwd = "1".equals(t.get("opertype")) ? dec(req(t, "password", "密码")) : null;
			sms(phone, t.get("smsverifycode"));
			u.f.put("servnum", phone);
			if (pwd != null) u.password = pwd;
			body = null;
			break;
		}
		case "changeuserpwd": {
			User u = self(me, t);
			if (!u.password.equals(dec(t.getOrDefault("oldpassword", "")))) throw new Fail("原密码错误");
			String pwd = dec(req(t, "newpassword", "新密码"));
			if (pwd.length() < 6) throw new Fail("密码至少6位");
			u.password = pwd;
			body = null;
			break;
		}
		case "queryuserinfo": {
			User u = user(t.getOrDefault("userid", me.get("userid")));
			Map<String, Object> tag = pick(u.f, "headpic", "nickname", "gender", "age", "industry", "occupation",
					"realname", "certno", "userposition", "servnum");
			tag.put("certpositive", u.auth.getOrDefault("cardpositive", ""));
			tag.put("certopposite", u.auth.getOrDefault("cardopposite", ""));
			body = m("tagset", tag);
			break;
		}
		case "modifyuserinfo": {
			User u = self(me, t);
			for (String k : PROFILE) {
				if (t.get(k) != null && !t.get(k).isEmpty()) u.f.put(k, t.get(k));
			}
			body = null;
			break;
		}
		case "realnameauth": {
			User u = self(me, t);
			u.f.put("realname", req(t, "realname", "真实姓名"));
			if (t.get("certno") != null) u.f.put("certno", t.get("certno"));
			body = null;
			break;
		}
		case "queryusercard": {
			User u = user(t.getOrDefault("userid", me.get("userid")));
			Map<String, Object> tag = pick(u.f, "headpic", "nickname", "age", "servnum", "email", "industry",
					"occupation", "telephone", "orgcode", "orgname", "department", "workpostname");
			tag.put("username", u.get("realname"));
			tag.put("servicestar", star(u, true));
			tag.put("consultstar", star(u, false));
			tag.put("level", "3".equals(u.certstatus) ? "2" : "1");
			if (u != me) { // someone else's card: fields set to "masked" stay empty
				for (Map<String, String> p : privacy(u)) {
					if ("1".equals(p.get("showflag"))) tag.put(p.get("privacyfield"), "");
				}
			}
			body = m("tagset", tag);
			break;
		}
		case "getusertargetstatistic": {
			String id = t.getOrDefault("userid", me.get("userid"));
			int q = 0, a = 0, s = 0, fd = 0;
			for (Rec c : consults.values()) if (id.equals(c.get("consultuserid"))) q++;
			for (Rec v : services.values()) {
				if (!id.equals(v.get("servuserid"))) continue;
				if (!v.get("answercontent").isEmpty()) a++;
				s++;
			}
			for (User u : users.values()) if (u.follows.contains(id)) fd++;
			body = m("tagset", m("questions", "" + q, "answers", "" + a, "services", "" + s,
					"follows", "" + user(id).follows.size(), "befolloweds", "" + fd));
			break;
		}
		case "querycardprivacy":
			body = m("crset", m("privacylist", privacy(user(t.getOrDefault("userid", me.get("userid"))))));
			break;
		case "setcardprivacy": {
			User u = self(me, t);
			List<Map<String, String>> changed = new ArrayList<>();
			for (JsonElement e : arr(crset, "privacylist")) {
				String field = str(e.getAsJsonObject(), "privacyfield"), flag = str(e.getAsJsonObject(), "showflag");
				for (Map<String, String> p : privacy(u)) {
					if (!field.isEmpty() && field.equals(p.get("privacyfield"))) {
						u.privacy.put(field, flag);
						p.put("showflag", flag);
						changed.add(p);
					}
				}
			}
			body = m("crset", m("privacylist", changed));
			break;
		}
		case "queryfinancialinstitution":
			body = m("crset", m("institutionlist", select("institutions", "parentcode", t.get("parentcode"))));
			break;
		case "queryworkpost":
			body = m("crset", m("postlist", select("posts", "institutioncode", t.get("institutioncode"))));
			break;
		case "querydictionarydata":
			body = m("crset", m("dictionarylist", select("dictionary", null, null)));
			break;
		case "queryeventattrrule": {
			List<Map<String, String>> attrs = select("attrrules", "interactiontype", req(t, "interactiontype", "渠道类型"));
			Set<String> dicts = new HashSet<>();
			for (Map<String, String> a : attrs) dicts.add(a.get("dictcode"));
			List<Map<String, String>> values = new ArrayList<>();
			for (Map<String, String> d : select("dictionary", null, null)) {
				if (dicts.contains(d.get("dictcode"))) values.add(pickS(d, "dictcode", "itemcode", "itemname", "ordernum"));
			}
			body = m("crset", m("attrlist", attrs, "valuelist", values));
			break;
		}
		case "querydiscoveryinfo": {
			List<Map<String, String>> all = new ArrayList<>();
			for (Map<String, String> d : select("discovery", "pushpage", t.getOrDefault("pushpage", "3"))) {
				if (d.get("roletype").isEmpty() || d.get("roletype").equals(t.get("roletype"))) all.add(d);
			}
			body = paged(t, "discoverylist", all);
			break;
		}
		case "queryservicepartyinfo": {
			User u = user(t.getOrDefault("userid", me.get("userid")));
			Map<String, Object> tag = pick(u.f, "realname", "employeeid", "orgcode", "orgname", "department",
					"workpost", "workpostname", "telephone", "email");
			tag.putAll(u.auth);
			body = m("tagset", tag);
			break;
		}
		case "servicepartyauth": {
			User u = self(me, t);
			req(t, "realname", "真实姓名");
			for (String k : AUTH) {
				if (t.get(k) == null) continue;
				u.auth.put(k, t.get(k));
				if (!k.startsWith("card") && !k.startsWith("badge") && !k.equals("servicearea")) u.f.put(k, t.get(k));
			}
			u.certstatus = "2";
			System.out.println("[adviser] " + u.get("userid") + " applied, pending");
			if (autoApprove) approve(u);
			body = null;
			break;
		}
		case "appfeedback": {
			User u = self(me, t);
			Map<String, String> fb = pickS(t, "content", "attchmentid", "contact");
			fb.put("userid", u.get("userid"));
			fb.put("time", now());
			feedback.add(fb);
			System.out.println("[feedback] " + fb);
			body = null;
			break;
		}
		case "sendconsultation": {
			Rec c = new Rec();
			c.f.put("consulteventid", next());
			c.f.put("consultuserid", self(me, t).get("userid"));
			c.f.put("consultcontent", req(t, "consultcontent", "咨询内容"));
			c.f.put("consulttype", t.getOrDefault("consulttype", "00"));
			c.f.put("consultarea", t.getOrDefault("consultarea", ""));
			c.f.put("consulttime", now());
			c.f.put("channeltype", "1");
			for (JsonElement e : arr(crset, "attrlist")) c.attrs.add(pickS(strs(e), "attrcode", "attrvalue"));
			c.f.put("consultnature", c.attrs.isEmpty() ? "1" : "2"); // 1 free chat, 2 with attributes
			c.f.put("status", "10");
			consults.put(c.get("consulteventid"), c);
			body = m("tagset", m("consulteventid", c.get("consulteventid")));
			break;
		}
		case "queryconsultforanswer": {
			String id = me.get("userid");
			List<String> labels = Arrays.asList(t.getOrDefault("labelcode", "").split(","));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Rec c : consults.values()) {
				if (id.equals(c.get("consultuserid")) || c.get("status").equals("20")) continue;
				if (!t.getOrDefault("labelcode", "").isEmpty() && !labels.contains(c.get("consulttype"))) continue;
				if (servedBy(c, id) || ("1".equals(c.get("consultnature")) && !active(c).isEmpty())) continue;
				list.add(pick(c.f, "consulteventid", "consultcontent", "consulttime", "consulttype", "consultuserid",
						"channeltype", "consultnature"));
			}
			body = paged(t, "consultlist", list);
			break;
		}
		case "answerconsultation": {
			Rec c = consult(t.get("consulteventid"));
			String id = me.get("userid");
			if (id.equals(c.get("consultuserid"))) throw new Fail("不能回答自己的咨询");
			if ("20".equals(c.get("status"))) throw new Fail("该咨询已结束");
			if (servedBy(c, id)) throw new Fail("您已接过该咨询");
			if ("1".equals(c.get("consultnature")) && !active(c).isEmpty()) throw new Fail("该咨询已被其他顾问抢答");
			Rec s = new Rec();
			s.f.put("serviceeventid", next());
			s.f.put("consulteventid", c.get("consulteventid"));
			s.f.put("servuserid", id);
			s.f.put("consulterid", c.get("consultuserid"));
			s.f.put("servstarttime", now());
			s.f.put("answercontent", t.getOrDefault("answercontent", ""));
			s.f.put("channeltype", c.get("channeltype"));
			s.f.put("servicecomment", "0");
			s.f.put("status", "10");
			services.put(s.get("serviceeventid"), s);
			c.f.put("status", "11");
			body = m("tagset", m("serviceeventid", s.get("serviceeventid")));
			break;
		}
		case "firstanswer": {
			Rec s = service(t.get("serviceeventid"), me, true);
			s.f.put("answercontent", t.getOrDefault("answercontent", ""));
			s.attrs.clear();
			for (JsonElement e : arr(crset, "attrlist")) s.attrs.add(pickS(strs(e), "attrcode", "attrvalue"));
			body = null;
			break;
		}
		case "serviceconfirm": {
			Rec s = service(t.get("serviceeventid"), me, false);
			if (!me.get("userid").equals(s.get("consulterid"))) throw new Fail("只有咨询人可以确认服务");
			if ("1".equals(t.get("confirmaction")) && "10".equals(s.get("status"))) s.f.put("status", "11");
			body = null;
			break;
		}
		case "returnconsultation": {
			Rec s = service(t.get("serviceeventid"), me, true);
			s.f.put("status", "22");
			s.f.put("servendtime", now());
			Rec c = consult(s.get("consulteventid"));
			if (active(c).isEmpty()) c.f.put("status", "10");
			body = null;
			break;
		}
		case "invitetoevaluete": {
			service(t.get("evaluatedeventid"), me, true);
			body = null;
			break;
		}
		case "evalueteconsult": {
			Rec s = service(t.get("evaluatedeventid"), me, false);
			if (!me.get("userid").equals(s.get("consulterid"))) throw new Fail("只有咨询人可以评价");
			if ("1".equals(s.get("servicecomment"))) throw new Fail("该服务已评价");
			int star = Integer.parseInt(t.getOrDefault("summary", "0").isEmpty() ? "0" : t.get("summary"));
			if (star < 0 || star > 5) throw new Fail("评分应为0-5");
			s.f.put("servicecomment", "1");
			s.f.put("servstar", "" + star);
			s.f.put("comment", t.getOrDefault("comment", ""));
			s.f.put("evaluation", t.getOrDefault("evaluation", ""));
			Rec c = consult(s.get("consulteventid"));
			for (Rec o : active(c)) { o.f.put("status", "20"); o.f.put("servendtime", now()); }
			s.f.put("status", "21");
			c.f.put("status", "20");
			body = null;
			break;
		}
		case "queryconsultdetail": {
			Rec c = consult(t.get("consulteventid"));
			List<Map<String, Object>> attrs = new ArrayList<>(), list = new ArrayList<>();
			for (Map<String, String> a : c.attrs) attrs.add(namedAttr(c.get("consulttype"), a));
			for (Rec s : services.values()) {
				if (!s.get("consulteventid").equals(c.get("consulteventid"))) continue;
				User v = user(s.get("servuserid"));
				Map<String, Object> r = adviser(v);
				r.putAll(pick(s.f, "servuserid", "servstarttime", "servendtime", "answercontent", "servicecomment", "servstar"));
				r.put("serveventid", s.get("serviceeventid"));
				r.put("servicestatus", s.get("status"));
				list.add(r);
			}
			body = m("tagset", pick(c.f, "consulteventid", "consultuserid", "consultarea", "consulttype",
					"consultcontent", "consulttime", "channeltype"), "crset", m("attrlist", attrs,
					"servicelist", "1".equals(t.get("queryserviceflag")) ? list : new ArrayList<>()));
			break;
		}
		case "querycurrentconsult":
		case "queryhistoryconsult": {
			String id = self(me, t).get("userid");
			boolean current = op.equals("querycurrentconsult");
			List<Map<String, Object>> list = new ArrayList<>();
			List<Map<String, Object>> all = new ArrayList<>();
			for (Rec c : consults.values()) {
				if (!id.equals(c.get("consultuserid")) || current == "20".equals(c.get("status"))) continue;
				if (!current && !within(t, c.get("consulttime"))) continue;
				Map<String, Object> r = pick(c.f, "consulteventid", "consultcontent", "consulttime", "consulttype",
						"consultnature", "status");
				List<Map<String, Object>> own = new ArrayList<>();
				for (Rec s : services.values()) {
					if (!s.get("consulteventid").equals(c.get("consulteventid"))) continue;
					Map<String, Object> x = current ? adviser(user(s.get("servuserid"))) : new LinkedHashMap<>();
					x.putAll(pick(s.f, "consulteventid", "servuserid", "servstarttime", "answercontent",
							"servicecomment", "servstar"));
					x.put("serveventid", s.get("serviceeventid"));
					x.put("servheadpic", user(s.get("servuserid")).get("headpic"));
					own.add(x);
					if (!current || "10".equals(s.get("status")) || "11".equals(s.get("status"))) all.add(x);
				}
				r.put(current ? "servicelist" : "services", own);
				list.add(r);
			}
			Map<String, Object> res = paged(t, "consultlist", list);
			@SuppressWarnings("unchecked") Map<String, Object> cr = (Map<String, Object>) res.get("crset");
			cr.put("servicelist", all);
			body = res;
			break;
		}
		case "querycurrentservice":
		case "queryhistoryservice": {
			String id = self(me, t).get("userid");
			boolean current = op.equals("querycurrentservice");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Rec s : services.values()) {
				boolean open = "10".equals(s.get("status")) || "11".equals(s.get("status"));
				if (!id.equals(s.get("servuserid")) || open != current) continue;
				if (!current && !within(t, s.get("servstarttime"))) continue;
				Rec c = consult(s.get("consulteventid"));
				User cu = user(s.get("consulterid"));
				Map<String, Object> r = pick(c.f, "consulteventid", "consultcontent", "consulttime", "consulttype",
						"consultnature", "consultarea");
				r.putAll(pick(s.f, "servuserid", "consulterid", "servstarttime", "answercontent", "channeltype", "status"));
				r.put(current ? "serviceeventid" : "serveventid", s.get("serviceeventid"));
				r.put("tigaseuid", s.get("servuserid") + "@" + DOMAIN);
				r.put("consultheadpic", cu.get("headpic"));
				r.put("consultstar", star(cu, false));
				list.add(r);
			}
			body = paged(t, "servicelist", list);
			break;
		}
		case "follow": { // FollowReq: followaction 1 follow, 2 unfollow
			User u = self(me, t);
			String who = user(req(t, "followeduserid", "关注对象")).get("userid");
			if ("2".equals(t.get("followaction"))) u.follows.remove(who);
			else if (!who.equals(u.get("userid"))) u.follows.add(who);
			body = null;
			break;
		}
		case "queryfollowedinfo": { // querytype 1: whom the user follows, else: who follows the user
			String id = t.getOrDefault("userid", me.get("userid"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (User u : users.values()) {
				boolean hit = "1".equals(t.getOrDefault("querytype", "1")) ? user(id).follows.contains(u.get("userid"))
						: u.follows.contains(id);
				if (hit) list.add(card(u));
			}
			body = paged(t, "userlist", list);
			break;
		}
		case "finduser": { // certified advisers whose phone, nickname or name contains the key
			String key = t.getOrDefault("servnum", "");
			List<Map<String, Object>> list = new ArrayList<>();
			for (User u : users.values()) {
				if (u == me || !"3".equals(u.certstatus)) continue;
				if (u.get("servnum").contains(key) || u.get("nickname").contains(key) || u.get("realname").contains(key)) {
					list.add(card(u));
				}
			}
			body = paged(t, "userlist", list);
			break;
		}
		default:
			throw new Fail(ERROR, "未知的业务: " + op);
		}
		return new Object[] {body, token};
	}

	/** Adviser approval: role 2 certified, told to the app by a chat message from admin with event id -1. */
	public synchronized void approveAdviser(String userid) { approve(user(userid)); }

	private void approve(User u) {
		u.certstatus = "3";
		System.out.println("[adviser] " + u.get("userid") + " certified");
		adminMessage(u.get("userid"), "您的顾问认证已通过", "-1", "");
	}

	private Map<String, Object> login(User u) {
		if (u.token != null) { tokens.remove(u.token); replaced.add(u.token); }
		u.token = code(24);
		tokens.put(u.token, new String[] {u.get("userid"), String.valueOf(System.currentTimeMillis())});
		String im = code(10);
		chatAccount(u.get("userid"), im);
		Map<String, Object> tag = pick(u.f, "userid", "servnum", "headpic", "nickname", "userposition", "orgcode", "orgname");
		tag.put("imrandomcode", DESedeEncrypt.encrypt(im));
		tag.put("token", u.token);
		tag.put("username", u.get("realname"));
		tag.put("mystar", star(u, "3".equals(u.certstatus)));
		tag.put("mylevel", "3".equals(u.certstatus) ? "2" : "1");
		tag.put("realnameflag", u.get("realname").isEmpty() ? "0" : "1");
		List<Object> roles = new ArrayList<>();
		roles.add(m("roletype", "1", "certstatus", "3"));
		if (u.certstatus != null) roles.add(m("roletype", "2", "certstatus", u.certstatus));
		System.out.println("[user] login " + u.get("userid") + " chat password " + im);
		return m("tagset", tag, "crset", m("rights", new ArrayList<>(), "roles", roles));
	}

	private void sms(String phone, String code) {
		String want = smsCodes.get(phone);
		if (want == null || !want.equals(code)) throw new Fail("短信验证码错误");
		smsCodes.remove(phone);
	}

	private User byPhone(String phone) {
		for (User u : users.values()) if (phone.equals(u.get("servnum"))) return u;
		return null;
	}

	private User user(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null) throw new Fail("用户不存在");
		return u;
	}

	private Rec consult(String id) {
		Rec c = id == null ? null : consults.get(id);
		if (c == null) throw new Fail("咨询不存在");
		return c;
	}

	/** A service event; own = the caller must be its adviser, else its adviser or consulter. */
	private Rec service(String id, User me, boolean own) {
		Rec s = id == null ? null : services.get(id);
		if (s == null) throw new Fail("服务不存在");
		String u = me.get("userid");
		if (!u.equals(s.get("servuserid")) && (own || !u.equals(s.get("consulterid")))) throw new Fail("无权操作该服务");
		return s;
	}

	private List<Rec> active(Rec c) {
		List<Rec> r = new ArrayList<>();
		for (Rec s : services.values()) {
			if (s.get("consulteventid").equals(c.get("consulteventid"))
					&& ("10".equals(s.get("status")) || "11".equals(s.get("status")))) r.add(s);
		}
		return r;
	}

	private boolean servedBy(Rec c, String id) {
		for (Rec s : services.values()) {
			if (s.get("consulteventid").equals(c.get("consulteventid")) && id.equals(s.get("servuserid"))) return true;
		}
		return false;
	}

	/** Mean star of the evaluations a user received as adviser (asAdviser) or, for a consulter, "5". */
	private String star(User u, boolean asAdviser) {
		if (!asAdviser) return "5";
		int n = 0, sum = 0;
		for (Rec s : services.values()) {
			if (u.get("userid").equals(s.get("servuserid")) && "1".equals(s.get("servicecomment"))) {
				n++;
				sum += Integer.parseInt(s.get("servstar"));
			}
		}
		return n == 0 ? "5" : String.valueOf(Math.round((float) sum / n));
	}

	private Map<String, Object> adviser(User v) {
		Map<String, Object> r = pick(v.f, "servnum", "headpic", "nickname", "orgcode", "orgname", "department", "workpost");
		r.put("username", v.get("realname"));
		r.put("level", "3".equals(v.certstatus) ? "2" : "1");
		r.put("tigaseuid", v.get("userid") + "@" + DOMAIN);
		return r;
	}

	private Map<String, Object> card(User u) {
		Map<String, Object> r = pick(u.f, "userid", "nickname", "orgcode", "orgname", "headpic");
		r.put("username", u.get("realname"));
		r.put("mystar", star(u, "3".equals(u.certstatus)));
		return r;
	}

	private List<Map<String, String>> privacy(User u) {
		List<Map<String, String>> r = select("privacy", null, null);
		for (Map<String, String> p : r) {
			String f = u.privacy.get(p.get("privacyfield"));
			if (f != null) p.put("showflag", f);
		}
		return r;
	}

	/** A consult attribute with its rule name and, for dictionary values, the item name. */
	private Map<String, Object> namedAttr(String consulttype, Map<String, String> a) {
		Map<String, Object> r = new LinkedHashMap<>(a);
		r.put("attrname", "");
		r.put("attrvaluename", a.get("attrvalue"));
		for (Map<String, String> rule : select("attrrules", "interactionattrcode", a.get("attrcode"))) {
			r.put("attrname", rule.get("interactionattrname"));
			for (Map<String, String> d : select("dictionary", "dictcode", rule.get("dictcode"))) {
				if (d.get("itemcode").equals(a.get("attrvalue"))) r.put("attrvaluename", d.get("itemname"));
			}
		}
		return r;
	}

	/** Copies of the data file's rows in section whose key equals value (all rows when key is null). */
	private List<Map<String, String>> select(String section, String key, String value) {
		List<Map<String, String>> r = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(section)) {
			Map<String, String> row = strs(e);
			if (key == null || row.getOrDefault(key, "").equals(value)) r.add(row);
		}
		return r;
	}

	private static Map<String, Object> paged(Map<String, String> t, String name, List<?> all) {
		int size = num(t.get("pagesize"), all.size() == 0 ? 1 : all.size()), page = num(t.get("pagenum"), 1);
		int from = Math.min(all.size(), (page - 1) * size);
		return m("tagset", m("total", "" + all.size(), "pagenum", "" + page),
				"crset", m(name, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
	}

	private static int num(String s, int dflt) {
		try { int n = Integer.parseInt(s); return n > 0 ? n : dflt; } catch (Exception e) { return dflt; }
	}

	private static String req(Map<String, String> t, String k, String label) {
		String v = t.get(k);
		if (v == null || v.trim().isEmpty()) throw new Fail(label + "不能为空");
		return v.trim();
	}

	/** History queries: the time lies in the request's starttime..endtime window ("yyyy-MM-dd HH:mm:ss" compares as text). */
	private static boolean within(Map<String, String> t, String time) {
		return time.compareTo(t.getOrDefault("starttime", "")) >= 0
				&& (t.getOrDefault("endtime", "").isEmpty() || time.compareTo(t.get("endtime")) <= 0);
	}

	private static String str(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	private static JsonArray arr(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	private static Map<String, String> strs(JsonElement e) {
		Map<String, String> r = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
			if (x.getValue().isJsonPrimitive()) r.put(x.getKey(), x.getValue().getAsString());
		}
		return r;
	}

	private static Map<String, Object> pick(Map<String, String> src, String... keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys) r.put(k, src.getOrDefault(k, ""));
		return r;
	}

	private static Map<String, String> pickS(Map<String, String> src, String... keys) {
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : keys) r.put(k, src.getOrDefault(k, ""));
		return r;
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private String next() { return String.valueOf(seq.incrementAndGet()); }

	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	private String code(int n) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
		return b.toString();
	}

	// ---- passwords travel DESede-encrypted with the app's own DESedeEncrypt ----

	static String dec(String s) {
		try {
			return DESedeEncrypt.decrypt(s);
		} catch (Exception e) {
			throw new Fail("密码格式错误");
		}
	}

	// ---- image code, uploads, upgrade ----

	private static byte[] png(String text, int w, int h, int size) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF3F8));
		g.fillRect(0, 0, w, h);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(new Color(0x9AB0C8));
		g.setStroke(new BasicStroke(1));
		for (int i = 0; i < 4; i++) g.drawLine(0, (i * 37) % h, w, (i * 53 + 11) % h);
		g.setColor(new Color(0x1F3A5F));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
		if (g.getFont().canDisplayUpTo(text) != -1) text = "FinHelpers"; // no CJK font on this machine
		g.drawString(text, Math.max(4, (w - g.getFontMetrics().stringWidth(text)) / 2), h / 2 + size / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
		return out.toByteArray();
	}

	private void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String transid = ex.getRequestHeaders().getFirst("transid"), name = ex.getRequestHeaders().getFirst("filename");
		String id;
		synchronized (this) {
			id = next();
			files.put(id, body);
			fileNames.put(id, name == null ? id : name);
		}
		System.out.println("[upload] " + id + " " + name + " " + body.length + " bytes, type "
				+ ex.getRequestHeaders().getFirst("filetype") + ", user " + ex.getRequestHeaders().getFirst("userid"));
		ex.getResponseHeaders().set("rspcode", body.length > 0 ? "0" : "1");
		ex.getResponseHeaders().set("attachmentid", body.length > 0 ? id : "");
		ex.getResponseHeaders().set("transid", transid == null ? "" : transid);
		ex.getResponseHeaders().set("rspdesc", body.length > 0 ? "success" : "empty file");
		answer(ex, 200, "text/plain", new byte[0]);
	}

	private void attach(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery(), id = "";
		if (q != null) for (String kv : q.split("&")) if (kv.startsWith("fileId=")) id = URLDecoder.decode(kv.substring(7), "UTF-8");
		byte[] b;
		String name;
		synchronized (this) { b = files.get(id); name = fileNames.getOrDefault(id, id + ".png"); }
		if (b == null) { answer(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8)); return; }
		String type = java.net.URLConnection.guessContentTypeFromName(name);
		answer(ex, 200, type == null ? "application/octet-stream" : type, b);
	}

	private synchronized byte[] upgradeXml() {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<upgrade-info><platform>android</platform>"
				+ "<version-code>" + upgradeVersion + "</version-code><version-name>1.0." + upgradeVersion
				+ "</version-name><upgrade-force>false</upgrade-force><downloadurl>" + baseUrl()
				+ "/download/finhelpers.apk</downloadurl><title>新版本</title><description>版本 " + upgradeVersion
				+ "</description><version-datacode>" + dataVersion + "</version-datacode><version-guidecode>"
				+ guideVersion + "</version-guidecode></upgrade-info>\n").getBytes(StandardCharsets.UTF_8);
	}

	/** A registered user with this phone and plain password. */
	public synchronized User addUser(String phone, String pwd) {
		User u = new User();
		u.f.put("userid", next());
		u.f.put("servnum", phone);
		u.f.put("nickname", "用户" + phone.substring(phone.length() - 4));
		u.password = pwd;
		users.put(u.get("userid"), u);
		System.out.println("[user] registered " + u.get("userid") + " " + phone);
		return u;
	}

	public static void main(String[] args) throws Exception {
		int hp = Integer.parseInt(args.length > 0 ? args[0] : "8090");
		int xp = Integer.parseInt(args.length > 1 ? args[1] : "5222");
		StandInServer s = new StandInServer(hp, xp);
		s.start();
		String user = System.getProperty("standin.user", "");
		if (user.contains(":")) {
			s.addUser(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
		}
		System.out.println("Stand-in server (business HTTP + chat), state in memory:");
		System.out.println("  URL               = " + s.baseUrl() + "/crm");
		System.out.println("  ATTACH_UPLOAD_URL = " + s.baseUrl() + "/upload");
		System.out.println("  ATTACH_URL        = " + s.baseUrl() + "/attach");
		System.out.println("  UPGRADE_URL       = " + s.baseUrl() + "/upgrade.xml");
		System.out.println("  XMPP              = 127.0.0.1:" + s.getXmppPort() + ", domain " + s.getDomain());
		System.out.println("SMS and image codes are printed here. Stop with Ctrl-C.");
	}
}
