/*
 * Stand-in for the iFlytek speech SDK (com.iflytek): the error handed to onEnd, null when the
 * recognition ended normally.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

	public SpeechError(String message) {
		super(message);
	}
}
