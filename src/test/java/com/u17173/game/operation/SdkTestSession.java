package com.u17173.game.operation;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.LoginStateListener;
import com.u17173.game.operation.user.UserManager;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.PassportResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Brings the SDK up the way the app does (the app's delayed G17173 setup, an agreed privacy
 * agreement, device init) against the stand-in server, and signs a guest in.
 */
public final class SdkTestSession {

    private SdkTestSession() {
    }

    /** Runs the main looper until the condition holds or 5 s pass. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the SDK's toast (G17173Toast) has shown this text. */
    public static boolean toasted(String text) {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> t.getView() instanceof TextView && text.equals(((TextView) t.getView()).getText().toString()));
    }

    /** The SDK after the user agreed; the returned activity is the SDK's alive activity. */
    public static Activity start() {
        // the app's setup makes a new G17173 once its delayed task reaches the main looper
        G17173 stale = G17173.getInstance();
        idleUntil(() -> G17173.getInstance() != null && G17173.getInstance() != stale);
        G17173.getInstance().getConfig().saveInt("agreementVersion", 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyActivity.getInstance().set(activity);
        G17173.getInstance().authAgreement(activity, null);
        return activity;
    }

    /** Stops the process-wide timer the SDK's setup started (other tests start their own). */
    public static void stop() {
        EasyTimerSubject.getInstance().cancelTimer();
    }

    /** Records each login result and each logout ("logout") the game is told of. */
    public static void recordLogins(List<String> heard) {
        G17173.getInstance().setLoginStateListener(new LoginStateListener() {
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

    /** A guest signed in on the passport server, stored as the SDK's user. */
    public static User guestLogin(String device) {
        AtomicReference<Login> login = new AtomicReference<>();
        DataManager.getInstance().getPassportService().quickLogin(device, new ResponseCallback<PassportResult<Login>>() {
            @Override
            public void onSuccess(Response<PassportResult<Login>> response) {
                login.set(response.getModel().data);
            }

            @Override
            public void onFail(Throwable t) {
                throw new AssertionError(t);
            }
        });
        idleUntil(() -> login.get() != null);
        assertNotNull(login.get());
        User user = new User();
        user.id = device;
        user.token = login.get().getAuthorization();
        UserManager.getInstance().saveUser(user);
        DataManager.getInstance().setAuthorization(user.token);
        return user;
    }
}
