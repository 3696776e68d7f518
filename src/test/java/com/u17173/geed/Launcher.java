package com.u17173.geed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.u17173.easy.common.EasyAppLifecycle;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.user.UserManager;
import com.u17173.geed.util.AgreeUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric (test helper): launches the launcher intent,
 * starts the activities the app asks for, destroys the ones it finished, and runs the main looper
 * with its clock kept near real time (the app's thread pools run in real time).
 */
public class Launcher {

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents the app sent outside itself (installer, browser, settings, home, the game), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * Makes the next launch a first start when earlier tests ran in this JVM (one process for them
     * all): forgets the SDK's stored agreement and user, the app's loaded config and login, and
     * re-closes the app's agreement gate (AgreeUtil) with nothing queued.
     */
    public static void freshInstall() throws Exception {
        // the app lifecycle tracker of an earlier test's Application; App.onCreate starts this
        // test's one (with @LazyApplication, on the first getApplication())
        Field lifecycle = EasyAppLifecycle.class.getDeclaredField("sLifeCycle");
        lifecycle.setAccessible(true);
        lifecycle.set(null, null);
        RuntimeEnvironment.getApplication();
        if (G17173.getInstance() != null) {
            UserManager.getInstance().cleanUser();
            G17173.getInstance().getConfig().clean();
        }
        ConfigCentre.getInstance().setConfig(null);
        UserCentre.getInstance().logout();
        Field agreed = AgreeUtil.class.getDeclaredField("sAgreed");
        agreed.setAccessible(true);
        agreed.setBoolean(null, false);
        // activities' tasks an earlier launch queued and never saw released (its process would
        // have ended); the Application's own task stays
        Field tasks = AgreeUtil.class.getDeclaredField("sTasks");
        tasks.setAccessible(true);
        ((List<?>) tasks.get(null)).removeIf(t -> !t.getClass().getName().startsWith(App.class.getName() + "$"));
    }

    /** The Application is already created by Robolectric; this sends the launcher intent. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric plays no media: the raw music is declared as a playable source, an hour long
        // (the app loops it: a short clip would post its completion to the main looper again and again)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(
                "android.resource://" + app.getPackageName() + "/" + R.raw.music)), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Runs for up to the given seconds, stopping early once until (if any) holds. */
    public boolean run(int seconds, BooleanSupplier until) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            system();
            onStep();
            if (until != null && until.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    protected void onStep() throws Exception {
    }

    /** The top activity, or null when the app has none left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void system() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("== outside the app: " + intent);
            outside.add(intent);
            return;
        }
        String name = intent.getComponent().getClassName();
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals(name) && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                c.newIntent(intent);
                return;
            }
        }
        System.out.println("== start " + name);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup());
    }

    /** The root views of the windows on screen (activities, dialogs, toasts), bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    /** The shown view with this id name in the topmost window that has one. */
    public static View find(String idName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }
}
