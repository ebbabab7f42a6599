/*
 * Scans the local IPv4 subnet for reachable hosts and shows them in a table, listing MAC addresses
 * from the ARP table below Android 10. It also shows a row of buttons that open other apps or
 * their store pages. A ScanTask probes prefix.0 through prefix.254 on a background thread and
 * passes each reachable host to processHost, which posts text back to the UI thread through
 * runOnUiThread. onPostExecute then builds the summary (device count, own IP and MAC, the
 * collected list and, on TV devices, the ADB setting) and hands it to showResult as final. The
 * scanning flag is set inside doInBackground and cleared by a final showResult; while it is set,
 * the menu key does not start a scan. deviceCount and scanCount are activity fields that each scan
 * resets, written on the worker thread and read in UI-thread runnables.
 */
package io.github.melmerex.mynetspeedtest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/**
 * The layout activity_ns must supply every view id looked up here. onCreate wires the start,
 * refresh and ADB-settings buttons. The start button runs the first ScanTask, and startScan runs
 * the later ones.
 */
public class Networkscan extends Activity {


    TextView headerText;
    TableLayout mainTable;
    TableRow headerRow;

    Button refreshButton;
    LinearLayout scanOverLayout;
    ProgressBar progressBar;
    /**
     * Number of addresses probed so far in the current scan, fed to the progress bar after each
     * probe.
     */
    int scanCount=0;
    LinearLayout statusBar;
    /**
     * Read by onKeyDown to decide whether the menu key may start a scan.
     */
    boolean scanning=false;

    int scanIndex;
    ScrollView scrollView;
    /**
     * Shared by launchApp and its dialog listener, so it holds whichever intent was last chosen,
     * either a launch intent or a store-page intent.
     */
    Intent launchIntent;

    /**
     * Checked together with the television feature to choose the TV button layout.
     */
    String fireTvFeature = "amazon.hardware.fire_tv";

    /**
     * Each scan sets this to 1 for the local device before probing, so the running "Found" text
     * shows deviceCount-1 and the final total includes this device.
     */
    int deviceCount=0;
    /**
     * Walks every interface and returns the first non-loopback address of the requested family,
     * where an address counts as IPv4 when its text has no colon. An IPv6 result loses its %zone
     * suffix and is upper-cased, e.g. fe80::1%wlan0 becomes FE80::1. No match, or any exception
     * during enumeration, gives an empty string.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { } // exceptions are ignored
        return "";
    }
    /**
     * Looks only at the interface named wlan0, ignoring case, and formats its hardware address as
     * upper-case hex pairs joined by colons, e.g. bytes 0A 1B give 0A:1B. A wlan0 without a
     * hardware address gives an empty string. The fixed fallback string is returned when no wlan0
     * is listed or enumeration throws.
     */
    static public String getWifiMacAddress() {
        String worstCaseMacAddress = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                //noinspection ForLoopReplaceableByForEach
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Removes the trailing colon left by the loop, so a zero-length address yields an
                // empty string.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) { } // exceptions are ignored
        return worstCaseMacAddress;
    }

