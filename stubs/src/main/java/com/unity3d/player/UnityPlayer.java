// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), the host a Unity game runs the SDK
// in: currentActivity is the game's activity; UnitySendMessage prints each message it is sent and
// keeps it, as {object, method, message}, in RECEIVED.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String[]> RECEIVED = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("Unity received " + object + "." + method + ": " + message);
        RECEIVED.add(new String[]{object, method, message});
    }
}
