/*
 * Registers a fresh user on the StandInServer for each test, then checks the JSON that
 * RequestParamsCrm builds for a login and how DataEngine routes the server's replies into send's
 * holder: slot 0 the body, slot 1 the error message, slot 2 the HttpResponse. A token set through
 * Session shows which replies replace it.
 */
package com.elterel.finhelpers.base.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.QueryUserInfoResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLDecoder;

/** The request envelope (protocol.md §1.2-1.4) and how DataEngine reads the stand-in's replies (§1.5). */
public class DataEngineTest extends StandInTest {

	@Test
	public void loginEnvelopeAndSuccessReply() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		// A known token can be seen both in the envelope and in whether the login reply replaced
		// it.
		Session.setToken("T1");
		// getJsonContext is URL-encoded, so it is decoded as UTF-8 before parsing.
		JSONObject req = new JSONObject(URLDecoder.decode(new RequestParamsCrm(login(phone, "123456")).getJsonContext(), "UTF-8"));
		JSONObject head = req.getJSONObject("request_head");
		assertEquals("userlogin", head.getString("process_code"));
		assertEquals("T1", head.getString("token"));
		// The head sits under request_head, and no request_header key appears beside it.
		assertFalse(req.has("request_header"));
		JSONObject tagset = req.getJSONObject("request_body").getJSONObject("userloginreq").getJSONObject("tagset");
		assertEquals(phone, tagset.getString("servnum"));
		// The password is not sent as typed; the test pins the exact value the app sends for
		// "123456".
		assertEquals("xpd0dGGNLz0=", tagset.getString("password"));

		Object[] outcome = exchange(login(phone, "123456"), UserLoginResp.class);
		assertNull(outcome[1]);
		assertEquals("0000", ((HttpResponse) outcome[2]).getRspcode());
		String token = ((UserLoginResp) outcome[0]).getTagset().getToken();
		// A successful login replaces the token in Session with the one from the reply.
		assertNotEquals("T1", token);
		assertEquals(token, Session.getToken());
	}

	@Test
	public void errorCodeReachesResponseError() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		Session.setToken("T1");
		// A wrong password gets an error code, which arrives through updateResponseError rather
		// than updateSuccess, with the server's message.
		Object[] outcome = exchange(login(phone, "654321"), UserLoginResp.class);
		assertEquals("手机号或密码错误", outcome[1]);
		assertEquals("2001", ((HttpResponse) outcome[2]).getRspcode());
		// An error reply leaves the session token as it was.
		assertEquals("T1", Session.getToken());
	}

	@Test
	public void missingBodyNodeIsAnError() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		Object[] outcome = exchange(login(phone, "123456"), QueryUserInfoResp.class); // the reply's node is userloginresp
		// Parsing for a node the reply lacks gives an error message, yet the response is still
		// recorded, so this is not an HTTP failure.
		assertNotNull(outcome[1]);
		assertNotNull("a reply, not an HTTP failure", outcome[2]);
	}

	private static UserLoginReq login(String phone, String password) {
		UserLoginReq req = new UserLoginReq();
		UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();
		tagset.setServnum(phone);
		tagset.setPassword(password);
		// The same login type is used both for the envelope check and for the real logins.
		tagset.setLogintype("10");
		req.setTagset(tagset);
		return req;
	}

	private static Object[] exchange(Object req, Class<?> respClass) throws InterruptedException {
		Object[] outcome = send(req, respClass);
		// Unlike call, error outcomes come back for inspection; this fails only if nothing arrives
		// within 10 seconds.
		assertTrue("no reply", waitUntil(() -> outcome[0] != null || outcome[1] != null, 10000));
		return outcome;
	}
}
