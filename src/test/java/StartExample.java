import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.LauncherActivity;
import standin.server.StandInServer;

/**
 * Starts the program as a phone would, under Robolectric: the server stand-in, the application and the
 * launcher screen; lets the splash run and prints what each screen shows as the program moves on.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(screen);
        // Caps the walk at four transitions, each given up to 12 seconds.
        for (int step = 0; step < 4 && screen != null; step++) {
            Intent next = waitForNextScreen(screen, 12000);
            if (next == null) break;
            // Builds whichever activity class the Intent names, passing the Intent so its extras
            // arrive as the app sent them.
            screen = Robolectric.buildActivity(screenClass(next), next).setup().get();
            print(screen);
            View entry = screen.findViewById(R.id.but_launcher_entry);
            if (entry != null) {
                // The first run shows the presentation; its entry button leads on.
                entry.performClick();
            } else {
                // A screen without the entry button ends the walk.
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        // Unchecked cast: the component is assumed to name an Activity subclass.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets the main looper and the app's timers and network replies run until the screen starts another. */
    private static Intent waitForNextScreen(Activity screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling runs queued main-thread work; the sleep below gives background threads time
            // to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the recorded Intent, so each started screen is
            // returned once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    private static void print(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is tested before TextView because it is a subclass; fields are printed with
        // their hint and current text.
        if (view instanceof EditText) {
            System.out.println(indent + "[field] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed with the same indent, giving a flat listing.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
