/*
 * Shows a full-screen camera preview with the inherited near-me list laid over it. The camera is
 * opened in onResume and released in onPause. The preview is attached to the camera only when its
 * surface is created, so starting the preview depends on surfaceCreated arriving after onResume
 * has opened the camera.
 */
package com.welvoza.iiyh.arview;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.welvoza.iiyh.banyuwangi.NearMeScreen;

/** The camera preview with the near-me items over it. */
public class ArView extends NearMeScreen implements SurfaceHolder.Callback {
    /**
     * Set only between onResume and onPause, and null the rest of the time.
     */
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        // The preview is added before the list, so the list, added next, draws on top of the
        // camera image.
        frame.addView(preview);
        // This value is ARGB: alpha 0x88 (136 of 255, about half opaque) over white, so the camera
        // shows through the rows.
        list.setBackgroundColor(0x88FFFFFF);
        frame.addView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a camera that was never obtained. Clearing the field after release
        // stops a second onPause from releasing the camera again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
