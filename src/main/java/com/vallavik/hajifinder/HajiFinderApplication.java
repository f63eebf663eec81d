package com.vallavik.hajifinder;

import android.app.Application;
import android.content.Context;

import com.vallavik.hajifinder.Pref.PrefsManager;

/**
 * Named in the manifest, so it runs before any screen: PrefsManager is ready for every read.
 */
public class HajiFinderApplication extends Application {
    private static HajiFinderApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PrefsManager.init(this);
    }

    /**
     * The application's context, for messages shown without a screen's context.
     */
    public static Context getContext() {
        return instance;
    }
}
