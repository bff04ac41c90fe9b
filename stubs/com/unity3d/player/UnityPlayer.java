// Stand-in for the Unity engine, which is not rebuilt here: the game's view, which writes one
// log line under the tag "Unity" for each call that reaches the game.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    /**
     * Ignores the listener, so unlike Unity's player it never reports unloading or quitting.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + argument);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void newIntent(Intent intent) {
        Log.i(TAG, "newIntent " + intent.getStringExtra("unity"));
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
