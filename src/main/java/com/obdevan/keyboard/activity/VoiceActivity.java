/*
 * Runs a full-screen speech recognition session and returns the recognized phrases to the caller
 * as an activity result. onCreate reads the language extra, asks for microphone permission if it
 * is missing and schedules a first start after 300 ms; after that the rec button toggles between
 * starting and stopping. A lazily created SpeechRecognizer reports back through the
 * RecognitionListener methods here, which move the button between its recording, idle and failure
 * states and refresh the mic icon. A non-null result list goes onto the launching intent and the
 * activity finishes with RESULT_OK; onDestroy cancels the pending start and releases the
 * recognizer.
 */
package com.obdevan.keyboard.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obdevan.keyboard.keyboard.view.VoiceRecButton;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;

import java.util.List;

public class VoiceActivity extends Activity implements RecognitionListener {
	protected ResourceLoader resources ;
	private ImageView iconView ;
	private VoiceRecButton recButton ;
	/**
	 * Set true once the recognizer reports it is ready and false whenever stopListening runs;
	 * onError logs the error code only while it is true.
	 */
	private boolean listening = false ;
	/**
	 * Recognition language from the launching intent's EXTRA_LANGUAGE, passed unchanged into each
	 * recognizer request; null if the caller sent none.
	 */
	private String language ;

	/**
	 * Returns without doing anything when RECORD_AUDIO isn't granted, so the delayed start from
	 * onCreate has no effect if permission is still pending, and later starts come from the
	 * button.
	 */
	private void startListening()
	{
		boolean permitted = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) ;
		if( !permitted )
			return ;

