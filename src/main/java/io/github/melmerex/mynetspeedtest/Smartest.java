/*
 * Measures download throughput by sampling the device-wide received-byte counter once a second,
 * plotting each delta on a line chart and showing the current, max and average rates plus data
 * used. The Start/Stop and Pause/Resume buttons set testRunning, which the Handler tick in
 * startTest checks before it reschedules itself. Each tick saves the samples ("flar") and the
 * formatted stats ("maus") as Gson JSON in the default SharedPreferences, so onCreate can redraw
 * the last run through setupChart and then refreshChart. Stopping appends a HistoryEntry to the
 * "sthist" list and maps the speeds to a video resolution in showResults.
 */
package io.github.melmerex.mynetspeedtest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Smartest extends Activity {
    /**
     * Chart data built by setupChart; startTest and refreshChart use it without a null check, so
     * setupChart must run first.
     */
    LineData dataSet;
    /**
     * Taken from dataSet at the end of setupChart, so both fields are always replaced together.
     */
    ILineDataSet lineSet;
    Handler handler;
    LineChart chart;
    /**
     * 1 while the tick should keep rescheduling, 0 otherwise; Stop, Pause and onDestroy set it to
     * 0.
     */
    int testRunning = 0;
    /**
     * Counter reading, in bits, from the previous tick; startTest seeds it with the baseline.
     */
    final long[] lastRxBytes = new long[1];
    ArrayList<Float> speedSamples;
    ArrayList<HistoryEntry> historyList;
    ArrayList<String> statsList;
    /**
     * Every counter reading is multiplied by this, so totals, samples and formatted values are
     * bits, which is why formatBytes uses lowercase "b" units.
     */
    int bitMultiplier = 8;
    /**
     * startBytes and startTime mark the start of the current run; startTime and currentTime are
     * whole seconds of uptime.
     */
    long totalBytes, startBytes, startTime, currentTime;
    /**
     * Deltas at or below minSpeed are not plotted; maxSpeed goes back to 0 only on Start;
     * bytesPerSecond holds the run's average in bits per second.
     */
    float maxSpeed = 0, minSpeed = -500, bytesPerSecond;
    String usageText, maxSpeedText, avgSpeedText;
    int visibleRange = 300;
    /**
     * qualityLabel is the short form sent to Analytics and qualityName is the display text; "0"
     * means below 1 and "" means no speed has been classified yet.
     */
    String qualityLabel = "", qualityName = "";

    /**
     * Classifies maxSpeed first: "" clears the text and "0" shows the low-speed message. Otherwise
     * it logs "VQ" plus the label, then classifies the average, so the quality fields end up
     * holding the average's result.
     */
    private void showResults() {
        updateQualityForSpeed(maxSpeed);
        final TextView show = findViewById(R.id.maxspt);
        if (!qualityName.equals("")) {
            if (!qualityName.equals("0")) {
                show.setText("Based on Max speed videos upto ");
                show.append(qualityName);
                show.append(" should be supported by your network.");
                if (!qualityName.equals("")) {
                    AdManager.trackEvent("VQ" + qualityLabel);
                }
                // Overwrites qualityName and qualityLabel; if the average maps to exactly 1,
                // neither branch assigns them and the max-speed values are shown again.
                updateQualityForSpeed(bytesPerSecond);
                show.append("\n&\nBased on Average speed videos upto ");
                show.append(qualityName);
                show.append(" should be supported by your network.\n\n");
            } else {
                show.setText("It seems your netspeed is too low.\n Checkout some probable causes for this @ https://speedtest.example/nonet.");
            }
        } else {
            show.setText("");
        }
    }

    /**
     * Zero or negative input returns "0" with no unit or suffix; otherwise the value is scaled by
     * powers of 1024 and kept to at most one decimal place.
     */
    String formatBytes(long bytes, boolean perSecond) {
        String suffix = perSecond ? "ps" : "";
        if (bytes <= 0) return "0";
        final String[] units = new String[]{"b", "kb", "Mb", "Gb", "Tb"};
        // Whole powers of 1024 in the value: 2048 gives 1 and prints "2 kb", and 1,572,864 gives 2
        // and prints "1.5 Mb".
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups] + suffix;
    }

    void showWhatsNew() {
        AdManager.trackEvent("whtsnw");
        startActivity(new Intent(getApplicationContext(), whatsnew.class));
    }

    /**
     * Since 1e-6 * 125 * 0.008 equals 1e-6, b is the bandwidth divided by one million; 5,000,000
     * gives 5 and selects 1080p. Bands include their lower edge and exclude the upper one, and b
     * of exactly 1 matches no branch, so the previous values stay.
     */
    void updateQualityForSpeed(final float bandwidth) {
        final float b;
        // bits per second to megabits per second
        b = (float) (bandwidth * 1e-6 * 125 * 0.008);
        if (b > 1) {
            if (b > 1 && b < 2) {
                qualityName = "360p";
                qualityLabel = "360p";
            } else if (b >= 2 && b < 3) {
                qualityName = "480p(SD)";
                qualityLabel = "480p";
            } else if (b >= 3 && b < 4) {
                qualityName = "720p(HD)";
                qualityLabel = "720p";
            } else if (b >= 4 && b < 8) {
                qualityName = "1080p(Full-HD)";
                qualityLabel = "1080p";
            } else if (b >= 8 && b < 25) {
                qualityName = "1440p(2K)";
                qualityLabel = "1440p";
            } else if (b >= 25 && b < 35) {
                qualityName = "2160p(4K)";
                qualityLabel = "2160p";
            } else if (b >= 35 && b < 43) {
                qualityName = "2880p(5K)";
                qualityLabel = "2880p";
            } else if (b >= 43 && b < 50) {
                qualityName = "3160p(6K)";
                qualityLabel = "3160p";
            } else if (b >= 50 && b < 100) {
                qualityName = "4320p(8K - Full Ultra HD)";
                qualityLabel = "4320p";
            } else if (b >= 100) {
                qualityName = "7760p(10K)";
                qualityLabel = "7760p";
            }

        } else if (b < 1) {
            qualityName = "0";
            qualityLabel = "toolow";
        }
    }

    /**
     * apply() writes in the background and does not report failure.
     */
    public void saveBoolean(Boolean value, String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Serializes the whole list into one JSON string that replaces the previous value under the
     * key, and logs "sth" first.
     */
    public void saveHistory(ArrayList<HistoryEntry> data, String key) {
        AdManager.trackEvent("sth");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString(key, json); // preferenceName, value
        editor.apply();
    }

    /**
     * Defaults to true, so a flag counts as set until it is first saved; onCreate relies on this
     * to show what's new on first launch.
     */
    public boolean loadFlag(String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPrefs.getBoolean(key, true);

    }

    /**
     * Returns an empty list when the key was never written, because Gson returns null for null
     * JSON and the null result is skipped.
     */
    public ArrayList<HistoryEntry> loadHistory(String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        ArrayList<HistoryEntry> arrayItems = new ArrayList<>();
        String json = sharedPrefs.getString(key, null);
        Type type = new TypeToken<ArrayList<HistoryEntry>>() {
        }.getType();
        ArrayList<HistoryEntry> items = gson.fromJson(json, type);
        if (items != null) {
            arrayItems.addAll(items);
        }
        return arrayItems;
    }

    /**
     * Redraws a saved run from speedSamples; it needs dataSet and lineSet from setupChart, so
     * onCreate calls setupChart first.
     */
    void refreshChart() {
        dataSet.a(new Entry(lineSet.z(), 0), 0);
        for (float s : speedSamples) {
            dataSet.a(new Entry(lineSet.z(), s), 0);
        }
        dataSet.i();
        chart.setData(dataSet);
        statsList = loadStringList("maus");
        // The "maus" list is written by the tick in the order max, average, usage, which is what
        // indices 0, 1 and 2 read.
        if (!statsList.isEmpty()) {
            ((TextView) findViewById(R.id.usage)).setText("Used " + statsList.get(2));
            ((TextView) findViewById(R.id.maxspeed)).setText("Max " + statsList.get(0));
            ((TextView) findViewById(R.id.avgspeed)).setText("Avg " + statsList.get(1));
        }
    }

    /**
     * Called on every tick, rewriting the full sample list each time.
     */
    public void saveFloatList(ArrayList<Float> floatList, String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(floatList);
        editor.putString(key, json); // preferenceName, value
        editor.apply();
    }

    /**
     * Same empty-list fallback as loadHistory when the key is missing.
     */
    public ArrayList<Float> loadFloatList(String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        ArrayList<Float> arrayItems = new ArrayList<>();
        String json = sharedPrefs.getString(key, null);
        Type type = new TypeToken<ArrayList<Float>>() {
        }.getType();
        ArrayList<Float> items = gson.fromJson(json, type);
        if (items != null) {
            arrayItems.addAll(items);
        }
        return arrayItems;
    }

    /**
     * Each call builds a new empty line set (cubic Bezier, left axis) and a new LineData around
     * it. Any points from an earlier run are therefore dropped. Zoom, scaling, clicks and focus
     * are turned off, and the visible x-range is capped at visibleRange.
     */
    void setupChart() {
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.a(Color.WHITE);
        XAxis xAxis = chart.getXAxis();
        xAxis.c(false);
        xAxis.e(false);
        xAxis.b(false);
        xAxis.a(false);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.a(Color.WHITE);
        yAxis.c(false);
        yAxis.d(false);
        yAxis.b(false);
        yAxis.c(false);
        chart.getAxisRight().a(false);
        chart.getAxisLeft().c(false);
        chart.getXAxis().c(false);
        chart.setDrawBorders(false);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setVisibleXRangeMaximum(visibleRange);
        chart.setClipChildren(false);
        chart.setClickable(false);
        chart.setFocusable(false);

        Description description = chart.getDescription();
        description.a(false);
        ArrayList<Entry> values = new ArrayList<>();
        List<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet set = new LineDataSet(values, "");
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.c(0.2f);
        set.b(2f);
        set.f(Color.WHITE);
        set.b(true);
        set.c(true);
        set.g(0);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        dataSets.add(set);
        dataSet = new LineData(dataSets);
        dataSet.b(Color.WHITE);
        dataSet.a(false);
        set.h(0);
        set.i(0);
        lineSet = dataSet.a(0);
    }

    public void saveStringList(ArrayList<String> stringList, String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(stringList);
        editor.putString(key, json); // preferenceName, value
        editor.apply();
    }

    /**
     * Unlike the other loaders, this returns Gson's result directly, so it is null when the key
     * has never been written.
     */
    public ArrayList<String> loadStringList(String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        String json = sharedPrefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    /**
     * Resets the labels, the sample list and the byte and time baselines. Resume also calls this,
     * so usage and average restart from the moment of resuming, while maxSpeed and the chart data
     * keep their values.
     */
    void startTest() {
        ((TextView) findViewById(R.id.usage)).setText("Used ");
        ((TextView) findViewById(R.id.maxspeed)).setText("Max ");
        ((TextView) findViewById(R.id.avgspeed)).setText("Avg ");
        speedSamples = new ArrayList<>();
        totalBytes = TrafficStats.getTotalRxBytes() * bitMultiplier; // Need to set bytes to be converted to bits
        startBytes = totalBytes;
        // Seeding with the baseline makes the first tick's delta equal the bits received during
        // the first second.
        lastRxBytes[0] = totalBytes;
        startTime = currentTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.uptimeMillis());
        dataSet.a(new Entry(lineSet.z(), 0), 0);
        chart.setData(dataSet);
        chart.invalidate();
        // Drops the tick still pending from a run paused or stopped within the last second.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        // The first tick runs 1000 ms after the start and re-posts itself from inside run().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                totalBytes = TrafficStats.getTotalRxBytes() * bitMultiplier;
                long newValue = totalBytes - lastRxBytes[0]; // Need to find difference in bits
                lastRxBytes[0] = totalBytes; // Update last bit
                // totalBytes - newValue is the previous reading, so the tick is skipped when that
                // reading was zero or when the counter fell by 500 or more bits.
                if (totalBytes - newValue != 0 && newValue > minSpeed) {
                    dataSet.a(new Entry(lineSet.z(), newValue), 0);
                    speedSamples.add((float) newValue);
                    // Saved on every tick so onCreate can redraw the run after a restart.
                    saveFloatList(speedSamples, "flar");
                    dataSet.i();
                    chart.setData(dataSet);
                    // Peak bits received in one tick, which is roughly bits per second given the
                    // 1000 ms delay.
                    maxSpeed = Math.max(maxSpeed, newValue);
                    usageText = formatBytes(totalBytes - startBytes, false);
                    maxSpeedText = formatBytes((long) maxSpeed, true);
                    currentTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.uptimeMillis());
                    if (currentTime!= startTime){
                        // Long division in whole seconds: 6,000,000 bits after 3 s gives
                        // 2,000,000, which formatBytes shows as "1.9 Mbps". The guard avoids
                        // dividing by zero during the first second.
                        bytesPerSecond = (totalBytes - startBytes) / (currentTime - startTime);
                    }
// Same formula as bytesPerSecond, falling back to 0, which formatBytes prints as "0".
avgSpeedText = formatBytes((currentTime==startTime) ? 0 : (totalBytes - startBytes) / (currentTime - startTime), true);
                    // Order matters: refreshChart reads max at 0, average at 1 and usage at 2.
                    statsList = new ArrayList<>();
                    statsList.add(maxSpeedText);
                    statsList.add(avgSpeedText);
                    statsList.add(usageText);
                    saveStringList(statsList, "maus");
                    ((TextView) findViewById(R.id.usage)).setText("Used " + usageText);
                    ((TextView) findViewById(R.id.maxspeed)).setText(formatBytes(newValue, true) + "\n\nMax " + maxSpeedText);
                    ((TextView) findViewById(R.id.avgspeed)).setText("Avg " + avgSpeedText);
                    chart.a(dataSet.d());
                    chart.invalidate();
                }
                // Clearing testRunning does not cancel a tick that is already posted; that tick
                // still updates the views once and then stops rescheduling.
                if (testRunning == 1) {
                    handler.postDelayed(this, 1000); // Repeats every second while the test is running.

                }
            }
        }, 1000);
        chart.setData(dataSet);
        chart.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartest);
        AdManager.init(getApplication(), getApplicationContext(), 2);
        chart = findViewById(R.id.chart);
        if (loadFlag("whatsnew")) {
            saveBoolean(false, "whatsnew");
            showWhatsNew();
        }
        historyList = loadHistory("sthist");
        speedSamples = loadFloatList("flar");
        // setupChart must come before refreshChart, which uses the dataSet and lineSet it creates.
        if (!speedSamples.isEmpty()) {
            setupChart();
            refreshChart();
        }
        Switch s = findViewById(R.id.scs);
        s.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // GONE also removes the chart's layout space, not just its drawing.
                        chart.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
                    }
                });
        final Button button = findViewById(R.id.stest);
        final Button pauseResume = findViewById(R.id.resume);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                String buttonText = b.getText().toString();
                // The button's label is the state, so these cases only match while the texts stay
                // exactly "Stop Test" and "Start Test".
                switch (buttonText) {
                    case "Stop Test":
                        testRunning = 0;
                        b.setText("Start Test");
                        // Records the last strings the tick formatted, so it reflects the most
                        // recent tick that passed the filter.
                        historyList.add(new HistoryEntry(maxSpeedText, avgSpeedText, usageText));
                        saveHistory(historyList, "sthist");
                        showResults();
                        AdManager.doNothing();

                        break;
                    case "Start Test":
                        testRunning = 1;
                        // maxSpeed is reset and the chart is rebuilt before startTest, which needs
                        // a fresh dataSet.
                        maxSpeed = 0;
                        setupChart();
                        startTest();
                        b.setText("Stop Test");

                        break;

                }
            }
        });
        pauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                String buttonText = b.getText().toString();
                switch (buttonText) {
                    case "Resume Test":
                        // Resume does not call setupChart, so new points join the existing chart
                        // data.
                        testRunning = 1;
                        startTest();
                        b.setText("Pause Test");
                        break;
                    case "Pause Test":
                        testRunning = 0;
                        b.setText("Resume Test");
                        break;

                }
            }
        });
        findViewById(R.id.whatsnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showWhatsNew();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops rescheduling and drops any posted tick, so no tick touches views after the
        // activity is destroyed.
        testRunning = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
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
     * The menu key opens what's new and is consumed; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {

                showWhatsNew();
                handled = true;
                break;
            }
            default:
                break;
        }
        if (handled || super.onKeyDown(keyCode, event))
            return true;

        return false;
    }
}
