/*
 * On a connectivity broadcast, this receiver resends the requests held in a shared pending queue
 * once an active, connected network is present. Each guard (no connectivity service, no connected
 * network, empty queue, no request manager) returns early and leaves the queue as it is. Every
 * request is handed to the request manager, and its result callback decides whether the request is
 * removed from the queue.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.internal.network.a;

import java.util.Iterator;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivity == null) {
            return;
        }

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // A null active network and a network that is not connected are treated alike, so the
        // handler stops here in both cases.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if(!isConnected) {
            return;
        }

        com.pushwoosh.internal.network.h requestQueue = com.pushwoosh.a.y.d();
        List<a> requests = requestQueue.a();
        if(requests.isEmpty()) {
            return;
        }

        RequestManager requestManager = NetworkModule.a();
        // This is checked only after the queue is found non-empty. If there is no request manager,
        // nothing is sent and the requests stay queued for a later broadcast.
        if(requestManager == null) {
            return;
        }

        Iterator iterator = requests.iterator();

        while(iterator.hasNext()) {
            a request = (a)iterator.next();
            // Resend each pending request; keep it queued only when it failed with a network error
            requestManager.a(request, (Result result) -> {
                if (!result.c() && result.b() instanceof com.pushwoosh.internal.network.b) {
                    return;
                }
                // This is reached whenever the guard above does not return. The request's f value
                // is passed to the queue's a, so a request survives only the one result
                // combination tested above.
                requestQueue.a(request.f());
            });
        }

    }
}
