package com.elterel.finhelpers.base.client.common.attachloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elterel.finhelpers.base.client.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/** An upload sends the file's bytes and takes rspcode/attachmentid from the reply headers. */
@RunWith(RobolectricTestRunner.class)
public class AttachUploadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String replyCode;
	private byte[] received;
	private String receivedType;
	private Boolean success;
	private String attachmentId;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					bytes.write(buf, 0, n);
				}
				received = bytes.toByteArray();
				receivedType = exchange.getRequestHeaders().getFirst("filetype");
				exchange.getResponseHeaders().add("rspcode", replyCode);
				exchange.getResponseHeaders().add("attachmentid", "att-42");
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		Config.ATTACH_UPLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void upload() throws IOException, InterruptedException {
		File file = tmp.newFile("head.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, 4, 5 });
		out.close();
		AttachUp attachUp = new AttachUp();
		attachUp.setFilePath(file.getAbsolutePath());
		attachUp.setUploadType("1201");
		attachUp.setLoadTaskListener(new LoadTaskListenerDefImpl() {
			@Override
			public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
				success = isSuccess;
				attachmentId = upAccessoryid;
			}
		});
		new AttachLoadTask(attachUp).execute();
		for (int i = 0; i < 250 && success == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the upload never finished", success);
	}

	@Test
	public void successCarriesTheAttachmentId() throws Exception {
		replyCode = "0";
		upload();
		assertTrue(success);
		assertEquals("att-42", attachmentId);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, received);
		assertEquals("1201", receivedType);
	}

	@Test
	public void errorCodeIsAFailure() throws Exception {
		replyCode = "9999";
		upload();
		assertFalse(success);
	}
}
