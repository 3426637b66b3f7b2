/*
 * Keeps one shared flag that says whether the host app's activities are paused, fed by the Android
 * activity lifecycle callbacks once the tracker is registered with the Application. Created,
 * started and resumed events clear the flag, and paused and stopped events set it. Events from the
 * SDK's ad activity are ignored, so the last such event from any other activity decides the value.
 */
package agency.deema.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import agency.deema.sdk.ui.activitys.DeemaActivity;

 class AdTraceActivityLifeCycle implements Application.ActivityLifecycleCallbacks
{
    /**
     * One flag covers all activities: pausing activity A and then resuming activity B leaves it
     * false.
     */
    private boolean isPaused;
    // the SDK's own ad activity, which does not change the host app's paused state, in whatever
    // app package it runs
    private final String deemaActivityName = DeemaActivity.class.getName().toLowerCase();

     AdTraceActivityLifeCycle()
     {
         isPaused = false;
     }

     boolean isPaused() {
         return isPaused;
     }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Both sides are lowercased so the match ignores case; the empty branch means the ad
        // activity leaves the flag as it is.
        if (activity.getComponentName().flattenToShortString().toLowerCase().contains(deemaActivityName))
        {
        }else {
            isPaused = false;
        }

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        if (activity.getComponentName().flattenToShortString().toLowerCase().contains(deemaActivityName))
        {
        }else {
            isPaused = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getComponentName().flattenToShortString().toLowerCase().contains(deemaActivityName))
        {

        }else {
            isPaused = false;
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getComponentName().flattenToShortString().toLowerCase().contains(deemaActivityName))
        {

        }else {
            isPaused = true;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {

        if (activity.getComponentName().flattenToShortString().toLowerCase().contains(deemaActivityName))
        {

        }else {
            isPaused = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroy events change the flag for no activity, the ad activity included.
        if (activity.getComponentName().flattenToShortString().toLowerCase().contains(deemaActivityName))
        {
        }
    }
}
