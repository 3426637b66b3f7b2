/*
 * Holds a message and renders it in toString after an "IabResult: " prefix.
 */
package co.fentenex.game.iab.data;

public class IabResult {
    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
