/*
 * Stand-in for the iFlytek speech SDK's recognizer dialog (com.iflytek.ui.RecognizerDialog).
 * The real one listens to the microphone through a device-bound service; this plain dialog has
 * a text field that stands for the microphone: what is typed there is handed to onResults when
 * the user taps "说完了", then onEnd(null). Cancelling ends with onEnd and a SpeechError.
 */
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {

	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		this.context = context;
	}

	/**
	 * The engine, its parameters and the grammar are ignored here, as are the constructor's params
	 * and the sample rate below; the SDK's dialog uses them to choose and configure its
	 * recognition.
	 */
	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText speech = new EditText(context);
		speech.setHint("请说话（在此输入）");
		new AlertDialog.Builder(context)
				.setTitle("语音输入")
				.setView(speech)
				.setPositiveButton("说完了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener == null)
							return;
						ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
						results.add(new RecognizerResult(speech.getText().toString()));
						listener.onResults(results, true);
						listener.onEnd(null);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onEnd(new SpeechError("cancelled"));
					}
				})
				.show();
	}
}
