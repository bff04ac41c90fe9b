/*
 * Hosts a UnityPlayer in one container and shows a WebView overlay on request. Broadcasts with the
 * registered action carry an int "rummy" extra. Type 1 builds a WebView and loads the given path.
 * When loading reaches 100, isopen is set and the overlay is hidden, so it attaches the WebView,
 * shows the two buttons and later reports to Unity through mHandler. Types 4 and 6 tear the
 * overlay down, and type 5 shows it again. Lifecycle, key and touch events are forwarded to the
 * player. Every report to Unity calls WebHideCallBack on WebHideObj with a code from "1" to "3".
 */
package com.braratra.webplug;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

public class WebViewText  extends Activity implements IUnityPlayerLifecycleEvents {
    private FrameLayout unityContainer;
    private FrameLayout flwebview;
    protected UnityPlayer mUnityPlayer;
    private ProgressBar pbAd;
    private DraggableImageView dragButton;
    private ImageButton image_back;
    /**
     * Set by type 1 and cleared by type 6. It gates attaching in onProgressChanged, so a page that
     * finishes after type 6 stays detached.
     */
    public  boolean isopen=false;
    private WebView webView;
    private GameBroadcastReceiver receiver;
    private RelativeLayout relbutton;
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The command line goes through the overridable hook and is written back into the intent
        // before the UnityPlayer is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        this.getIntent().putExtra("unity",cmdLine);
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(R.layout.maintest);
        mUnityPlayer.requestFocus();
        unityContainer = findViewById(R.id.fl);
        relbutton=findViewById(R.id.relbutton);
        flwebview=findViewById(R.id.flwebview);
        unityContainer.addView(mUnityPlayer);
        pbAd = findViewById(R.id.pb);
        dragButton = findViewById(R.id.imagebt);
        image_back = findViewById(R.id.image_back);
        // Hides the overlay and reports "1" but leaves the WebView attached in flwebview, so a
        // later type 5 can show the same page again.
        dragButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dragButton.setVisibility(View.GONE);
                flwebview.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("WebHideObj","WebHideCallBack","1");
                Log.i("adsfsd","66666666666666666666666--------------");
                image_back.setVisibility(View.GONE);
            }
        });
        // Unlike the drag button, this detaches and destroys the WebView and reports "2".
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dragButton.setVisibility(View.GONE);
                image_back.setVisibility(View.GONE);
                flwebview.setVisibility(View.GONE);
                flwebview.removeAllViews();
                UnityPlayer.UnitySendMessage("WebHideObj","WebHideCallBack","2");
                // webView may already be null, for example after a type 4 broadcast has destroyed
                // it.
                if (webView!=null) webView.destroy();
                webView=null;
            }
        });

        receiver = new GameBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cash.rummy");
        // From API 33 the receiver is flagged not exported. Older versions instead require senders
        // to hold a permission named after the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,intentFilter,getPackageName()+".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",null);
        }
    }

    /**
     * Builds a new, unattached WebView on each call. It only enters flwebview once the progress
     * callback reaches 100.
     */
    public void SetUrlPath(String uri){
        pbAd.setVisibility(View.VISIBLE);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();

        // Pinch zoom is on but the on-screen zoom buttons are hidden, and wide viewport plus
        // overview mode fit the page to the view's width.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);


        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // File access is allowed, but pages loaded from file URLs may not read other files or
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        // Mixed content is allowed only above API level 21.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(uri);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i("adsfsd",error.toString());

            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 can be reported more than once. The getParent()==null check stops a second
                // addView, which would throw because the view already has a parent.
                if (newProgress==100){
                    pbAd.setVisibility(View.GONE);
                    if (flwebview.getVisibility()==View.GONE&&isopen){
                        if (webView!=null&&webView.getParent()==null) {
                            flwebview.addView(webView);
                            flwebview.setVisibility(View.VISIBLE);
                            dragButton.setVisibility(View.VISIBLE);
                            image_back.setVisibility(View.VISIBLE);
                            // The 1 ms post queues the "3" report through mHandler instead of
                            // sending it inside this callback.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message message=new Message();
                                    message.what=2;
                                    mHandler.sendMessage(message);
                                }
                            },1);
                        }
                    }

                }else {
                    // Intermediate values, e.g. 40, keep the bar visible and set it to 40.
                    pbAd.setVisibility(View.VISIBLE);
                    pbAd.setProgress(newProgress);
                }
                Log.i("adsfsd","--------------------"+newProgress);
            }
        });




    }

    /**
     * Any orientation other than landscape, including unspecified, switches to landscape.
     */
    public void setSence(){
        if (getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //切换竖屏，上面的参数换为：ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //切换横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
    }


    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls return it rather than the launch intent.
        this.setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    protected void onDestroy() {
        mUnityPlayer.destroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * When resizable windows are allowed, the player pauses on stop and resumes on start, so it
     * keeps running while visible in multi-window. Otherwise onPause and onResume handle this.
     */
    protected void onStop() {
        super.onStop();
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        mUnityPlayer.pause();
    }

    protected void onStart() {
        super.onStart();
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        mUnityPlayer.resume();
        Log.i("daga","onStart-------------");
    }

    protected void onPause() {
        super.onPause();
        Log.i("daga","onPause-------------");
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }
        mUnityPlayer.pause();
    }

    protected void onResume() {
        super.onResume();
        Log.i("daga","onResume-------------");
        // The player also resumes when multi-window mode has just switched on.
        if ((!MultiWindowSupport.getAllowResizableWindow(this)) ||
                MultiWindowSupport.isMultiWindowModeChangedToTrue(this)) {
            mUnityPlayer.resume();
        }
    }

    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level is passed on; other trim levels are ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * ACTION_MULTIPLE goes straight to the player. Other key events take normal dispatch, which
     * reaches onKeyDown and onKeyUp below.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * super is not called, so the player's return value alone decides whether the key was handled.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task is moved to the background rather than the activity being
        // finished.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, reporting "2" to Unity.
        UnityPlayer.UnitySendMessage("WebHideObj","WebHideCallBack","2");
    }

    /**
     * Created during activity construction on the main thread, so messages are handled there and
     * can touch views. Message 1 hides the drag button, and message 2 reports "3".
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    dragButton.setVisibility(View.GONE);
                    break;
                case 2:
                    Log.i("adsfsd","mHandler-----------------------------");
                    UnityPlayer.UnitySendMessage("WebHideObj","WebHideCallBack","3");
                    break;
            }
        }
    };
    private  class  GameBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cash.rummy")) {
                try {
                    // A missing extra reads as 0, which matches no branch.
                    int type = intent.getIntExtra("rummy",0);
                    if(1 == type){
                        String Url= intent.getStringExtra("path");
                        isopen=true;
                        SetUrlPath(Url);
                        Log.i("adsfsd","1111111111111111--------------"+Url);
                    }
                    if(4 == type){
                        // Acts only while the overlay is visible. After destroying the WebView it
                        // hides the drag button again 300 ms later through message 1.
                        if (flwebview.getVisibility()==View.VISIBLE) {
                            dragButton.setVisibility(View.GONE);
                            image_back.setVisibility(View.GONE);
                            flwebview.removeAllViews();
                            flwebview.setVisibility(View.GONE);
                            if (webView!=null) webView.destroy();
                            webView = null;
                            Log.i("adsfsd","44444444444444");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message message=new Message();
                                    message.what=1;
                                    mHandler.sendMessage(message);
                                }
                            },300);
                        }
                    }
                    // Does not reattach anything. It shows whatever flwebview still holds, which
                    // is the page after a drag-button tap but nothing after type 4, type 6 or the
                    // back button.
                    if (5==type){
                        image_back.setVisibility(View.VISIBLE);
                        dragButton.setVisibility(View.VISIBLE);
                        flwebview.setVisibility(View.VISIBLE);
                        Log.i("adsfsd","55555555555555");
                    }
                    // Clearing isopen stops a load still in progress from attaching. The WebView
                    // is detached here but not destroyed.
                    if (6==type){
                        isopen=false;
                        dragButton.setVisibility(View.GONE);
                        image_back.setVisibility(View.GONE);
                        flwebview.removeAllViews();
                        flwebview.setVisibility(View.GONE);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
            }
        }

    }
}
