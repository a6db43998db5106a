/*
 * Service that, when started with the extra "val" set to 0, adds one view that takes no focus and
 * no touches at the bottom centre of the screen as an overlay, and removes that view when the
 * service is destroyed.
 */
package com.cyrerex.keyboard.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cyrerex.keyboard.R;

/**
 * Overlay hint shown over the system settings while MainActivity has them open. "val" 0: how to
 * turn this keyboard on.
 */
public class HUD extends Service {

    private View mView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A non-null mView stops a repeated start from adding a second copy; any other val, a
        // missing extra (read as -1) or a null intent changes nothing.
        if (mView == null && intent != null && intent.getIntExtra("val", -1) == 0) {
            mView = LayoutInflater.from(this).inflate(R.layout.hud_layout, null);
            // The overlay window type needs the draw-over-other-apps permission, or addView
            // throws.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Because gravity is BOTTOM, y lifts the view 100 pixels up from the bottom edge.
            params.y = 100;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(mView, params);
        }
        // If the process is killed, the system does not restart the service, so the overlay does
        // not come back by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mView);
            mView = null;
        }
    }
}
