/*
 * Defines a shared integer error code constant for generic failures.
 */
package co.calnovik.game.core.util;

public class ErrorCode
{
    public static final int GENERIC_ERROR = 2000;
}
