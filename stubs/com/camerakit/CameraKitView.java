// Stand-in for the CameraKit camera view: a small working replacement of the members this app
// calls. It drives no camera; it tracks the CAMERA permission and hands back a plain JPEG frame.
package com.camerakit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {

    private static final int REQUEST_CODE_CAMERA = 99107;
    private static final int FRAME_COLOR = Color.BLACK;
    private static final int JPEG_QUALITY = 90;

    public interface PermissionsListener {
        void onPermissionsSuccess();

        void onPermissionsFailure();
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] bytes);
    }

    private int facing;
    private PermissionsListener permissionsListener;

    public CameraKitView(Context context) {
        super(context);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setPermissionsListener(PermissionsListener listener) {
        this.permissionsListener = listener;
    }

    /** Asks for the CAMERA permission only when it is not granted yet. */
    public void requestPermissions(Activity activity) {
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    /** Encodes a solid frame of this view's size (at least 1x1) as JPEG and hands it back. */
    public void captureImage(ImageCallback callback) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        frame.recycle();
        callback.onImage(this, out.toByteArray());
    }

    /** Reports the current permission state to the listener. */
    public void onStart() {
        notifyPermissionState();
    }

    // With no camera to open or release, the remaining lifecycle calls have nothing to do.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        notifyPermissionState();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void notifyPermissionState() {
        PermissionsListener listener = permissionsListener;
        if (listener == null) {
            return;
        }
        if (hasCameraPermission()) {
            listener.onPermissionsSuccess();
        } else {
            listener.onPermissionsFailure();
        }
    }
}
