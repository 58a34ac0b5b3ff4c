package com.elterel.finhelpers.base.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.QueryCurrentConsultReq;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * The request envelope (protocol.md §1.2-1.4) and how DataEngine reads replies (§1.5), against a
 * loopback HTTP server that records the request and answers a set reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DataEngineTest {

	private HttpServer server;
	private volatile String requestBody;
	private volatile String reply;
	private String oldUrl;

	private String outcome;
	private Object body;
	private HttpResponse response;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/crm", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			requestBody = buf.toString("UTF-8");
			byte[] out = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		oldUrl = Config.URL;
		Config.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/crm";
	}

	@After
	public void stopServer() {
		Config.URL = oldUrl;
		server.stop(0);
	}

	@Test
	public void loginEnvelopeAndSuccessReply() throws Exception {
		Session.setToken("T1");
		reply = "{\"response_head\":{\"process_code\":\"userlogin\",\"token\":\"T2\",\"retinfo\":{\"retcode\":\"0\",\"retmsg\":\"ok\"}},"
				+ "\"response_body\":{\"userloginresp\":{\"tagset\":{\"userid\":\"u1\",\"token\":\"T2\"},\"crset\":{\"rights\":[],\"roles\":[]}}}}";
		send(login(), UserLoginResp.class);

		assertTrue(requestBody.startsWith("data="));
		JSONObject req = new JSONObject(URLDecoder.decode(requestBody.substring(5), "UTF-8"));
		JSONObject head = req.getJSONObject("request_head");
		assertEquals("userlogin", head.getString("process_code"));
		assertEquals("T1", head.getString("token"));
		assertFalse(req.has("request_header"));
		JSONObject tagset = req.getJSONObject("request_body").getJSONObject("userloginreq").getJSONObject("tagset");
		assertEquals("13800000000", tagset.getString("servnum"));
		assertEquals("xpd0dGGNLz0=", tagset.getString("password"));

		assertEquals("success", outcome);
		assertEquals("0000", response.getRspcode());
		assertEquals("u1", ((UserLoginResp) body).getTagset().getUserid());
		assertEquals("T2", Session.getToken());
	}

	@Test
	public void errorCodeReachesResponseError() throws Exception {
		Session.setToken("T1");
		reply = "{\"response_head\":{\"token\":\"T9\",\"retinfo\":{\"retcode\":\"2001\",\"retmsg\":\"wrong password\"}},\"response_body\":{}}";
		send(login(), UserLoginResp.class);
		assertEquals("error:wrong password", outcome);
		assertEquals("2001", response.getRspcode());
		assertEquals("T1", Session.getToken());
	}

	@Test
	public void missingBodyNodeIsAnError() throws Exception {
		reply = "{\"response_head\":{\"retinfo\":{\"retcode\":\"0\",\"retmsg\":\"no body\"}},\"response_body\":{\"other\":{}}}";
		send(login(), UserLoginResp.class);
		assertEquals("error:no body", outcome);
	}

	@Test
	public void pagedRequestSendsTheRequestedPage() throws Exception {
		QueryCurrentConsultReq req = new QueryCurrentConsultReq();
		QueryCurrentConsultReq.Tagset tagset = new QueryCurrentConsultReq.Tagset();
		tagset.setPagenum("1");
		tagset.setPagesize("20");
		req.setTagset(tagset);
		RequestParamsCrm params = new RequestParamsCrm(req);
		params.setCurrentPage(3, 20);
		JSONObject json = new JSONObject(URLDecoder.decode(params.getJsonContext(), "UTF-8"));
		assertEquals("querycurrentconsult", json.getJSONObject("request_head").getString("process_code"));
		assertEquals("3", json.getJSONObject("request_body").getJSONObject("querycurrentconsultreq").getJSONObject("tagset").getString("pagenum"));
	}

	private static UserLoginReq login() {
		UserLoginReq req = new UserLoginReq();
		UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();
		tagset.setServnum("13800000000");
		tagset.setPassword("123456");
		tagset.setLogintype("10");
		req.setTagset(tagset);
		return req;
	}

	private void send(Object req, Class<?> respClass) throws InterruptedException {
		outcome = null;
		DataEngine engine = new DataEngine("t" + System.nanoTime(), new DataEngineObserver() {
			@Override
			public void updateSuccess(String taskid, HttpResponse r, Object infor) {
				outcome = "success";
				response = r;
				body = infor;
			}

			@Override
			public void updateResponseError(String taskid, HttpResponse r, String errMsg) {
				outcome = "error:" + errMsg;
				response = r;
			}

			@Override
			public void updateHttpFail(String taskid) {
				outcome = "httpfail";
			}
		}, respClass);
		engine.request(new RequestParamsCrm(req));
		long end = System.currentTimeMillis() + 10000;
		while (outcome == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no reply", outcome != null);
	}
}
