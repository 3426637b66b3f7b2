package agency.deema.sdk;

/**
 * Screen orientation of the video player; DEFAULT leaves it to the device.
 */
public enum VideoOrientation {
    DEFAULT, PORTRAIT, LANDSCAPE
}
