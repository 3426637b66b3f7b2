package agency.deema.sdk.models;

/**
 * VAST linear tracking events, named as in the VAST "event" attribute.
 */
public enum TrackingEventsType {
    creativeView, start, firstQuartile, midpoint, thirdQuartile, complete, mute, unmute, pause, resume, skip, close, closeLinear
}
