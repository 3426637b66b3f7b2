package agency.deema.sdk.models;

/**
 * VAST tracking events the player fires, named as in the VAST "event" attribute.
 */
public enum TrackingEventsType {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, skip, close
}
