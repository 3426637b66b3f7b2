// Stand-in for the Tapsell Android SDK (ir.tapsell.sdk): its keep-marker interface.
package ir.tapsell.sdk;

public interface NoProguard {
}
