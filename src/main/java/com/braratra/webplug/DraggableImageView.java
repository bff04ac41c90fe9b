/*
 * An ImageView that acts as its own touch listener, so it can be dragged around the screen while
 * still taking short taps as clicks. The three constructors all end in init, which reads the
 * display size once and registers the view as its own listener. Each press sets lastX/lastY and
 * timeDown, each move shifts the view by the finger's movement, and the time since timeDown
 * decides whether the system sees the event as consumed.
 */
package com.braratra.webplug;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DraggableImageView  extends ImageView implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the previous event, so each move adds only the movement since the
     * last event, not since the press.
     */
    private float lastX, lastY;
    private Context context;
    /**
     * Display size minus 100 and 60 pixels, computed once in init.
     */
    private int screenwidth;
    private int screenheight;
    long timeDown;
    long timeMove;
    long timeUp;
    public DraggableImageView(Context context) {
        super(context);
        init();

    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenwidth = dm.widthPixels-100;
        screenheight = dm.heightPixels-60;
        setOnTouchListener(this);
    }

    // Presses longer than 100 ms count as a drag and are consumed; shorter ones fall through to the click listener.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are relative to the screen, so moving the view does not shift the frame
        // the next delta is measured in.
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                lastY = rawY;
                //按下的时间段
                timeDown=System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                //移动是的时间段
                 timeMove=System.currentTimeMillis();
                 // E.g. pressed at 1000 ms and moved at 1080 gives 80, which is not consumed; at
                 // 1150 it gives 150, which is consumed. The view moves in both cases.
                 long moveT=timeMove-timeDown;
                 boolean moving=false;
                float deltaX = rawX - lastX;
                float deltaY = rawY - lastY;
                // E.g. a view at x=200 whose finger goes from 500 to 530 ends at x=230.
                float newX = getX() + deltaX;
                float newY = getY() + deltaY;
                if (moveT>100){
                    moving=true;
                }else {
                    moving=false;
                }

                // Update the view position
                setX(newX);
                setY(newY);

                // Update the lastX and lastY values
                lastX = rawX;
                lastY = rawY;

                Log.i("aaaaaaaaaaaaaa","-------------"+Math.abs(deltaX)+"-----------------"+moving);
                return moving;
            case MotionEvent.ACTION_UP:
                timeUp=System.currentTimeMillis();
                // A 40 ms tap falls through to return false, so the click listener still runs.
                long net=timeUp-timeDown;
                if (net>100){
                    return true;
                }
                break;
        }
        return false;
    }



}
