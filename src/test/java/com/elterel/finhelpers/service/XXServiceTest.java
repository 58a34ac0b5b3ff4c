/*
 * Logs an existing chat account in with the wrong password and judges the outcome only through a
 * callback that records every reported state: DISCONNECTED must arrive within 20000 ms, CONNECTED
 * must never appear, the service must stay unauthenticated, and a reason must be given.
 */
package com.elterel.finhelpers.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elterel.finhelpers.StandInTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The chat service against the stand-in's chat server: a wrong password is reported through the connection callback. */
public class XXServiceTest extends StandInTest {

	@Test
	public void wrongPasswordIsReportedThroughTheCallback() throws Exception {
		// The account exists, so the failed login can only come from the password, not from an
		// unknown user.
		server.chatAccount("1001", "pw1001");
		final Recorder r = new Recorder();
		XXService u1 = chatService.get();
		u1.registerConnectionStatusCallback(r);
		u1.Login("1001", "wrong");
		assertTrue(waitUntil(() -> r.states.contains(XXService.DISCONNECTED), 20000));
		assertFalse(u1.isAuthenticated());
		assertFalse(r.states.contains(XXService.CONNECTED));
		assertNotNull(r.reason);
	}

	static class Recorder implements IConnectionStatusCallback {
		final List<Integer> states = new ArrayList<Integer>();
		String reason;

		@Override
		public void connectionStatusChanged(int connectedState, String reason) {
			states.add(connectedState);
			// Only non-null reasons are kept, so a later state change that carries no reason
			// leaves the reported failure reason in place for the final check.
			if (reason != null) {
				this.reason = reason;
			}
		}
	}
}
