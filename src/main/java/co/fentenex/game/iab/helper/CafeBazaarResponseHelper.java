/*
 * Declares a class with no fields, constructors or methods.
 */
package co.fentenex.game.iab.helper;

public class CafeBazaarResponseHelper {
}
