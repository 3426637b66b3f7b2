/*
 * Stand-in for the push SDK's network failure: the request never reached the push server.
 */
package com.pushwoosh.internal.network;

public class b extends Exception {
    public b(Throwable cause) {
        super(cause);
    }
}
