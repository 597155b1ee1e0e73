/*
 * Turns physical key presses into composed text through an Automata chosen by the current
 * language, and sends the results to ImeCommon. onKeyDown starts a session, calling initAutomata
 * on its first key, and rebuilds the automata if the language changed. It then mirrors shift and
 * caps lock into the IME shift state and maps letters, delete and space to chars for keyIn;
 * returning false leaves the key to the system. turnOff resets the automata and, once per running
 * session, commits the typed text. It is called on input start and finish, for language keys and
 * for Alt or Ctrl combinations.
 */
package com.obdevan.keyboard.keyboard.hardware;

import android.view.KeyEvent;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.automata.Automata;
import com.obdevan.keyboard.keyboard.automata.ComposeResult;
import com.obdevan.keyboard.keyboard.automata.DefaultAutomata;
import com.obdevan.keyboard.keyboard.data.KeyCode;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.InputBuffer;
import com.obdevan.keyboard.util.LogUtil;

public class HardwareKeyboard {

	/**
	 * Set by each constructor call, so getInstance returns the most recently built keyboard.
	 */
	private static HardwareKeyboard instance;

	private Automata automata = null;
	/**
	 * Language the current automata was built for; prepareAutomata rebuilds when it differs.
	 */
	private int language = -1;
	/**
	 * True from the first key down until turnOff; it gates the commit in turnOff and shift updates
	 * on key up.
	 */
	private boolean running = false;
	private ImeCommon imeCommon;

	public HardwareKeyboard(ImeCommon ime) {
		instance = this;
		imeCommon = ime;
		prepareAutomata();
	}

	/**
	 * On key down the shift key itself counts before the meta state shows it. Shift alone gives
	 * KBD_SHIFT_ON, caps lock alone gives KBD_SHIFT_CAPLOCK, and both or neither give
	 * KBD_SHIFT_OFF.
	 */
	private void updateShiftState(int keyCode, KeyEvent event, boolean keyDown) {
		boolean shift = false;
		if (keyDown) {
			if (event.isShiftPressed()) {
				shift = true;
			} else {
				if (KeyCode.isShiftKey(keyCode)) shift = true;
			}
		} else {
			if (event.isShiftPressed()) {
				shift = true;
			}
		}

		boolean caps = event.isCapsLockOn();
		if (shift) {
			if (caps) {
				imeCommon.changeShiftState(KeyboardStateManager.KBD_SHIFT_OFF);
			} else {
				imeCommon.changeShiftState(KeyboardStateManager.KBD_SHIFT_ON);
			}
		} else {
			if (caps) {
				imeCommon.changeShiftState(KeyboardStateManager.KBD_SHIFT_CAPLOCK);
			} else {
				imeCommon.changeShiftState(KeyboardStateManager.KBD_SHIFT_OFF);
			}
		}
	}

	public static HardwareKeyboard getInstance() {
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	public void onFinishInput() {
		turnOff();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!running) {
			// initAutomata runs only on the first key of a session.
			imeCommon.initAutomata();
		}

		prepareAutomata();

		running = true;
		updateShiftState(keyCode, event, true);

		// 언어 키 처리
		if (KeyCode.isLanguageKey(keyCode)) {
			turnOff();
			imeCommon.changeLanguageByHardware();

			return true;
		}

		// 오토마타 없는 경우 일반적 처리
		if (automata == null) {
			return false;
		}

		// Alt or Ctrl combinations end composition and pass through unhandled, e.g. Ctrl+C.
		if (event.isAltPressed() || event.isCtrlPressed()) {
			turnOff();
			return false;
		}

		char keyChar = convertKeyToChar(keyCode, event.isShiftPressed());
		// Unmapped keys such as digits give 0 and go back to the system.
		if (keyChar == 0) return false;
		if (!automata.isValidKey(keyChar)) return false;

		ComposeResult result = automata.keyIn(keyChar);

		// A null result still consumes the key.
		if (result != null) {
			InputBuffer sendOut = buildSendResult(result);

			imeCommon.onSendKeyResult(sendOut);
		}

		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (running) {
			updateShiftState(keyCode, event, false);
		}

		return false;
	}

	public void onStartInput() {
		turnOff();

		prepareAutomata();
	}

	public void turnOff() {
		if (automata != null) automata.resetFully();
		if (running) {
			try {
				imeCommon.commitTypedAndFinish();
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}
		running = false;
	}

	private InputBuffer buildSendResult(ComposeResult result) {
		InputBuffer buffer = new InputBuffer();
		if (result != null) {
			buffer.mComposition.append(result.mComposing);
			buffer.mSendString.append(result.mOut);

			// When both composing and output are empty, the buffer asks the IME to clear the
			// composition instead.
			if (buffer.isEmpty()) {
				buffer.setShouldClearComposition(true);
			}
		}
		return buffer;
	}

	private char convertKeyToChar(int keyCode, boolean shift) {
		char code = 0;

		KeyboardStateManager keyboardStateManager = KeyboardStateManager.createInstance(imeCommon);

		if (keyCode >= KeyEvent.KEYCODE_A &&
				keyCode <= KeyEvent.KEYCODE_Z) {
			boolean cap = keyboardStateManager.isCapitalLock();
			// For example, KEYCODE_C gives 'a' + 2 = 'c', and an uppercase case moves it to 'C'.
			int offset = keyCode - KeyEvent.KEYCODE_A + (int) 'a';
			if (language == 0) {
				// Only shift decides the case here; caps lock is ignored
				if (shift) {
					offset -= (int) 'a';
					offset += (int) 'A';
				}
			} else {
				// For other languages case is shift XOR caps lock: shift with caps on gives
				// lowercase.
				if (shift != cap) {
					offset -= (int) 'a';
					offset += (int) 'A';
				}
			}
			code = (char) offset;
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			// Delete becomes '<' and space ' ', and the automata checks them with isValidKey like
			// letters.
			code = '<';
		} else if (keyCode == KeyEvent.KEYCODE_SPACE) {
			code = ' ';
		}

		return code;
	}

	private void prepareAutomata() {
		LogUtil.e("HardwareKeyboard", "prepareAutomata");
		int currentLanguage = KeyboardStateManager.createInstance(imeCommon).getLanguage();
		LogUtil.e("HardwareKeyboard", "currentLanguage :" + currentLanguage);

		// The automata is rebuilt only when the language changed or none exists.
		if (currentLanguage != language || automata == null) {

			if (automata != null) {
				automata.resetFully();
				automata = null;
			}

			// Only language 0 gets an automata; any other leaves it null, so onKeyDown returns
			// false for every key past the language check.
			switch (currentLanguage) {
				case 0:
					//valid language
					automata = new DefaultAutomata();
					break;
			}

			language = currentLanguage;
		}
	}
}