		Intent it = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		it.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName()) ;
		it.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
		it.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		// Recognizer hints: at least 3000 ms of input, 1000 ms of trailing silence to count as
		// finished, and up to 10 candidate phrases.
		it.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS , 3000L) ;
		// 완료로 처리하기 전에 지정한 시간(밀리세컨드)동안 음성입력이 없으면 완료로 처리
		it.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L);
		// 완료 직전에 지정한 시간(밀리세컨드)동안 음성입력이 없으면 완료된 것으로 처리하고 받은 음성입력을 서버로 보내서 처리하게 한다.
		it.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L);
		it.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);

		// The recognizer is built once on the application context and reused by later starts until
		// releaseRecognizer clears it.
		if(speechRecognizer==null) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
			speechRecognizer.setRecognitionListener(this);
		}
		try {
			// A SecurityException here is logged and swallowed, so the button keeps its current
			// state.
			speechRecognizer.startListening(it);
		} catch (SecurityException e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Under the platform API, stopping still recognizes the speech captured so far and delivers
	 * results for it rather than discarding the session.
	 */
	private void stopListening()
	{
		listening = false ;
		try {
			if (speechRecognizer != null) {
				speechRecognizer.stopListening();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Destroys the recognizer and nulls the field, so a later startListening would build a fresh
	 * one.
	 */
	private void releaseRecognizer() {
		try {
			if(speechRecognizer != null) speechRecognizer.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		speechRecognizer = null;
	}

	private SpeechRecognizer speechRecognizer ;
	/**
	 * Holds the 300 ms delayed start from onCreate so onDestroy can cancel it.
	 */
	private final Handler startHandler = new Handler() ;

	private void updateMicIcon()
	{
		// Only STATE_RECODING shows the pushed icon; idle (STATE_INIT) and error (STATE_INIT_FAIL)
		// share the plain one.
		int resid = -1 ;
		if( recButton.getState() == VoiceRecButton.STATE_RECODING )
			resid = resources.drawable.get("libkbd_dkd_voice_tap_push");
		else
			resid = resources.drawable.get("libkbd_dkd_voice_tap");
		iconView.setImageResource(resid);
	}

	@Override
	public void onReadyForSpeech(Bundle bundle) {
		LogUtil.e("VoiceActivity", "onReadyForSpeech " ) ;
		// The recording state is entered only here, not in startListening, so the button reflects
		// a recognizer that is actually ready.
		listening = true ;
		recButton.setState(VoiceRecButton.STATE_RECODING);
		updateMicIcon();
	}

	@Override
	public void onBeginningOfSpeech() {
		LogUtil.e("VoiceActivity", "onBeginningOfSpeech " ) ;
	}

	@Override
	public void onRmsChanged(float v) {
		LogUtil.e("VoiceActivity", "onRmsChanged :" + v ) ;
		// The reading is made non-negative and divided by 5 before reaching the button; for
		// example -2 becomes 0.4.
		float volar = Math.abs(v) ;
		recButton.setVolumn(volar/5.0f);
	}

	@Override
	public void onBufferReceived(byte[] bytes) {
		LogUtil.e("VoiceActivity", "onBufferReceived " ) ;
	}

	@Override
	public void onEndOfSpeech() {
		LogUtil.e("VoiceActivity", "onEndOfSpeech " ) ;
		// Ending speech returns the button to idle, so the next tap starts a new session instead
		// of stopping.
		recButton.setState(VoiceRecButton.STATE_INIT);
		updateMicIcon();
	}

	@Override
	public void onError(int error) {
		// The failure state and icon are applied on every error; the logging below runs only while
		// a recognizer exists and a session was marked ready.
		recButton.setState(VoiceRecButton.STATE_INIT_FAIL);
		updateMicIcon();
		if(speechRecognizer!=null)
		{
			if( !listening )
				return ;
			switch( error )
			{
				case SpeechRecognizer.ERROR_AUDIO :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_AUDIO") ;
					break ;
				case SpeechRecognizer.ERROR_CLIENT :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_CLIENT") ;
					break ;
				case SpeechRecognizer.ERROR_NETWORK :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_NETWORK") ;
					break ;
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_NETWORK_TIMEOUT") ;
					break ;
				case SpeechRecognizer.ERROR_NO_MATCH :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_NO_MATCH") ;
					break ;
				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_RECOGNIZER_BUSY") ;
					break ;
				case SpeechRecognizer.ERROR_SERVER :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_SERVER") ;
					break ;
				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_SPEECH_TIMEOUT") ;
					break ;
				case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS :
					LogUtil.e("VoiceActivity", "ERROR : " + "ERROR_INSUFFICIENT_PERMISSIONS") ;
					break ;
				default :
					LogUtil.e("VoiceActivity", "ERROR : " + error) ;
					break ;
			}
		}
	}

	@Override
	public void onResults(Bundle result) {
		LogUtil.e("VoiceActivity", "onResults ") ;
		// Without a recognition list the activity stays open and no result is set.
		if (result.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) != null ) {
			Intent it = getIntent();
			// The phrases are added to the intent this activity was started with, and that same
			// intent goes back as the result data.
			it.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, result.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
			setResult(RESULT_OK, it);
			finish();
		}
	}

	@Override
	public void onPartialResults(Bundle bundle) {
		LogUtil.e("VoiceActivity", "onPartialResults ") ;
		// Reads the unstable-text list by its literal key; the first non-empty partial phrase
		// stops the session early, so the recognizer finalizes what it has heard so far.
		List<String> res = bundle.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");
		if ( res != null && res.size() > 0) {
			String result = res.get(0);
			if ( !TextUtils.isEmpty(result)) {
				stopListening();
			}
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		LogUtil.e("VoiceActivity", "onEvent :" + eventType ) ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocaleUtil.setDataDirectorySuffix(this);
		resources = ResourceLoader.createInstance(this) ;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View rootView = resources.inflateLayout("libkbd_activity_voice");
		setContentView(rootView);
		LocaleUtil.setKeyboardFont( this, rootView ) ;

		iconView = (ImageView)findViewById( resources.id.get("voice_icon"));
		recButton = (VoiceRecButton)findViewById(resources.id.get("btn_voice_rec")) ;
		recButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleListening();
			}
		});
		findViewById( resources.id.get("btn_settings") ).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openSpeechRecognitionSettings() ;
			}
		});

		// Read here, before the posted start runs 300 ms later on this thread, because
		// startListening copies it into the request.
		language = getIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE) ;
		// 약간 딜레이 후 음성인식 시작
		startHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleListening();
			}
		}, 300L);

		LogUtil.e("VoiceActivity", "language : " + language ) ;
		boolean permitted = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) ;
		if( !permitted )
		{
			// Permission is requested after the start is scheduled; if the grant hasn't arrived
			// when the start runs, startListening simply returns.
			PermCheckActivity.startActivityForVoiceRecord(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending start is removed first so it can't create a new recognizer after the release
		// below.
		startHandler.removeCallbacksAndMessages(null);
		stopListening();
		releaseRecognizer();
	}

	/**
	 * Tries a fixed list of four voice-search settings screens in order and opens the first that
	 * launches, returning true. An exception from startActivity, as when the target isn't
	 * installed, moves on to the next entry, and false means none opened.
	 */
	public boolean openSpeechRecognitionSettings()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean ret = false ;
		ComponentName[] names = new ComponentName[] {
				new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.settingsui.VoiceSearchPreferences")
				, new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.VoiceSearchPreferences")
				, new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.VoiceSearchPreferences")
				, new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences")
		} ;

		for(ComponentName name : names){
			try {
				intent.setComponent(name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				ret = true ;
				break ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret ;
	}

	/**
	 * Shared by the rec button and the delayed start in onCreate, so both go through the same
	 * state check.
	 */
	private void toggleListening()
	{
		// Any state other than STATE_RECODING (idle or error) starts a new session; only recording
		// stops.
		if( recButton.getState() != VoiceRecButton.STATE_RECODING )
		{
			startListening();
		}
		else
		{
			stopListening();
		}
	}
}
