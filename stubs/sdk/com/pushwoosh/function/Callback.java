/*
 * Stand-in for the push SDK's result callback.
 */
package com.pushwoosh.function;

public interface Callback {
    void process(Result result);
}
