/*
 * Carries an AppMetrica id, a store name and a set of strings under installedApps as a JSON
 * request built by Gson, filled through the constructor or the setters.
 */
package co.calnovik.game.core.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class MetaInfoRequest
{
    public MetaInfoRequest (
            String appMetricaId,
            String store,
            Set<String> installedApps )
    {
        this.appMetricaId = appMetricaId;
        this.store = store;
        // The set is kept by reference, not copied, so later changes to the caller's set show up
        // in the serialized JSON. Gson writes it as an array in the set's iteration order.
        this.installedApps = installedApps;
    }

    public String getAppMetricaId ()
    {
        return appMetricaId;
    }

    public void setAppMetricaId (
            String appMetricaId )
    {
        this.appMetricaId = appMetricaId;
    }

    public void setInstalledApps (
            Set<String> installedApps )
    {
        this.installedApps = installedApps;
    }

    public Set<String> getInstalledApps ()
    {
        return installedApps;
    }

    public void setStore (
            String store )
    {
        this.store = store;
    }

    public String getStore ()
    {
        return store;
    }

    @SerializedName ( "appMetricaId" )
    @Keep
    private String appMetricaId;
    @SerializedName ( "installedApps" )
    @Keep
    private Set<String> installedApps;
    @SerializedName ( "store" )
    @Keep
    private String store;
}
