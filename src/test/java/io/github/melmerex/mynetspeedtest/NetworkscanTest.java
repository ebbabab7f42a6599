package io.github.melmerex.mynetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The network scan, on loopback only: the test makes the activity's own ScanTask and points it
 * at 127.0.0.1, so that only 127.0.0.0 to 127.0.0.254 are probed. Nothing here starts a scan of
 * the machine's own address.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkscanTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanOfTheLoopbackBlockListsItsHostsAndTheAdbStateOnTv() throws Exception {
        // The TV feature and ADB setting are applied before setup, so the summary includes the ADB
        // notice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEVISION, true);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        Networkscan activity = Robolectric.buildActivity(Networkscan.class).setup().get();
        scanLoopback(activity);
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // 254 steps, one per address probed from .0 to .254 after the last octet is dropped.
        assertEquals(254, progress.getMax());
        assertEquals(progress.getMax(), progress.getProgress());
        String running = ((TextView) activity.findViewById(R.id.tspeed)).getText().toString();
        // While the last address is being probed, the status text shows one device fewer than the
        // final count.
        assertTrue(running, running.startsWith("Found " + (activity.deviceCount - 1) + "\n\nScanning\n127.0.0.254"));
        assertTrue(activity.deviceCount > 2);
        assertFalse(activity.scanning);

        TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.maintable)).getChildAt(0);
        String summary = ((TextView) row.getChildAt(0)).getText().toString();
        // The summary opens with the count, then this device's own address and MAC, before the
        // found hosts.
        assertTrue(summary, summary.startsWith("\nNo of devices\n" + activity.deviceCount + "\n\nDevice IP\n(Device Mac Address)\n\n"
                + Networkscan.getLocalIpAddress(true) + "\n(" + Networkscan.getWifiMacAddress() + ")\n\n"));
        assertTrue(summary, summary.contains("127.0.0.2\n\n"));
        // The ADB notice ends the summary, its two sentences joined with no space between them.
        assertTrue(summary, summary.endsWith("ADB debugging is enabledIt is recommended to keep ADB debugging off when not required."));

        View text = row.getChildAt(0);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // The text must fit within the window width, and its container must be at least as tall;
        // native graphics mode gives real measured sizes.
        assertTrue(at[0] + text.getWidth() <= activity.getWindow().getDecorView().getWidth());
        assertTrue(activity.findViewById(R.id.LinearLayout01).getHeight() >= text.getHeight());

        // A second scan must leave the count unchanged, so the earlier results are not added to.
        int firstCount = activity.deviceCount;
        scanLoopback(activity);
        assertEquals(firstCount, activity.deviceCount);
    }

    /** Runs the activity's own ScanTask on 127.0.0.1, as startScan does, and waits for its end. */
    private static void scanLoopback(Networkscan activity) throws InterruptedException {
        // Hidden first, so seeing it visible again marks this scan's end and not an earlier one's.
        activity.findViewById(R.id.scanover).setVisibility(View.GONE);
        Networkscan.ScanTask task = activity.new ScanTask();
        task.localIp = "127.0.0.1";
        // Waits up to 60 s, idling the main looper so the task's progress and result callbacks can
        // run.
        task.execute();
        long end = System.currentTimeMillis() + 60000;
        while (activity.findViewById(R.id.scanover).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs whatever was posted after the view became visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adbButtonAppButtonsAndMenuWhileScanning() {
        Networkscan activity = Robolectric.buildActivity(Networkscan.class).setup().get();
        activity.findViewById(R.id.adbpage).performClick();
        // The ADB button opens the system development settings screen.
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings"),
                shadowOf(activity).getNextStartedActivity().getComponent());

        LinearLayout blist = activity.findViewById(R.id.blist);
        assertEquals(6, blist.getChildCount());
        blist.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("App: Wireless File Manager is not installed.", shadowOf(dialog).getTitle().toString());
        // Unresolved starts now throw, so with no store installed the app falls back to a toast
        // naming the package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Appstore found. The packagename is io.github.sampledev.wirelessexplorer", ShadowToast.getTextOfLatestToast());

        // Setting scanning directly stands in for a scan in progress; the menu key is then
        // consumed and hides the sbar view.
        activity.scanning = true;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(View.GONE, activity.findViewById(R.id.sbar).getVisibility());
    }
}
