/*
 * Uploads an empty temporary file through AttachLoadTask to the StandInServer and checks that the
 * listener is told the upload failed.
 */
package com.elterel.finhelpers.base.client.common.attachloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elterel.finhelpers.StandInTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An upload whose reply headers carry an error rspcode is a failure (the stand-in refuses an empty file). */
public class AttachUploadTest extends StandInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void errorCodeIsAFailure() throws Exception {
		final Boolean[] success = { null };
		AttachUp attachUp = new AttachUp();
		// newFile creates a zero-byte file, which the rule deletes after the test.
		attachUp.setFilePath(tmp.newFile("head.jpg").getAbsolutePath());
		// The upload type is passed to the server as it stands.
		attachUp.setUploadType("1201");
		attachUp.setLoadTaskListener(new LoadTaskListenerDefImpl() {
			@Override
			public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
				success[0] = isSuccess;
			}
		});
		new AttachLoadTask(attachUp).execute();
		// waitUntil idles the main looper so the task's completion callback can run and fill
		// success[0].
		assertTrue("the upload never finished", waitUntil(() -> success[0] != null, 5000));
		assertFalse(success[0]);
	}
}
