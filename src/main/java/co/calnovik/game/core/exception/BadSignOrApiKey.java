/*
 * Unchecked, so callers need neither declare nor catch it.
 */
package co.calnovik.game.core.exception;

public class BadSignOrApiKey extends IllegalArgumentException {
    public BadSignOrApiKey(String message) {
        super(message);
    }
}
