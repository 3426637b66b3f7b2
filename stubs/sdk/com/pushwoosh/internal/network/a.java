/*
 * Stand-in for the push SDK's request: an API method and its JSON body; f() is its queue id.
 */
package com.pushwoosh.internal.network;

import java.util.UUID;

public class a {
    private final String id = UUID.randomUUID().toString();
    final String method;
    final String body;

    public a(String method, String body) {
        this.method = method;
        this.body = body;
    }

    public String f() {
        return id;
    }
}
