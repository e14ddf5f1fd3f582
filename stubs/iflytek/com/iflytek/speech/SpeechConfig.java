/*
 * Stand-in for the iFlytek speech SDK (com.iflytek): the sample rates a dialog can be set to.
 */
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate8k
	}
}
