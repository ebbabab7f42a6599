/*
 * Hosts a network speed test screen for phones and TV devices. A button click picks a server URL
 * and a test type, then starts a SpeedTestTask. The task runs in the background and either opens a
 * single TCP connection to time it or downloads from the server for a fixed time. Its listener
 * callbacks post every view change back to the UI thread through runOnUiThread. Each result is
 * appended to a history list, which is stored as JSON in the default shared preferences. The
 * measured speed also sets videoQuality, which updateHelpText turns into a hint about supported
 * video resolutions. The view fields and the flags running, stopRequested and testType are shared
 * by the button handlers, the task and its listener.
 */
package io.github.melmerex.mynetspeedtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;
import com.github.mikephil.charting.charts.LineChart;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * View fields stay null when onCreate takes the expired path, because no layout is set then;
 * onBackPressed and onTouchEvent check statusBox and gestureDetector for null for this reason.
 */
public class MainActivity extends Activity {
    TextView resultView;
    TextView helpText;
    LineChart chart;
    ILineDataSet chartDataSet;
    LineData chartData;
    ProgressBar progressBar;
    ArrayList<HistoryEntry> history;
    GestureDetector gestureDetector;
    String wifiInfo;
    Button startButton;
    LinearLayout statusBox, resultSection;
    /**
     * running is true while a download is in progress; resetScreen and startMirrorTest check it
     * before touching the screen or starting another task.
     */
    Boolean running = false,preferAlt=false,hasError=false;
    SharedPreferences prefs;
    public String prefName="WFirstTime";
    boolean launchingScan, runPing, runDownload;
    /**
     * testType 2 runs a fixed download and 1 needs uploadUrl to be set; any other value, such as 0
     * from the ping button, makes startTest clear runDownload so only the ping runs.
     */
    int testType,timeoutMs;
    /**
     * videoQuality has no initial value, so every path sets it before updateHelpText reads it; ""
     * means no result, "0" means the speed was too low, and any other value is a resolution label.
     */
    String testName,speedUnit="Kbps",statusText="",testUrl="",uploadUrl="",tvFeature="amazon.hardware.fire_tv", videoQuality,extraText="";
    /**
     * stopRequested is set by the stop button and read by the download listener on each progress
     * report; onPreExecute clears it so a new task does not stop at once.
     */
    Intent launchIntent;boolean stopRequested=false;
    /**
     * Builds a plain message dialog with one button that only dismisses it.
     */
    private void showDialog(String title, String text) {
        TextView msg = new TextView(this);
        msg.setText(text);
        // The text can be selected so the user can copy it, for example the package name shown
        // when no app store is found.
        msg.setTextIsSelectable(true);
        AlertDialog.Builder dlg;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dlg = new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);
        else
            dlg = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog);
        dlg.setIcon(null);
        dlg.setTitle(title);
        dlg.setView(msg);
        dlg.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        dlg.show();
    }

     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The centre and menu keys are always consumed, so they never reach the default handling.
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);

    }

    /**
     * Only raises the flag; the running download stops at its next progress callback, not at once.
     */
    public void stoptest(View view) {
        stopRequested=true;
    }

    /**
     * Writes the link speed and band into resultView only when Wi-Fi is enabled; otherwise
     * resultView keeps its current text.
     */
    private void showWifiInfo() {
        WifiManager wfm = (WifiManager)
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wfm!=null && wfm.isWifiEnabled()) {
            wifiInfo = "WiFi Link Speed: " + wfm.getConnectionInfo().getLinkSpeed() + " Mbps";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getFrequency reports MHz, and integer division keeps only the whole GHz: 5180
                // gives 5 and 2437 gives 2.
                wifiInfo += "\n(" + (wfm.getConnectionInfo().getFrequency() / 1000) + "Ghz band)";
            }
            resultView.setText(wifiInfo);
        }
    }



    /**
     * Runs a ping and/or a download depending on the runPing and runDownload fields read at
     * execute time; the result string is always null, and all output reaches the screen through
     * runOnUiThread.
     */
    public class SpeedTestTask extends AsyncTask<Void, Float, String>  {

        /**
         * Holds the latency in a final object so the UI runnable can read it; MAX_VALUE stays only
         * if the connection step throws.
         */
        class PingResult {
            int latencyMs = Integer.MAX_VALUE;
        }

        /**
         * Unlike isNetworkAvailable, this also accepts a network that is still connecting.
         */
        boolean isConnected(Context context) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        /**
         * Timing covers only opening and closing a TCP socket, not an ICMP echo; the DNS lookup
         * comes before the start time so it is not counted. With no network nothing is shown.
         */
        void runPing(URL url, Context context) {
            final PingResult result = new PingResult();
            if (isConnected(context)) {
                try {
                    String ip = InetAddress.getByName(url.getHost()).getHostAddress();
                    long t2 = System.currentTimeMillis();
                    // url.getPort returns -1 when the URL has no explicit port, which is why the
                    // caller's URL spells out the port.
                    Socket sock = new Socket(ip, url.getPort());
                    sock.close();
                    result.latencyMs = (int) (System.currentTimeMillis() - t2);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultView.setText("Ping Time: ");
                            resultView.append(Integer.toString(result.latencyMs));
                            resultView.append(" ms\n");
                            // Each successful ping adds a history entry and rewrites the whole
                            // stored list.
                            history.add(new HistoryEntry(currentTimestamp(), "Ping", Integer.toString(result.latencyMs) + " ms"));
                            saveHistory(history, "hist");
                            resultSection.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from DNS lookup to the socket connect, ends up here with the
                    // same message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultView.setText("Ping Test: Failed.");
                        }
                    });
                }
            }
        }

        @Override
        protected String doInBackground(Void... voids)  {
            if (runPing) {
                try {
                    // The port is written into the URL because runPing connects to url.getPort
                    // directly.
                    URL u = new URL("https://www.google.com:443/");
                    runPing(u, getApplicationContext());
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // Clearing videoQuality makes updateHelpText drop any earlier resolution hint, so
                // only extraText remains.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoQuality="";
                        updateHelpText();

                    }
                });
            }
            if (runDownload) {
                SpeedTestSocket speedTestSocket = new SpeedTestSocket();
                // Set on the background thread before any UI work, so a second start through
                // startMirrorTest is refused from this point on.
                running = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax(6070);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }
                });
                // Queued after the progress bar runnable, so the bar ends up hidden; the stop
                // button is shown for the length of the download.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoQuality = "";
                        LinearLayout altbox = findViewById(R.id.altbox);
                        altbox.setVisibility(LinearLayout.GONE);
                        progressBar.setVisibility(View.GONE);
                        findViewById(R.id.stop).setVisibility(View.VISIBLE);
                    }
                });
                // The callbacks arrive off the UI thread, so each one posts its view changes
                // through runOnUiThread.
                speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
                    @Override
                    public void onProgress(float speed, SpeedTestReport report) {
                        running = true;
                        // Stopping is checked only when progress is reported, so a stop request
                        // takes effect on the next report.
                        if (stopRequested) {
                            speedTestSocket.forceStopTask();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The factors 125 and 0.008 multiply to 1, so this is getTransferRateBit() divided
                                // by a million: 12,500,000 gives 12.5, shown in Mbps.
                                float dlSpeed = (float) (Float.parseFloat(String.valueOf(report.getTransferRateBit())) * 0.000001 * 125 * 0.008);
                                showSpeed(dlSpeed, false);
                                helpText.setText("SpeedTest in progress.\n" + statusText);
                            }
                        });
                    }

                    @Override
                    public void onCompletion(SpeedTestReport report) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resultSection.setVisibility(View.VISIBLE);
                                findViewById(R.id.stop).setVisibility(View.GONE);
                                String log = "";
                                float dlSpeed = (float) (Float.parseFloat(String.valueOf(report.getTransferRateBit())) * 0.000001 * 125 * 0.008);
                                // Only speeds above 1 Mbps are shown and saved to history; exactly
                                // 1.0 matches neither branch, so videoQuality keeps the "" set
                                // when the download began and no event is sent.
                                if (dlSpeed > 1) {
                                    showSpeed(dlSpeed, true);
                                    // Each band is half-open on its upper end; for example 5.3
                                    // Mbps falls in 4 to 8, giving "1080p(Full-HD)" and the event
                                    // name "VQ1080p".
                                    if (dlSpeed > 1 && dlSpeed < 2) {

                                        videoQuality = "360p";
                                        log = "360p";
                                    } else if (dlSpeed >= 2 && dlSpeed < 3) {

                                        videoQuality = "480p(SD)";
                                        log = "480p";
                                    } else if (dlSpeed >= 3 && dlSpeed < 4) {

                                        videoQuality = "720p(HD)";
                                        log = "720p";
                                    } else if (dlSpeed >= 4 && dlSpeed < 8) {

                                        videoQuality = "1080p(Full-HD)";
                                        log = "1080p";
                                    } else if (dlSpeed >= 8 && dlSpeed < 25) {

                                        videoQuality = "1440p(2K)";
                                        log = "1440p";
                                    } else if (dlSpeed >= 25 && dlSpeed < 35) {

                                        videoQuality = "2160p(4K)";
                                        log = "2160p";
                                    } else if (dlSpeed >= 35 && dlSpeed < 43) {

                                        videoQuality = "2880p(5K)";
                                        log = "2880p";
                                    } else if (dlSpeed >= 43 && dlSpeed < 50) {

                                        videoQuality = "3160p(6K)";
                                        log = "3160p";
                                    } else if (dlSpeed >= 50 && dlSpeed < 100) {

                                        videoQuality = "4320p(8K - Full Ultra HD)";
                                        log = "4320p";
                                    } else if (dlSpeed >= 100) {

                                        videoQuality = "7760p(10K)";
                                        log = "7760p";
                                    }

                                } else if (dlSpeed < 1) {

                                    videoQuality = "0";
                                    log = "toolow";
                                    // The suffix marks a too-low result from a server other than
                                    // the standard one; 0.6 Mbps on the alternate server gives the
                                    // event "VQtoolownm".
                                    if(!testUrl.contains("https://download.mozilla.org/")) {
                                        log = log + "nm";
                                    }
                                }
                                // The event is sent only when one of the bands above set a label.
                                if(!videoQuality.equals("")) {
                                    AdManager.trackEvent("VQ" + log);
                                }
                                updateHelpText();
                                AdManager.doNothing();
                            }
                        });
                        // Cleared on the listener thread right after posting, so it may be false
                        // before the posted UI update has run.
                        running = false;
                    }
                    @Override
                    public void onError(SpeedTestError error, String e) {
                        // The socket is stopped before the flag is cleared, and the message asks
                        // the user to check the connection.
                        speedTestSocket.forceStopTask();
                        running = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.stop).setVisibility(View.GONE);
                                resultSection.setVisibility(View.VISIBLE);
                                AdManager.trackEvent("STFailed");
                                resultView.setText("Connection Lost/Not Available.\nPlease check your internet connection.\nIf not, checkout some probable causes for this error @ https://netspeed.example/nonet.");
                                updateHelpText();
                            }
                        });
                    }
                });
                   Log.v("urlvvvvv",testUrl);
                   // Only testType 2 starts a transfer; setupChart is posted before the download
                   // starts, so chartData exists before any progress runnable calls showSpeed.
                   if(testType==2){
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           statusBox.setVisibility(View.GONE);
                           setupChart();
                       }
                   });

                       // timeoutMs is passed to startFixedDownload as the download's time limit in
                       // milliseconds: 6000 from the start buttons, 3000 from startMirrorTest.
                       speedTestSocket.startFixedDownload(testUrl, timeoutMs);
                   }


            }
            return null;
        }


        /**
         * Runs on the UI thread for each progress report and once on completion; only the
         * completion call passes save as true, so history gets one entry per test.
         */
        void showSpeed(float speed, boolean save) {
            speedUnit = "Mbps";
            // Rounds the decimal text of the value half up to two places: 7.125 becomes 7.13,
            // shown as "Download Speed", a tab, then "7.13 Mbps".
            BigDecimal rounded = new BigDecimal(Double.toString(speed)).setScale(2, BigDecimal.ROUND_HALF_UP);
            resultView.setText(testName);
            resultView.append("\t\t");
            resultView.append(String.valueOf(rounded));
            resultView.append(" ");
            resultView.append(speedUnit);
            if (save) {
                history.add(new HistoryEntry(currentTimestamp(), testName, rounded + " " + speedUnit));
                saveHistory(history, "hist");
            }
            // The chart receives the unrounded speed as the y value of a new Entry; this needs
            // chartData and chartDataSet from setupChart.
            chartData.a(new Entry(chartDataSet.z(), speed), 0);
            chartData.i();
            chart.setData(chartData);
            chart.l();
            chart.setVisibility(View.VISIBLE);
            findViewById(R.id.scs).setVisibility(View.VISIBLE);
            chart.a(chartData.d());
            chart.invalidate();
        }

        /**
         * Runs on the UI thread before doInBackground, so a stop left over from an earlier test is
         * cleared first.
         */
        @Override
        protected void onPreExecute() {
            stopRequested=false;
        }

    }

    /**
     * Needs a fully connected network; a network that is still connecting counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }




    /**
     * Always returns a new, modifiable list, which is empty when nothing is stored under the key.
     */
    public ArrayList<HistoryEntry> loadHistory(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        Gson gson = new Gson();
        ArrayList<HistoryEntry> data = new ArrayList<>();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<HistoryEntry>>() {}.getType();
        // Gson returns null for a null string, which is why the null check is needed for a key
        // that was never saved.
        ArrayList<HistoryEntry> items = gson.fromJson(json, type);
        if (items != null) {
            data.addAll(items);
        }
        return data;
    }

    /**
     * The button label also serves as the app name shown in the not-installed dialog.
     */
    void addAppButton(String bname, final String pkg){
        addAppButton(bname,bname,pkg);
    }
    void addAppButton(String bname,String appname, final String pkg){
        LinearLayout linearLayout = findViewById(R.id.blist);
        LayoutInflater inflater = getLayoutInflater();
        Button button;
        // Devices with either TV feature get the TV button layout; all others get the phone one.
        if (getPackageManager().hasSystemFeature(tvFeature) || getPackageManager().hasSystemFeature("android.hardware.type.television")){
            button = (Button) inflater.inflate(R.layout.bfoabtv, null);
        }else{
            button = (Button) inflater.inflate(R.layout.bfoab, null);
        }
        button.setText(bname);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp(pkg,appname);
            }
        });
        linearLayout.addView(button);
    }

    /**
     * Serialises the whole list each time, so the stored JSON grows with every test; apply writes
     * in the background without blocking the UI thread.
     */
    public void saveHistory(ArrayList<HistoryEntry> data, String key) {
        AdManager.trackEvent("sth");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString(key, json);
        editor.apply();
    }

    // A build counts as expired more than 75 days after the reference date.
    boolean isVersionValid(){
        String str_date="19/10/2022";
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy", Locale.getDefault());
        Date date;
        Date now =Calendar.getInstance().getTime();
        try {
            date = dateFormat.parse(str_date);
            if (date != null) {
                // TimeUnit.DAYS.convert truncates, so 75 days and 23 hours still counts as 75 and
                // passes.
                long diff = now.getTime() - date.getTime();
                long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                if(days<0){
                    AdManager.trackEvent("olddate");
                }
                if(days>75){
                    Log.d(getResources().getString(R.string.app_name), "this version has expired");
                    AdManager.trackEvent("expired");
                    return false;
                }
                return true;
            }
        } catch (ParseException e) {
            AdManager.trackEvent("dateerror");
            e.printStackTrace();
        }

        // Reached only when parsing fails or returns null, so a date that cannot be read counts as
        // expired.
        return false;
    }

    /**
     * Uses the device locale with a two-digit year and a 24-hour clock; this text is stored with
     * each history entry.
     */
    String currentTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * From API 21 a leanback intent, where the package has one, replaces the standard one. A
     * package with neither launcher entry gets the dialog, which offers an app store.
     */
    void launchApp(final String pkg, String appname) {
        // launchIntent is a field, so it is reused by the store button in the dialog below.
        launchIntent = getPackageManager().getLaunchIntentForPackage(pkg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getPackageManager().getLeanbackLaunchIntentForPackage(pkg) != null) {
            launchIntent = getPackageManager().getLeanbackLaunchIntentForPackage(pkg);
        }
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            AlertDialog.Builder dlg;
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dlg= new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
             else
                dlg = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
            dlg.setIcon(null);
            dlg.setTitle("App: " + appname + " is not installed.");
            dlg.setMessage("Note: The button below takes you to your App Store page of the app. You can install the app when required from your appstore.");
                // First tries the market: URI; if no app handles it, an explicit store details
                // activity is tried, and if that also fails a dialog shows the package name.
                dlg.setPositiveButton("Open app on Appstore", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            launchIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + pkg));
                            try {
                                startActivity(launchIntent);
                            } catch (ActivityNotFoundException anfe) {
                                try {
                                    // The component, data URI and extras address that store's
                                    // details page for pkg; any exception falls through to the
                                    // plain dialog.
                                    Intent intent = new Intent();
                                    intent.setPackage("com.amazon.venezia");
                                    intent.setComponent(ComponentName
                                            .unflattenFromString("com.amazon.venezia/"
                                                    + "com.amazon.venezia.details.AppDetailsActivity"));

                                    intent.setData(Uri.fromParts("application", pkg, null));
                                    intent.putExtra("asin", "");
                                    intent.putExtra("packageName", pkg);
                                    startActivity(intent);
                                } catch (Exception e1) {
                                    showDialog("No Appstore found", " The packagename is " + pkg);
                                }
                            }
                            dialogInterface.dismiss();
                        }
                    });
            dlg.show();
        }
    }

    /**
     * Builds a fresh data set on every download, so the previous test's points are dropped; the
     * line is white, drawn as a cubic curve, bound to the left axis, with zoom and scaling off.
     */
    void setupChart() {
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.a(Color.WHITE);
        XAxis xAxis = chart.getXAxis();
        xAxis.a(Color.WHITE);
        xAxis.c(false);
        xAxis.e(false);
        xAxis.a(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.a(Color.WHITE);
        yAxis.c(false);
        yAxis.c(false);
        chart.getAxisRight().a(false);
        chart.getAxisLeft().c(false);
        chart.getXAxis().c(false);
        chart.setDrawBorders(false);
        chart.getDescription().a(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        ArrayList<Entry> data = new ArrayList<>();
        LineDataSet set1 = new LineDataSet(data, "");

        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.c(0.2f);
        set1.b(3f);
        set1.f(Color.WHITE);
        set1.b(true);
        set1.c(true);
        set1.g(0);
        chart.p();
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        chartData = new LineData(dataSets);
        chartData.b(Color.WHITE);
        chartData.a(false);
        set1.h(0);
        set1.i(0);
        chartDataSet = chartData.a(0);
        // Seeds the line with a zero speed, so the curve starts from 0 before the first progress
        // report.
        chartData.a(new Entry(chartDataSet.z(), 0.0f), 0);
        chart.setData(chartData);
        chart.invalidate();
    }

    /**
     * runPing and runDownload are set here and read when the task runs; only testType 2 delegates
     * to startMirrorTest.
     */
    void startTest() {helpText.setText(statusText);
        runPing = true;
        runDownload=true;
        if(testType==2) {
            startMirrorTest();
        }else if(testType==1){
            // With an empty uploadUrl only a toast appears and no task is started.
            if(!uploadUrl.equals("")) {
                new SpeedTestTask().execute();
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Upload Test Currently not working.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }else {
            // Any other test type, 0 from the ping button, runs the task with only the ping
            // enabled.
            runDownload=false;
            new SpeedTestTask().execute();
        }
    }
    /**
     * Each entry adds one button to the blist container; the label is also the dialog name when
     * only two strings are given.
     */
    void setupAppButtons() {
        addAppButton("List Background Apps","Background Apps and Process List", "com.example.bapl");
        addAppButton("Send Files to TV","Wireless File Manager", "com.example.wirelessexplorer");
        addAppButton("Valutare Calculator","com.example.calculator");
        addAppButton("Internet Speed Meter for TV","Time Netspeed Monitor","com.example.tvnetspeed");
        addAppButton("Taotlus Launcher", "com.example.quicklaunch");
        addAppButton("Notes", "com.example.kagaz");
    }

    /**
     * Clearing videoQuality first means updateHelpText shows only extraText under the no-network
     * message.
     */
    void showNoNetwork() {
        videoQuality = "";
        resultView.setText(getResources().getString(R.string.nonet));
        updateHelpText();
    }

     /**
      * The result section is always hidden, but the rest of the screen resets only when no test is
      * running and hasError is false.
      */
     void resetScreen() {
        AdManager.trackEvent("Retest");
        resultSection.setVisibility(View.GONE);
        AdManager.doNothing();
        if (!hasError) {
            if (!running) {
                resultView.setText("");
                if (isNetworkAvailable()) {
                    showWifiInfo();
                }else{
                    resultView.setText("No Internet conection detected.");
                }
                // Shows the start controls again and hides the chart, its switch and the
                // alternate-server box.
                statusBox.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);
                findViewById(R.id.scs).setVisibility(View.GONE);
                helpText.setText("");

                LinearLayout altbox = findViewById(R.id.altbox);
                altbox.setVisibility(LinearLayout.GONE);
            }
        }
    }
     /**
      * Precondition: videoQuality must not be null. A label shows "Videos upto <label> supported."
      * and reveals the result section; "0" shows the low-speed message.
      */
     void updateHelpText() {
        if (!videoQuality.equals("")) {
            if (!videoQuality.equals("0")) {
                helpText.setText("Videos upto ");
                helpText.append(videoQuality);
                helpText.append(" supported.\n\n");
            }else{
                helpText.setText("It seems your netspeed is too low.\n Checkout some probable causes for this @ https://netspeed.example/nonet.");
            }
            resultSection.setVisibility(View.VISIBLE);
        }else{
            helpText.setText("");
        }
        // extraText is appended in every case, after the hint or after the cleared text.
        helpText.append(extraText);
    }

    /**
     * Used only when the build fails the validity check, after no layout has been set.
     */
    void openExpiredScreen(){
        Intent intent = new Intent(this,expired.class);
        startActivity(intent);
    }

    /**
     * Back on the home screen, or on the blank screen that an expired build leaves, exits. From
     * any result screen it returns home instead.
     */
    @Override
    public void onBackPressed() {
        if(statusBox==null || statusBox.getVisibility()==View.VISIBLE) {
            finish();
        }else{
            resetScreen();
        }
    }

    /**
     * Starts a shorter 3-second download without a ping, only when no test is running and either
     * preferAlt is set or testUrl contains the marker string.
     */
    void startMirrorTest() {
        if(!running) {
            // With neither condition true, nothing happens and no message is shown.
            if (preferAlt || testUrl.contains("mozilla")) {
                LinearLayout altbox = findViewById(R.id.altbox);
                altbox.setVisibility(LinearLayout.VISIBLE);
                wifiInfo = "";
                showWifiInfo();
                timeoutMs = 3000;
                runPing = false;
                testType=2;
                new SpeedTestTask().execute();
                }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Sets up the screen and wires every button only when isVersionValid passes; otherwise it
     * opens the expired screen and leaves all view fields null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the validity check, which itself passes events to AdManager.trackEvent.
        AdManager.init(getApplication(), getApplicationContext(),1);
        if(isVersionValid()) {
            // TV devices get activity_main and all others get activity_phonehome; both must define
            // every view id looked up below.
            setContentView((getPackageManager().hasSystemFeature(tvFeature) || getPackageManager().hasSystemFeature("android.hardware.type.television")) ? R.layout.activity_main : R.layout.activity_phonehome);
            AudienceNetworkAds.initialize(this);
            setupAppButtons();
            resultView = findViewById(R.id.webview);
            helpText = findViewById(R.id.hlptxt);
            chart = findViewById(R.id.chart);
            ((Switch)findViewById(R.id.scs)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    chart.setVisibility((b)? View.VISIBLE:View.GONE);
                }
            });
            // History is loaded once here and then appended to in memory; each save rewrites the
            // whole list.
            history = loadHistory("hist");
            //smarttest
            Button smt = findViewById(R.id.smarttest);
            // The smart test button is shown only when the device reports total received bytes,
            // but its click handler is attached either way.
            if(TrafficStats.getTotalRxBytes()!=TrafficStats.UNSUPPORTED) {
                smt.setVisibility(View.VISIBLE);
            }
            smt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   AdManager.trackEvent("smartt");
                    Intent intent = new Intent(MainActivity.this,Smartest.class);
                    startActivity(intent);
                }
            });
            Button oab = findViewById(R.id.oab);
            oab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinearLayout appList = findViewById(R.id.blist);
                    appList.setVisibility(appList.getVisibility() == LinearLayout.VISIBLE ? LinearLayout.GONE : LinearLayout.VISIBLE);
                }
            });
            prefs = getSharedPreferences(prefName, MODE_PRIVATE);
            // The onboarding screen opens while the flag is false; nothing shown here sets the
            // flag.
            if (!prefs.getBoolean("fvalue", false)) {
                Intent intent = new Intent(this, onboard.class);
                startActivity(intent);
            }
            progressBar = findViewById(R.id.progressBar);
            showWifiInfo();
            resultSection = findViewById(R.id.rsection);
            Button introbtn = findViewById(R.id.intro);
            introbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, onboard.class);
                    startActivity(intent);
                }
            });
            Button retest = findViewById(R.id.retest);
            retest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetScreen();
                }
            });

            // The start button takes focus so a remote's centre key can start the test on TV.
            startButton = findViewById(R.id.starttest);
            statusBox = findViewById(R.id.stbox);
            startButton.setFocusable(true);
            startButton.requestFocus();
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.trackEvent("NormalDT");
                    testName = "Download Speed";
                    statusBox.setVisibility(View.GONE);
                    resultView.append("\nStarting Download Speedtest (Standard Server)...");
                    testType = 2;
                    // With a network, a 6-second fixed download from the standard server starts,
                    // with no ping first.
                    if (isNetworkAvailable()) {
                        testUrl = "https://download.mozilla.org/?product=firefox-latest-ssl&os=win64&lang=en-GB";
                        runDownload = true;
                        runPing = false;
                        testType = 2;
                        // timeoutMs and testType are set before execute, because doInBackground
                        // reads them on the background thread.
                        timeoutMs = 6000;
                        new SpeedTestTask().execute();
                    } else {
                        showNoNetwork();
                        resultSection.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                }
            });
            // Same flow as the start button, but downloading from the second server URL.
            Button altdts = findViewById(R.id.startalttest);
            altdts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.trackEvent("AlternateDT");
                    testName = "Download Speed";
                    statusBox.setVisibility(View.GONE);
                    resultView.append("\nStarting Download Speedtest (Standard Server)...");
                    testType = 2;
                    if (isNetworkAvailable()) {
                        // This URL fails startMirrorTest's marker check, so a run from this button
                        // is not retried through that path.
                        testUrl = "https://public-cdn.cloud.unity3d.com/hub/prod/UnityHubSetup.exe";
                        runDownload = true;
                        runPing = false;
                        testType = 2;
                        timeoutMs = 6000;
                        new SpeedTestTask().execute();
                    } else {
                        showNoNetwork();
                        resultSection.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            // Runs only the ping: testType 0 makes startTest clear runDownload.
            Button spt = findViewById(R.id.spt);
            spt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.trackEvent("PingTest");
                    testType = 0;
                    statusBox.setVisibility(View.GONE);
                    resultView.append("\nRunning ping test...");
                    if (isNetworkAvailable()) {
                        startTest();
                    } else {
                        showNoNetwork();
                        progressBar.setVisibility(View.GONE);
                    }

                }
            });

            // wls and swl both open the same network scan screen.
            Button wls = findViewById(R.id.wls);
            wls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // startActivity returns without waiting for the new screen, so launchingScan
                    // is true only during that call.
                    launchingScan = true;
                    Intent intent = new Intent(MainActivity.this, Networkscan.class);
                    startActivity(intent);
                    launchingScan = false;
                    AdManager.trackEvent("WLS");
                }
            });
            Button swl = findViewById(R.id.swl);
            swl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchingScan = true;
                    Intent intent = new Intent(MainActivity.this, Networkscan.class);
                    startActivity(intent);
                    launchingScan = false;
                    AdManager.trackEvent("WLS");
                }
            });

            // Of all the gestures, only long press and fling have effects here; a long press
            // resets the screen.
            gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {
                    resetScreen();
                }

                // Returning true marks flings as handled, so onTouchEvent reports them as
                // consumed.
                @Override
                public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return true;
                }
            });
        }
        else{
            // Without a layout, statusBox stays null, so onBackPressed finishes the activity, and
            // gestureDetector stays null, so touches go to the default handling.
            openExpiredScreen();
        }
    }

    /**
     * The ad resources are released before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        AdManager.destroyAd();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the gesture detector once onCreate has built it; on the expired path they
        // fall back to the default handling.
        return gestureDetector!=null ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
