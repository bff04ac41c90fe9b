package com.braratra.webplug;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The start: launches WebViewText; with -Durl=... the game opens that page. Not one of the tests. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTextStart {
    @Test
    public void start() {
        WebViewText activity = Robolectric.buildActivity(WebViewText.class).setup().get();
        String url = System.getProperty("url");
        if (url != null) {
            // Type 1 with a path is the request that opens a page. The broadcast only reaches its
            // receiver once the main looper runs, which the next line does.
            activity.sendBroadcast(new Intent("com.cash.rummy").putExtra("rummy", 1).putExtra("path", url));
            shadowOf(Looper.getMainLooper()).idle();
            // the WebView engine's part: under Robolectric a page loads nothing, so its load finishes here
            WebView webView = ReflectionHelpers.getField(activity, "webView");
            // Progress 100 is what brings the loaded page into the overlay. The webView field is
            // private, so it is read by reflection.
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
            // Running 1 ms of the looper's clock lets the delayed message to the game go out,
            // which is how the tests reach code 3 after a page shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            System.out.println("page loaded: " + shadowOf(webView).getLastLoadedUrl());
        }
        // Only the first child of each group is named, which is enough to show whether flwebview
        // holds the WebView and fl holds the UnityPlayer.
        for (int id : new int[] {R.id.fl, R.id.relbutton, R.id.flwebview, R.id.pb, R.id.imagebt, R.id.image_back}) {
            View view = activity.findViewById(id);
            String line = activity.getResources().getResourceEntryName(id) + " (" + view.getClass().getSimpleName()
                    + "): " + (view.getVisibility() == View.VISIBLE ? "shows" : "hidden");
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                line += ", holds " + ((ViewGroup) view).getChildAt(0).getClass().getSimpleName();
            }
            System.out.println(line);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity: " + item.msg);
        }
    }
}
