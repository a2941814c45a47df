package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which hosts the game. Here it is a plain
 * Activity: the engine itself can't be had.
 */
public class UnityPlayerActivity extends Activity {
}
