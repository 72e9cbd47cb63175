/*
 * Phases of speech recognition; a Recognizer starts in DEFAULT.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

enum RecognitionState {
	DEFAULT, READY, BEGIN_SPEECH, END_SPEECH
}
