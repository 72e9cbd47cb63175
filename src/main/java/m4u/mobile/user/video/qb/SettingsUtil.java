package m4u.mobile.user.video.qb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quickblox.videochat.webrtc.QBRTCConfig;
import com.quickblox.videochat.webrtc.QBRTCMediaConfig;

/**
 * Applies the video-call settings kept in the default shared preferences to the QuickBlox WebRTC
 * SDK. Values are stored as strings (as list and text preferences keep them); a missing or
 * unreadable value takes the default given here.
 */
public final class SettingsUtil {

    /** Index into QBRTCMediaConfig.VideoQuality: 0 HD, 1 VGA, 2 QVGA. */
    private static final String KEY_VIDEO_QUALITY = "pref_video_quality";
    /** A QBRTCMediaConfig.VideoCodec name. */
    private static final String KEY_VIDEO_CODEC = "pref_video_codec";
    private static final String KEY_HW_ACCELERATION = "pref_hw_acceleration";
    /** kbps; 0 leaves the start bitrate to the SDK. */
    private static final String KEY_START_BITRATE = "pref_start_bitrate";
    /** A QBRTCMediaConfig.AudioCodec name. */
    private static final String KEY_AUDIO_CODEC = "pref_audio_codec";
    /** Seconds a call waits for an answer. */
    private static final String KEY_ANSWER_TIME = "pref_answer_time_interval";
    /** Seconds without connection after which the other side counts as gone. */
    private static final String KEY_DISCONNECT_TIME = "pref_disconnect_time_interval";

    // The same timers QBLogin sets when the call client starts.
    private static final int DEFAULT_ANSWER_TIME = 30;
    private static final int DEFAULT_DISCONNECT_TIME = 10;

    private SettingsUtil() {
    }

    /**
     * Media settings of a one-to-one video call: resolution, video codec, hardware acceleration,
     * start bitrate and audio codec. A null sharedPref reads the context's default preferences.
     */
    public static void setSettingsStrategy(SharedPreferences sharedPref, Context context) {
        if (sharedPref == null) {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        QBRTCMediaConfig.VideoQuality[] qualities = QBRTCMediaConfig.VideoQuality.values();
        int defaultQuality = QBRTCMediaConfig.VideoQuality.VGA_VIDEO.ordinal();
        int qualityIndex = getInt(sharedPref, KEY_VIDEO_QUALITY, defaultQuality);
        if (qualityIndex < 0 || qualityIndex >= qualities.length) {
            qualityIndex = defaultQuality;
        }
        QBRTCMediaConfig.setVideoWidth(qualities[qualityIndex].width);
        QBRTCMediaConfig.setVideoHeight(qualities[qualityIndex].height);

        QBRTCMediaConfig.VideoCodec videoCodec = QBRTCMediaConfig.VideoCodec.VP8;
        String videoCodecName = sharedPref.getString(KEY_VIDEO_CODEC, null);
        for (QBRTCMediaConfig.VideoCodec codec : QBRTCMediaConfig.VideoCodec.values()) {
            if (codec.name().equals(videoCodecName)) {
                videoCodec = codec;
            }
        }
        QBRTCMediaConfig.setVideoCodec(videoCodec);
        QBRTCMediaConfig.setVideoHWAcceleration(sharedPref.getBoolean(KEY_HW_ACCELERATION, true));

        int startBitrate = getInt(sharedPref, KEY_START_BITRATE, 0);
        if (startBitrate > 0) {
            QBRTCMediaConfig.setVideoStartBitrate(startBitrate);
        }

        QBRTCMediaConfig.AudioCodec audioCodec = QBRTCMediaConfig.AudioCodec.OPUS;
        String audioCodecName = sharedPref.getString(KEY_AUDIO_CODEC, null);
        for (QBRTCMediaConfig.AudioCodec codec : QBRTCMediaConfig.AudioCodec.values()) {
            if (codec.name().equals(audioCodecName)) {
                audioCodec = codec;
            }
        }
        QBRTCMediaConfig.setAudioCodec(audioCodec);
    }

    /**
     * Call timers: how long a call waits for an answer and how long a lost connection is waited
     * for.
     */
    public static void configRTCTimers(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        QBRTCConfig.setAnswerTimeInterval(getInt(sharedPref, KEY_ANSWER_TIME, DEFAULT_ANSWER_TIME));
        QBRTCConfig.setDisconnectTime(getInt(sharedPref, KEY_DISCONNECT_TIME, DEFAULT_DISCONNECT_TIME));
    }

    private static int getInt(SharedPreferences sharedPref, String key, int defaultValue) {
        try {
            String value = sharedPref.getString(key, null);
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException | ClassCastException e) {
            return defaultValue;
        }
    }
}
