package io.github.melmerex.mynetspeedtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class expired extends Activity {
    /**
     * Last seek bar progress, in sp added on top of textSize.
     */
    int seekProgress=0;
    /**
     * Base size in sp set once in onCreate; every resize adds the progress to this value rather
     * than to the current size, so sizes never compound.
     */
    float textSize;
    Intent storeIntent;
    /**
     * appname only shapes the title; packagename feeds both store intents and the fallback toast.
     */
    void showUpdateDialog(final String appname, final String packagename) {
        String title = " Update "+appname;
        String message = "Note: The below button takes you to the App Store page of the app. You can update the app from your appstore.";
        String buttonText_1 = "Open app on Appstore";
        int theme;
        // Theme_Material_Dialog_Alert exists only from API 21, so older devices get the device
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21
            theme = android.R.style.Theme_Material_Dialog_Alert;
        } else {
            theme = android.R.style.Theme_DeviceDefault_Dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(expired.this, theme);
        builder.setIcon(null);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText_1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
                try {
                    startActivity(storeIntent);
                } catch (
                        ActivityNotFoundException anfe) {
                    try {
                        //Amazon fire tv.
                        Intent amazonappstore = new Intent();
                        String amazonPackage = "com.amazon.venezia";
                        amazonappstore.setPackage(amazonPackage);
                        // The explicit component name package/package.details.AppDetailsActivity
                        // means only that one store app can receive the intent, with the target
                        // passed both as an application: URI and as the packageName extra.
                        ComponentName name = ComponentName.unflattenFromString(amazonPackage + "/" + amazonPackage + ".details.AppDetailsActivity");
                        amazonappstore.setComponent(name);
                        String dataUri = "application";
                        amazonappstore.setData(Uri.fromParts(dataUri, packagename, null));
                        String extraAsin = "asin";
                        String mAsin = "";
                        amazonappstore.putExtra(extraAsin, mAsin);
                        String extraPackageName = "packageName";
                        amazonappstore.putExtra(extraPackageName, packagename);
                        startActivity(amazonappstore);
                    } catch (Exception e) {
                        //noappstore.
                        Toast.makeText(getApplicationContext(), "No Appstore found. The packagename is " + packagename, Toast.LENGTH_LONG).show();
                        AdManager.trackEvent("NoAppStore");
                        // deliberately crashes the app
                        int crash = 1 / 0;
                        finishAffinity();
                    }

                }
                // Closes the dialog after a store activity has been started.
                dialog.dismiss();
            }
        });
        builder.show();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expired);
        // Placement 3 makes init start App Center only, so this screen loads no interstitial.
        AdManager.init(getApplication(), getApplicationContext(), 3);
        AdManager.trackEvent("expired");
        // Either feature flag counts as a TV, which raises the base text size.
        boolean isAndroidTV = getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || getPackageManager().hasSystemFeature("android.hardware.type.television");
        textSize = isAndroidTV ? 20.0f : 15;
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // Day, full month name and year in the default locale, appended after whatever text the
        // todaydate view already holds.
        String month_name = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(currentTime);
        TextView t = findViewById(R.id.todaydate);
        t.append(month_name);
        ((TextView)findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize );

        ((TextView)findViewById(R.id.todaydate)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize );
        // The seek bar adds its progress to the base size, so progress 5 on a TV gives 25 sp.
        SeekBar sb = findViewById(R.id.seekBar);
        // Both the drag and release callbacks recompute from textSize and the current progress, so
        // the result is the same however the bar was moved.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                seekProgress = seekBar.getProgress();
                ((TextView)findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);
                ((TextView)findViewById(R.id.todaydate)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekProgress = seekBar.getProgress();
                ((TextView)findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);
                ((TextView)findViewById(R.id.todaydate)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);
            }
        });
        // Tints the seek bar while it holds focus and clears the tint when focus leaves, so focus
        // reached by keyboard or remote is visible.
        sb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundColor(Color.parseColor("#006064"));
                } else {
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        findViewById(R.id.agreed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deliberately crashes the app
                int crash = 1 / 0;
               finishAffinity();
            }
        });

        // Closes only this activity, returning to whatever started it.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog first, then records "updateapp" in Analytics.
                showUpdateDialog("Test Netspeed","com.example.netspeedtest");
                AdManager.trackEvent("updateapp");
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }
}
