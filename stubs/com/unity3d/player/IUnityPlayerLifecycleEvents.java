// Stand-in for the Unity engine, which is not rebuilt here: what the game tells the activity that hosts it.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
