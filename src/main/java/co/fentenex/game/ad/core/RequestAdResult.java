/*
 * Holds the provider id of a request result; make builds a plain instance through a private
 * subclass. If no id or a null id was set, getProviderId creates a random UUID once and keeps
 * returning it.
 */
package co.fentenex.game.ad.core;

import java.util.UUID;

public abstract class RequestAdResult {
    private String providerId;

    public static RequestAdResult make() {
        return make(null);
    }

    public static RequestAdResult make(String pId) {
        RequestAdResult result = new DefaultRequestAdResult();
        result.setProviderId(pId);
        return result;
    }

    public String getProviderId() {
        if (providerId == null) {
            providerId = UUID.randomUUID().toString();
        }
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    private static class DefaultRequestAdResult extends RequestAdResult {

    }
}
