/*
 * Runs a voice-input panel for the keyboard on Android's SpeechRecognizer and types the recognized
 * text through the key handler. show(true) sizes the panel to the anchor view and starts
 * listening, show(false) stops and destroys the recognizer; the record button toggles listening,
 * and the close button also tells the finish listener. The recognizer calls back into this class,
 * which moves the button through its recording, idle and failed states, feeds it a volume level
 * and passes on at most one final result after each end of speech. A settings button tries a list
 * of voice-search preference screens in turn.
 */
package com.obdevan.keyboard.keyboard.view.viewholder;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.view.AutoRepeatButton;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;
import com.obdevan.keyboard.keyboard.view.VoiceRecButton;
import com.obdevan.keyboard.util.LocaleUtil;

import java.util.List;

public class VoiceRecViewHolder extends SentenceViewHolder3 implements RecognitionListener
{

	/**
	 * Created by startListening when absent and reset to null by destroyRecognizer, so the next
	 * start builds a fresh instance.
	 */
	private SpeechRecognizer speechRecognizer;

	public interface OnVoiceRecFinishListener
	{
		void onVoiceRecFinished ();
	}

	private OnVoiceRecFinishListener finishListener;
	private VoiceRecButton voiceRecButton;
	private ImageView voiceIcon;

	// set at end of speech so that a result is delivered only once
	private boolean resultPending = false;
	/**
	 * Guards the check-and-clear of resultPending in onResults, so two result callbacks cannot
	 * both pass the check.
	 */
	private Object resultLock = new Object();


	/**
	 * True from onReadyForSpeech until stopListening; onError uses it to skip logging errors that
	 * arrive after listening was stopped.
	 */
	private boolean listening = false;

	public VoiceRecViewHolder(View root, ViewGroup anchor) {
		super(root, anchor);

	}

