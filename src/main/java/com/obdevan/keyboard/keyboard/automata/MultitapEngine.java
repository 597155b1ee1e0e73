/*
 * Turns tap sequences on a twelve-key pad into key letters through CODE_TABLE and collects them in
 * keyBuffer. It replays that buffer through a DefaultAutomata to get the composed text. keyIn
 * extends or restarts the tap run in tapBuffer, swapping the letters of the previous match for
 * those of the longer one. buildComposition then rebuilds the result and trims keyBuffer once
 * characters can be committed. The automata timer runs while tapBuffer holds a run of one key.
 */
package com.obdevan.keyboard.keyboard.automata;

import android.os.Handler;
import android.text.TextUtils;

/**
 * 
 * 12키 패드의 멀티탭을 구현하는 Automata를 상속받은 클래스.
 * 글쇠에 따라 멀티탭하여 글자가 바뀌는 경우, 예를 들어 1을 넣은다음 1이 다시 들어오면 r을 지우고 z를 넣는 등의 기능을
 * 이 클래스에서 전담한다.
 * 
 *
 */
public class MultitapEngine extends Automata {
	protected static final String TAG = "j";
	
	/**
	 * 탭한 키 문자열을 자판 키 문자열로 매핑하는 코드 테이블.
	 */
	private static final String CODE_TABLE[][] = {
		{"1", 		"r"},			{"11", "z"},		
		{"111", 	"R"},			{"2", "l"},			
		{"22", 		"m"},			{"222", "ml"},			
		{"3", 		"k"},			{"33", "i"},		
		{"32", 		"o"},			{"332", "O"},			
		{"4", 		"e"},			{"44", "x"},			
		{"444", 	"E"},			{"5", "s"},			
		{"55", 		"f"},			{"6", "j"},			
		{"66", 		"u"},			{"62", "p"},		
		{"662", 	"P"},			{"7", "a"},			
		{"77", 		"t"},			{"777", "T"},			
		{"8", 		"q"},			{"88", "v"},		
		{"888", 	"Q"},			{"9", "h"},			
		{"99", 		"y"},			{"92", "hl"},	
		{"93", 		"hk"},			{"932", "ho"},	
		
		{"*", 		"w"},			{"**", "c"},		
		{"***", 	"W"},			{"0", "d"},
		{"00", 		"g"},
		
		{"#", 		"n"},			{"##", "b"},		
		{"#2", 		"nl"},			{"#6", "nj"},			
		{"#62", 	"np"},
	};

	/**
	 * Its buffers are cleared and refilled from keyBuffer on every buildComposition.
	 */
	private DefaultAutomata automata = null;
	/**
	 * 쌍시옷, 쌍기역 들을 precompose 하기 위해 키버퍼를 가지고 있는다.(zr등..)
	 */
	private StringBuilder keyBuffer = null;
	
	/**
	 * 새로운 멀티탭인지 판단할 때나, 현재 멀티탭의 정보를 얻기 위한 tap버퍼이다.
	 */
	private StringBuilder tapBuffer = null;
	
	private Handler handler;
	
	private Runnable resetRunnable;
	
	public MultitapEngine() {
		automata = new DefaultAutomata();
		keyBuffer = new StringBuilder();
		tapBuffer = new StringBuilder();
		handler = new Handler();
		
		resetRunnable = new Runnable() {
			public void run() {
				try {
					resetFully();
					onInputCompleted();
				} catch (Exception e) {
				}
			}
		}; 
		
		
	}
	
	/**
	 * No state handlers: composing is delegated to the wrapped DefaultAutomata in
	 * buildComposition.
	 */
	@Override
	protected ComposerState[] createComposerStates() {
		return null;
	}
	
