/*
 * Unchecked IllegalStateException subclass that carries only a message.
 */
package co.calnovik.game.core.exception;

public class NotInitializedException extends IllegalStateException {
    public NotInitializedException(String message) {
        super(message);
    }
}
