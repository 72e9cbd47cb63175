/*
 * Holds a speech recognition session's state, last event time and result text, with getResult
 * returning that text. The constructor casts its context to Activity, so the context must be an
 * Activity, then resets the result and calls start.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

import android.app.Activity;
import android.content.Context;

import com.fsn.cauly.blackdragoncore.controls.BDMRAView;

public class Recognizer {
	RecognitionState state = RecognitionState.DEFAULT;
	long lastEventTime = 0;
	BDMRAView view;
	Activity activity;
	Context context;
	String resultText = "";

	public Recognizer(Context context, BDMRAView view,
			RecognizerCallback callback) {
		this.activity = (Activity) context;
		this.context = context;
		this.view = view;
		resultText = "";
		start();
	}

	public String getResult() {
		return resultText;
	}

	public void start() {

	}

	public void onEvent(int event, String eventMessage) {

	}

	public void stop() {

	}

	public void cancel() {

	}

}
