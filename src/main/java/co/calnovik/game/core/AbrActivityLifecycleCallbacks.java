/*
 * Feeds AbrApplication.setCurrentActivity from the activity lifecycle. An activity is recorded
 * when it is created and again each time it resumes, so after returning from another screen the
 * resumed one is current again. The other five callbacks do nothing, and nothing here clears the
 * recorded activity.
 */
package co.calnovik.game.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps AbrApplication's current activity up to date.
 */
class AbrActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final AbrApplication application;

    AbrActivityLifecycleCallbacks(AbrApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        application.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        application.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
