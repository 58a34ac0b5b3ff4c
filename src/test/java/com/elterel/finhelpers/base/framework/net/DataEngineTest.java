package com.elterel.finhelpers.base.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.QueryUserInfoResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLDecoder;

/** The request envelope (protocol.md §1.2-1.4) and how DataEngine reads the stand-in's replies (§1.5). */
public class DataEngineTest extends StandInTest {

	private String outcome;
	private Object body;
	private HttpResponse response;

	@Test
	public void loginEnvelopeAndSuccessReply() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		Session.setToken("T1");
		JSONObject req = new JSONObject(URLDecoder.decode(new RequestParamsCrm(login(phone, "123456")).getJsonContext(), "UTF-8"));
		JSONObject head = req.getJSONObject("request_head");
		assertEquals("userlogin", head.getString("process_code"));
		assertEquals("T1", head.getString("token"));
		assertFalse(req.has("request_header"));
		JSONObject tagset = req.getJSONObject("request_body").getJSONObject("userloginreq").getJSONObject("tagset");
		assertEquals(phone, tagset.getString("servnum"));
		assertEquals("xpd0dGGNLz0=", tagset.getString("password"));

		exchange(login(phone, "123456"), UserLoginResp.class);
		assertEquals("success", outcome);
		assertEquals("0000", response.getRspcode());
		String token = ((UserLoginResp) body).getTagset().getToken();
		assertNotEquals("T1", token);
		assertEquals(token, Session.getToken());
	}

	@Test
	public void errorCodeReachesResponseError() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		Session.setToken("T1");
		exchange(login(phone, "654321"), UserLoginResp.class);
		assertEquals("error:手机号或密码错误", outcome);
		assertEquals("2001", response.getRspcode());
		assertEquals("T1", Session.getToken());
	}

	@Test
	public void missingBodyNodeIsAnError() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		exchange(login(phone, "123456"), QueryUserInfoResp.class); // the reply's node is userloginresp
		assertTrue(outcome, outcome.startsWith("error:"));
	}

	private static UserLoginReq login(String phone, String password) {
		UserLoginReq req = new UserLoginReq();
		UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();
		tagset.setServnum(phone);
		tagset.setPassword(password);
		tagset.setLogintype("10");
		req.setTagset(tagset);
		return req;
	}

	private void exchange(Object req, Class<?> respClass) throws InterruptedException {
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
		assertTrue("no reply", waitUntil(() -> outcome != null, 10000));
	}
}
