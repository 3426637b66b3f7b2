/*
 * Measuring modes for RatioImageView, each with the integer id used in XML; fromId maps unknown
 * ids to FIXED_WIDTH.
 */
package co.fentenex.game.ad.nativeads.views;

import co.calnovik.game.core.NoProguard;

public enum RatioViewStyle implements NoProguard {
    FIXED_WIDTH(0),
    FIXED_HEIGHT(1);

    int id;

    RatioViewStyle(int id) {
        this.id = id;
    }

    static RatioViewStyle fromId(int id) {
        for (RatioViewStyle style : values()) {
            if (style.id == id)
                return style;
        }
        return FIXED_WIDTH;
    }
}
