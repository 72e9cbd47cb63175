/*
 * Interface type taken by the Recognizer constructor, declaring no methods.
 */
package com.fsn.cauly.blackdragoncore.webbridge;

public interface RecognizerCallback {
}
