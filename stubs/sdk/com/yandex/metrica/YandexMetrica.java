/*
 * Stand-in for Yandex AppMetrica: keeps what the SDK reports (activation, profile, events,
 * revenue), sends nothing.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class YandexMetrica {
    /**
     * The SDK has no public fields like these; here they record the calls made to it.
     */
    public static YandexMetricaConfig activeConfig;
    public static String userProfileId;
    public static Application autoTracked;
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Map<String, Object>> eventAttributes = new ArrayList<>();
    public static final List<Revenue> revenues = new ArrayList<>();

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        activeConfig = config;
    }

    public static void setUserProfileID(String id) {
        userProfileId = id;
    }

    public static void enableActivityAutoTracking(Application application) {
        autoTracked = application;
    }

    public static synchronized void reportEvent(String name, Map<String, Object> attributes) {
        eventNames.add(name);
        eventAttributes.add(attributes);
    }

    public static synchronized void reportRevenue(Revenue revenue) {
        revenues.add(revenue);
    }
}