	/**
	 * True only for a non-empty string of one repeated character, such as "111" but not "32".
	 */
	private static boolean isRepeatedChar(String str) {
		if (TextUtils.isEmpty(str)) return false;
		char start = str.charAt(0);
		int strLen = str.length();
		for (int i = 1 ; i < strLen  ; i++) {
			if (start != str.charAt(i)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Replays every key from cleared buffers, so committed output and the final composing text are
	 * gathered together in mComposing before the split below.
	 */
	private ComposeResult buildComposition() {
		ComposeResult cr = new ComposeResult();
		automata.clearBuffers();
		
		if (!isComposing())  {
			return cr;
		}

		ComposeResult tCR = null;
		int keyBufferLen = keyBuffer.length();
		for (int i = 0; i < keyBufferLen ; i++) {
			tCR = automata.keyIn(keyBuffer.charAt(i));
			if (tCR != null && tCR.mOut.length() > 0) {
				cr.mComposing.append(tCR.mOut);
			}
		}
		
		if (tCR != null && tCR.mComposing.length() > 0) {
			cr.mComposing.append(tCR.mComposing);
		}
		
		// If the last two characters are finished syllables, all but the last go to mOut and
		// keyBuffer keeps its last two keys. If both are unfinished, the split is the same but
		// only the last key is kept. A mix keeps everything composing.
		int composingLen = cr.mComposing.length() ;
		if (composingLen > 1) {
			char preChar = cr.mComposing.charAt(composingLen - 2);
			char postChar = cr.mComposing.charAt(composingLen - 1);
			boolean isPreCompleted = Jamo.isCompletedKoreanChar(preChar);
			boolean isPostCompleted = Jamo.isCompletedKoreanChar(postChar);
			
			if (isPreCompleted && isPostCompleted) {
				char preKey = keyBuffer.charAt(keyBuffer.length() - 2);
				char postKey = keyBuffer.charAt(keyBuffer.length() - 1);
				keyBuffer.setLength(0);
				keyBuffer.append(preKey);
				keyBuffer.append(postKey);
				cr.mOut.append(cr.mComposing.subSequence(0, composingLen - 1));
				cr.mComposing.setLength(0);
				cr.mComposing.append(postChar);
				
			} else if (!isPreCompleted && !isPostCompleted) {
				char postKey = keyBuffer.charAt(keyBuffer.length() - 1);
				keyBuffer.setLength(0);
				keyBuffer.append(postKey);
				cr.mOut.append(cr.mComposing.subSequence(0, composingLen - 1));
				cr.mComposing.setLength(0);
				cr.mComposing.append(postChar);
			}
		} else {
			return cr;
		}
		
		return cr;
	}
	
	private void updateAutomataTimer() {
		if (timerListener != null) {
			if (isMultitapRunning()) {
				timerListener.startAutomataTimer();
			} else {
				timerListener.stopAutomataTimer();
			}
		}
		
		cancelPendingReset();
	}

	private void cancelPendingReset() {
		removeCallbacks();
	}
	
	private void removeCallbacks() {
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void clearBuffers() {
		if (automata != null) {
			automata.clearBuffers();
		}
		
		if (keyBuffer != null) {
			keyBuffer.setLength(0);
		}
		
		if (tapBuffer != null) {
			tapBuffer.setLength(0);
		}
		
		super.clearBuffers();
	}

	@Override
	public boolean isComposing() {
		return keyBuffer.length() > 0;
	}

	/**
	 * Running only while tapBuffer is one key repeated, so a mixed run such as "32" stops the
	 * timer.
	 */
	public boolean isMultitapRunning() {
		return isRepeatedChar(tapBuffer.toString());
	}
	
	@Override
	public boolean isValidKey(char input) {
		if (Automata.isUserNumberKey(input))	return true;
		
		switch (input) {
		case '*':
		case '#':
			return true;
		
		case '<': return isComposing();
		case ' ': 
			if (isComposing() || isMultitapRunning()) return true;
			else return false;
		}
		
		return false;
	}

	@Override
	public ComposeResult keyIn(char input) {
		if (Automata.isUserNumberKey(input)) {
			// U+FF13 becomes '3', the form CODE_TABLE uses.
			input = (char) ((0x0000FFFF & input) - Automata.KEY_USER_0 + '0');
		}
		
		removeCallbacks();
		
		int keyBufferLen = keyBuffer.length(); 
		// isValidKey admits '<' only while keyBuffer is non-empty; clearing tapBuffer makes the
		// next tap start a fresh run.
		if (input == '<') {
			// 백스페이스, 버퍼 맨 마지막 길이를 1줄임
			keyBuffer.setLength(keyBufferLen - 1);
			tapBuffer.setLength(0);
		} else if (input == ' ') { 
			// 스페이스. 스페이스가 들어오면 그냥 초기화를 해준다.
			resetRunnable.run();
		} else {
			String before = null;
			int tapBufferLen = tapBuffer.length();
			if (tapBufferLen > 0) {
				before = tapBuffer.toString();
			} else {
				before = "";
			}
			
			String after = before + input;
			
			// tapBuffer에 값이 없으면 새로운 입력이므로 grp을 얻어와서 새롭게 코드를 붙여준다.
			String beforeGroup[] = null;
			if (tapBufferLen > 0) {
				beforeGroup =  findMapping(before);
			} 
			String afterGroup[] = findMapping(after);
			
			// No longer match: the key starts a new run. After a repeated run the old letters are
			// removed, so "111" plus '1' wraps from "R" back to "r"; after a mixed run such as
			// "32" plus '2' they stay and "l" is appended. An unmapped key changes nothing.
			if (afterGroup == null) {
				if (beforeGroup != null) {
					String newGroup[] = findMapping("" + input);
					if (newGroup != null) {
						if (isRepeatedChar(after)) {
							keyBuffer.setLength(keyBufferLen - beforeGroup[1].length());
						}

						keyBuffer.append(newGroup[1]);
						tapBuffer.setLength(0);
						tapBuffer.append(input);
					}
				}
			} else {
				// A longer match swaps the shorter one's letters: "1" gives "r", and a second '1'
				// matches "11" and replaces it with "z".
				if (beforeGroup != null) {
					// clear buffer and re-enter.
					keyBuffer.setLength(keyBufferLen - beforeGroup[1].length());
				}
				tapBuffer.append(input);
				keyBuffer.append(afterGroup[1]);
			}

			updateAutomataTimer();
		}
		
		return buildComposition();
	}

	
	@Override
	public void resetFully() {
		super.resetFully();
		clearBuffers();
		if (timerListener != null) {
			timerListener.stopAutomataTimer();
		}
	}

	/**
	 * Exact match on the whole tap string; null when no row has it.
	 */
	private static String[] findMapping(String group) {
		for (String[] map : CODE_TABLE) {
			if (map[0].equals(group))	return map;
		}
		
		return null;
	}
}
