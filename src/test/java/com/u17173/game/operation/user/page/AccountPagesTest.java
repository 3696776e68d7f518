/*
 * Drives the account-manage dialog under Robolectric against a StandInServer. Each test sets up a
 * user first: a guest, a mobile user who logged in by SMS, or a registered account with a bound
 * mobile. It then opens the dialog with showAccountManage and clicks through its pages using the
 * Pages helpers. Finally it checks both the account record on the server and the SDK's local
 * state. setUp starts the server, the SDK session and init in that order, and tearDown undoes them
 * in reverse. The logout listener appends to heard, and the tests that end the session wait on
 * that list.
 */
package com.u17173.game.operation.user.page;

import static com.u17173.game.operation.user.page.Pages.click;
import static com.u17173.game.operation.user.page.Pages.input;
import static com.u17173.game.operation.user.page.Pages.shown;
import static com.u17173.game.operation.user.page.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.LoginStateListener;
import com.u17173.game.operation.user.UserManager;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The account-manage page (G17173.showAccountManage) and the pages it opens: bind an account to a
 * guest, change the mobile, change the password by SMS, customer service; an expired session
 * ends there.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private StandInServer server;
    private Activity activity;
    private PassportService passport;
    /**
     * Filled only by onLogout. Tests poll it with idleUntil to know the session ended. JUnit makes
     * a new instance per test method, so it starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = SdkTestSession.start();
        // Starts each test logged out, so no user saved by an earlier test is carried in.
        UserManager.getInstance().cleanUser();
        // Waits until the SDK reports init done before the passport service is read on the next
        // line.
        SdkTestSession.idleUntil(G17173.getInstance()::isInit);
        passport = DataManager.getInstance().getPassportService();
        // Only logouts are recorded here. Logins are made by the tests themselves and need no
        // signal.
        G17173.getInstance().setLoginStateListener(new LoginStateListener() {
            @Override
            public void onLogin(LoginResult result) {
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
    }

    @After
    public void tearDown() {
        // Teardown runs in reverse of setUp: dialogs and the user first, then the session, then
        // the server.
        DialogManager.getInstance().dismissAll();
        UserManager.getInstance().cleanUser();
        SdkTestSession.stop();
        server.stop();
    }

    /**
     * Returns the dialog only once start page 3 is showing and its btnAccount view is visible, so
     * callers can click at once.
     */
    private UserDialog accountManage() {
        G17173.getInstance().showAccountManage(activity);
        UserDialog dialog = Pages.userDialog(3);
        waitFor(dialog, "btnAccount");
        return dialog;
    }

    /** A user who logged in by SMS code: a mobile account. */
    private User mobileUser(String mobile) {
        // Sends a mobileLogin SMS and reads the code the server recorded for that mobile. It logs
        // in with that code, then makes the login the SDK's user through Pages.signIn. The
        // returned user is the one the operation server filled in.
        Captcha sms = Pages.sms(mobile, "mobileLogin");
        Login login = Pages.passport(cb -> passport.mobileSmsLogin(mobile, sms.key, server.lastSmsCode(mobile), cb));
        return Pages.signIn(login);
    }

    /** Types the mobile and the code sent to it. */
    private void smsCode(UserDialog dialog, String mobile) {
        input(dialog, "vgInputMobile").setText(mobile);
        // fetchSms returns only after the send finished, so lastSmsCode on the next line reads the
        // code the server just stored.
        Pages.fetchSms(dialog);
        ((EditText) shown(dialog, "etCaptcha")).setText(server.lastSmsCode(mobile));
    }

    @Test
    public void anExpiredSessionClosesThePageAndLogsOut() {
        // Saves a user with a token the session check fails on. Opening account manage with it
        // must end the session with no clicks at all.
        User user = new User();
        user.id = "10098";
        user.token = "Bearer expired";
        UserManager.getInstance().saveUser(user);
        G17173.getInstance().showAccountManage(activity);
        UserDialog dialog = Pages.userDialog(3);
        // There is no wait for btnAccount here, since the page closes by itself; the test waits
        // for the logout signal instead.
        SdkTestSession.idleUntil(() -> !heard.isEmpty());

        assertEquals("logout", heard.get(0));
        assertNull(UserManager.getInstance().getUser());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guestBindsAnAccount() {
        SdkTestSession.guestLogin("device-bind-account");
        UserDialog dialog = accountManage();
        // btnAccount on the account page leads to the bind form, where the account tab is chosen
        // before typing.
        click(dialog, "btnAccount");
        click(dialog, "tvTabBindAccount");
        input(dialog, "vgInputAccount").setText("bound01");
        input(dialog, "vgInputPassword").setText("Secret12");
        ((CheckBox) shown(dialog, "cbAgreement")).setChecked(true);
        click(dialog, "btnBindAccount");
        // back on the account page, which now offers the password change
        waitFor(dialog, "btnModifyPwd");

        assertEquals("account", server.account("bound01").get("type"));
        // Binding keeps the guest's identity: the new account record carries the same uid as the
        // guest device record.
        assertEquals(server.account("device-bind-account").get("uid"), server.account("bound01").get("uid"));
        assertTrue(UserManager.getInstance().getUser().isAccount());
        assertEquals("bound01", UserManager.getInstance().getLatestLoginAccount());
    }

    @Test
    public void mobileIsChangedAfterTheOldOneIsVerified() {
        String old = "13800000041";
        String now = "13800000042";
        // Only the uid is kept, because the server's record is looked up by uid after the mobile
        // it was made with has changed.
        String uid = mobileUser(old).id;
        UserDialog dialog = accountManage();
        click(dialog, "btnAccount");
        // Before any code is sent, the verify page shows the bound mobile in full.
        assertEquals(old, ((TextView) shown(dialog, "tvVerifyHint")).getText().toString());
        smsCode(dialog, old);
        click(dialog, "btnNext");
        // btnMobileUpdate appears only on the next page, after the code for the old mobile was
        // accepted.
        waitFor(dialog, "btnMobileUpdate");
        smsCode(dialog, now);
        click(dialog, "btnMobileUpdate");
        SdkTestSession.idleUntil(() -> !heard.isEmpty());

        assertEquals(now, server.account(uid).get("mobile"));
        // the change ends the session
        assertEquals("logout", heard.get(0));
        assertNull(UserManager.getInstance().getUser());
        assertFalse(dialog.isShowing());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void passwordIsChangedBySmsAndTheNextLoginPrefilled() {
        String mobile = "13800000043";
        // Builds an account that has a password and a bound mobile. It registers, logs in, binds
        // the mobile by SMS, then logs in again so the saved user is fetched after the bind.
        Pages.<com.u17173.passport.model.User>passport(cb -> passport.accountRegister("changer01", "Secret12", cb));
        Pages.signIn(Pages.passport(cb -> passport.loginByAccount("changer01", "Secret12", cb)));
        Captcha bind = Pages.sms(mobile, "bindMobile");
        // The raw ResponseCallback cast lets the helper's generic callback be passed to
        // bindMobile; the result of the call is not used.
        Pages.passport(cb -> passport.bindMobile(mobile, bind.key, server.lastSmsCode(mobile), null, null, (ResponseCallback) cb));
        Pages.signIn(Pages.passport(cb -> passport.loginByAccount("changer01", "Secret12", cb)));

        UserDialog dialog = accountManage();
        click(dialog, "btnModifyPwd");
        smsCode(dialog, mobile);
        click(dialog, "btnNext");
        input(dialog, "vgInputNewPwd1").setText("Changed34");
        input(dialog, "vgInputNewPwd2").setText("Changed34");
        // The same id name btnModifyPwd is clicked again. Pages.shown picks the one on the visible
        // new-password page, because the account page holding the first one is hidden.
        click(dialog, "btnModifyPwd");
        SdkTestSession.idleUntil(() -> !heard.isEmpty());

        assertEquals("Changed34", server.account("changer01").get("password"));
        assertEquals("logout", heard.get(0));
        assertFalse(dialog.isShowing());
        // After the logout, the SDK keeps the account name and the new password for the next
        // account login.
        assertEquals("changer01", G17173.getInstance().getAccountLoginAction().account);
        assertEquals("Changed34", G17173.getInstance().getAccountLoginAction().password);
    }

    @Test
    public void customerServiceShowsTheServersText() {
        SdkTestSession.guestLogin("device-support");
        UserDialog dialog = accountManage();
        click(dialog, "btnContactCustomerService");
        // tvContent shows before its text arrives from the server, so the test waits a second time
        // for non-empty text.
        waitFor(dialog, "tvContent");
        SdkTestSession.idleUntil(() -> ((TextView) shown(dialog, "tvContent")).getText().length() > 0);
        assertEquals("Customer service: support@example.com",
                ((TextView) shown(dialog, "tvContent")).getText().toString());
    }
}
