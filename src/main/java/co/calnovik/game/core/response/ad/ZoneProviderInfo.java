/*
 * Describes one provider entry for an ad zone: the provider name, its zone id, a timeout and
 * free-form string options, with typed option getters. getOptionBoolean and getOptionInt both read
 * through getOption, so a null options map, an empty key or a missing entry yields the caller's
 * default.
 */
package co.calnovik.game.core.response.ad;

import co.calnovik.game.core.helper.Util;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ZoneProviderInfo
{
    public String getOption (
            String key,
            String defValue )
    {
        if ( getOptions () != null && !Util.isEmpty ( key ))
        {
            String value = getOptions ().get (key);

            // Fall back to the default when the key is absent
            if ( value != null )
            {
                return value;
            }
        }

        return defValue;
    }

    public boolean getOptionBoolean (
            String key,
            boolean defValue )
    {
        String option = getOption ( key, null );

        if ( Util.isEmpty ( option))
        {
            return defValue;
        }

        try
        {
            // Boolean.parseBoolean returns true only for "true" in any letter case and false for
            // anything else, so "yes" or "1" yields false, not defValue.
            return Boolean.parseBoolean (option);
        }
        catch ( Exception ex )
        {
            ex.printStackTrace ();
        }

        return defValue;
    }

    public int getOptionInt (
            String key,
            int defValue )
    {
        String option = getOption ( key, null );

        if ( Util.isEmpty ( option ))
        {
            return defValue;
        }

        try
        {
            // "500" gives 500. A non-numeric or out-of-range value such as "99999999999" fails to
            // parse, and defValue is returned after the stack trace is printed.
            return Integer.parseInt (option);
        }
        catch ( Exception ex )
        {
            ex.printStackTrace ();
        }

        return defValue;
    }

    public Map<String, String> getOptions ()
    {
        return options;
    }

    public String getProvider ()
    {
        return provider;
    }

    public String getProviderZoneId ()
    {
        return providerZoneId;
    }

    public int getTimeOut ()
    {
        return timeOut;
    }

    public void setOptions (
            Map<String, String> options )
    {
        this.options = options;
    }

    public void setProvider (
            String provider )
    {
        this.provider = provider;
    }

    public void setProviderZoneId (
            String providerZoneId )
    {
        this.providerZoneId = providerZoneId;
    }

    public void setTimeOut (
            int timeOut )
    {
        this.timeOut = timeOut;
    }

    private Map<String, String> options;
    @SerializedName ( "provider" )
    private String provider;
    @SerializedName ( "providerZoneId" )
    private String providerZoneId;
    @SerializedName ( "timeOut" )
    private int timeOut;
}
