/*
 * Checks the login path and the quick-login history under Robolectric. setUp brings up the SDK and
 * its data layer, empties the stored user and points the login recorder at heard, so each test
 * starts logged out with an empty record. One test follows a token into the game and back out. The
 * other feeds users and accounts into the history and reads back their order and cap.
 */
package com.u17173.game.operation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the game hears on login and logout, and the user history kept for quick login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginSchedulerTest {

    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        G17173.onApplicationInit(app);
        G17173 sdk = G17173.getInstance();
        // DataManager takes the env and lib from the G17173 instance, so this can only run after
        // onApplicationInit has created that instance.
        DataManager.init(app, sdk.getInitConfig().getEnv(), sdk.getLib());
        UserAgent.init("test-ua");
        // Clears any user an earlier test in the same process saved, so isLogin and getUser start
        // from nothing.
        UserManager.getInstance().cleanUser();
        SdkTestSession.recordLogins(heard);
    }

    private static User user(String id) {
        User user = new User();
        user.id = id;
        user.token = "Bearer token-" + id;
        return user;
    }

    @Test
    public void loginHandsTheTokenToTheGameAndLogoutClearsIt() throws Exception {
        User user = user("1");
        UserManager.getInstance().saveUser(user);
        LoginScheduler.cloudLogin(user);

        assertTrue(G17173.getInstance().isLogin());
        assertEquals(1, heard.size());
        JSONObject result = new JSONObject(heard.get(0));
        assertEquals("Bearer token-1", result.getString("authorization"));

        LoginScheduler.logout();
        // Logout adds to the same list, so the login result stays at index 0 and the logout marker
        // is expected at index 1.
        assertEquals("logout", heard.get(1));
        assertFalse(G17173.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void historyKeepsFiveMostRecentUsersAndAccounts() {
        UserManager manager = UserManager.getInstance();
        // Six distinct ids and then 3 again. After 6 the oldest, 1, is dropped to keep five,
        // giving 6,5,4,3,2. Saving 3 again moves it to the front instead of adding a copy, giving
        // 3,6,5,4,2.
        for (String id : Arrays.asList("1", "2", "3", "4", "5", "6", "3")) {
            manager.saveHistoryUser(user(id));
            manager.saveLoginAccount("account" + id);
        }
        List<String> ids = new ArrayList<>();
        for (User user : manager.getHistoryUsers()) {
            ids.add(user.id);
        }
        assertEquals(Arrays.asList("3", "6", "5", "4", "2"), ids);
        assertEquals(Arrays.asList("account3", "account6", "account5", "account4", "account2"),
                Arrays.asList(manager.getLoginAccounts()));
        assertEquals("account3", manager.getLatestLoginAccount());

        // A new User instance with id 5 is passed, and it is still expected to remove the stored
        // one, leaving 3,6,4,2.
        manager.removeHistoryUser(user("5"));
        assertEquals(4, manager.getHistoryUsers().size());
        assertEquals("6", manager.getHistoryUsers().get(1).id);
    }
}
