package co.calnovik.game.core;

/**
 * Marker for classes whose names and members must survive shrinking, as they are reached by
 * reflection or from JSON.
 */
public interface NoProguard {
}
