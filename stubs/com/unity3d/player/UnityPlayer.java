package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message bridge. Each message that would reach a game object is
 * written to the Android log under tag "Unity".
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
