/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.ironsource.mediationsdk;

public class IronSourceAdPool {
}
