/*
 * Stand-in for the push SDK's request result: c() tells success, b() holds the failure.
 */
package com.pushwoosh.function;

public class Result {
    private final Exception error;

    public Result(Exception error) {
        this.error = error;
    }

    public boolean c() {
        return error == null;
    }

    public Exception b() {
        return error;
    }
}
