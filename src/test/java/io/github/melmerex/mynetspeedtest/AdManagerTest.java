/*
 * Checks that AdManager.init creates an interstitial only for some values of its third argument,
 * and that the ad's failed load is reported as an analytics event. Once the first init has created
 * App Center's channel, the test reads it through reflection. It attaches a listener that records
 * every event name as it is prepared, then compares the recorded names against the expected order.
 */
package io.github.melmerex.mynetspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.ingestion.models.EventLog;
import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.channel.Channel;
import com.microsoft.appcenter.ingestion.models.Log;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Analytics starts on every init, and App Center's channel receives each app event; a listener
 * on that channel (a private field of App Center) sees them as they are enqueued.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Copy-on-write because the listener adds names from App Center's own thread while the test
     * thread reads them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Polls every 50 ms for up to 200 rounds, about 10 s, and returns quietly on timeout, leaving
     * the final assertEquals to report the missing event.
     */
    private void waitForEvent(String name) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(name); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void initRequestsAnInterstitialWhoseAnswerIsTracked() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AdManager.init(application, application, 3);
        Field channelField = AppCenter.class.getDeclaredField("mChannel");
        channelField.setAccessible(true);
        // The channel field is filled in asynchronously after the first init, so this waits up to
        // about 10 s for it to become non-null before it is cast and used.
        for (int i = 0; i < 200 && channelField.get(AppCenter.getInstance()) == null; i++) {
            Thread.sleep(50);
        }
        Channel channel = (Channel) channelField.get(AppCenter.getInstance());
        Channel.Listener listener = new AbstractChannelListener() {
            @Override
            public void onPreparingLog(Log log, String groupName) {
                if (log instanceof EventLog) {
                    events.add(((EventLog) log).getName());
                }
            }
        };
        channel.addListener(listener);
        // Cleared so the null check below shows whether this init with 3 created a new ad.
        AdManager.interstitialAd = null;
        AdManager.init(application, application, 3);
        // A marker event: waiting for it gives the init with 3 time to act before the null check,
        // and it must be the first name recorded.
        AdManager.trackEvent("after3");
        waitForEvent("after3");
        assertNull(AdManager.interstitialAd);

        // With 1 the interstitial exists as soon as init returns; the test expects its load to
        // fail and to be tracked as Ad_FailedToLoad.
        AdManager.init(application, application, 1);
        assertNotNull(AdManager.interstitialAd);
        waitForEvent("Ad_FailedToLoad");
        channel.removeListener(listener);
        // An exact list, so any other event, or a duplicate, reported while the listener was
        // attached fails the test.
        assertEquals(Arrays.asList("after3", "Ad_FailedToLoad"), events);
    }
}
