// Stand-in for the Unity player (com.unity3d.player.UnityPlayer, from the Unity engine's Android
// runtime): only UnitySendMessage, which prints each message and keeps it for tests to read.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** Every message sent, as "gameObject|method|message". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "|" + method + "|" + message;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
