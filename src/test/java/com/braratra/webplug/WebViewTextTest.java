package com.braratra.webplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
// instrumented so that DraggableImageView's System.currentTimeMillis() follows Robolectric's clock
@Config(instrumentedPackages = "com.braratra.webplug")
public class WebViewTextTest {
    /**
     * Kept so tests can drive later lifecycle steps on the same activity: pause, stop, newIntent,
     * configuration change and destroy.
     */
    private ActivityController<WebViewText> controller;
    private WebViewText activity;
    private ViewGroup flwebview;
    private View pb, dragButton, back;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(WebViewText.class,
                new Intent().putExtra("unity", "-force-gles")).setup();
        activity = controller.get();
        flwebview = activity.findViewById(R.id.flwebview);
        pb = activity.findViewById(R.id.pb);
        dragButton = activity.findViewById(R.id.imagebt);
        back = activity.findViewById(R.id.image_back);
        ShadowLog.clear();
    }

    /**
     * Keeps log order, so comparing with a list checks both the order and the number of calls that
     * reached the game.
     */
    private static List<String> unity() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static String code(int code) {
        return "UnitySendMessage WebHideObj WebHideCallBack " + code;
    }

    /**
     * Moves the looper clock forward by millis and runs what falls due. idle(0) runs only work
     * that is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Type 1 opens the path; the tests use 4 to hide, 5 to show and 6 to close, each with a null
     * path. The idle is needed because the receiver runs on the main looper.
     */
    private void rummy(int type, String path) {
        activity.sendBroadcast(new Intent("com.cash.rummy").putExtra("rummy", type).putExtra("path", path));
        idle(0);
    }

    /**
     * Nothing loads under Robolectric, so the progress is fed straight to the chrome client the
     * activity installed. A value below 100 leaves the page still loading.
     */
    private WebView load(String url, int progress) {
        rummy(1, url);
        WebView webView = ReflectionHelpers.getField(activity, "webView");
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, progress);
        return webView;
    }

    /**
     * Progress 100 plus a 1 ms idle gives a fully shown page, including the delayed code(3) line.
     */
    private WebView show(String url) {
        WebView webView = load(url, 100);
        idle(1);
        return webView;
    }

    /**
     * Checks that the page container, drag button and back button all have the given visibility,
     * and that the container holds the given number of pages.
     */
    private void assertOverlay(int visibility, int pages) {
        assertEquals(visibility, flwebview.getVisibility());
        assertEquals(visibility, dragButton.getVisibility());
        assertEquals(visibility, back.getVisibility());
        assertEquals(pages, flwebview.getChildCount());
    }

    /**
     * Down time and event time are both the current uptime. Coordinates are relative to the
     * button, so a move from (5,5) to (35,45) is a drag of 30 by 40.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        dragButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void hostsTheGameAndForwardsItsLife() {
        ViewGroup fl = activity.findViewById(R.id.fl);
        assertTrue(fl.getChildAt(0) instanceof UnityPlayer);
        assertEquals("-force-gles", activity.getIntent().getStringExtra("unity"));

        // In single-window mode the stop and restart steps add no lines, only pause and resume.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent().putExtra("unity", "next"));
        // These three memory calls are expected to give only two lowMemory lines, so one trim
        // level is not passed on to the game.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The logged orientation is the constant's value: ORIENTATION_LANDSCAPE is 2, hence
        // "configurationChanged 2".
        controller.configurationChange(config);
        activity.onWindowFocusChanged(true);
        // Each of these four input calls must give exactly one injectEvent line naming its event
        // class: two KeyEvent, then two MotionEvent.
        activity.dispatchKeyEvent(new KeyEvent(0, "x", 0, 0));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.destroy();
        assertEquals(List.of("pause", "resume", "newIntent next", "lowMemory", "lowMemory", "configurationChanged 2",
                "windowFocusChanged true", "injectEvent KeyEvent", "injectEvent KeyEvent", "injectEvent MotionEvent",
                "injectEvent MotionEvent", "destroy"), unity());
    }

    @Test
    public void multiWindowMovesPauseAndResumeToStopAndStart() {
        shadowOf(activity).setInMultiWindowMode(true);
        // In multi-window mode the pause and stop pair still gives one pause line, and restart and
        // resume give one resume line.
        controller.pause().stop();
        assertEquals(List.of("pause"), unity());
        controller.restart().resume();
        assertEquals(List.of("pause", "resume"), unity());
    }

    @Test
    public void resumesWhenTheWindowTurnedMultiWhilePaused() {
        controller.pause();
        shadowOf(activity).setInMultiWindowMode(true);
        controller.resume();
        assertEquals(List.of("pause", "resume"), unity());
    }

    @Test
    public void opensAPageAndTellsTheGameOnceItShows() {
        WebView webView = load("https://example.com/a", 40);
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertTrue(settings.getBuiltInZoomControls() && !settings.getDisplayZoomControls());
        assertTrue(settings.getUseWideViewPort() && settings.getLoadWithOverviewMode());
        assertEquals("UTF-8", settings.getDefaultTextEncodingName());
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, settings.getMixedContentMode());
        // At progress 40 the bar shows that value while the overlay stays hidden and empty.
        assertEquals(View.VISIBLE, pb.getVisibility());
        assertEquals(40, ((ProgressBar) pb).getProgress());
        assertOverlay(View.GONE, 0);

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, pb.getVisibility());
        assertOverlay(View.VISIBLE, 1);
        assertEquals(webView, flwebview.getChildAt(0));
        // The game's message is posted, not sent at once: nothing is logged until idle(1) runs.
        assertEquals(List.of(), unity());
        idle(1);
        assertEquals(List.of(code(3)), unity());
    }

    @Test
    public void closingKeepsALateLoadHidden() {
        show("https://example.com/a");
        // A second page starts loading while the first shows. Closing with type 6 before it
        // finishes must keep its later completion from reshowing the overlay or messaging the game
        // again, so only the first code(3) remains.
        WebView late = load("https://example.com/b", 40);
        rummy(6, null);
        assertOverlay(View.GONE, 0);
        shadowOf(late).getWebChromeClient().onProgressChanged(late, 100);
        idle(1);
        assertOverlay(View.GONE, 0);
        assertEquals(List.of(code(3)), unity());
    }

    @Test
    public void hidingDropsAShownPageAndShowingBringsTheOverlayBack() {
        show("https://example.com/a");
        rummy(4, null);
        assertOverlay(View.GONE, 0);
        rummy(5, null);
        assertOverlay(View.VISIBLE, 0);
        // After a show request with no page, the drag button is gone again within 300 ms.
        idle(300);
        assertEquals(View.GONE, dragButton.getVisibility());
    }

    @Test
    public void tapHidesTheKeptPageSoHidingChangesNothing() {
        WebView webView = show("https://example.com/a");
        // Down and up at one spot with no time between them count as a tap. The tap hides the
        // overlay but keeps the page in flwebview and sends code 1. A repeated progress of 100 and
        // a hide request then change neither the views nor the log.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        idle(0);
        assertOverlay(View.GONE, 1);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        idle(1);
        assertOverlay(View.GONE, 1);
        rummy(4, null);
        idle(300);
        assertOverlay(View.GONE, 1);
        assertEquals(List.of(code(3), code(1)), unity());
    }

    @Test
    public void draggingMovesTheButtonWithoutAClick() {
        show("https://example.com/a");
        float x = dragButton.getX(), y = dragButton.getY();
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        // idle(150) moves the clock that DraggableImageView reads between down and move. The 30 by
        // 40 move then shifts the button by the same offset, with no tap result: the overlay stays
        // and only code(3) is logged.
        idle(150);
        touch(MotionEvent.ACTION_MOVE, 35, 45);
        touch(MotionEvent.ACTION_UP, 35, 45);
        idle(0);
        assertEquals(x + 30, dragButton.getX(), 0.01);
        assertEquals(y + 40, dragButton.getY(), 0.01);
        assertOverlay(View.VISIBLE, 1);
        assertEquals(List.of(code(3)), unity());
    }

    @Test
    public void backButtonRemovesThePage() {
        show("https://example.com/a");
        back.performClick();
        assertOverlay(View.GONE, 0);
        // Code 2 must be the last line, following the code(3) from showing the page.
        assertEquals(code(2), unity().get(unity().size() - 1));
    }

    @Test
    public void systemBackFinishesAndTellsTheGame() {
        // With no page open, system back finishes the activity and still sends code 2.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(code(2)), unity());
    }

    @Test
    public void setSenceTurnsTheScreen() {
        // Each setSence call flips the requested orientation: landscape becomes portrait, and
        // portrait becomes landscape again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.setSence();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.setSence();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void unloadedGameSendsTheTaskBack() {
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // The unload callback from the game is what moves the task to the back.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
