/*
 * Drives EventTracker against the test server. setUp starts the server and the SDK, clears any
 * stored user and waits until G17173 reports init, so the test begins signed out. The test signs a
 * guest in and checks the records the server keeps for the enterZone and role calls. For the
 * failure case it breaks the HTTP proxy port and waits until the role is saved in the config under
 * a per-user key. It then restores the port and calls login, after which the saved role arrives as
 * the second record.
 */
package com.u17173.game.operation.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.model.RoleInfo;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * What the game reports about its zones and roles reaches the operation server; a role that could
 * not be sent waits in the cache until the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = SdkTestSession.start();
        UserManager.getInstance().cleanUser();
        SdkTestSession.idleUntil(G17173.getInstance()::isInit);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().cleanUser();
        SdkTestSession.stop();
        server.stop();
    }

    private static RoleInfo role(String id, int level) {
        RoleInfo role = new RoleInfo();
        role.zoneId = "s1";
        role.zoneName = "一区";
        role.roleId = id;
        role.roleName = "角色" + id;
        role.roleLevel = level;
        return role;
    }

    @Test
    public void enterZoneAndRolesAreUploadedAndAFailedRoleLaterResent() {
        // the user as a login stores it (the server's uid)
        User user = SdkTestSession.guestLogin("device-events");
        // The cache key used below is built from this id, so from here on the id is the server's
        // uid and not the device string.
        user.id = String.valueOf(server.account("device-events").get("uid"));
        UserManager.getInstance().saveUser(user);
        EventTracker tracker = EventTracker.getInstance();

        tracker.trackEnterZone("s1", "一区");
        SdkTestSession.idleUntil(() -> !server.records("enterZone").isEmpty());
        Map<String, Object> zone = server.records("enterZone").get(0);
        assertEquals("s1", zone.get("zone_id"));
        assertEquals("一区", zone.get("zone_name"));

        tracker.trackRoleInfo(activity, role("r1", 5), 1);
        SdkTestSession.idleUntil(() -> !server.records("role").isEmpty());
        Map<String, Object> role = server.records("role").get(0);
        assertEquals("r1", role.get("role_id"));
        assertEquals("5", String.valueOf(role.get("role_level")));
        // Tracking a role also makes it the role that G17173.getRoleInfo returns.
        assertEquals(role("r1", 5).roleName, G17173.getInstance().getRoleInfo().roleName);

        // the server cannot be reached: the role is kept, and sent after the next login
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set to 1 the upload cannot reach the server; the previous value is
        // put back once the role has been cached.
        System.setProperty("http.proxyPort", "1");
        tracker.trackRoleInfo(activity, role("r2", 6), 3);
        // Roles that could not be sent are kept in the SDK config under "user-roles-" plus the
        // user's id, so a non-empty string there means r2 was cached.
        String key = "user-roles-" + UserManager.getInstance().getUser().id;
        SdkTestSession.idleUntil(() -> !G17173.getInstance().getConfig().readString(key, "").isEmpty());
        System.setProperty("http.proxyPort", port);
        assertEquals(1, server.records("role").size());

        // login is what sends the cached role; the wait ends once the server holds two role
        // records.
        G17173.getInstance().login(activity);
        SdkTestSession.idleUntil(() -> server.records("role").size() == 2);
        List<Map<String, Object>> roles = server.records("role");
        assertEquals(2, roles.size());
        assertEquals("r2", roles.get(1).get("role_id"));
    }
}
