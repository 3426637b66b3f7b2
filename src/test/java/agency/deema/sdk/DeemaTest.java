/*
 * Base for the ad SDK tests. Before each test it fetches the shared test backend and marks the ad
 * server's main and backup addresses as up. It also clears Unity messages left by earlier tests
 * and builds a fresh resumed activity.
 */
package agency.deema.sdk;

import android.app.Activity;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.AdServer;
import co.calnovik.game.backend.Backend;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the backend stand-in and gives each test a resumed host activity. */
public abstract class DeemaTest {

    protected Backend backend;
    protected Activity activity;

    @Before
    public void startBackend() {
        backend = TestSdk.backend();
        AdServer.ipDown = false;
        AdServer.backupIpDown = false;
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }
}
