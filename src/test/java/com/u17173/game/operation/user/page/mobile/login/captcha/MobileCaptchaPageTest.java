/*
 * Opens the mobile SMS login page, UserDialog start page 19, directly in a bare Application under
 * Robolectric. It wires the SDK by hand instead of through SdkTestSession. setUp starts the
 * StandInServer and initialises G17173, DataManager and UserAgent. It then builds an Activity,
 * registers it with EasyActivity and sets a listener that keeps the login result string. The test
 * syncs the passport config itself, then drives the page with its own await loop. It checks the
 * fetch button's states and that the sent code logs the user in.
 */
package com.u17173.game.operation.user.page.mobile.login.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.LoginStateListener;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.ServerConfigController;
import com.u17173.game.operation.util.UserAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Mobile + SMS login (page 19) against the stand-in server: the fetch button shows sending, then
 * counts down; the code sent logs the user in and reaches the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileCaptchaPageTest {

    private static final String MOBILE = "13800000019";

    private StandInServer server;
    private Activity activity;
    /**
     * Set by onLogin to the result string. A non-null value means the login reached the game's
     * listener.
     */
    private final AtomicReference<String> loginResult = new AtomicReference<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        G17173.onApplicationInit(app);
        G17173 sdk = G17173.getInstance();
        // DataManager is set up here with the env and lib from the SDK's init config, because no
        // test session does it.
        DataManager.init(app, sdk.getInitConfig().getEnv(), sdk.getLib());
        UserAgent.init("test-ua");
        UserManager.getInstance().cleanUser();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the activity with EasyActivity; tearDown clears it again.
        EasyActivity.getInstance().set(activity);
        sdk.setLoginStateListener(new LoginStateListener() {
            @Override
            public void onLogin(LoginResult result) {
                loginResult.set(result.getResult());
            }

            @Override
            public void onLogout() {
            }
        });
    }

    @After
    public void tearDown() {
        EasyActivity.getInstance().clean();
        UserManager.getInstance().cleanUser();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 seconds of wall time. Each round idles the main looper and then
        // sleeps 5 ms so work off the main thread can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Rechecks after the loop, so a timeout fails here instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(View root, String name) {
        return root.findViewById(ResUtil.getId(activity, name));
    }

    private boolean countingDown(TextView button) {
        // Accepts any countdown text from captchaRefreshTime down to 1. For example, with a
        // refresh time of 60 it compares against 60 formatted texts, so the check passes at
        // whatever second the button is on. A refresh time of 0 or less matches nothing.
        for (int seconds = G17173.getInstance().getInitConfig().captchaRefreshTime; seconds > 0; seconds--) {
            if (button.getText().toString().equals(ResUtil.getString(activity, "g17173_captcha_countdown_time", seconds))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void smsCodeLogsTheMobileUserIn() throws Exception {
        // the passport config (captcha switches) is synced at init in a run
        AtomicReference<Boolean> synced = new AtomicReference<>();
        // onSuccess sets true and onError sets false, so the wait ends either way and the assert
        // then demands success.
        ServerConfigController.getInstance().refreshPassportServerConfig(new ServerConfigController.SyncProcessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                synced.set(true);
            }

            @Override
            public void onError(Throwable error) {
                synced.set(false);
            }
        });
        await(() -> synced.get() != null);
        assertTrue(synced.get());

        UserDialog dialog = UserDialog.create(activity, 19);
        dialog.show();
        // Runs the main-thread work posted by show() before the page's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();

        // The mobile field is the etInput inside the vgInputMobile group.
        EditText mobile = view(view(root, "vgInputMobile"), "etInput");
        EditText code = view(root, "etCaptcha");
        TextView fetch = view(root, "tvFetchCaptcha");
        mobile.setText(MOBILE);
        fetch.performClick();
        // Right after the click, before any reply comes, the button is already disabled and shows
        // the sending text.
        assertFalse(fetch.isEnabled());
        assertEquals(ResUtil.getString(activity, "g17173_captcha_sending"), fetch.getText().toString());

        // Waits for two things: the server has recorded a code, and the button has moved on to a
        // countdown second.
        await(() -> server.lastSmsCode(MOBILE) != null && countingDown(fetch));
        assertFalse(fetch.isEnabled());

        ((CheckBox) view(root, "cbAgreement")).setChecked(true);
        code.setText(server.lastSmsCode(MOBILE));
        // On this page, btnBindMobile is the button that submits the login.
        view(root, "btnBindMobile").performClick();
        await(() -> loginResult.get() != null);

        User user = UserManager.getInstance().getUser();
        assertNotNull(user);
        assertEquals(MOBILE, user.mobile);
        assertEquals(user.token, new JSONObject(loginResult.get()).getString("authorization"));
        assertTrue(G17173.getInstance().isLogin());
        assertFalse(dialog.isShowing());
    }
}
