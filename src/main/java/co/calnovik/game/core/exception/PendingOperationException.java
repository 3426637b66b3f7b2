/*
 * An unchecked IllegalStateException that holds only its message.
 */
package co.calnovik.game.core.exception;

public class PendingOperationException extends IllegalStateException {
    public PendingOperationException(String message) {
        super(message);
    }
}
