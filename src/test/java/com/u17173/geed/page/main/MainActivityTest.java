package com.u17173.geed.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.geed.Launcher;
import com.u17173.geed.R;
import com.u17173.geed.UserCentre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Reserving (G9): the reserve button logs in through the SDK (SMS code from the stand-in server);
 * the app keeps the login and, inside the download window, the button turns to download.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String MOBILE = "13800138000";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Launcher.freshInstall();
        server = StandInServer.start();
    }

    /** The SDK starts a process-wide timer (downloader mode); later tests expect none running. */
    @After
    public void stopTimer() {
        EasyTimerSubject.getInstance().cancelTimer();
    }

    private static boolean shown(String idName) {
        try {
            return Launcher.find(idName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Launch, accept the agreement, reserve (log in by SMS) and answer the calendar opt-in. */
    private View reserve(Launcher launcher) throws Exception {
        launcher.launch();
        assertTrue(launcher.run(10, () -> shown("btnAgree")));
        Launcher.find("btnAgree").performClick();
        assertTrue(launcher.run(30, () -> launcher.top() instanceof MainActivity));
        View main = launcher.top().findViewById(R.id.btnMain);
        assertEquals(R.drawable.btn_reseve_init, background(main));

        main.performClick();
        assertTrue(launcher.run(10, () -> shown("btnBindMobile")));
        ((EditText) Launcher.find("etInput")).setText(MOBILE);
        CheckBox agree = (CheckBox) Launcher.find("cbAgreement");
        if (!agree.isChecked()) {
            agree.performClick();
        }
        TextView fetch = (TextView) Launcher.find("tvFetchCaptcha");
        fetch.performClick();
        // sent once the countdown runs ("59s…")
        assertTrue(launcher.run(10, () -> Character.isDigit(fetch.getText().charAt(0))));
        ((EditText) Launcher.find("etCaptcha")).setText(server.lastSmsCode(MOBILE));
        Launcher.find("btnBindMobile").performClick();

        // logged in: the app asks about calendar reminders first (before the service opens)
        assertTrue(launcher.run(20, () -> shown("chbCalendar")));
        assertTrue(UserCentre.getInstance().isLogin());
        Launcher.find("btnAlert").performClick();
        return main;
    }

    @Test
    public void reserveLogsInAndOffersDownload() throws Exception {
        Launcher launcher = new Launcher();
        View main = reserve(launcher);
        assertTrue(launcher.run(10, () -> background(main) == R.drawable.btn_download));
        TextView userInfo = launcher.top().findViewById(R.id.tvUserInfo);
        assertTrue(userInfo.getText().toString(), userInfo.getText().toString().contains(MOBILE.substring(7)));
    }

    @Test
    public void checkInShowsAwardAndMarksDayDone() throws Exception {
        Launcher launcher = new Launcher();
        reserve(launcher);
        launcher.run(2, null);
        TextView checkIn = launcher.top().findViewById(R.id.btnCheckIn);
        assertEquals("签到", checkIn.getText().toString());

        checkIn.performClick();
        assertTrue(launcher.run(10, () -> "已签到".contentEquals(checkIn.getText())));
        assertEquals(1, server.records("checkIn").size());
        // the award from the server's answer
        TextView message = (TextView) Launcher.find("tvMessage");
        assertTrue(message.getText().toString(), message.getText().toString().contains(
                (String) server.records("checkIn").get(0).get("cdkey")));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        Launcher launcher = new Launcher();
        launcher.launch();
        assertTrue(launcher.run(10, () -> shown("btnAgree")));
        Launcher.find("btnAgree").performClick();
        assertTrue(launcher.run(30, () -> launcher.top() instanceof MainActivity));
        MainActivity activity = (MainActivity) launcher.top();

        activity.onBackPressed();
        launcher.run(1, null);
        assertFalse(activity.isFinishing());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("再按一次退出", toast.getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
