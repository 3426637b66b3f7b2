/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package co.fentenex.game.ad;

public interface NoProguardName {}
