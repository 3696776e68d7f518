/*
 * Holds the helpers the page tests share: view lookups limited to shown views, clicks and waits
 * that run through SdkTestSession.idleUntil, and blocking wrappers around asynchronous passport
 * calls. shown and waitFor rely on find skipping hidden subtrees, because pages of one dialog
 * reuse id names and only the active page is visible. passport blocks by idling until its callback
 * fires. sms and signIn build on it to create accounts and to make a login the SDK's current user.
 */
package com.u17173.game.operation.user.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.PassportResult;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Test helper for the SDK's user pages: finds the shown view of an id name in a dialog (pages
 * reuse names; paused pages are hidden), and prepares accounts through the passport service.
 */
final class Pages {

    private Pages() {
    }

    /**
     * Resolves the id name through ResUtil and returns the first visible view with that id, in
     * depth-first order. If no such view is visible, the test fails with the name as the message.
     */
    static View shown(Dialog dialog, String name) {
        View found = find(dialog.getWindow().getDecorView(), ResUtil.getId(dialog.getContext(), name));
        assertNotNull(name, found);
        return found;
    }

    private static View find(View v, int id) {
        // A hidden view ends the search for its whole subtree, since isShown is also false for
        // children of hidden parents.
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

    static EditText input(Dialog dialog, String group) {
        // The EditText is looked up with plain findViewById, which does not check visibility. Only
        // the group itself has to be shown.
        return shown(dialog, group).findViewById(ResUtil.getId(dialog.getContext(), "etInput"));
    }

    static void click(Dialog dialog, String name) {
        shown(dialog, name).performClick();
        SdkTestSession.idleUntil(() -> true);
    }

    static void waitFor(Dialog dialog, String name) {
        int id = ResUtil.getId(dialog.getContext(), name);
        // Waits until a shown view has the id. Unlike shown, it does not assert by itself, so a
        // timeout is left to idleUntil.
        SdkTestSession.idleUntil(() -> find(dialog.getWindow().getDecorView(), id) != null);
    }

    /** The UserDialog shown last, once it shows this start page. */
    static UserDialog userDialog(int startPageId) {
        // Each check reads the latest dialog again, so a dialog replaced during the wait is never
        // returned by mistake. The casts run only after the instanceof test passes.
        SdkTestSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((UserDialog) ShadowDialog.getLatestDialog()).getStartPageId() == startPageId);
        // Fails with an assertion if idleUntil gave up before a matching UserDialog showed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserDialog);
        return (UserDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the mobile, asks for a code and waits until the countdown shows it was sent. */
    static void fetchSms(Dialog dialog) {
        // The button is kept before the click so the later checks watch the same view.
        View fetch = shown(dialog, "tvFetchCaptcha");
        click(dialog, "tvFetchCaptcha");
        String sending = ResUtil.getString(dialog.getContext(), "g17173_captcha_sending");
        // Done when the button is disabled and no longer shows the sending text. At that point the
        // send has finished and the countdown text has taken its place.
        SdkTestSession.idleUntil(() -> !fetch.isEnabled()
                && !sending.equals(((android.widget.TextView) fetch).getText().toString()));
    }

    /** One passport call, answered with its result (or the failure). */
    @SuppressWarnings("unchecked")
    static <T> T passport(Consumer<ResponseCallback<PassportResult<T>>> call) {
        // Holds either the response model or the Throwable from onFail. Null means no answer has
        // come yet.
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new ResponseCallback<PassportResult<T>>() {
            @Override
            public void onSuccess(Response<PassportResult<T>> response) {
                answer.set(response.getModel());
            }

            @Override
            public void onFail(Throwable t) {
                answer.set(t);
            }
        });
        SdkTestSession.idleUntil(() -> answer.get() != null);
        // A failure, or a model that is not a PassportResult, fails the test with its text as the
        // message.
        if (!(answer.get() instanceof PassportResult)) {
            throw new AssertionError(String.valueOf(answer.get()));
        }
        return ((PassportResult<T>) answer.get()).data;
    }

    static Captcha sms(String mobile, String scenario) {
        // scenario names the flow the code is for, such as mobileLogin or bindMobile in these
        // tests.
        return passport(cb -> DataManager.getInstance().getPassportService().sendSmsCaptcha(null, mobile, scenario, cb));
    }

    /** Stores the login as the SDK's user, filled in from the operation server. */
    static User signIn(Login login) {
        User user = new User();
        // The id "pending" marks the user until fetchUser replaces it; the wait below ends as soon
        // as the id changes.
        user.id = "pending";
        user.token = login.getAuthorization();
        UserManager.getInstance().saveUser(user);
        // The token is also set on DataManager before fetchUser runs, so the fetch is made with
        // this login.
        DataManager.getInstance().setAuthorization(user.token);
        UserManager.getInstance().fetchUser(null);
        SdkTestSession.idleUntil(() -> !"pending".equals(UserManager.getInstance().getUser().id));
        return UserManager.getInstance().getUser();
    }
}
