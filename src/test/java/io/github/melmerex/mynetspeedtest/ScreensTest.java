/*
 * Tests the what's new, onboarding and expired screens: text sizes that depend on TV or phone and
 * on a size seek bar, the intro video controls, the first-visit preference, and the update
 * button's store fallback. Sizes are compared in sp, by dividing the pixel size by scaledDensity,
 * so the results do not depend on the emulated density. television must run before building any
 * activity that should see the TV feature.
 */
package io.github.melmerex.mynetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The what's new, onboarding and expired screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static float sp(Activity activity, int id) {
        // Converts pixels back to sp; e.g. with a scaledDensity of 2.0, a 40 px text reads as 20.
        return ((TextView) activity.findViewById(id)).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    private static void television() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEVISION, true);
    }

    @Test
    public void whatsNewTextSizeFollowsDeviceAndSeekBar() {
        whatsnew phone = Robolectric.buildActivity(whatsnew.class).setup().get();
        // Phone text starts at 15 sp and TV text at 20 sp.
        assertEquals(15f, sp(phone, R.id.whatsnewtxt), 0.01);
        television();
        whatsnew tv = Robolectric.buildActivity(whatsnew.class).setup().get();
        assertEquals(20f, sp(tv, R.id.whatsnewtxt), 0.01);
        SeekBar seekBar = tv.findViewById(R.id.seekBar);
        // The size is the base plus the progress: on TV, 20 + 4 gives 24.
        seekBar.setProgress(4);
        assertEquals(24f, sp(tv, R.id.whatsnewtxt), 0.01);
        // Gaining focus paints the bar's background in the given colour.
        seekBar.getOnFocusChangeListener().onFocusChange(seekBar, true);
        assertEquals(Color.parseColor("#006064"), ((ColorDrawable) seekBar.getBackground()).getColor());
    }

    @Test
    public void onboardingPlaysTheIntroAndRecordsItsVisit() {
        onboard first = Robolectric.buildActivity(onboard.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.yvpi).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ycb).getVisibility());
        // The player view is the only child of the yvpi container.
        assertEquals(1, ((LinearLayout) first.findViewById(R.id.yvpi)).getChildCount());
        assertEquals(first.getString(R.string.ttext), ((TextView) first.findViewById(R.id.ttext)).getText().toString());
        ((SeekBar) first.findViewById(R.id.seekBar)).setProgress(5);
        // Phone base 15 plus progress 5 gives 20, and ttext follows the same bar.
        assertEquals(20f, sp(first, R.id.whatsnewtxt), 0.01);
        assertEquals(20f, sp(first, R.id.ttext), 0.01);

        SeekBar video = first.findViewById(R.id.sbyt);
        video.setProgress(74);
        // Right d-pad moves from 74 to 75, shown as 1:15 in minutes and zero-padded seconds.
        video.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("1:15", ((TextView) first.findViewById(R.id.ct)).getText().toString());
        assertEquals(75, video.getProgress());

        YouTubePlayerView player = (YouTubePlayerView) ((LinearLayout) first.findViewById(R.id.yvpi)).getChildAt(0);
        List<PlayerState> states = new ArrayList<>();
        List<Float> seconds = new ArrayList<>();
        List<YouTubePlayer> players = new ArrayList<>();
        player.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
                states.add(state);
                players.add(youTubePlayer);
            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                seconds.add(second);
            }
        });
        View playPause = first.findViewById(R.id.ppv);
        playPause.performClick();
        playPause.performClick();
        // The first click pauses, so the player was playing; the second resumes it.
        assertEquals(Arrays.asList(PlayerState.PAUSED, PlayerState.PLAYING), states);
        // At 12.9 s the bar moves to 12 and does not seek the player back.
        players.get(0).seekTo(12.9f);
        assertEquals(12, video.getProgress());
        // Exactly one current-second report shows that moving the bar did not seek the player
        // again.
        assertEquals(Arrays.asList(12.9f), seconds);
        first.findViewById(R.id.efs).performClick();
        // Full screen is read from the system UI flags set on the player view.
        assertTrue((player.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        first.findViewById(R.id.subscribe).performClick();
        assertEquals(Uri.parse("https://www.youtube.com/user/examplechannel"), shadowOf(first).getNextStartedActivity().getData());
        first.findViewById(R.id.agreed).performClick();
        assertTrue(first.isFinishing());
        // The agreed button records the visit under WFirstTime, the preference MainActivity reads
        // to skip onboarding.
        assertTrue(first.getSharedPreferences("WFirstTime", Context.MODE_PRIVATE).getBoolean("fvalue", false));

        onboard again = Robolectric.buildActivity(onboard.class).setup().get();
        // A new instance starts the bar at 5, shown as 0:05, not at the earlier position of 75.
        assertEquals(5, ((SeekBar) again.findViewById(R.id.sbyt)).getProgress());
        assertEquals("0:05", ((TextView) again.findViewById(R.id.ct)).getText().toString());
    }

    @Test
    public void expiredScreenShowsTodayAndSizesText() {
        television();
        expired screen = Robolectric.buildActivity(expired.class).setup().get();
        // The test formats the date the same way, so the check holds in any default locale.
        String today = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date());
        assertTrue(((TextView) screen.findViewById(R.id.todaydate)).getText().toString().endsWith(today));
        assertEquals(20f, sp(screen, R.id.todaydate), 0.01);
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(5);
        // TV base 20 plus progress 5 gives 25 for both texts.
        assertEquals(25f, sp(screen, R.id.whatsnewtxt), 0.01);
        assertEquals(25f, sp(screen, R.id.todaydate), 0.01);
        // The test expects this click to throw ArithmeticException.
        assertThrows(ArithmeticException.class, () -> screen.findViewById(R.id.agreed).performClick());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredUpdateTriesTheStoresThenCrashesDeliberately() {
        expired screen = Robolectric.buildActivity(expired.class).setup().get();
        assertEquals(15f, sp(screen, R.id.whatsnewtxt), 0.01);
        // From here, unresolved starts throw, so the update dialog takes its no-store branch; the
        // idle below is expected to throw after the toast is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.update).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(" Update Test Netspeed", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertThrows(ArithmeticException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("No Appstore found. The packagename is com.example.netspeedtest", ShadowToast.getTextOfLatestToast());

        // With a market: handler installed, the same flow opens the store page instead.
        MainActivityTest.installMarket();
        screen.findViewById(R.id.update).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.example.netspeedtest"), shadowOf(screen).getNextStartedActivity().getData());
    }
}
