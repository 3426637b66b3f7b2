// Stand-in for the Unity Ads SDK (3.x): the placement registry, which UnityAdPool reads by reflection
// for the default placement (here always "video").
package com.unity3d.services.ads.placement;

public class Placement {
    public static String getDefaultPlacement() {
        return "video";
    }
}
