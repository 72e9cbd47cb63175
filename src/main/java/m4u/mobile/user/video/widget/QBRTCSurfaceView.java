package m4u.mobile.user.video.widget;

import android.content.Context;
import android.view.SurfaceView;

import org.webrtc.VideoRenderer;

/**
 * Surface that shows a call's video track: a renderer made on it (new VideoRenderer(view)) gets
 * the track's frames, and the surface takes on each frame's size.
 */
public class QBRTCSurfaceView extends SurfaceView implements VideoRenderer.Callbacks {

    private int frameWidth;
    private int frameHeight;

    public QBRTCSurfaceView(Context context) {
        super(context);
    }

    /** Called off the main thread, as the decoder delivers frames. */
    @Override
    public void renderFrame(final VideoRenderer.I420Frame frame) {
        VideoRenderer.renderFrameDone(frame);
        if (frame.width == frameWidth && frame.height == frameHeight) {
            return;
        }
        frameWidth = frame.width;
        frameHeight = frame.height;
        post(new Runnable() {
            @Override
            public void run() {
                getHolder().setFixedSize(frame.width, frame.height);
            }
        });
    }
}
