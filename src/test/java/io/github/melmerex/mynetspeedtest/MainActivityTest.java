/*
 * Drives MainActivity through ValidMainActivity under Robolectric, covering the download, mirror,
 * stop and ping paths, the home layout on phone and TV, onboarding, buttons for other apps, and
 * history storage. Network tests use a local HttpServer on an ephemeral loopback port, created per
 * test and stopped in the @After hook. Results from background work are posted to the main looper,
 * which Robolectric does not run by itself, so waitFor idles that looper while polling. Helpers
 * set the activity's package-visible fields to the state a button would leave, then call the same
 * method the button calls.
 */
package io.github.melmerex.mynetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

/** The main screen's jobs, behind the expiry check; every server is the test's own, on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The server the last serve call created; null when a test started none, which stopServer
     * checks.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 closes at once, dropping any exchange still writing.
            server.stop(0);
        }
    }

    /** Serves a body of the given size, one 64 KiB chunk every pauseMs. */
    private String serve(int chunks, long pauseMs) throws Exception {
        // Port 0 lets the OS pick a free port, and getAddress below reports the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is declared up front, e.g. 400 chunks give 26,214,400 bytes, so the body
            // is sent with a fixed length rather than chunked.
            exchange.sendResponseHeaders(200, chunks * 65536L);
            // Write errors, such as the client closing early after a stop, are swallowed so the
            // handler thread ends quietly.
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < chunks; i++) {
                    out.write(new byte[65536]);
                    // The pause throttles the stream; with 0 the body goes out as fast as the
                    // socket accepts it.
                    Thread.sleep(pauseMs);
                }
            } catch (Exception closedByClient) {
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A deadline of 15 s; once it passes, the loop ends and the final assertTrue fails with
        // the condition still false.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Running queued main-thread tasks lets results posted by the background work reach
            // the views.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity start() {
        // setup runs the activity through create, start, resume and visible, so views and
        // listeners exist on return.
        return Robolectric.buildActivity(ValidMainActivity.class).setup().get();
    }

    /** Sets the fields the download buttons set, then starts through startTest(). */
    private static void download(MainActivity activity, String url) {
        activity.testName = "Download Speed";
        activity.testUrl = url;
        activity.testType = 2;
        activity.startTest();
    }

    /** Installs an activity that handles the filter. */
    static void install(ComponentName activity, IntentFilter filter) {
        // addActivityIfNotPresent makes a second install of the same component harmless before its
        // filter is attached.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Installs an app store that opens market: links. */
    static void installMarket() {
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        install(new ComponentName("com.example.store", "com.example.store.Details"), market);
    }

    /** The view that setContentView set. */
    private static View root(MainActivity activity) {
        // android.R.id.content is the frame wrapping the layout, so its first child is the
        // inflated root view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Holds a touch on the result text, through the window, for 2 s. */
    private static void longPressOnTheResultResets(MainActivity activity) {
        // The status box is hidden first so the long press has something to undo; the final check
        // is that it reappears.
        activity.statusBox.setVisibility(View.GONE);
        activity.resultView.setText("Ping Test: Failed.");
        // Idling lets layout run, so the result view has a position and size before its centre is
        // computed.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        activity.resultView.getLocationInWindow(at);
        float x = at[0] + activity.resultView.getWidth() / 2f;
        float y = at[1] + activity.resultView.getHeight() / 2f;
        // Guards against a result view laid out below the window, where the touch would miss it.
        assertTrue(y < activity.getWindow().getDecorView().getHeight());
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock 2 s runs any long-press callback posted on the down event
        // before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // An event time of 2000 ms matches the 2 s clock advance, so the gesture is consistent
        // with a held touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, activity.statusBox.getVisibility());
    }

    private static String lastHistory(MainActivity activity) {
        // get throws on an empty history, so callers must first let a run save a result.
        ArrayList<HistoryEntry> history = activity.loadHistory("hist");
        return history.get(history.size() - 1).toString();
    }

    @Test
    public void downloadShowsSpeedAndChartThenSavesTheResultAndVerdict() throws Exception {
        MainActivity activity = start();
        // 400 chunks with no pause give a 25 MiB body; the chart check below expects at least two
        // points from it.
        download(activity, serve(400, 0) + "/mozilla/firefox.exe");
        // The verdict text is treated as the end of the run; every check below assumes the rest is
        // in place by then.
        waitFor(() -> activity.helpText.getText().toString().startsWith("Videos upto "));
        // A tab-separated name and a decimal figure; only Mbps is accepted as the unit.
        assertTrue(activity.resultView.getText().toString().matches("Download Speed\t\t[0-9.]+ Mbps"));
        assertTrue(activity.chartDataSet.z() >= 2);
        assertEquals(View.VISIBLE, activity.chart.getVisibility());
        assertEquals(View.VISIBLE, activity.resultSection.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stop).getVisibility());
        // History keeps the same result after a timestamp, which .* matches loosely.
        assertTrue(lastHistory(activity).matches(".* Download Speed [0-9.]+ Mbps"));
        assertFalse(activity.running);
    }

    @Test
    public void alternateServerRunsOnlyWhenIdleAndPreferred() throws Exception {
        MainActivity activity = start();
        String url = serve(400, 0) + "/alternate.exe";
        // The first download only supplies testUrl; then, while running is true, startMirrorTest
        // must leave chartData unset and the alternate box hidden.
        download(activity, url);
        activity.preferAlt = true;
        activity.running = true;
        activity.startMirrorTest();
        assertNull(activity.chartData);
        assertEquals(View.GONE, activity.findViewById(R.id.altbox).getVisibility());

        // With running cleared, the mirror test starts and shows its box.
        activity.running = false;
        activity.startMirrorTest();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.altbox).getVisibility());
        waitFor(() -> activity.helpText.getText().toString().startsWith("Videos upto "));
        // After a mirror run with preferAlt set, the timeout is expected to be 3000 ms.
        assertEquals(3000, activity.timeoutMs);
        assertTrue(lastHistory(activity).contains("Mbps"));
    }

    @Test
    public void stopEndsTheDownloadAtTheNextProgress() throws Exception {
        MainActivity activity = start();
        activity.preferAlt = true;
        // 10000 chunks with a 2 ms pause keep the body streaming for at least 20 s, so only the
        // stop can end it early.
        download(activity, serve(10000, 2) + "/slow");
        long started = System.nanoTime();
        activity.findViewById(R.id.stop).performClick();
        assertTrue(activity.stopRequested);
        // A non-empty help text together with running false marks the end of the stopped run.
        waitFor(() -> activity.helpText.getText().length() > 0 && !activity.running);
        // Elapsed time must stay under the activity's own timeoutMs, showing that the stop, not
        // the timeout, ended the run.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started) < activity.timeoutMs);
    }

    @Test
    public void unreachableServerShowsConnectionLost() throws Exception {
        MainActivity activity = start();
        int port;
        // Opening and closing a socket on port 0 yields a port with no listener just afterwards,
        // so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        download(activity, "http://127.0.0.1:" + port + "/mozilla");
        waitFor(() -> activity.resultView.getText().toString().startsWith("Connection Lost/Not Available."));
        assertFalse(activity.running);
        assertEquals(View.VISIBLE, activity.resultSection.getVisibility());
    }

    @Test
    public void pingShowsTheConnectTimeOrFailure() throws Exception {
        MainActivity activity = start();
        // Building the inner-class task directly lets runPing run on the test thread without the
        // task's own execution.
        MainActivity.SpeedTestTask task = activity.new SpeedTestTask();
        try (ServerSocket listening = new ServerSocket(0)) {
            // The socket listens but never accepts; the TCP connect still completes through the
            // listen backlog.
            task.runPing(new URL("http://127.0.0.1:" + listening.getLocalPort() + "/"), activity);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.resultView.getText().toString().matches("Ping Time: \\d+ ms\n"));
            assertTrue(lastHistory(activity).matches(".* Ping \\d+ ms"));
        }
        // Port 1 on loopback normally has no listener, so the connect is refused and the failure
        // text appears.
        task.runPing(new URL("http://127.0.0.1:1/"), activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ping Test: Failed.", activity.resultView.getText().toString());
    }

    @Test
    public void noNetworkShowsNonetOnEveryStartButton() {
        MainActivity activity = start();
        // A null active network makes the activity see no connection at all.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String nonet = activity.getString(R.string.nonet);
        // Each start button is tried in turn; the result text is cleared first, so each assertion
        // sees only its own click's output.
        for (int id : new int[]{R.id.starttest, R.id.startalttest, R.id.spt}) {
            activity.resultView.setText("");
            activity.findViewById(id).performClick();
            assertEquals(nonet, activity.resultView.getText().toString());
        }
        // None of the clicks got as far as creating chart data.
        assertNull(activity.chartData);
    }

    @Test
    public void verdictTextFollowsTheQuality() {
        MainActivity activity = start();
        // extraText follows the verdict after a blank line; with an empty quality, only extraText
        // is left.
        activity.extraText = "!";
        activity.videoQuality = "";
        activity.updateHelpText();
        assertEquals("!", activity.helpText.getText().toString());
        // "0" selects the too-low message instead of a resolution line.
        activity.videoQuality = "0";
        activity.updateHelpText();
        assertTrue(activity.helpText.getText().toString().startsWith("It seems your netspeed is too low."));
        activity.videoQuality = "720p(HD)";
        activity.updateHelpText();
        assertEquals("Videos upto 720p(HD) supported.\n\n!", activity.helpText.getText().toString());
        // Any quality string is passed through unchanged, not only the common ones.
        activity.videoQuality = "7760p(10K)";
        activity.updateHelpText();
        assertEquals("Videos upto 7760p(10K) supported.\n\n!", activity.helpText.getText().toString());
    }

    @Test
    public void homeScreenLayoutAppButtonsSmartTestAndWifi() {
        MainActivity phone = start();
        // The phone layout is vertical; the TV instance below is horizontal.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) root(phone)).getOrientation());
        LinearLayout blist = phone.findViewById(R.id.blist);
        assertEquals(6, blist.getChildCount());
        // oab toggles the app list: the first click shows it and the second hides it.
        phone.findViewById(R.id.oab).performClick();
        assertEquals(View.VISIBLE, blist.getVisibility());
        phone.findViewById(R.id.oab).performClick();
        assertEquals(View.GONE, blist.getVisibility());
        assertEquals(View.GONE, phone.findViewById(R.id.smarttest).getVisibility());

        // Device features, stats and Wi-Fi info are set before the second start, so the TV
        // instance's onCreate reads them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEVISION, true);
        ShadowTrafficStats.setTotalRxBytes(1000);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setLinkSpeed(433);
        // 5180 MHz lies in the 5 GHz band, which the result text reports as "(5Ghz band)".
        shadowOf(info).setFrequency(5180);
        shadowOf(wifi).setConnectionInfo(info);
        MainActivity tv = start();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) root(tv)).getOrientation());
        assertEquals(View.VISIBLE, tv.findViewById(R.id.smarttest).getVisibility());
        assertEquals("WiFi Link Speed: 433 Mbps\n(5Ghz band)", tv.resultView.getText().toString());
        longPressOnTheResultResets(tv);
        // Drains any intent started earlier, so the next read returns the smarttest click's
        // intent.
        shadowOf(tv).getNextStartedActivity();
        tv.findViewById(R.id.smarttest).performClick();
        assertEquals(Smartest.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingOpensUntilItHasBeenLeftAndButtonsOpenTheirScreens() {
        MainActivity first = start();
        // With no stored preference, a first start opens onboarding.
        assertEquals(onboard.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // apply updates the in-memory preferences at once, so the next start already sees fvalue
        // true.
        first.getSharedPreferences("WFirstTime", Context.MODE_PRIVATE).edit().putBoolean("fvalue", true).apply();
        MainActivity later = start();
        assertNull(shadowOf(later).getNextStartedActivity());
        int[] buttons = {R.id.intro, R.id.wls, R.id.swl};
        // Matched to buttons by index; two of the buttons open the same scan screen.
        Class<?>[] opened = {onboard.class, Networkscan.class, Networkscan.class};
        for (int i = 0; i < buttons.length; i++) {
            later.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void retestBackLongPressAndChartSwitch() {
        MainActivity activity = start();
        // Drops the onboarding intent that a first start fires.
        shadowOf(activity).getNextStartedActivity();
        Switch chartSwitch = activity.findViewById(R.id.scs);
        // The chart is made visible first, so unchecking the switch has something to hide.
        activity.chart.setVisibility(View.VISIBLE);
        chartSwitch.setChecked(false);
        assertEquals(View.GONE, activity.chart.getVisibility());
        chartSwitch.setChecked(true);
        assertEquals(View.VISIBLE, activity.chart.getVisibility());

        activity.statusBox.setVisibility(View.GONE);
        activity.resultSection.setVisibility(View.VISIBLE);
        activity.running = true;
        // While running, retest hides the result section but does not bring back the status box.
        activity.findViewById(R.id.retest).performClick();
        assertEquals(View.GONE, activity.resultSection.getVisibility());
        assertEquals(View.GONE, activity.statusBox.getVisibility());
        activity.running = false;
        // When idle, retest shows the status box again and hides the chart.
        activity.findViewById(R.id.retest).performClick();
        assertEquals(View.VISIBLE, activity.statusBox.getVisibility());
        assertEquals(View.GONE, activity.chart.getVisibility());

        activity.statusBox.setVisibility(View.GONE);
        // Back with the status box hidden restores it and keeps the activity open; the later
        // press, after the long-press reset, finishes it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.statusBox.getVisibility());
        assertFalse(activity.isFinishing());

        longPressOnTheResultResets(activity);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void centreAndMenuKeysAreConsumed() {
        MainActivity activity = start();
        // Centre and menu keys are reported as handled, while an ordinary letter key is left
        // unhandled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void otherAppsOpenOrFallBackToTheStores() {
        // A fake app launchable from the TV launcher, which the sixth list button is expected to
        // open.
        ComponentName notes = new ComponentName("com.example.kagaz", "com.example.kagaz.Main");
        IntentFilter leanback = new IntentFilter(Intent.ACTION_MAIN);
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        install(notes, leanback);
        MainActivity activity = start();
        shadowOf(activity).getNextStartedActivity();
        LinearLayout blist = activity.findViewById(R.id.blist);
        blist.getChildAt(5).performClick();
        assertEquals("com.example.kagaz", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The first list button's app is not installed, so a dialog offers to find it instead.
        blist.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("App: Background Apps and Process List is not installed.", shadowOf(dialog).getTitle().toString());
        // From here, starting an activity that nothing resolves throws, which sends the positive
        // button into its no-store branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no store, the fallback is a second dialog whose view is a text naming the package.
        TextView shown = (TextView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        assertEquals(" The packagename is com.example.bapl", shown.getText().toString());

        // Once a market: handler exists, the positive button opens the app's store page.
        installMarket();
        blist.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.example.wirelessexplorer"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void historyRoundTripsAndStartsEmpty() {
        MainActivity activity = start();
        // An unknown key yields an empty list, not null.
        assertTrue(activity.loadHistory("nothing").isEmpty());
        ArrayList<HistoryEntry> saved = new ArrayList<>();
        saved.add(new HistoryEntry("16/12/26 10:00", "Ping", "12 ms"));
        activity.saveHistory(saved, "hist");
        // loadHistory returns what saveHistory wrote, compared through HistoryEntry's toString.
        assertEquals("[16/12/26 10:00 Ping 12 ms]", activity.loadHistory("hist").toString());
    }
}
