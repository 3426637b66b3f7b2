/*
 * Stand-in for the push SDK's network module; a() is its request manager.
 */
package com.pushwoosh.internal.network;

public class NetworkModule {
    private static final RequestManager manager = new RequestManager();

    public static RequestManager a() {
        return manager;
    }
}
