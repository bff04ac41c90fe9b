// Stand-in for the Unity engine, which is not rebuilt here: answers from the activity's own
// multi-window state; a resizable window is one in multi-window mode.
package com.unity3d.player;

import android.app.Activity;
import android.os.Build;

public class MultiWindowSupport {
    private static boolean savedMultiWindowMode;

    private static boolean isInMultiWindowMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public static boolean getAllowResizableWindow(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    public static void saveMultiWindowMode(Activity activity) {
        savedMultiWindowMode = isInMultiWindowMode(activity);
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !savedMultiWindowMode && isInMultiWindowMode(activity);
    }
}
