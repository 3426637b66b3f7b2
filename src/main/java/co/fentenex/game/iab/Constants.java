/*
 * Declares an empty public class with no fields or methods.
 */
package co.fentenex.game.iab;

public class Constants {
}