	private void startListening() {
		// Asks for one free-form result, in US English when the package is in English-only mode
		// and Korean otherwise; the timing extras request at least 3000 ms of input and treat 1000
		// ms of silence as the end of speech.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getContext().getPackageName());
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		if (KeyboardPackage.getInstance(getContext()).isEnglishOlnyMode())
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		else
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000L);
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L);
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

		// Repeated starts reuse the same recognizer and its listener registration until
		// destroyRecognizer clears it.
		if (speechRecognizer == null) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext().getApplicationContext());
			speechRecognizer.setRecognitionListener(this);
		}

		speechRecognizer.startListening(intent);
	}

	private void stopListening() {
		// Cleared before stopping, so an error reported afterwards is not logged by onError.
		listening = false;
		try {
			if (speechRecognizer != null) {
				speechRecognizer.stopListening();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure in destroy is only logged; the field is nulled either way.
	 */
	private void destroyRecognizer() {
		try {
			if (speechRecognizer != null) {
				speechRecognizer.destroy();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		speechRecognizer = null;
	}

	/**
	 * Stops and releases the recognizer before telling the finish listener, so no recognition is
	 * active when the listener runs.
	 */
	private void close() {
		stopListening();
		destroyRecognizer();
		if (finishListener != null) {
			finishListener.onVoiceRecFinished();
		}
	}

	/**
	 * The pushed icon shows only in the recording state; every other state, failure included, uses
	 * the normal icon.
	 */
	private void updateIcon() {

		int resId;
		if (voiceRecButton.getState() == VoiceRecButton.STATE_RECODING) {
			resId = resourceHelper.drawable.get("libkbd_dkd_voice_tap_push");
		}
		else {
			resId = resourceHelper.drawable.get("libkbd_dkd_voice_tap");
		}

		voiceIcon.setImageResource(resId);
	}

	@Override
	public void onBeginningOfSpeech() {
		Log.e("VoiceRecViewHolder", "onBeginningOfSpeech ");

	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		Log.e("VoiceRecViewHolder", "onBufferReceived ");

	}

	@Override
	public void onEndOfSpeech() {
		Log.e("VoiceRecViewHolder", "onEndOfSpeech ");
		// Speech has ended, so the button returns to idle and the next onResults call is let
		// through once.
		voiceRecButton.setState(VoiceRecButton.STATE_INIT);
		updateIcon();

		resultPending = true;
	}

	@Override
	public void onError(int error) {
		// The button is marked failed for every error, even after listening stopped; only the
		// logging below is skipped then.
		voiceRecButton.setState(VoiceRecButton.STATE_INIT_FAIL);
		updateIcon();

		if (speechRecognizer == null || !listening) {
			return;
		}
		switch (error) {
			case SpeechRecognizer.ERROR_AUDIO:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_AUDIO");
				break;
			case SpeechRecognizer.ERROR_CLIENT:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_CLIENT");
				break;
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_INSUFFICIENT_PERMISSIONS");
				break;
			case SpeechRecognizer.ERROR_NETWORK:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_NETWORK");
				break;
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_NETWORK_TIMEOUT");
				break;
			case SpeechRecognizer.ERROR_NO_MATCH:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_NO_MATCH");
				break;
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_RECOGNIZER_BUSY");
				break;
			case SpeechRecognizer.ERROR_SERVER:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_SERVER");
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				Log.e("VoiceRecViewHolder", "ERROR : ERROR_SPEECH_TIMEOUT");
				break;
			default:
				Log.e("VoiceRecViewHolder", "ERROR : " + error);
				break;
		}

	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		Log.e("VoiceRecViewHolder", "onEvent :" + eventType);

	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		Log.e("VoiceRecViewHolder", "onPartialResults ");
		// The unstable-text extra carries an in-progress guess; as soon as its first entry holds
		// non-empty text, listening is stopped so the recognizer works with the speech captured so
		// far.
		List<String> stringList = partialResults.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");
		if (stringList != null) {
			if (stringList.size() > 0) {
				String tmp = stringList.get(0);
				if (!TextUtils.isEmpty(tmp)) {
					stopListening();
				}
			}
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		Log.e("VoiceRecViewHolder", "onReadyForSpeech ");
		listening = true;
		voiceRecButton.setState(VoiceRecButton.STATE_RECODING);
		updateIcon();
	}

	@Override
	public void onResults(Bundle bundle) {
		Log.e("VoiceRecViewHolder", "onResults ");

		// The first call after an end of speech clears resultPending and later calls return early;
		// only the first match is typed, and empty text or a missing handler drops it.
		synchronized (resultLock) {
			if (!resultPending) {
				Log.e("VoiceRecViewHolder", "onResults is already resulted");
				return;
			}
			resultPending = false;

			if (bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) != null) {
				String result = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0);
				Log.e("VoiceRecViewHolder", "RESULT DATA: " + result);

				if (!TextUtils.isEmpty(result) && keyHandler != null) {
					keyHandler.onStringKeyPressed(result);
				}
			}
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		Log.e("VoiceRecViewHolder", "onRmsChanged :" + rmsdB);
		// The button gets the absolute level divided by 5; for example rmsdB -2.5 and 2.5 both
		// give 0.5, and 10 gives 2.0.
		float volumn = Math.abs(rmsdB) / 5.0f;
		voiceRecButton.setVolumn(volumn);
	}

	public boolean openSpeechRecognitionSettings() {

		boolean opened = false;

		// Starting an activity from a context that is not an activity, such as an input method's,
		// requires FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ComponentName[] componentNames = {

				new ComponentName("com.google.android.googlequicksearchbox",
						"com.google.android.apps.gsa.settingsui.VoiceSearchPreferences"),

				new ComponentName("com.google.android.voicesearch",
						"com.google.android.voicesearch.VoiceSearchPreferences"),

				new ComponentName("com.google.android.googlequicksearchbox",
						"com.google.android.voicesearch.VoiceSearchPreferences"),

				new ComponentName("com.google.android.googlequicksearchbox",
						"com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences")
		};

		// Components are tried in order; the first whose start does not throw ends the loop, and
		// the method returns false only if every one fails.
		for (ComponentName componentName : componentNames) {
			try {
				intent.setComponent(componentName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				opened = true;
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return opened;
	}

	public void setOnVoiceRecFinishListener (OnVoiceRecFinishListener listener) {
		this.finishListener = listener;
	}

	@Override
	public void show(boolean show) {
		// The parent's visibility change runs first; any exception while sizing, starting or
		// stopping is only logged.
		super.show(show);

		try {
			if (show) {
				// Each show matches the panel height to the anchor view, then starts a new
				// recognition.
				ViewGroup.LayoutParams lp = getView().getLayoutParams();
				if (lp != null) {
					lp.height = anchorView.getHeight();
					getView().setLayoutParams(lp);
				}
				startListening();
			} else {
				// Hiding both stops and releases the recognizer, so a later show creates a fresh
				// one.
				stopListening();
				destroyRecognizer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toggleRecording () {
		// Any state other than listening starts a new recognition.
		if (voiceRecButton.getState() == VoiceRecButton.STATE_RECODING) {
			stopListening();
		}
		else {
			startListening();
		}
	}


	@Override
	protected void onBind() {

		// Applies the keyboard font to the panel, then wires its buttons once when the view is
		// bound.
		LocaleUtil.setKeyboardFont(getContext(), getView());

		voiceIcon = (ImageView) findViewById("voice_icon");
		voiceRecButton = (VoiceRecButton) findViewById("btn_voice_rec");
		voiceRecButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				toggleRecording();
			}
		});
		findViewById("btn_close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				close();
			}
		});
		findViewById("btn_settings").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				openSpeechRecognitionSettings();
			}
		});

		((AutoRepeatButton) findViewById("btn_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				// Each click asks the key handler to delete one character; nothing happens while
				// no handler is set.
				KeyboardBodyView.KeyEventListener listener = keyHandler;
				if (listener != null) {
					listener.onDelCharacters(1);
				}
			}
		}, true);

	}

}
