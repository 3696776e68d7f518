/*
 * Drives the app's main screen end to end under Robolectric. Each test starts as a fresh install
 * with a newly started server, launches through Launcher and accepts the agreement, and often logs
 * in by SMS through reserve. It then clicks views and polls launcher.run until the expected state
 * shows. Assertions read the main button's background resource, views found by id name, the
 * requests the server recorded, and the SDK's process-wide singletons such as UserCentre,
 * UserManager and MediaCentre. Those singletons and the SDK timer outlive a test, so setUp resets
 * the install and stopTimer cancels the timer after every test.
 */
package com.u17173.geed.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.u17173.easy.common.EasyAppLifecycle;
import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.game.operation.user.UserManager;
import com.u17173.geed.ConfigCentre;
import com.u17173.geed.Launcher;
import com.u17173.geed.MediaCentre;
import com.u17173.geed.R;
import com.u17173.geed.UserCentre;
import com.u17173.geed.data.model.GameConfig;
import com.u17173.geed.util.TimeUtil;
import com.u17173.web.page.WebViewActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * The main screen: reserving logs in through the SDK (SMS code from the stand-in server) and,
 * inside the download window, turns the button to download; check-in and the calendar's marks,
 * rules and explanation, award and activity pages, ThinkingData events, music, install detection
 * and opening the game, back to the launcher, background and foreground, double Back, logout from
 * a notification, an expired token and an ended session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Typed into the bind form. Tests check that the user info shows MOBILE.substring(7), the last
     * four of its eleven digits ("8000").
     */
    private static final String MOBILE = "13800138000";

    /**
     * Replaced in setUp for every test. Tests read SMS codes and recorded requests from it and
     * move its clock.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before launching so that no agreement, login or config from an earlier test in
        // this process carries over.
        Launcher.freshInstall();
        // A new server per test, so exact record counts (one checkIn, zero checkIn) count only
        // this test's requests.
        server = StandInServer.start();
    }

    /** The SDK starts a process-wide timer (downloader mode); later tests expect none running. */
    @After
    public void stopTimer() {
        // Runs after each test even when it failed, since JUnit always runs @After methods.
        EasyTimerSubject.getInstance().cancelTimer();
    }

    /**
     * Polling condition: true once a view with this id name is found. If find throws because that
     * screen is not up yet, this returns false so run keeps polling instead of failing.
     */
    static boolean shown(String idName) {
        try {
            return Launcher.find(idName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The resource id that Robolectric's shadow says the background drawable came from. Tests
     * compare it with drawable ids to tell the main button's state (reserve, download, open). It
     * needs a non-null background, which is why calendar checks for null first.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Launch, accept the agreement, reserve (log in by SMS) and answer the calendar opt-in. */
    static View reserve(Launcher launcher, StandInServer server) throws Exception {
        launcher.launch();
        // run's first argument bounds the wait and the lambda is the condition it polls. The
        // agreement dialog must be up before btnAgree can be found.
        assertTrue(launcher.run(10, () -> shown("btnAgree")));
        Launcher.find("btnAgree").performClick();
        // After the agreement the splash hands over to MainActivity. A logged-out user sees the
        // button in its reserve state (btn_reseve_init).
        assertTrue(launcher.run(30, () -> launcher.top() instanceof MainActivity));
        View main = launcher.top().findViewById(R.id.btnMain);
        assertEquals(R.drawable.btn_reseve_init, background(main));

        // Clicking reserve while logged out opens the SDK's mobile-binding login, whose bind
        // button is the signal it is up.
        main.performClick();
        assertTrue(launcher.run(10, () -> shown("btnBindMobile")));
        ((EditText) Launcher.find("etInput")).setText(MOBILE);
        CheckBox agree = (CheckBox) Launcher.find("cbAgreement");
        // performClick toggles the box, so an already checked box is left alone; clicking it would
        // clear it.
        if (!agree.isChecked()) {
            agree.performClick();
        }
        TextView fetch = (TextView) Launcher.find("tvFetchCaptcha");
        // Asks the server to send a code. The countdown check that follows confirms it went out
        // before lastSmsCode is read.
        fetch.performClick();
        // sent once the countdown runs ("59s…")
        assertTrue(launcher.run(10, () -> Character.isDigit(fetch.getText().charAt(0))));
        ((EditText) Launcher.find("etCaptcha")).setText(server.lastSmsCode(MOBILE));
        // The code is read from the server only after the countdown started, so it is the one just
        // sent for MOBILE.
        Launcher.find("btnBindMobile").performClick();

        // logged in: the app asks about calendar reminders first (before the service opens)
        assertTrue(launcher.run(20, () -> shown("chbCalendar")));
        assertTrue(UserCentre.getInstance().isLogin());
        // Dismisses the calendar opt-in. The returned button lets callers watch its background
        // change once login completes.
        Launcher.find("btnAlert").performClick();
        return main;
    }

    @Test
    public void reserveLogsInAndOffersDownload() throws Exception {
        // 4 * 24 * 3600 = 345600 seconds. It is applied before launch so the config and the button
        // state are computed at the later server time.
        server.advanceClock(4 * 24 * 3600); // into the download window
        Launcher launcher = new Launcher();
        View main = reserve(launcher, server);
        // Polls because the button switches from reserve to download only after the login result
        // reaches the screen.
        assertTrue(launcher.run(10, () -> background(main) == R.drawable.btn_download));
        TextView userInfo = launcher.top().findViewById(R.id.tvUserInfo);
        // The first argument is the actual text, shown if the check fails.
        assertTrue(userInfo.getText().toString(), userInfo.getText().toString().contains(MOBILE.substring(7)));
    }

    @Test
    public void checkInShowsAwardAndMarksDayDone() throws Exception {
        Launcher launcher = new Launcher();
        reserve(launcher, server);
        // With a null condition, run just lets queued work proceed for the given bound, so the
        // screen settles after the calendar prompt.
        launcher.run(2, null);
        TextView checkIn = launcher.top().findViewById(R.id.btnCheckIn);
        // The label a day has before its check-in. After the click the poll below waits for the
        // checked-in label.
        assertEquals("签到", checkIn.getText().toString());

        checkIn.performClick();
        assertTrue(launcher.run(10, () -> "已签到".contentEquals(checkIn.getText())));
        // Exactly one check-in request reached the server, so the click did not repeat it.
        assertEquals(1, server.records("checkIn").size());
        // the award from the server's answer
        TextView message = (TextView) Launcher.find("tvMessage");
        // The award text in the dialog must contain the cdkey the server recorded for that
        // check-in.
        assertTrue(message.getText().toString(), message.getText().toString().contains(
                (String) server.records("checkIn").get(0).get("cdkey")));

        // the calendar: today checked in, the window's other days to check in, the download days,
        // the open-service day last
        MainActivity activity = (MainActivity) launcher.top();
        GameConfig config = ConfigCentre.getInstance().getConfig().gameConfig;
        // The date part of the server's "today" string, yyyy-MM-dd, the same key format calendar()
        // uses.
        String today = TimeUtil.getTodayServerStr().substring(0, 10);
        // Polled because the calendar redraws after check-in. A value is "<image res id> <event
        // text>"; check-in days have no event text, so it ends in a space.
        assertTrue(launcher.run(5, () -> (R.mipmap.bg_check_in_day + " ").equals(calendar(activity).get(today))));
        Map<String, String> days = calendar(activity);
        // Visits every check-in day from checkInBeginTime to checkInEndTime inclusive (!isAfter)
        // and skips today, which was checked above.
        for (LocalDate d = date(config.checkInBeginTime); !d.isAfter(date(config.checkInEndTime)); d = d.plusDays(1)) {
            if (!d.toString().equals(today)) {
                assertEquals(R.mipmap.bg_to_check_in + " ", days.get(d.toString()));
            }
        }
        // Download days run from downloadBeginTime up to but not including openServiceTime
        // (isBefore), each with downloadTip. The open-service day then carries openServiceTip
        // instead.
        for (LocalDate d = date(config.downloadBeginTime); d.isBefore(date(config.openServiceTime)); d = d.plusDays(1)) {
            assertEquals(R.mipmap.ic_calendar_event_day + " " + config.downloadTip, days.get(d.toString()));
        }
        assertEquals(R.mipmap.ic_calendar_event_day + " " + config.openServiceTip,
                days.get(date(config.openServiceTime).toString()));
    }

    /**
     * LocalDate.parse needs the string to start with an ISO date such as "yyyy-MM-dd". A string
     * shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    private static LocalDate date(String time) {
        return LocalDate.parse(time.substring(0, 10));
    }

    /** Each day the calendar's pages show (yyyy-MM-dd): its mark's image (0: none), a space, its event text. */
    private static Map<String, String> calendar(MainActivity activity) {
        Map<String, String> days = new HashMap<>();
        ViewPager pager = activity.findViewById(R.id.vipMainCalendar);
        // Only pages the pager has created as children are read, so a day on a page not yet
        // created is missing and get returns null.
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView grid = pager.getChildAt(p).findViewById(R.id.grdCalendarPage);
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A GridView has children only for its visible cells, so child i shows adapter
                // item getFirstVisiblePosition() + i.
                Calendar day = (Calendar) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
                TextView tvDay = grid.getChildAt(i).findViewById(R.id.tvCalendarDay);
                TextView tvEvent = grid.getChildAt(i).findViewById(R.id.tvCalendarEventName);
                // %tF formats the Calendar as yyyy-MM-dd. If a day appears on two pages, the later
                // page's value overwrites the earlier one in the map.
                days.put(String.format("%tF", day), (tvDay.getBackground() == null ? 0 : background(tvDay)) + " " + tvEvent.getText());
            }
        }
        return days;
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        Launcher launcher = new Launcher();
        launcher.launch();
        assertTrue(launcher.run(10, () -> shown("btnAgree")));
        Launcher.find("btnAgree").performClick();
        assertTrue(launcher.run(30, () -> launcher.top() instanceof MainActivity));
        MainActivity activity = (MainActivity) launcher.top();

        // The first Back only arms the exit: the activity stays and a toast asks for a second
        // press.
        activity.onBackPressed();
        launcher.run(1, null);
        assertFalse(activity.isFinishing());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("再按一次退出", toast.getText().toString());
        // The second press comes right away, inside the window the test name gives, and finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Launch and accept the agreement: the main screen, logged out. */
    private static MainActivity open(Launcher launcher) throws Exception {
        launcher.launch();
        assertTrue(launcher.run(10, () -> shown("btnAgree")));
        Launcher.find("btnAgree").performClick();
        assertTrue(launcher.run(30, () -> launcher.top() instanceof MainActivity));
        return (MainActivity) launcher.top();
    }

    /**
     * Throws ClassCastException if the view found is not a TextView, and NullPointerException if
     * none is found.
     */
    private static String text(String idName) throws Exception {
        return ((TextView) Launcher.find(idName)).getText().toString();
    }

    @Test
    public void ruleAndExplanationShowTheConfigTexts() throws Exception {
        Launcher launcher = new Launcher();
        MainActivity activity = open(launcher);
        GameConfig config = ConfigCentre.getInstance().getConfig().gameConfig;

        // The rule dialog shows config.activeRule in tvMessage. It is closed first so the
        // explanation's dialog is the one whose views are read next.
        activity.findViewById(R.id.tvRule).performClick();
        launcher.run(1, null);
        assertEquals(config.activeRule, text("tvMessage"));
        Launcher.find("ivClose").performClick();
        launcher.run(1, null);

        activity.findViewById(R.id.tvExplain).performClick();
        launcher.run(1, null);
        assertEquals("预约下载说明", text("tvTitle"));
        assertEquals(config.reserveExplain, text("tvMessage"));
    }

    @Test
    public void ruleClickReachesThinkingData() throws Exception {
        Launcher launcher = new Launcher();
        MainActivity activity = open(launcher);
        // Re-reads the server's records each time it is called, so the poll below sees an event
        // that arrives later. It yields the first rule_click event, or null.
        Supplier<Map<String, Object>> ruleClick = () -> server.records("thinkingdata").stream()
                .filter(e -> "rule_click".equals(e.get("event_name"))).findFirst().orElse(null);

        activity.findViewById(R.id.tvRule).performClick();
        // Events are uploaded asynchronously, so the test polls rather than checking right after
        // the click.
        assertTrue(launcher.run(5, () -> ruleClick.get() != null));
        // tracked without params: an empty properties object
        assertEquals(Map.of(), ruleClick.get().get("properties"));
    }

    @Test
    public void musicButtonMutesAndResumes() throws Exception {
        Launcher launcher = new Launcher();
        MainActivity activity = open(launcher);
        ImageView music = activity.findViewById(R.id.ivMusic);
        // Starts from whatever mute state MediaCentre holds. Two clicks must flip it and then
        // restore it.
        boolean muted = MediaCentre.getInstance().isMute();

        music.performClick();
        assertEquals(!muted, MediaCentre.getInstance().isMute());
        music.performClick();
        assertEquals(muted, MediaCentre.getInstance().isMute());
        // After the restore, the icon matches the state: ic_play_mute when muted, ic_play
        // otherwise.
        assertEquals(muted ? R.mipmap.ic_play_mute : R.mipmap.ic_play, shadowOf(music.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeButtonGoesToTheLauncher() throws Exception {
        Launcher launcher = new Launcher();
        MainActivity activity = open(launcher);
        activity.findViewById(R.id.btnHome).performClick();
        launcher.run(1, null);
        // launcher.outside collects intents started outside the app. The last one is the home
        // screen request.
        Intent home = launcher.outside.get(launcher.outside.size() - 1);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * LazyApplication ON lets Robolectric defer creating the Application until it is first used.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void leavingTheAppReportsTheBackgroundAndComingBackTheForeground() throws Exception {
        Launcher launcher = new Launcher();
        open(launcher);
        List<String> heard = new ArrayList<>();
        // Registered after open, so only the two transitions driven below are heard.
        EasyAppLifecycle.getInstance().add(new EasyAppLifecycle.AppLifecycleListener() {
            @Override
            public void intoBackground() {
                heard.add("background");
            }

            @Override
            public void intoForeground() {
                heard.add("foreground");
            }
        });
        // stack holds the activity controllers. Pausing and stopping the top one, with no other
        // activity visible, is the move to background.
        launcher.stack.get(launcher.stack.size() - 1).pause().stop();
        assertEquals(List.of("background"), heard);
        // Restarting and resuming the same activity reports the foreground once, after the
        // background.
        launcher.stack.get(launcher.stack.size() - 1).restart().resume();
        assertEquals(List.of("background", "foreground"), heard);
    }

    @Test
    public void installedGameIsDetectedAndOpened() throws Exception {
        Launcher launcher = new Launcher();
        MainActivity activity = open(launcher);
        View main = activity.findViewById(R.id.btnMain);
        String pkg = ConfigCentre.getInstance().getConfig().packageName;

        // the system installs the game: its package and launcher activity, then the broadcast
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The shadow PackageManager gets the package and a launcher activity that resolves for it.
        // The app can then find both the game and a launch intent.
        shadowOf(pm).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".GameActivity";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(pkg), resolve);
        // The package-added broadcast, with a "package:" URI naming the game, prompts the screen
        // to re-check what is installed.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        assertTrue(launcher.run(5, () -> background(main) == R.drawable.btn_open));

        main.performClick();
        launcher.run(1, null);
        Intent game = launcher.outside.get(launcher.outside.size() - 1);
        // The last outside intent must target the game's package, so the click launched the game
        // rather than a download.
        assertEquals(pkg, game.getComponent().getPackageName());
    }

    @Test
    public void awardAndActivityOpenTheirPages() throws Exception {
        Launcher launcher = new Launcher();
        reserve(launcher, server);
        MainActivity activity = (MainActivity) launcher.top();
        GameConfig config = ConfigCentre.getInstance().getConfig().gameConfig;

        // The award page opens in WebViewActivity with config.activeAwardWinPageUrl in the "url"
        // extra.
        activity.findViewById(R.id.tvAward).performClick();
        assertTrue(launcher.run(5, () -> launcher.top() instanceof WebViewActivity));
        assertEquals(config.activeAwardWinPageUrl, launcher.top().getIntent().getStringExtra("url"));
        // The web page is finished, and the test waits for this main activity to be on top again
        // before the next click.
        launcher.top().finish();
        assertTrue(launcher.run(5, () -> launcher.top() == activity));

        activity.findViewById(R.id.btnWeb).performClick();
        assertTrue(launcher.run(5, () -> launcher.top() instanceof WebViewActivity));
        assertEquals(config.activePageUrl, launcher.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void logoutIntentLogsOutAndOffersReserveAgain() throws Exception {
        Launcher launcher = new Launcher();
        View main = reserve(launcher, server);
        MainActivity activity = (MainActivity) launcher.top();

        // Delivered straight to onNewIntent, as a running activity receives a new intent carrying
        // IS_LOGOUT.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra(MainActivity.IS_LOGOUT, true));
        assertTrue(launcher.run(5, () -> !UserCentre.getInstance().isLogin()));
        // After logout the button goes back to its reserve state, as before login.
        assertTrue(launcher.run(5, () -> background(main) == R.drawable.btn_reseve_init));
        assertEquals(null, UserManager.getInstance().getUser());
    }

    /** An app request made after the token expired goes through with the refreshed token. */
    @Test
    public void expiredTokenIsRefreshedAndTheRequestGoesThrough() throws Exception {
        Launcher launcher = new Launcher();
        reserve(launcher, server);
        launcher.run(2, null);
        // Kept so the test can show the token changed after the refresh.
        String token = UserManager.getInstance().getUser().token;
        // two hours pass, past the token's expires_in (the device's clock, as the SDK knows it, too)
        server.advanceClock(7201);
        // onSuccess is given the current server-time seconds plus 7201, as if a time sync had
        // answered with the later time.
        EasyServerTime.getInstance().onSuccess(EasyServerTime.getInstance().getServerTimeSecond() + 7201);

        // Check-in is the app request made after expiry.
        launcher.top().findViewById(R.id.btnCheckIn).performClick();
        // Exactly one check-in reached the server, so the request went through once with the
        // refreshed token.
        assertTrue(launcher.run(10, () -> server.records("checkIn").size() == 1));
        assertTrue(UserCentre.getInstance().isLogin());
        assertFalse(token.equals(UserManager.getInstance().getUser().token));
    }

    /** An app request answered 401 asks the passport for a new token; refused, the app logs out. */
    @Test
    public void endedSessionLogsOutOnTheNextRequest() throws Exception {
        Launcher launcher = new Launcher();
        View main = reserve(launcher, server);
        launcher.run(2, null);
        // the session ends on the server side (the passport's logout, through the stand-in)
        HttpURLConnection logout = (HttpURLConnection) new URL("http://passport.example/v1/auth/logout").openConnection();
        logout.setRequestMethod("DELETE");
        logout.setRequestProperty("Authorization", UserManager.getInstance().getUser().token);
        // A 200 confirms the server ended this token's session before the app makes its next
        // request.
        assertEquals(200, logout.getResponseCode());

        // This check-in is answered 401, the app's refresh is refused, and the app logs out.
        launcher.top().findViewById(R.id.btnCheckIn).performClick();
        assertTrue(launcher.run(10, () -> !UserCentre.getInstance().isLogin()));
        assertTrue(launcher.run(5, () -> background(main) == R.drawable.btn_reseve_init));
        // No check-in was recorded, so nothing counted on the server for the ended session.
        assertEquals(0, server.records("checkIn").size());
    }
}
