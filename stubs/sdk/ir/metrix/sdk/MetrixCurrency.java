/*
 * Stand-in for Metrix's currency codes.
 */
package ir.metrix.sdk;

public enum MetrixCurrency {
    IRR,
    USD,
    EUR
}
