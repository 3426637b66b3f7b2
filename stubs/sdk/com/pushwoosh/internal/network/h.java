/*
 * Stand-in for the push SDK's queue of requests that failed for want of a network.
 */
package com.pushwoosh.internal.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class h {
    private final Map<String, a> requests = new LinkedHashMap<>();

    /** The queued requests, oldest first. */
    public synchronized List<a> a() {
        return new ArrayList<>(requests.values());
    }

    /** Drops the request with that id. */
    public synchronized void a(String id) {
        requests.remove(id);
    }

    synchronized void b(a request) {
        requests.put(request.f(), request);
    }
}
