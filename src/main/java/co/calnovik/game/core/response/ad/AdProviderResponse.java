/*
 * Holds one ad provider's key and a map of default string options read from JSON, with lookup
 * helpers that fall back to a default the caller supplies.
 */
package co.calnovik.game.core.response.ad;

import co.calnovik.game.core.helper.Util;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AdProviderResponse
{
    public Map<String, String> getDefaultOptions ()
    {
        return defaultOptions;
    }

    public String getKey ()
    {
        return key;
    }

    public String getOption (
            String key,
            String defValue )
    {
        // A null map or an empty key both skip the lookup and return defValue.
        if ( getDefaultOptions () != null && !Util.isEmpty ( key ) )
        {
            String value = getDefaultOptions ().get (key);

            // Fall back to the default when the key is absent
            if ( value != null )
            {
                return value;
            }
        }

        return defValue;
    }

    public int getOptionInt (
            String key,
            int defValue )
    {
        // Passing null as the fallback lets a missing option be told apart from a present one.
        String option = getOption ( key, null );

        if ( Util.isEmpty ( option ))
        {
            return defValue;
        }

        try
        {
            // For example "30" gives 30, while "3.5" or "abc" throws NumberFormatException, which
            // is caught, printed as a stack trace and replaced by defValue.
            return Integer.parseInt (option);
        }
        catch ( Exception ex )
        {
            ex.printStackTrace ();
        }

        return defValue;
    }

    public void setDefaultOptions (
            Map<String, String> defaultOptions )
    {
        this.defaultOptions = defaultOptions;
    }

    public void setKey (
            String key )
    {
        this.key = key;
    }

    @SerializedName ( "defaultOptions" )
    private Map<String, String> defaultOptions;
    @SerializedName ( "key" )
    private String key;
}
