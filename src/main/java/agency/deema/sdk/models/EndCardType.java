package agency.deema.sdk.models;

/**
 * Kind of end card shown after the video, from the companion's resource type.
 */
public enum EndCardType {
    IFRAME, IMAGE, HTML
}
