/*
 * Checks how PermissionManager and RoleUtil derive permissions and the adviser role from a login's
 * roles, first from hand-built role lists and then from a real login of an adviser the server has
 * approved. check puts an empty user tagset and a Crset parsed with Gson into AppSession and
 * resets RoleUtil.ROLE to "1" so every case starts in the same role.
 */
package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.RoleUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

/** The rules the account jobs rest on: permissions and role from the login's roles. */
public class AccountRulesTest extends StandInTest {

	private final Gson gson = new Gson();

	@Test
	public void permissionsAndRoleFollowTheLoginRoles() {
		// Each case gives the expected set as TreeSet prints it, then the roles; for example
		// roletype '2' with certstatus '3' gives [0, 1].
		check("[]", "{roletype:'1',certstatus:'3'}");
		check("[1]", "{roletype:'1',certstatus:'3'},{roletype:'2',certstatus:'2'}");
		check("[0, 1]", "{roletype:'2',certstatus:'3'}");
		check("[1, 2]", "{roletype:'1',certstatus:'3'},{roletype:'2',certstatus:'4'}");
		// With no Crset at all, the permission set comes out empty.
		AppSession.setUserCrset(null);
		assertTrue(PermissionManager.initPermissions().isEmpty());
	}

	/** Permissions from these roles; only permission 0 (certified adviser) may switch to the adviser role. */
	private void check(String permissions, String roles) {
		RoleUtil.ROLE = "1";
		AppSession.setUserTagset(new UserLoginResp.Tagset());
		AppSession.setUserCrset(gson.fromJson("{rights:[],roles:[" + roles + "]}", UserLoginResp.Crset.class));
		// TreeSet sorts the set so its order cannot fail the match; the roles text is the message,
		// so a failure names its case.
		assertEquals(roles, permissions, new TreeSet<Integer>(PermissionManager.initPermissions()).toString());
		boolean certified = PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE);
		// Switching to role "2" must succeed exactly when the change-role permission is held, and
		// the role then reads as service.
		assertEquals(certified, RoleUtil.changeRole("2"));
		assertEquals(certified, RoleUtil.isService());
	}

	@Test
	public void certifiedAdviserLogsInAsAdviser() throws Exception {
		String phone = newPhone();
		server.approveAdviser(register(phone, "123456").getTagset().getUserid());
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		((TextView) c.get().findViewById(R.id.et_account)).setText(phone);
		((TextView) c.get().findViewById(R.id.et_password)).setText("123456");
		// The login handler is called directly with a null view.
		c.get().onLoginClick(null);
		assertTrue(waitUntil(() -> c.get().isFinishing(), 10000));
		c.pause().stop().destroy();
		// The approved adviser gets permissions 0 and 1 from the login reply.
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)), PermissionManager.getPermissions());
		assertTrue("the adviser role is taken before MainActivity opens", RoleUtil.isService());
	}
}
