package m4u.mobile.user.video.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 커스텀 비디오 화면
 */
public class CustomVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Static, so one listener is shared by every instance; setting it on any view replaces it for
     * all.
     */
    public static ProfileVideoViewListener profileVideoViewListener;
    private MediaPlayer mediaPlayer;
    private Context context;

    private boolean isEnable = true;
    private boolean isLooping = false;
    private boolean isSound = true;

    /**
     * 기본 생성자
     * @param ctx context
     */
    public CustomVideoView(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.setOnPreparedListener(this);
        this.setOnErrorListener(this);
        this.setOnCompletionListener(this);
    }

    /**
     * 생성자
     * @param ctx context
     * @param attrs AttributeSet
     */
    public CustomVideoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        this.setOnPreparedListener(this);
        this.setOnErrorListener(this);
        this.setOnCompletionListener(this);
    }

    /**
     * ProfileVideoViewListener 설정
     * @param callback ProfileVideoViewListener
     */
    public void setProfileVideoViewListener(ProfileVideoViewListener callback) {
        profileVideoViewListener = callback;
    }

    /**
     * 동영상 준비됬을 때
     * @param mp MediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is only captured here, so mute and unmute before preparation only record
        // isSound, which is applied below.
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setLooping(isLooping);
        mp.start();
        mediaPlayer = mp;

        // isSound is applied once per preparation, after playback has already started.
        if (!isSound) {
            mute();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (profileVideoViewListener != null) {
            profileVideoViewListener.onComplete();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (profileVideoViewListener != null) {
            profileVideoViewListener.preparedFail();
        }
        // Returning false lets VideoView carry out its default error handling after the listener
        // is told.
        return false;
    }

    /**
     * 음소거
     */
    public void mute() {
        isSound = false;
        try {
            if (mediaPlayer != null) mediaPlayer.setVolume(0f, 0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 음소거 해제
     */
    public void unmute() {
        isSound = true;
        try {
            if (mediaPlayer != null) mediaPlayer.setVolume(1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 활성화 여부
     * @return 활성화 여부
     */
	public boolean isEnable() {
		return isEnable;
	}

    /**
     * 활성화 여부 설정
     * @param isEnable 활성화 여부
     */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}


    /**
     * 인터페이스
     */
    public interface ProfileVideoViewListener {
        void preparedFail();
        void onComplete();
    }
}
