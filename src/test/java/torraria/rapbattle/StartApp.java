/*
 * Starts the app the way a user does and saves a picture of the screen it reaches. The local
 * backend starts first, then the launcher activity opens. nextScreen waits for the launcher to
 * start another activity, and open builds that activity from the intent. When the first-run intro
 * appears, passIntro steps through it, and its result goes back to the launcher before the next
 * screen is awaited. The helpers nextScreen, open and tabLabelled are public because other tests
 * navigate with them.
 */
package torraria.rapbattle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.torraria.rapbattle.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.LocalBackend;
import torraria.rapbattle.activitys.AppIntroActivity;
import torraria.rapbattle.activitys.carga.CargaActivity;

/**
 * Starts the app as a user does, in its host (Robolectric): the backend replacement, then the
 * launcher; follows the app to the screen it reaches (passing the first-run intro as a user who
 * accepts the policy), prints it and saves target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Prints whatever the backend start returns.
        System.out.println("Backend: " + LocalBackend.start());
        // CargaActivity is the launcher; setup takes it through create, start and resume.
        Activity carga = Robolectric.buildActivity(CargaActivity.class).setup().get();
        Intent next = nextScreen(carga);
        Activity screen = open(next);
        if (screen instanceof AppIntroActivity) {
            System.out.println("Intro: " + screen.getClass().getName());
            passIntro(screen);
            // Hands the intro's result code and data back to the launcher, standing in for the
            // system's result delivery, so the launcher can go on to its next screen.
            shadowOf(carga).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            next = nextScreen(carga);
            screen = open(next);
        }
        // Gives the final screen 3 s to load its content before it is described and drawn.
        settle(3000);
        System.out.println("Activity: " + screen.getClass().getName());
        // Only visible fragments are printed, so retained or hidden ones are skipped.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) System.out.println("Fragment: " + f.getClass().getName());
        }
        // Native graphics mode makes draw() produce real pixels; the bitmap takes the size of the
        // laid-out decor view.
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Makes sure the output directory exists before the file is opened.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /** Lets the main looper and the background threads run until the activity starts another (60 s at most). */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent next;
        // The deadline is real time, 60 s; each turn advances both clocks by 50 ms through settle.
        long end = System.currentTimeMillis() + 60_000;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            settle(50);
        }
        if (next == null) throw new AssertionError(activity.getClass().getName() + " opened no screen");
        return next;
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        // Setup takes the activity through create, start and resume. asSubclass throws if the
        // named class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The tab that shows this label, as a user finds it. */
    public static TabLayout.Tab tabLabelled(TabLayout tabs, String label) {
        // Compares each tab's displayed text with the label and returns the first match.
        for (int i = 0; i < tabs.getTabCount(); i++) if (label.contentEquals(tabs.getTabAt(i).getText())) return tabs.getTabAt(i);
        throw new AssertionError("no tab " + label);
    }

    /** Real time passes for the background threads and the main looper's clock alike. */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            // Each 50 ms step moves the main looper's clock forward, so delayed posts fire, and
            // sleeps as long so background threads get the same time; settle(3000) is 60 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The user grants storage, ticks the policy box on its slide and presses next to the end. */
    private static void passIntro(Activity intro) throws InterruptedException {
        // Granted before the slides so that the permission step passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The button is found once and reused, so this assumes the intro keeps the same button
        // across slides.
        Button next = findButton(intro.getWindow().getDecorView(), "Siguiente");
        // At most 20 presses, stopping once the intro is finishing. The policy box is ticked on
        // whichever slide shows it, since the intro may not advance past that slide with it
        // unticked.
        for (int i = 0; i < 20 && !intro.isFinishing(); i++) {
            CheckBox policy = intro.findViewById(R.id.checkBoxPoliticaCondiciones);
            if (policy != null && !policy.isChecked()) policy.performClick();
            next.performClick();
            settle(400);
        }
    }

    /**
     * Depth-first search of the view tree; returns the first Button whose text equals the given
     * text, or null.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
