/*
 * A completion signal with no result; DeviceInfoHelper.init calls it when it is done.
 */
package co.calnovik.game.core.callback;

public interface DoneCallback {
    void done();
}
