package co.fentenex.game.directiab.callback;

/**
 * Declares no methods. It only carries the type parameter T.
 */
public interface OnDoneCallback<T> {
}
