/*
 * Shows an onboarding screen that embeds a YouTube player for an intro video and lets the user
 * scale two text views with a slider. When the screen finishes, it writes a flag to shared
 * preferences. onCreate builds the views and all listeners, and the player's ready callback reads
 * the same flag that finish() writes: a first visit plays the video from the start, while later
 * visits only cue it. Player callbacks keep the second seek bar and the time labels in step with
 * playback, and they record the latest state for the play/pause button. Any exception while the
 * player is set up falls back to appended text about the video.
 */
package io.github.melmerex.mynetspeedtest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.utils.TimeUtilities;

public class onboard extends Activity {
    /**
     * Both finish() and the player's ready callback reassign this, and both open the same private
     * preferences file named by prefsName.
     */
    SharedPreferences prefs;
    LinearLayout playerContainer;
    float textSize;
    /**
     * Preferences file name; its "fvalue" key reads as false until finish() first runs.
     */
    String prefsName = "WFirstTime";
    /**
     * Last progress of the text-size slider, added to textSize in sp.
     */
    int seekProgress = 0;
    private YouTubePlayerView playerView;
    /**
     * Stays null until the player's ready callback runs; every handler that drives playback checks
     * it first.
     */
    private YouTubePlayer player;

    /**
     * Holds the last state reported by the player, or PLAYING right after loadVideo; only the
     * play/pause button reads it.
     */
    private PlayerConstants.PlayerState playerState;

    /**
     * Converts dp to pixels with rounding; with density 2.0, 400 dp gives 800 px.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Every exit through finish(), the agree button included, sets fvalue to true, so later
     * openings only cue the video; apply() writes in the background.
     */
    @Override
    public void finish() {
        super.finish();
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("fvalue", true);
        edit.apply();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard);
        AdManager.init(this.getApplication(), this.getApplicationContext(), 3);
        playerContainer = findViewById(R.id.yvpi);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        // Gives the container a fixed 400 dp height before the player view is added to it.
        layoutParams.height = dpToPx(400);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        playerContainer.setLayoutParams(layoutParams);
        // Base size in sp; slider progress is added to it rather than replacing it, so progress 0
        // keeps 15 sp.
        textSize = 15;
        ((TextView) findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) findViewById(R.id.ttext)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) findViewById(R.id.ttext)).setText(getString(R.string.ttext));
        SeekBar sk = findViewById(R.id.seekBar);
        SeekBar sbyt= findViewById(R.id.sbyt);
        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both text views follow the slider live; with progress 4 they become 15 + 4 = 19
                // sp.
                seekProgress = seekBar.getProgress();
                ((TextView) findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);
                ((TextView) findViewById(R.id.ttext)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                seekProgress = seekBar.getProgress();
                ((TextView) findViewById(R.id.whatsnewtxt)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);
                ((TextView) findViewById(R.id.ttext)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + seekProgress);

            }
        });
        sk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tints the slider with a fixed color while it has focus, so focus can be seen
                // when the slider is reached by keys.
                v.setBackgroundColor(hasFocus ? Color.parseColor("#006064") : Color.TRANSPARENT);
            }
        });
        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplechannel")));
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.agreed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden finish(), which stores the flag.
                finish();
            }
        });
        try {
            playerView = new YouTubePlayerView(this);
            // Turned off so that the explicit initialize() call below, with its own options, is
            // the one that sets up the player.
            playerView.setEnableAutomaticInitialization(false);

            // This is the container's own params object, reused with a 400 dp height and full
            // width for the player view.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
            layoutParams1.height = dpToPx(400);
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerView.setLayoutParams(layoutParams1);

            playerContainer.addView(playerView);
            // Logged as soon as the view is added, before any video has loaded.
            AdManager.trackEvent("introvidloaded");


            playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                    super.onCurrentSecond(youTubePlayer, second);
                    // The seek bar counts whole seconds, so at 73.6 s the progress becomes 73.
                    sbyt.setProgress((int)second);
                    TextView currentTime = findViewById(R.id.ct);
                    currentTime.setText(TimeUtilities.formatTime(second));
                }

                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    // Kept so the play/pause button can toggle without asking the player for its
                    // state.
                    playerState = state;
                }

                @Override
                public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
                    super.onVideoDuration(youTubePlayer, duration);
                    // The range is the duration truncated to seconds, matching the progress units
                    // above.
                    sbyt.setMax((int) duration);
                    TextView totaltime = findViewById(R.id.tt);
                    totaltime.setText(TimeUtilities.formatTime(duration));
                }

            });

            IFramePlayerOptions.Builder builder = new IFramePlayerOptions.Builder();
            builder.b(0);
            builder.d(0);
            builder.c(1);
            builder.a(1);
            IFramePlayerOptions iFramePlayerOptions = builder.build();
            playerView.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    // Assigning player here is what enables the seek bar and play/pause handlers.
                    player = youTubePlayer;
                    if (player != null) {
                        playerContainer.setVisibility(View.VISIBLE);
                        findViewById(R.id.ycb).setVisibility(View.VISIBLE);
                        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
                        // fvalue is false until finish() has run once, so the first visit loads
                        // the video and plays it from 0 s, while later visits only cue it at 5 s
                        // without playing.
                        if (!prefs.getBoolean("fvalue", false)) {
                            player.loadVideo("4RHkOOJDkec", 0);
                            // Set here directly so that a press of play/pause before any state
                            // callback pauses the video.
                            playerState = PlayerConstants.PlayerState.PLAYING;
                        } else {
                            player.cueVideo("4RHkOOJDkec", 5);
                        }
                    } else {
                        ((TextView) findViewById(R.id.ttext)).append("\nCannot load intro video. Please ensure you have a working internet connection to view the video.\nYou can alternatively browse the video @ https://www.youtube.com/examplechannel");

                    }
                }
            }, true, iFramePlayerOptions);
            // Only the user's changes seek; those set by the time callback above follow the player.
            sbyt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(player!=null && fromUser){
                        if(sbyt!=null){
                            // Progress is in seconds, the unit seekTo takes.
                            player.seekTo(sbyt.getProgress());
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if(player!=null){
                        if(sbyt!=null){
                            player.seekTo(sbyt.getProgress());
                        }
                    }
                }
            });
            findViewById(R.id.efs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playerView.enterFullScreen();
                }
            });
            findViewById(R.id.ppv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(player!=null){
                        // A null playerState, before any state callback, also counts as not paused.
                        if (playerState!=PlayerConstants.PlayerState.PAUSED) {
                            player.pause();
                        } else {
                            player.play();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Logged when any exception is thrown while the player is built; the text view then
            // gets a pointer to the video instead.
            AdManager.trackEvent("introvidissue");
            ((TextView) findViewById(R.id.ttext)).append("\n\nYou can find an intro video for the app @ https://www.youtube.com/examplechannel");
        }
    }

}
