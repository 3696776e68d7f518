package com.u17173.geed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandInServer;

/**
 * The start command (README): mvn test -Dtest=Start. Not a test, and surefire's default includes do
 * not match it. Starts the stand-in server, launches the app as Android would (the Application,
 * then the launcher activity's intent), runs the main looper, accepts the user agreement, and
 * prints each screen as it changes (window title, texts, [buttons]); writes a PNG of each window to
 * target/screens where native graphics exist (Linux x86_64).
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** Asks for native graphics (PNGs) where Robolectric ships them: x86_64 only. */
    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            if ("amd64".equals(arch) || "x86_64".equals(arch)) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private final File screens = new File("target/screens");
    private String lastScreen = "";
    private int shots;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Launcher launcher = new Launcher() {
            @Override
            protected void onStep() throws Exception {
                print();
            }
        };
        launcher.launch();
        launcher.run(20, () -> found("btnAgree"));
        View agree = Launcher.find("btnAgree");
        if (agree != null) {
            System.out.println("== tap " + ((TextView) agree).getText());
            agree.performClick();
        }
        launcher.run(60, () -> found("btnMain"));
        launcher.run(3, null);
        System.out.println("== the main screen is shown: " + (Launcher.find("btnMain") != null));
    }

    private static boolean found(String idName) {
        try {
            return Launcher.find(idName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Prints the windows when what they show changed, and a PNG of each. */
    private void print() throws Exception {
        StringBuilder all = new StringBuilder();
        for (View root : Launcher.windows()) {
            if (root.isShown()) {
                all.append("-- window ").append(title(root)).append('\n');
                describe(root, all);
            }
        }
        if (all.toString().equals(lastScreen)) {
            return;
        }
        lastScreen = all.toString();
        System.out.print(lastScreen);
        for (View root : Launcher.windows()) {
            if (root.isShown()) {
                png(root);
            }
        }
    }

    private static String title(View root) {
        return String.valueOf(((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
    }

    /** Texts, then [clickable] views; a view without text is named by its id and background. */
    private static void describe(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (text || v.isClickable() && v.getId() != View.NO_ID && !(v instanceof ViewGroup)) {
            String label = text ? ((TextView) v).getText().toString() : "";
            if (v.getId() != View.NO_ID) {
                label += (text ? "  (" : "(") + v.getResources().getResourceEntryName(v.getId());
                int bg = v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
                label += (!text && bg > 0 ? ", " + v.getResources().getResourceEntryName(bg) : "") + ")";
            }
            sb.append(v.isClickable() ? "   [" + label + "]" : "   " + label).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void png(View root) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            screens.mkdirs();
            File file = new File(screens, String.format("%02d-%s.png", ++shots, title(root).replaceAll(".*[./]", "")));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   png " + file);
        } catch (Throwable t) {
            System.out.println("   (no PNG on this machine: " + t + ")");
        }
    }
}
