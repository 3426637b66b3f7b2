/*
 * Declares no members; the class is empty.
 */
package co.fentenex.game.directiab;

public class Constants {
}
