/*
 * Stand-in for the iFlytek speech SDK (com.iflytek), a device-bound service that is not
 * rebuilt here. One recognition result: the recognised text.
 */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
