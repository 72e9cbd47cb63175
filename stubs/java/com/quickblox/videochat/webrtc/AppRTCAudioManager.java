package com.quickblox.videochat.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.AppRTCAudioManager (SDK 3.x): routes
 * call audio to the speaker, the earpiece or a wired headset through Android's AudioManager, and
 * reports headset plugs. (The stand-in's calls carry no audio, but the routing is the device's.)
 */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE
    }

    public interface OnAudioManagerStateListener {
        void onAudioChangedState(AudioDevice audioDevice);
    }

    public interface OnWiredHeadsetStateListener {
        void onWiredHeadsetStateChanged(boolean plugged, boolean hasMicrophone);
    }

    private final Context context;
    private final AudioManager audioManager;
    private final OnAudioManagerStateListener stateListener;
    private OnWiredHeadsetStateListener wiredHeadsetListener;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private BroadcastReceiver headsetReceiver;
    private int savedMode;
    private boolean savedSpeakerphone;

    private AppRTCAudioManager(Context context, OnAudioManagerStateListener stateListener) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.stateListener = stateListener;
    }

    public static AppRTCAudioManager create(Context context, OnAudioManagerStateListener stateListener) {
        return new AppRTCAudioManager(context, stateListener);
    }

    /** The device used while no headset is plugged in. */
    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device;
    }

    public void setOnWiredHeadsetStateListener(OnWiredHeadsetStateListener listener) {
        wiredHeadsetListener = listener;
    }

    /** Puts audio in call mode on the headset if one is plugged in, else on the default device. */
    public void init() {
        if (headsetReceiver != null) {
            return;
        }
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean plugged = intent.getIntExtra("state", 0) == 1;
                boolean hasMicrophone = intent.getIntExtra("microphone", 0) == 1;
                setAudioDevice(plugged ? AudioDevice.WIRED_HEADSET : defaultAudioDevice);
                if (wiredHeadsetListener != null) {
                    wiredHeadsetListener.onWiredHeadsetStateChanged(plugged, hasMicrophone);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(headsetReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(headsetReceiver, filter);
        }
        setAudioDevice(audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : defaultAudioDevice);
    }

    /** Gives audio back as it was before init. */
    public void close() {
        if (headsetReceiver == null) {
            return;
        }
        context.unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMode(savedMode);
        selectedAudioDevice = AudioDevice.NONE;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void setAudioDevice(AudioDevice device) {
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
        if (stateListener != null) {
            stateListener.onAudioChangedState(device);
        }
    }
}
