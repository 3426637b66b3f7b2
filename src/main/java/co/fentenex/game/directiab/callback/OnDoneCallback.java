package co.fentenex.game.directiab.callback;

/**
 * Receives the end of a request: null when it succeeded, otherwise what went wrong.
 */
public interface OnDoneCallback<T> {
    void onDone(T error);
}
