/*
 * Runs a full game start under Robolectric and prints what happened. Backend starts first. The
 * app's package meta-data then gets the API key, sign key and debug flag, and this happens before
 * FenteNexInitProvider is set up, so the values are already there when the provider starts. Only
 * then is the game activity built. Each later check waits through waitFor for SDK initialisation
 * and then for a request to /api/meta/info. It then prints the server time offset, the requests
 * Backend recorded for both hosts, and the applied config beside the version Backend served.
 */
package co.calnovik.game.example;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import co.calnovik.game.backend.Backend;
import co.calnovik.game.core.AbrApplication;
import co.calnovik.game.core.FenteNex;
import co.calnovik.game.core.FenteNexInitProvider;
import co.calnovik.game.core.manager.TimeManager;
import co.calnovik.game.core.response.GeneralResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of a game, with the host's part done by hand: the backend stand-in runs, Robolectric
 * builds the app (AbrApplication, from the manifest), the game's meta-data goes in, the platform's
 * content-provider start runs FenteNexInitProvider, and one game activity opens. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /** The game's own activity. */
    public static class GameActivity extends Activity {
    }

    @Test
    public void startGame() {
        Backend backend = Backend.start();
        AbrApplication app = (AbrApplication) RuntimeEnvironment.getApplication();

        // The shadow package manager hands back its own PackageInfo, so the puts into its metaData
        // bundle are what later lookups of this package see.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle meta = info.applicationInfo.metaData;
        meta.putString("co.fentenex.API_KEY", "example-api-key");
        meta.putString("co.fentenex.SIGN_KEY", "example-sign-key");
        meta.putBoolean("co.fentenex.DEBUG_MODE", true);

        Robolectric.setupContentProvider(FenteNexInitProvider.class, "co.calnovik.game.core.fentenexinitprovider");
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("Game activity started; current activity recorded: " + (app.getCurrentActivity() == game));

        waitFor(() -> FenteNex.getManager().isInitialized());
        System.out.println("SDK initialized: " + FenteNex.getManager().isInitialized()
                + " (SDK version " + FenteNex.getManager().getRuntimeInfoManager().getSdkVersionName() + ")");

        waitFor(() -> !backend.requests("api.sdk-service.example", "/api/meta/info").isEmpty());
        // A positive offset means the synced time is ahead of the local clock. For example, a
        // synced 10:00:02.000 against a local 10:00:00.500 gives 1500.
        long offset = TimeManager.getInstance().getCurrentTime().getTime() - System.currentTimeMillis();
        System.out.println("Server time synced: " + TimeManager.getInstance().getCurrentTime()
                + " (offset " + offset + " ms)");

        System.out.println("Requests the backend stand-in received:");
        for (RecordedRequest r : backend.requests("sdkapi.vendor.example", "/")) {
            System.out.println("  " + r.getMethod() + " " + r.getPath() + " (sent at once, unsigned)");
        }
        for (RecordedRequest r : backend.requests("api.sdk-service.example", "/")) {
            System.out.println("  " + r.getMethod() + " " + r.getPath() + " (held until init and time sync)");
            for (String name : r.getHeaders().names()) {
                // Header names are matched case-sensitively, so only names starting with "X-", or
                // exactly Time or DigitalSign, are printed.
                if (name.startsWith("X-") || name.equals("Time") || name.equals("DigitalSign")) {
                    System.out.println("    " + name + ": " + r.getHeader(name));
                }
            }
        }

        GeneralResponse config = FenteNex.getManager().getRuntimeInfoManager().getConfigManager().getConfig();
        System.out.println("Config applied: version " + config.getVersion() + ", time " + config.getTime()
                + ", useProxy " + config.isUseProxy() + " (the stand-in sent version "
                + backend.config().get("version") + ")");
    }

    /**
     * Polls every 10 ms for up to 10 seconds, running queued main-looper work each round so
     * main-thread callbacks can progress. It returns silently on timeout or interrupt, so the
     * prints that follow show whatever state was reached.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
