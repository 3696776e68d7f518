/*
 * Drives the login dialog that G17173.login opens, with init mode 0 so page 0 shows first, against
 * a StandInServer. The tests cover register then account login, password reset by SMS, and one-tap
 * login from the saved history. Each test ticks the agreement box before acting and finishes the
 * login by closing the ID page. It then checks the user stored by UserManager, the login JSON
 * recorded in heard, and that the dialog closed. setUp waits for init and for the passport captcha
 * settings before switching mode. tearDown sets the mode back to 4 before dismissing dialogs and
 * stopping the session and server.
 */
package com.u17173.game.operation.user.page;

import static com.u17173.game.operation.user.page.Pages.click;
import static com.u17173.game.operation.user.page.Pages.input;
import static com.u17173.game.operation.user.page.Pages.shown;
import static com.u17173.game.operation.user.page.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.login.welcome.WelcomeDialog;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.Login;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The login dialog of a game in normal mode (page 0 first): account login, register, forgotten
 * password, quick login from the history, the welcome banner, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    private StandInServer server;
    private Activity activity;
    private G17173 sdk;
    /**
     * Filled by SdkTestSession.recordLogins. The first entry is parsed as JSON with an
     * authorization field that must equal the user's token.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = SdkTestSession.start();
        UserManager.getInstance().cleanUser();
        // the SDK's store outlives a test (its Application is the first one set)
        for (User user : UserManager.getInstance().getHistoryUsers()) {
            UserManager.getInstance().removeHistoryUser(user);
        }
        sdk = G17173.getInstance();
        SdkTestSession.idleUntil(sdk::isInit);
        // the passport settings (captcha switches) come with the config sync at init
        SdkTestSession.idleUntil(() -> sdk.getServerConfig().geetest != null && sdk.getServerConfig().geetest.register == 0);
        // Mode 0 makes login open the dialog whose start page is 0; tearDown puts 4 back.
        sdk.getInitConfig().mode = 0;
        SdkTestSession.recordLogins(heard);
    }

    @After
    public void tearDown() {
        sdk.getInitConfig().mode = 4;
        DialogManager.getInstance().dismissAll();
        UserManager.getInstance().cleanUser();
        SdkTestSession.stop();
        server.stop();
    }

    /** The login dialog G17173.login shows. */
    private UserDialog loginDialog() {
        sdk.login(activity);
        return Pages.userDialog(0);
    }

    /** A guest or unverified account is asked for its ID after the login; it may decline (not forced). */
    private void declineIdPage() {
        // The ID page is start page 13 of a new dialog. heard must still be empty here, because
        // the login is reported only after this page is closed.
        UserDialog idPage = Pages.userDialog(13);
        assertTrue(heard.isEmpty());
        click(idPage, "btnClose");
        SdkTestSession.idleUntil(() -> !heard.isEmpty());
    }

    @Test
    public void registerThenLogInByAccount() throws Exception {
        UserDialog dialog = loginDialog();
        ((CheckBox) shown(dialog, "cbAgreement")).setChecked(true);
        click(dialog, "btnAccountLogin");
        click(dialog, "btnRegister");

        // register: back on the account page with both fields filled in
        input(dialog, "vgInputAccount").setText("player01");
        input(dialog, "vgInputPassword").setText("Secret12");
        ((CheckBox) shown(dialog, "cbAgreement")).setChecked(true);
        click(dialog, "btnRegister");
        // btnLogin showing again means the register step returned to the account login page.
        waitFor(dialog, "btnLogin");
        assertEquals("account", server.account("player01").get("type"));
        assertEquals("player01", input(dialog, "vgInputAccount").getText().toString());
        assertEquals("Secret12", input(dialog, "vgInputPassword").getText().toString());

        click(dialog, "btnLogin");
        declineIdPage();
        User user = UserManager.getInstance().getUser();
        assertEquals(server.account("player01").get("uid"), user.id);
        // The authorization the game receives is the token of the user UserManager now holds.
        assertEquals(user.token, new JSONObject(heard.get(0)).getString("authorization"));
        assertEquals("player01", UserManager.getInstance().getLatestLoginAccount());
        assertFalse(dialog.isShowing());

        // then the welcome banner names the account
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof WelcomeDialog);
        assertTrue(((TextView) shown(welcome, "tvWelcomeTip")).getText().toString().contains("player01"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheAccountPageFilledIn() {
        // an account made by an SMS login has a mobile and no password yet
        String mobile = "13800000030";
        Captcha sms = Pages.sms(mobile, "mobileLogin");
        Pages.<Login>passport(cb -> DataManager.getInstance().getPassportService()
                .mobileSmsLogin(mobile, sms.key, server.lastSmsCode(mobile), cb));

        UserDialog dialog = loginDialog();
        ((CheckBox) shown(dialog, "cbAgreement")).setChecked(true);
        click(dialog, "btnAccountLogin");
        // The forgot-password page asks for the account name first. Confirming it leads to the
        // reset page that holds btnResetPassword.
        click(dialog, "btnForgetPwd");
        input(dialog, "vgInputAccount").setText(mobile);
        click(dialog, "btnConfirm");
        waitFor(dialog, "btnResetPassword");

        input(dialog, "vgInputMobile").setText(mobile);
        Pages.fetchSms(dialog);
        ((EditText) shown(dialog, "etCaptcha")).setText(server.lastSmsCode(mobile));
        input(dialog, "vgInputPassword").setText("Newpass12");
        click(dialog, "btnResetPassword");
        // After the reset, the dialog returns to the account login page with the mobile as account
        // and the new password filled in.
        waitFor(dialog, "btnLogin");

        assertEquals("Newpass12", server.account(mobile).get("password"));
        assertEquals(mobile, input(dialog, "vgInputAccount").getText().toString());
        assertEquals("Newpass12", input(dialog, "vgInputPassword").getText().toString());
    }

    @Test
    public void historyUserLogsInWithOneTap() throws Exception {
        // a guest who logged in before, as the login stored it in the history
        User user = Pages.signIn(Pages.<Login>passport(cb -> DataManager.getInstance().getPassportService()
                .quickLogin("device-history", cb)));
        // The user is saved to the history and then cleared as current user. The dialog therefore
        // starts logged out but offers btnHistoryLogin for that user.
        UserManager.getInstance().saveHistoryUser(user);
        UserManager.getInstance().cleanUser();

        UserDialog dialog = loginDialog();
        ((CheckBox) shown(dialog, "cbAgreement")).setChecked(true);
        click(dialog, "btnHistoryLogin");
        declineIdPage();
        // A one-tap login reuses the stored user's token instead of getting a new one.
        assertEquals(user.token, new JSONObject(heard.get(0)).getString("authorization"));
        assertEquals(user.id, UserManager.getInstance().getUser().id);
        assertTrue(sdk.isLogin());
        assertFalse(dialog.isShowing());
    }
}
