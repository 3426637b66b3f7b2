/*
 * Event outcomes for AdLogRequest, written to JSON by constant name.
 */
package co.fentenex.game.ad.request;

public enum AdLogStatus {
    Reward,
    Error,
    Closed,
    Loaded,
    NotAvailable,
    TimeOut
}
