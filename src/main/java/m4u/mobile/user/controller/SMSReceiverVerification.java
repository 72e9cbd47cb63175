/*
 * Keeps state for an SMS verification step: a static flag saying the SMS receiver is in use, plus
 * the current Activity. sendVerification sets the flag, focuses the code field and calls
 * registerReceiver, which only logs a warning.
 */
package m4u.mobile.user.controller;

import android.app.Activity;
import android.widget.EditText;

import m4u.mobile.user.util.LogHelper;
import m4u.mobile.user.receiver.SmsAuthReceiver;

/**
 * Process-wide singleton. The most recent Activity passed to getInstance is kept, replacing any
 * earlier one.
 */
public class SMSReceiverVerification {


    private static SMSReceiverVerification uniqueInstance;

    private SmsAuthReceiver smsReciver;

    private Activity activity;

    /**
     * Static, so the flag is shared process-wide and outlives any Activity.
     */
    private static boolean isUseSmsReceiver;

    public static boolean isIsUseSmsReceiver() {
        return isUseSmsReceiver;
    }


    public static void setIsUseSmsReceiver(boolean isUseSmsReceiver) {
        SMSReceiverVerification.isUseSmsReceiver = isUseSmsReceiver;
    }

    private SMSReceiverVerification(Activity activity){
        this.activity = activity;
    }

    public static SMSReceiverVerification getInstance(Activity activity) {

        if ( uniqueInstance == null )
        {
            uniqueInstance = new SMSReceiverVerification(activity);
        }
        uniqueInstance.activity = activity;

        return uniqueInstance;
    }

    public void sendVerification( String smsReciver, EditText verification) {

        // A null smsReciver returns before the flag or the focus changes.
        if (smsReciver == null) { return; }

        isUseSmsReceiver = true;

        verification.requestFocus();

        if ( isUseSmsReceiver )
        {
            registerReceiver();
        }
    }

    /**
     * Has an empty body and leaves the flag unchanged.
     */
    public void unregisterReceiver() {

    }

    public void registerReceiver() {
        LogHelper.logWarning("registerReceiver");
    }

}
