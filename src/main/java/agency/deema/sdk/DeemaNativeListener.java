package agency.deema.sdk;

/**
 * Passed to Native.getObject. Results reach Unity as messages, so nothing is called on it.
 */
public interface DeemaNativeListener {
}
