package agency.deema.sdk.models;

import androidx.annotation.NonNull;

/**
 * Pairs a TrackingEventsType event with a String value, both settable at any time and possibly
 * null.
 */
public class Tracking {

    private TrackingEventsType event;
    private String value;

    public TrackingEventsType getEvent() {
        return this.event;
    }
    public String getValue() {return this.value; }

    public void setEvent(TrackingEventsType paramEvent){
        this.event = paramEvent;
    }
    public void setValue(String paramValue){
        this.value = paramValue;
    }

    @Override
    @NonNull
    public String toString() {
        // String concatenation renders null fields as "null", so a new instance gives "Tracking
        // [event=null, value=null]" and the result is never null.
        return "Tracking [event=" + event + ", value=" + value + "]";
    }
}
