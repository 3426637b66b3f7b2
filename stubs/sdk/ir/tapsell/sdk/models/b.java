// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk): its cache type, obfuscated to "b" in the
// shipped SDK, under that name.
package ir.tapsell.sdk.models;

public enum b {
    UNKNOWN,
    CACHED,
    STREAMED
}
