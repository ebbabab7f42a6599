/*
 * Drives Smartest under Robolectric and controls both the shadow received-bytes counter and the
 * main looper's clock. tick raises the counter, then moves the clock one second so that the
 * activity's once-a-second sample reads it. The tests click the start and pause buttons, then read
 * the chart's entry count, the text views and the history saved under "sthist". A second launch
 * replays that history.
 */
package io.github.melmerex.mynetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

/** The smart test samples the device's received-bytes counter once a second. */
@RunWith(RobolectricTestRunner.class)
public class SmartestTest {
    /**
     * The running total fed to the shadow counter. The figures come from its increases: Used 11.4
     * Mb counts the 1,500,000 added bytes, not this base.
     */
    private int rxBytes = 1000;

    /** The counter rises by the given bytes, then one second passes. */
    private void tick(int bytes) {
        rxBytes += bytes;
        ShadowTrafficStats.setTotalRxBytes(rxBytes);
        // Robolectric's paused main looper runs delayed tasks only when its clock is advanced, so
        // without this step no sample is taken.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static String text(Smartest activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String startedActivity(Smartest activity) {
        // Each call removes the intent it returns, so each start is seen only once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void samplesEverySecondThenStopSavesAndJudgesAndNextLaunchReplays() {
        ShadowTrafficStats.setTotalRxBytes(rxBytes);
        Smartest activity = Robolectric.buildActivity(Smartest.class).setup().get();
        assertEquals(whatsnew.class.getName(), startedActivity(activity));
        Button start = activity.findViewById(R.id.stest);
        start.performClick();
        assertEquals("Stop Test", start.getText().toString());
        // 1,000,000 bytes in a second is 8,000,000 bits, and 8,000,000 / 1024² ≈ 7.63, shown as
        // 7.6 Mbps. The next 500,000 bytes give 3.81, shown as 3.8.
        tick(1_000_000);
        tick(500_000);
        assertEquals(3, activity.lineSet.z());
        // Usage is 1,500,000 bytes, which is 12,000,000 bits, and 12,000,000 / 1024² ≈ 11.44.
        // Spread over two seconds that is 5.72 for Avg.
        assertEquals("Used 11.4 Mb", text(activity, R.id.usage));
        assertEquals("3.8 Mbps\n\nMax 7.6 Mbps", text(activity, R.id.maxspeed));
        assertEquals("Avg 5.7 Mbps", text(activity, R.id.avgspeed));

        start.performClick();
        assertEquals("Start Test", start.getText().toString());
        // Stopping saves max, average and usage, in that order, as one record.
        assertEquals("[7.6 Mbps 5.7 Mbps 11.4 Mb]", activity.loadHistory("sthist").toString());
        assertEquals("Based on Max speed videos upto 1440p(2K) should be supported by your network."
                + "\n&\nBased on Average speed videos upto 1080p(Full-HD) should be supported by your network.\n\n",
                text(activity, R.id.maxspt));

        Smartest next = Robolectric.buildActivity(Smartest.class).setup().get();
        // Nothing starts now, so whatsnew opens on the first launch only. The replayed texts show
        // Max with no current speed before it.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(3, next.lineSet.z());
        assertEquals("Used 11.4 Mb", text(next, R.id.usage));
        assertEquals("Max 7.6 Mbps", text(next, R.id.maxspeed));
        assertEquals("Avg 5.7 Mbps", text(next, R.id.avgspeed));
    }

    @Test
    public void pauseStopsSamplingAndResumeRestartsIt() {
        ShadowTrafficStats.setTotalRxBytes(rxBytes);
        Smartest activity = Robolectric.buildActivity(Smartest.class).setup().get();
        activity.findViewById(R.id.stest).performClick();
        tick(1000);
        Button pause = activity.findViewById(R.id.resume);
        pause.performClick();
        assertEquals("Resume Test", pause.getText().toString());
        tick(1000);
        tick(1000);
        tick(1000);
        int paused = activity.lineSet.z();
        // Three seconds while paused leave three entries, and this count is the base for the
        // checks after resuming.
        assertEquals(3, paused);
        pause.performClick();
        assertEquals("Pause Test", pause.getText().toString());
        tick(1000);
        // Resuming plus one second adds two entries.
        assertEquals(paused + 2, activity.lineSet.z());
        // Paused and resumed within the second, the earlier tick is dropped: one sample a second.
        pause.performClick();
        pause.performClick();
        tick(1000);
        assertEquals(paused + 4, activity.lineSet.z());
    }

    @Test
    public void aSlowTestAfterAFastOneGivesTheLowSpeedText() {
        ShadowTrafficStats.setTotalRxBytes(rxBytes);
        Smartest activity = Robolectric.buildActivity(Smartest.class).setup().get();
        activity.findViewById(R.id.stest).performClick();
        tick(1_000_000);
        activity.findViewById(R.id.stest).performClick();
        // A new test starts from no maximum, so the earlier fast test does not judge it.
        activity.findViewById(R.id.stest).performClick();
        // This test's one second carries 1,000 bytes, a thousandth of the earlier test's.
        tick(1000);
        activity.findViewById(R.id.stest).performClick();
        assertTrue(text(activity, R.id.maxspt).startsWith("It seems your netspeed is too low."));
    }

    @Test
    public void formatBytesScalesByPowersOf1024() {
        Smartest activity = Robolectric.buildActivity(Smartest.class).setup().get();
        // Zero and negative values give a bare 0 with no unit, whichever unit is asked for.
        assertEquals("0", activity.formatBytes(0, true));
        assertEquals("0", activity.formatBytes(-5, false));
        // Under 1024 nothing is scaled, and the boolean picks bps over b as the unit.
        assertEquals("512 b", activity.formatBytes(512, false));
        assertEquals("1.5 kbps", activity.formatBytes(1536, true));
        // 3·1024³ divides down to exactly 3 and prints without a decimal, while 1536 gives 1.5.
        assertEquals("3 Gb", activity.formatBytes(3L * 1024 * 1024 * 1024, false));
    }

    @Test
    public void qualityTiersAndTheirTrackedLabels() {
        Smartest activity = Robolectric.buildActivity(Smartest.class).setup().get();
        // The label is the name without its bracketed part. The lowest tier is the exception: its
        // name is 0 and its label is toolow.
        activity.updateQualityForSpeed(500_000);
        assertEquals("0", activity.qualityName);
        assertEquals("toolow", activity.qualityLabel);
        activity.updateQualityForSpeed(2_500_000);
        assertEquals("480p(SD)", activity.qualityName);
        assertEquals("480p", activity.qualityLabel);
        activity.updateQualityForSpeed(150_000_000);
        assertEquals("7760p(10K)", activity.qualityName);
        assertEquals("7760p", activity.qualityLabel);
    }

    @Test
    public void whatsNewOpensByButtonAndMenuKey() {
        Smartest activity = Robolectric.buildActivity(Smartest.class).setup().get();
        // Drains the first-launch whatsnew start so that the next check sees only the start from
        // the button.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.whatsnew).performClick();
        assertEquals(whatsnew.class.getName(), startedActivity(activity));
        // onKeyDown reports the menu key as handled and starts whatsnew again.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(whatsnew.class.getName(), startedActivity(activity));
    }
}
