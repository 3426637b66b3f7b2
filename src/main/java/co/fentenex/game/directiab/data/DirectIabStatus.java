/*
 * Lists the states a direct purchase can carry in a server reply, read by Gson into response
 * objects.
 */
package co.fentenex.game.directiab.data;

public enum DirectIabStatus {

    INIT,
    TNX_INIT,
    TNX_PAID,
    DONE,
    FAILED,
    CANCELED,

}
