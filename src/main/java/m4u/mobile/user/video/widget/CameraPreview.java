package m4u.mobile.user.video.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import java.util.List;

/**
 * 카메라 프리뷰
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private CameraDevice camera;
    private SurfaceHolder mCameraHolder;
    private List<Camera.Size> mSupportedPreviewSizes;
    private Button mStart;

    private MediaRecorder mediaRecorder;
    private boolean recording = false;
    private Camera mCamera;

    private int nWidth;
    private int nHeight;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public CameraPreview(Context ctx, SurfaceView cameraView, int w, int h) {
        super(ctx);

        // The callback is registered on the passed cameraView's holder, not on this view's own
        // surface.
        mCameraHolder = cameraView.getHolder();
        mCameraHolder.addCallback(this);
        // Push buffers are required by camera preview on very old Android versions and ignored on
        // newer ones.
        mCameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        nWidth = w;
        nHeight = h;
    }

    /**
     * 카메라 생성
     * @param holder SurfaceHolder
     */
    @SuppressWarnings("deprecation")
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens only once; surfaceDestroyed resets mCamera to null so the next surface opens
            // it again.
            if (mCamera == null) {
                try {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } catch (Exception e) {
                }
                // Rotates the preview by 90 degrees for a portrait display. If opening fails,
                // mCamera stays null and the outer catch absorbs this call.
                mCamera.setDisplayOrientation(90);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 카메라 변경될 때 마다 호출되는 함수
     * @param holder SurfaceHolder
     * @param format format of a static buffer
     * @param width  canvas's width
     * @param height canvas's height
     */
    @SuppressWarnings("deprecation")
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCameraHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            // Parameters must not change while a preview runs, so the preview is stopped first.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        // set preview size and make any resize, rotate or
        // reformatting changes here start preview with new settings
        try {
            Camera.Parameters param;
            List<String> focusModes;
            param = mCamera.getParameters();
            focusModes = param.getSupportedFocusModes();
            // Sizes come from the constructor's w and h, not from the width and height of this
            // callback.
            Camera.Size optimalSize = getOptimalPreviewSize(param.getSupportedPreviewSizes(), nWidth, nHeight);
            // Auto focus is set only where the camera offers it; the preview size always.
            if (focusModes.contains("auto")) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            param.setPreviewSize(optimalSize.width, optimalSize.height);
            mCamera.setParameters(param);
        } catch (Exception e) {
        }
        // Kept in its own try so the preview still restarts when applying parameters fails.
        try {
            mCamera.setPreviewDisplay(mCameraHolder);
            mCamera.startPreview();
        } catch (Exception e) {
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(mCamera != null){
            // Releasing frees the camera for other users; nulling lets surfaceCreated open it
            // again.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 해당 폭과 높이에 맞는 최적의 카메라 사이즈 리턴
     * @param sizes 사이즈 리스트
     * @param w 폭
     * @param h 높이
     * @return 해당 폭과 높이에 맞는 최적의 카메라 사이즈 리턴
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        // View height over width is compared with camera width over height, as camera sizes are
        // landscape. E.g. a 720x1280 view gives 1.778.
        double targetRatio = (double) h / w;

        // A null list returns null; an empty list also returns null, after both loops.
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // Sizes off by more than 0.1 are skipped, e.g. 640x480 (1.333) for target 1.778, while
            // 1920x1080 (1.778) passes.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // Among matching sizes the one whose height is closest to h wins, e.g. 1080 for h 1280
            // (diff 200).
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // When no size matches the ratio, e.g. w 0 makes the target infinite, the closest height
        // is picked regardless of ratio.
        if (optimalSize==null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