    /**
     * Inflates one button into the blist container, using the TV layout when either TV feature is
     * present. On click, the button launches packageName and uses APP_NAME as the name shown if
     * the app is missing.
     */
    void addAppButton(String APP_NAME,String packageName){
        LinearLayout ll_apps = findViewById(R.id.blist);
        Button btn = (Button) getLayoutInflater().inflate((getPackageManager().hasSystemFeature(fireTvFeature)||getPackageManager().hasSystemFeature("android.hardware.type.television"))?R.layout.bfoabtv:R.layout.bfoab, null);
        btn.setText(APP_NAME);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                launchApp(packageName,APP_NAME);
            }
        });
        ll_apps.addView(btn);

    }

    /**
     * Works like the two-argument form, but the button label (APP_NAME) can differ from the name
     * used in the not-installed dialog (APP_NAME2).
     */
    void addAppButton(String APP_NAME,String APP_NAME2,String packageName){
        LinearLayout ll_apps = findViewById(R.id.blist);
        Button btn = (Button) getLayoutInflater().inflate((getPackageManager().hasSystemFeature(fireTvFeature)||getPackageManager().hasSystemFeature("android.hardware.type.television"))?R.layout.bfoabtv:R.layout.bfoab, null);
        btn.setText(APP_NAME);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                launchApp(packageName,APP_NAME2);
            }
        });
        ll_apps.addView(btn);
    }

    /**
     * Replaces the whole table with one row holding a single bold, centred, white TextView. Each
     * call therefore shows exactly the text passed in, and callers pass the accumulated text every
     * time. It touches views, so it must run on the UI thread.
     */
    public void showResult(String result,boolean isFinal){


        mainTable.removeAllViewsInLayout();
            headerRow= new TableRow(this);
            headerRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            headerRow.setPadding(5, 5, 5, 5);

        headerText=new TextView(this);
        headerText.setText(result);
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(this.getResources().getColor(R.color.white));
        headerText.setTextSize(20);
            headerRow.addView(headerText);
            mainTable.addView(headerRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // Cleared by the final result, which re-allows the menu key to start a scan.
        if(isFinal) {
            scanning=false;
        }

    }

    /**
     * Reads ADB_ENABLED from Settings.Secure with 0 as the default, so a missing value counts as
     * off and any non-zero value counts as on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isAdbEnabled(){

        if(Integer.valueOf(Build.VERSION.SDK)<=Build.VERSION_CODES.JELLY_BEAN){
            return Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0) != 0;
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                        Settings.Secure.ADB_ENABLED, 0) != 0;

            }
        }
        return false;
    }

    /**
     * Buttons appear in blist in this order, top to bottom. In the three-argument calls the first
     * name is the label and the second is the name shown in the dialog.
     */
    void addAppButtons(){
        addAppButton("Background Apps and Process List","io.github.sampledev.bapl");
        addAppButton("Send Files to TV","Wireless File Manager","io.github.sampledev.wirelessexplorer");
        addAppButton("Valutare Calculator","io.github.sampledev.calculator");
        addAppButton("Internet Speed Meter for TV","Time Netspeed Monitor","io.github.sampledev.tvnetspeed");
        addAppButton("Taotlus Launcher","io.github.sampledev.quicklaunch");
        addAppButton("Notes","io.github.sampledev.kagaz");

    }

    /**
     * Takes a null launch intent from the package manager to mean the package is not installed,
     * and then offers its store page in a dialog.
     */
    void launchApp(final String packageName,final String APP_NAME){
        launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);

        // On API 21+ the leanback intent, where the package has one, replaces the regular one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getPackageManager().getLeanbackLaunchIntentForPackage(packageName) != null) {
            launchIntent = getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
        }

        if (launchIntent != null) {

            startActivity(launchIntent);//null pointer check in case package name was not found
        }
        else {
            // Chooses the alert theme by API level: Material on 21 and later, the device default
            // dialog theme below.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_DeviceDefault_Dialog);
            alertDialog.setIcon(null);
            alertDialog.setTitle("App: " + APP_NAME + " is not installed.");
            alertDialog.setMessage("Note: The below button takes you to the App Store page of the app. You can install the app when required from your appstore.");
            alertDialog.setPositiveButton("Open app on Appstore", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The market URI opens the package's details page in any installed handler.
                    // With no handler, startActivity throws ActivityNotFoundException and the
                    // fallback below runs.
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

                    try {
                        startActivity(launchIntent);
                    } catch (ActivityNotFoundException anfe) {

                        try {
                            // The fallback targets another store app's details activity by
                            // explicit component and passes the package name both in the data URI
                            // and as an extra. Any failure here ends in a toast that names the
                            // package.
                            Intent appstoreIntent=new Intent();
                            appstoreIntent.setPackage("com.amazon.venezia");
                            appstoreIntent.setComponent(ComponentName.unflattenFromString("com.amazon.venezia/com.amazon.venezia.details.AppDetailsActivity"));
                            appstoreIntent.setData(Uri.fromParts("application",packageName,null));
                            appstoreIntent.putExtra("asin","");
                            appstoreIntent.putExtra("packageName",packageName);
                            startActivity(appstoreIntent);

                        } catch (Exception e) {
                            Toast toast = Toast.makeText(Networkscan.this.getApplicationContext(), "No Appstore found. The packagename is " + packageName, Toast.LENGTH_LONG);

                            toast.show();
                        }
                    }
                    // Runs after whichever path was taken, including the toast case.
                    dialog.dismiss();
                }
            });

            alertDialog.show();


        }

    }
    /**
     * Clears the table, hides the scan-over panel and shows the status bar before the new task
     * starts. The scanning flag is not raised here but later in doInBackground.
     */
    public void startScan(){
        AdManager.trackEvent("refresh");
        AdManager.doNothing();
        mainTable.removeAllViewsInLayout();




        scanOverLayout.setVisibility(View.GONE);
        statusBar.setVisibility(View.VISIBLE);
        new ScanTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // The ad SDK is initialised before the layout is set.
        AudienceNetworkAds.initialize(this);
        setContentView(R.layout.activity_ns);
        // On Android 10 and later this view is hidden; on those versions processHost lists bare
        // IPs instead of ARP entries.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            findViewById(R.id.notfor10).setVisibility(View.GONE);
        }
        progressBar=findViewById(R.id.progressBar);
        statusBar=findViewById(R.id.sbar);
        scrollView=findViewById(R.id.LinearLayout01);


        addAppButtons();
        // The first scan starts from this button, which also hides the start bar. Later scans go
        // through startScan from refresh or the menu key.
        final LinearLayout startBar=findViewById(R.id.startbar);
        Button startButton=findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                AdManager.trackEvent("wls");

                new ScanTask().execute();
                startBar.setVisibility(View.GONE);
                statusBar.setVisibility(View.VISIBLE);
            }
        });
        Button adbPageButton=findViewById(R.id.adbpage);
        adbPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system developer settings screen by explicit component name.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.DevelopmentSettings"));
                startActivity(intent);
                AdManager.trackEvent("adb");
            }
        });
        AdManager.init(this.getApplication(), this.getApplicationContext(),2);
        mainTable=findViewById(R.id.maintable);
        refreshButton=findViewById(R.id.refresh);

        scanOverLayout=findViewById(R.id.scanover);

