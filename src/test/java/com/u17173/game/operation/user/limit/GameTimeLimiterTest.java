/*
 * Tests GameTimeLimiter, a shared singleton that decides from the stored user and the server
 * config whether play must be limited. setUp runs G17173's application init by hand, sets mode 0
 * and the ages 12 and 18 on the ServerConfig, and resets the limiter. tearDown resets it again and
 * clears the user and the activity. Online time arrives through onTime only after startTiming has
 * been called: guests are measured by the third value and minors by the second. isLimited also
 * looks at allowPlay and the allowed hours.
 */
package com.u17173.game.operation.user.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.ServerConfig;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Play-time limits for guests and minors, fed by the online heartbeat (no activity: no dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameTimeLimiterTest {

    /**
     * The limiter is one shared instance, so its state carries over between tests unless reset
     * runs before and after each one.
     */
    private final GameTimeLimiter limiter = GameTimeLimiter.getInstance();

    @Before
    public void setUp() {
        // The plain Application named in @Config does not set the SDK up, so the application init
        // is called here directly.
        G17173.onApplicationInit(RuntimeEnvironment.getApplication());
        // a game's setup: the launcher's downloader mode has no limits
        G17173.getInstance().getInitConfig().mode = 0;
        ServerConfig config = G17173.getInstance().getServerConfig();
        // Under 12 counts as an unsuitable age and 18 or over as adult, as the last test shows.
        config.suitableAge = 12;
        config.adultAge = 18;
        limiter.reset();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().cleanUser();
        EasyActivity.getInstance().clean();
        limiter.reset();
    }

    private User login(int realNameState, int age) {
        User user = new User();
        user.id = "10001";
        user.token = "token";
        user.realNameState = realNameState;
        user.age = age;
        user.allowPlay = 1;
        // 60 allowed minutes means 3600 seconds of online time, and the allowed window covers the
        // whole day.
        user.allowPlayDuration = 60;
        user.allowPlayStartTime = "00:00:00";
        user.allowPlayEndTime = "23:59:59";
        UserManager.getInstance().saveUser(user);
        return user;
    }

    @Test
    public void guestIsLimitedOnceOnlineTimeReachesTheAllowedMinutes() {
        login(0, 0);
        assertTrue(limiter.needsLimit());

        // heartbeats before timing starts are not counted
        limiter.onTime("1", 0, 3600);
        assertFalse(limiter.isLimited());

        limiter.startTiming();
        limiter.onTime("1", 0, 3599);
        assertFalse(limiter.isLimited());
        assertFalse(limiter.isLimitReached());
        // 3599 s is one second short of 60 × 60; 3600 reaches the limit.
        limiter.onTime("1", 0, 3600);
        assertTrue(limiter.isLimited());
        assertTrue(limiter.isLimitReached());

        limiter.reset();
        assertFalse(limiter.isLimited());
    }

    @Test
    public void guestAtTheLimitInPlayGetsTheForcedIdPageOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Only this test sets up DataManager and an alive activity, so here reaching the limit
        // shows a dialog.
        DataManager.init(app, G17173.getInstance().getInitConfig().getEnv(), G17173.getInstance().getLib());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyActivity.getInstance().set(activity);
        login(0, 0);
        limiter.startTiming();

        limiter.onTime("1", 0, 3600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserDialog);
        assertTrue(dialog.isShowing());
        // The dialog opens on page 13 and cannot be cancelled, so the guest cannot dismiss it.
        assertEquals(13, ((UserDialog) dialog).getStartPageId());
        assertFalse(((UserDialog) dialog).isCancelable());

        // once shown, later heartbeats are not checked again
        limiter.onTime("1", 0, 7200);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void minorIsLimitedWhenNotAllowedOutsideHoursOrOutOfTime() {
        User user = login(1, 15);
        assertTrue(limiter.needsLimit());
        limiter.startTiming();
        // For a minor the second value is the one counted; the third is 0 in both calls.
        limiter.onTime("1", 3599, 0);
        assertFalse(limiter.isLimited());

        limiter.onTime("1", 3600, 0);
        assertTrue(limiter.isLimited());
        assertTrue(limiter.isLimitReached());

        limiter.reset();
        // reset clears the reached limit, yet allowPlay set to 0 still limits a minor on its own.
        user.allowPlay = 0;
        assertTrue(limiter.isLimited());

        user.allowPlay = 1;
        // a range across midnight never matches
        user.allowPlayStartTime = "23:59:59";
        user.allowPlayEndTime = "00:00:00";
        assertFalse(limiter.inPlayTimeRange());
        // Outside the allowed hours a minor is limited, even though allowPlay is 1 and no time has
        // been counted.
        assertTrue(limiter.isLimited());
    }

    @Test
    public void adultsAndUnsuitableAgesAreDecidedByAgeAlone() {
        User user = login(1, 18);
        // At 18, equal to adultAge, no limit applies, and allowPlay 0 is then ignored.
        assertFalse(limiter.needsLimit());
        user.allowPlay = 0;
        assertFalse(limiter.isLimited());

        user.age = 11;
        assertTrue(limiter.needsLimit());
        // At 11, below suitableAge, the user is limited at once, although no time limit has been
        // reached.
        assertTrue(limiter.isLimited());
        assertFalse(limiter.isLimitReached());

        G17173.getInstance().getInitConfig().mode = 4;
        // With mode 4 the same under-age user no longer needs a limit.
        assertFalse(limiter.needsLimit());

        UserManager.getInstance().cleanUser();
        // With no stored user nothing is limited, and inPlayTimeRange reports true.
        assertFalse(limiter.needsLimit());
        assertFalse(limiter.isLimited());
        assertTrue(limiter.inPlayTimeRange());
    }
}
