/*
 * Models one notification entry decoded by Gson from JSON: an id, a set of type strings, optional
 * push and dialog payloads, a repeat count, and publish and expiration dates. Implementing
 * Serializable lets a decoded instance be stored or passed with Java serialization. That succeeds
 * only if the DialogInfo and PushInfo objects it holds are serializable too.
 */
package co.calnovik.game.core.response;

import co.calnovik.game.core.data.DialogInfo;
import co.calnovik.game.core.data.PushInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class NotificationResponse implements Serializable
{
    public DialogInfo getDialogInfo ()
    {
        return dialogInfo;
    }

    public Date getExpirationDate ()
    {
        return expirationDate;
    }

    public String getId ()
    {
        return id;
    }

    public Date getPublishDate ()
    {
        return publishDate;
    }

    public PushInfo getPushInfo ()
    {
        return pushInfo;
    }

    public int getRepeatCount ()
    {
        return repeatCount;
    }

    public Set<String> getTypeSet ()
    {
        return typeSet;
    }

    public void setDialogInfo (
            DialogInfo dialogInfo )
    {
        this.dialogInfo = dialogInfo;
    }

    public void setExpirationDate (
            Date expirationDate )
    {
        this.expirationDate = expirationDate;
    }

    public void setId (
            String id )
    {
        this.id = id;
    }

    public void setPublishDate (
            Date publishDate )
    {
        this.publishDate = publishDate;
    }

    public void setPushInfo (
            PushInfo pushInfo )
    {
        this.pushInfo = pushInfo;
    }

    public void setRepeatCount (
            int repeatCount )
    {
        this.repeatCount = repeatCount;
    }

    public void setTypeSet (
            Set<String> typeSet )
    {
        this.typeSet = typeSet;
    }

    /**
     * A Set, so duplicate type strings in the JSON array collapse into one.
     */
    @SerializedName ( "typeSet" )
    private Set<String> typeSet;
    @SerializedName ( "id" )
    private String id;
    @SerializedName ( "pushInfo" )
    private PushInfo pushInfo;
    @SerializedName ( "dialogInfo" )
    private DialogInfo dialogInfo;
    /**
     * When the count is absent from the JSON, it stays at the int default of 0.
     */
    @SerializedName ( "repeatCount" )
    private int repeatCount;
    /**
     * Gson parses both dates with whatever date format its instance is configured for, and a
     * missing date stays null.
     */
    @SerializedName ( "expirationDate" )
    private Date expirationDate;
    @SerializedName ( "publishDate" )
    private Date publishDate;
}
