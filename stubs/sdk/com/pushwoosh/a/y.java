/*
 * Stand-in for the push SDK's internal registry; d() is its request queue.
 */
package com.pushwoosh.a;

import com.pushwoosh.internal.network.h;

public class y {
    private static final h queue = new h();

    public static h d() {
        return queue;
    }
}
