package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's message bridge (the engine is not rebuilt). Each message that
 * the Java layer sends to the game's scripts is printed and kept, so that the example and the
 * tests can read what Unity was told.
 */
public class UnityPlayer {

    /** Every message sent, oldest first, as "object.method message". */
    public static final List<String> sentMessages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
        System.out.println("Unity <- " + line);
    }
}
