/*
 * Sets App Center's log URL to LOG_URL in onCreate, after the base Application setup, so it is in
 * place before any activity of the app is created.
 */
package io.github.melmerex.mynetspeedtest;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;

/**
 * The tests' application: App Center's log URL points at a closed port on this machine, so no
 * test sends its events past it.
 */
public class TestApplication extends Application {
    static final String LOG_URL = "https://127.0.0.1:9";

    @Override
    public void onCreate() {
        super.onCreate();
        AppCenter.setLogUrl(LOG_URL);
    }
}
