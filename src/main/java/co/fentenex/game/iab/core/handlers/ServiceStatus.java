package co.fentenex.game.iab.core.handlers;

/**
 * Connection state of a store's billing service: INIT until a bind starts, CONNECTING while it
 * waits, CONNECTED with the binder, DISCONNECTED once unbound or lost.
 */
public enum ServiceStatus {
    INIT,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
