/*
 * Shows a text screen whose font size starts at 20 sp on TV devices and 15 sp elsewhere. A seek
 * bar adds its progress to that base size, both while dragging and on release, and the bar is
 * tinted while it has focus.
 */
package io.github.melmerex.mynetspeedtest;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class whatsnew extends Activity {
    float textSize;
    int seekProgress=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsnew);
// Either TV feature check selects the larger base; textSize keeps the base so that slider changes
// add to it instead of compounding.
if(getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")||getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)){
            textSize=20;
}
else {

            textSize=15;
}
        ((TextView) findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        SeekBar sk=findViewById(R.id.seekBar);
        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is an offset, not a size: on a TV with progress 5 the text becomes 20 +
                // 5 = 25 sp.
                seekProgress=seekBar.getProgress();
                ((TextView) findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize+seekProgress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                seekProgress=seekBar.getProgress();
                ((TextView) findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize+seekProgress);


            }
        });
        sk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundColor(hasFocus? Color.parseColor("#006064"):Color.TRANSPARENT);
            }
        });
    }
}
