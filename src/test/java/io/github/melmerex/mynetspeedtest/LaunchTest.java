/*
 * Resolves the launcher activity through the package manager as a home screen would, starts it,
 * and follows the intent it fires to the expired screen. It then walks that screen's view tree
 * depth first and prints every visible non-empty text, so a run shows what a user would read.
 */
package io.github.melmerex.mynetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, through the launcher intent, and prints the screen that opens
 * with its visible texts. It is the README's start command, and the launch job's test: the expiry
 * check is in force, so today the expired screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherIntentOpensTheExpiredScreen() throws Exception {
        // setPackage limits resolution to this app, so a launcher activity of another installed
        // package cannot be picked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Resolving by name keeps the test correct if the launcher entry moves to another activity
        // class.
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity launched = Robolectric.buildActivity(main, launcher).setup().get();
        // The launched activity hands over at once; the recorded next intent names its target.
        Intent next = shadowOf(launched).getNextStartedActivity();
        assertEquals(expired.class.getName(), next.getComponent().getClassName());
        // Back on the blank main screen left behind, a touch is taken and back closes it.
        View blank = launched.getWindow().getDecorView();
        // The touch lands in the centre of the decor view; nothing is asserted about it, so it
        // only has to dispatch without throwing.
        launched.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, blank.getWidth() / 2f, blank.getHeight() / 2f, 0));
        launched.onBackPressed();
        assertTrue(launched.isFinishing());

        // Built from the captured intent, so the expired screen receives whatever extras the
        // launcher activity passed.
        Activity screen = Robolectric.buildActivity(expired.class, next).setup().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);
    }

    /**
     * An invisible or gone view returns before its children are visited, so its whole subtree is
     * left out.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons subclass TextView, so their labels are collected too; empty texts add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text goes on its own line, indented by two spaces, after the screen name.
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
