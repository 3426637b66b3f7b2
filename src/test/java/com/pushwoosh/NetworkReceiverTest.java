/*
 * Drives a connectivity broadcast three times, with no active network, with a network while the
 * push host is unreachable, and with the host reachable again. After each broadcast the test
 * checks the size of the y.d().a() list, which holds the two entries sent while offline, and at
 * the end the registerDevice request the push host recorded.
 */
package com.pushwoosh;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import co.calnovik.game.TestSdk;
import co.calnovik.game.backend.Backend;

import com.pushwoosh.a.y;
import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    /**
     * Blocks until the callback passed to NetworkModule.a().a has run once, so the size check that
     * follows sees the entry.
     */
    private static void sendOffline(a request) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        NetworkModule.a().a(request, result -> done.countDown());
        done.await();
    }

    /**
     * Idles the main looper after sending, so receivers running there have handled the broadcast
     * before this returns.
     */
    private static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theReturningNetworkResendsQueuedRequestsAndDropsTheAnswered() throws Exception {
        Backend backend = TestSdk.backend();
        // The count of 2 asserted below assumes only the two entries sent here are listed; each
        // earlier entry is passed back through y.d().a with its f().
        for (a queued : y.d().a()) {
            y.d().a(queued.f());
        }
        backend.reachable("push.vendor.example", false);
        a registerDevice = new a("registerDevice", "{\"request\":{\"hwid\":\"h1\"}}");
        a malformed = new a("setTags", "not json");
        sendOffline(registerDevice);
        sendOffline(malformed);
        assertEquals(2, y.d().a().size());

        // Still offline: the broadcast is ignored and nothing is sent.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be put back once the no-network case is done.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        connectivityChanged();
        assertEquals(2, y.d().a().size());

        // The network is back, but the push server still cannot be reached: both stay queued.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        connectivityChanged();
        // Nothing signals a resend attempt that leaves the list unchanged, so a fixed second
        // passes before counting.
        Thread.sleep(1000);
        assertEquals(2, y.d().a().size());

        // Reachable again: the answered request and the refused one both leave the queue.
        backend.reachable("push.vendor.example", true);
        connectivityChanged();
        TestSdk.await(() -> y.d().a().isEmpty());
        // Exactly one registerDevice request reached the push host.
        assertEquals(1, backend.requests("push.vendor.example", "/json/1.3/registerDevice").size());
    }
}
