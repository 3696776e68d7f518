package com.u17173.game.operation.user.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.LoginStateListener;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.PassportResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * The login dialog of a game in normal mode (page 0 first): account login, register, forgotten
 * password, and quick login from the history, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    private StandInServer server;
    private Activity activity;
    private G17173 sdk;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        activity = SdkTestSession.start();
        UserManager.getInstance().cleanUser();
        sdk = G17173.getInstance();
        SdkTestSession.idleUntil(sdk::isInit);
        // the passport settings (captcha switches) come with the config sync at init
        SdkTestSession.idleUntil(() -> sdk.getServerConfig().geetest != null && sdk.getServerConfig().geetest.register == 0);
        sdk.getInitConfig().mode = 0;
        sdk.setLoginStateListener(new LoginStateListener() {
            @Override
            public void onLogin(LoginResult result) {
                heard.add(result.getResult());
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
    }

    @After
    public void tearDown() {
        sdk.getInitConfig().mode = 4;
        com.u17173.game.operation.DialogManager.getInstance().dismissAll();
        UserManager.getInstance().cleanUser();
        SdkTestSession.stop();
        server.stop();
    }

    /** The login dialog G17173.login shows. */
    private UserDialog loginDialog() {
        sdk.login(activity);
        SdkTestSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserDialog);
        UserDialog dialog = (UserDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, dialog.getStartPageId());
        return dialog;
    }

    /** The shown view of that id name (pages reuse names; paused pages are hidden). */
    private static View shown(Dialog dialog, String name) {
        View found = find(dialog.getWindow().getDecorView(), ResUtil.getId(dialog.getContext(), name));
        assertNotNull(name, found);
        return found;
    }

    private static View find(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText input(Dialog dialog, String group) {
        return shown(dialog, group).findViewById(ResUtil.getId(dialog.getContext(), "etInput"));
    }

    private static void click(Dialog dialog, String name) {
        shown(dialog, name).performClick();
        SdkTestSession.idleUntil(() -> true);
    }

    private static void waitFor(Dialog dialog, String name) {
        int id = ResUtil.getId(dialog.getContext(), name);
        SdkTestSession.idleUntil(() -> find(dialog.getWindow().getDecorView(), id) != null);
    }

    /** A guest or unverified account is asked for its ID after the login; it may decline (not forced). */
    private void declineIdPage() {
        SdkTestSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserDialog
                && ((UserDialog) ShadowDialog.getLatestDialog()).getStartPageId() == 13);
        UserDialog idPage = (UserDialog) ShadowDialog.getLatestDialog();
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
        waitFor(dialog, "btnLogin");
        assertEquals("account", server.account("player01").get("type"));
        assertEquals("player01", input(dialog, "vgInputAccount").getText().toString());
        assertEquals("Secret12", input(dialog, "vgInputPassword").getText().toString());

        click(dialog, "btnLogin");
        declineIdPage();
        User user = UserManager.getInstance().getUser();
        assertEquals(server.account("player01").get("uid"), user.id);
        assertEquals(user.token, new JSONObject(heard.get(0)).getString("authorization"));
        assertEquals("player01", UserManager.getInstance().getLatestLoginAccount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheAccountPageFilledIn() {
        // an account made by an SMS login has a mobile and no password yet
        String mobile = "13800000030";
        Captcha sms = sms(mobile, "mobileLogin");
        AtomicReference<Object> made = new AtomicReference<>();
        DataManager.getInstance().getPassportService().mobileSmsLogin(mobile, sms.key, server.lastSmsCode(mobile),
                answer(made));
        SdkTestSession.idleUntil(() -> made.get() != null);
        assertTrue(String.valueOf(made.get()), made.get() instanceof PassportResult);

        UserDialog dialog = loginDialog();
        ((CheckBox) shown(dialog, "cbAgreement")).setChecked(true);
        click(dialog, "btnAccountLogin");
        click(dialog, "btnForgetPwd");
        input(dialog, "vgInputAccount").setText(mobile);
        click(dialog, "btnConfirm");
        waitFor(dialog, "btnResetPassword");

        input(dialog, "vgInputMobile").setText(mobile);
        TextView fetch = (TextView) shown(dialog, "tvFetchCaptcha");
        click(dialog, "tvFetchCaptcha");
        // the countdown starts once the code is sent
        String sending = ResUtil.getString(activity, "g17173_captcha_sending");
        SdkTestSession.idleUntil(() -> !fetch.isEnabled() && !sending.equals(fetch.getText().toString()));
        ((EditText) shown(dialog, "etCaptcha")).setText(server.lastSmsCode(mobile));
        input(dialog, "vgInputPassword").setText("Newpass12");
        click(dialog, "btnResetPassword");
        waitFor(dialog, "btnLogin");

        assertEquals("Newpass12", server.account(mobile).get("password"));
        assertEquals(mobile, input(dialog, "vgInputAccount").getText().toString());
        assertEquals("Newpass12", input(dialog, "vgInputPassword").getText().toString());
    }

    @Test
    public void historyUserLogsInWithOneTap() throws Exception {
        User user = SdkTestSession.guestLogin("device-history");
        user.id = String.valueOf(server.account("device-history").get("uid"));
        UserManager.getInstance().saveHistoryUser(user);
        UserManager.getInstance().cleanUser();

        UserDialog dialog = loginDialog();
        ((CheckBox) shown(dialog, "cbAgreement")).setChecked(true);
        click(dialog, "btnHistoryLogin");
        declineIdPage();
        assertEquals(user.token, new JSONObject(heard.get(0)).getString("authorization"));
        assertEquals(user.id, UserManager.getInstance().getUser().id);
        assertTrue(sdk.isLogin());
        assertFalse(dialog.isShowing());
    }

    private <T> ResponseCallback<T> answer(AtomicReference<Object> into) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(Response<T> response) {
                into.set(response.getModel());
            }

            @Override
            public void onFail(Throwable t) {
                into.set(t);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private Captcha sms(String mobile, String scenario) {
        AtomicReference<Object> sent = new AtomicReference<>();
        DataManager.getInstance().getPassportService().sendSmsCaptcha(null, mobile, scenario, answer(sent));
        SdkTestSession.idleUntil(() -> sent.get() != null);
        return ((PassportResult<Captcha>) sent.get()).data;
    }
}