// Resets scanIndex and clears the table before startScan, which clears the table again.
refreshButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        mainTable.removeAllViewsInLayout();
        scanIndex=0;



            startScan();

    }
});
    }

    @Override
    protected void onDestroy() {

        AdManager.destroyAd();
        super.onDestroy();
    }

    /**
     * The menu key always counts as handled, even when a scan is running and nothing starts. Other
     * keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean consumed=false;

        switch(keyCode){

            case KeyEvent.KEYCODE_MENU:

                if(!scanning) {
                    startScan();
                }
                consumed= true;
                break;
        }

        return consumed ||  super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {

            super.onPause();

    }
    @Override
    protected void onResume() {

            super.onResume();
    }

    /**
     * The task runs once per scan. onPreExecute gives it a fresh resultText, so results never
     * carry over from an earlier scan.
     */
    class ScanTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Captured when the task object is constructed on the UI thread, before doInBackground
         * runs. The subnet prefix is cut from this value.
         */
        String localIp = getLocalIpAddress(true);

        StringBuilder resultText;
        StringBuilder foundText=new StringBuilder();

        /**
         * Turns a packed IPv4 int into dotted text, lowest byte first, e.g. 0x0101A8C0 gives
         * 192.168.1.1. The masks remove the sign bits that >> copies in.
         */
        String intToIp(int i) {
            return ( i & 0xFF) + "." +
                    ((i >> 8 ) & 0xFF) + "." +
                    ((i >> 16 ) & 0xFF) + "." +
                    ( (i >> 24) & 0xFF ) ;
        }
        @Override
        protected void onPreExecute() {
            resultText=new StringBuilder("");
        }

        /**
         * Below Android 10 it does not use host but rereads the whole ARP table, appending each
         * new IP that has a well-formed MAC. On 10 and later it appends the host address itself.
         * Either way the accumulated text is posted to showResult as non-final. The value "all",
         * passed from onPostExecute, triggers one last ARP pass below Q and is dropped on Q and
         * later.
         */
        private void processHost(String host){
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager!=null) {
                    if (wifiManager.isWifiEnabled()) {
                        intToIp(wifiManager.getDhcpInfo().gateway);
                    }
                }


                        // below Android 10 the ARP table lists the devices with their MAC addresses
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new FileReader("/proc/net/arp"));
                            String line;
                            while ((line = br.readLine()) != null) {
                                // Each ARP line is split on runs of spaces, giving the IP in
                                // column 0 and the hardware address in column 3. The header line's
                                // fourth word fails the pattern check below.
                                String[] splitted = line.split(" +");
                                if ((splitted != null) && (splitted.length >= 4)) {
                                    // Basic sanity check
                                    String ip = splitted[0];
                                    String mac = splitted[3];
                                    // Each dot matches any character, so this only checks for six
                                    // colon-separated pairs.
                                    if (mac.matches("..:..:..:..:..:..")) {
                                        if (!mac.equals("00:00:00:00:00:00")) {
                                            // Skips an ip already listed in resultText, since the
                                            // table is reread for every host.
                                            if(!("\n"+resultText).contains("\n"+ip+"\n")) {
                                                resultText.append(ip)
                                                        .append("\n(").append(mac).append(")\n\n");
                                                // Counted only when newly appended, so rereading the
                                                // table does not inflate the total.
                                                deviceCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (br != null) {
                                    br.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                // The text is copied on the worker thread, so the Runnable shows this snapshot and
                // not the builder that later hosts keep extending.
                final String text=resultText.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(text,false);
                    }
                });

            }
            else{
                // On this path "all" carries no address, so nothing is appended.
                if(host.equals("all")){
                    return;
                }
                resultText.append(host)
                        .append("\n\n");
                deviceCount++;
                final String text=resultText.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(text,false);
                    }
                });
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Reset at the start of every scan. The progress maximum and the scanning flag are set
            // later, on the UI thread, so probing may start before they take effect.
            scanCount=0;
            deviceCount=0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setMax(254);
                    scanning=true;
                }
            });
            String ipString=localIp;
            Log.d("ContentValues", "ipString: " + ipString);

            String prefix = ipString.substring(0, ipString.lastIndexOf(".") + 1);
            Log.d("ContentValues", "prefix: " + prefix);
            // Counts the local device, which the loop then skips.
            deviceCount++;
            for (int i = 0; i < 255; i++) {
                final String host = prefix + String.valueOf(i);
                scanCount++;
                try {
                    // Uses a 50 ms timeout per address, so the silent addresses of a full pass
                    // cost roughly 255 × 50 ms ≈ 12.75 s in timeouts alone.
                    if (InetAddress.getByName(host).isReachable(50)){
                        // The local address is read again for each hit and excluded, because
                        // deviceCount already counted it.
                        if(!host.equals(getLocalIpAddress(true))){
                            processHost(host);
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Posted after every address, reachable or not, so the progress bar and the
                // "Scanning" text advance steadily.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(scanCount);
                        TextView runningText=findViewById(R.id.tspeed);
                        // A deviceCount below 2 means only the local device has been counted, so
                        // no "Found" line is shown yet.
                        if(deviceCount<2) {

                            runningText.setText("Scanning\n" + host);
                        }
                        else{
                            runningText.setText("Found "+(Networkscan.this.deviceCount-1)+"\n\nScanning\n" + host+"\n"+ foundText);

                        }

                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the UI thread, so the runOnUiThread call inside processHost("all") runs at
            // once. The final showResult below then replaces that table.
            statusBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            scanOverLayout.setVisibility(View.VISIBLE);
            AdManager.doNothing();

            processHost("all");



            // On devices with either TV feature, the ADB state is appended to the list. The advice
            // sentence is added only when ADB is enabled.
            if(getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature("android.hardware.type.television")){

                String status="enabled";
                if(!isAdbEnabled()){
                    status="disabled";
                }
                resultText.append("ADB debugging is ").append(status);
                String disablenotice="It is recommended to keep ADB debugging off when not required.";
                if(status.equals("disabled")){
                    disablenotice="";
                }
                resultText.append(disablenotice);
            }

            // The summary shows the total, which includes the local device, then this device's IP
            // and wlan0 MAC, then the host list with any ADB line.
            StringBuilder result = new StringBuilder("")
                    .append("\nNo of devices\n").append(Networkscan.this.deviceCount)
                    .append("\n\nDevice IP")
                    .append("\n(Device Mac Address)\n\n")
                    .append(getLocalIpAddress(true))
                    .append("\n(").append(getWifiMacAddress()).append(")")
                    .append("\n\n")
                    .append(resultText);

                    // Passing true clears scanning, so the menu key can start another scan.
                    showResult(result.toString(),true);




        }
    }
}
