/*
 * Turns an Activity into a frame loop around one custom View, shared by the loop, the size queries
 * and the touch handling. Order matters: Start runs on each size change, and the loop only calls
 * Step once the view has a width, so Step always follows at least one Start. Each Step invalidates
 * the view, so the next onDraw calls Draw on the updated state. Subclasses override the empty
 * hooks; the banner and accelerometer only start when called.
 */
package com.ixvofen.nudge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Activity base of a game: one view fills the window, Start() runs whenever that view gets a size,
 * and a loop on the main thread runs Step() and draws a frame with Draw(canvas) about 60 times a
 * second. Touches, the back key and accelerometer readings are handed to the game.
 */
public class Screen extends Activity {
    public Activity activity = this;
    public String BANNER_AD_UNIT_ID;
    public float cameraY;
    int origin;
    View view;
    AdView banner;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable loop = new Runnable() {
        public void run() {
            // Skips Step while the view has no size but reposts anyway, so the loop keeps running
            // until onPause removes it.
            if (view.getWidth() > 0) {
                Step();
                view.invalidate();
            }
            // The 16 ms delay is counted after the work, so each period is 16 ms plus the time
            // Step takes.
            handler.postDelayed(this, 16);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new View(this) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Called on every size change, including the first layout, so Start must cope with
                // being called again.
                Start();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                Draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                onTouch(event.getX(), event.getY(), event);
                // Returning true claims the gesture, so the MOVE and UP events after DOWN keep
                // arriving here.
                return true;
            }
        };
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeCallbacks in onPause, so at most one loop is queued across pause and
        // resume.
        handler.post(loop);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(loop);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the Activity unless BackPressed
        // calls Exit.
        BackPressed();
    }

    public void initialiseAccelerometer() {
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensors.registerListener(new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
                // Only the x and y axes are passed on; z is dropped.
                onAccelerometer(new PointF(event.values[0], event.values[1]));
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void showBanner(boolean show) {
        // The banner is created and its ad requested only on the first call, so BANNER_AD_UNIT_ID
        // must be set before then; later calls only change visibility.
        if (banner == null) {
            banner = new AdView(this);
            banner.setAdUnitId(BANNER_AD_UNIT_ID);
            // Laid over the game view at the bottom centre, as the second child of the content
            // frame.
            addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            banner.loadAd(new AdRequest.Builder().build());
        }
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public int ScreenWidth() {
        return view.getWidth();
    }

    public int ScreenHeight() {
        return view.getHeight();
    }

    public int dpToPx(int dp) {
        // Rounded to the nearest pixel; at density 2.75, 16 dp gives 44 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void Exit() {
        finish();
    }

    public void Start() {
    }

    public void Step() {
    }

    public void Draw(Canvas canvas) {
    }

    public void onTouch(float x, float y, MotionEvent event) {
    }

    public void BackPressed() {
    }

    public void onAccelerometer(PointF p) {
    }
}
