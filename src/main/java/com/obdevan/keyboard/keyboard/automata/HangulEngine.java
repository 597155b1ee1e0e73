/*
 * Composes Hangul on a twelve-key pad. The letters r, e, q, t and w cycle between a plain and a
 * doubled consonant when pressed again, and other letters pass through unchanged. The digits 1, 2
 * and 3 spell out a vowel code that is looked up in CODES. keyIn routes each key, handleCodeInput
 * resolves vowel codes, and both end in emitJamo, which drives the state handlers over the
 * inherited queue: 0 empty, 1 standalone vowel or compound, 2 initial, 3 initial plus vowel, 4
 * final. lastKey and cycleIndex carry the consonant cycle between calls, and codeBuffer carries
 * the pending vowel digits.
 */
package com.obdevan.keyboard.keyboard.automata;

import android.os.Handler;

import java.util.ArrayList;

/**
 * 
 * 1, 2, 3 키로 모음을 조합하고 같은 자음 키를 반복하면 쌍자음으로 바뀌는 12키 한글 조합을 구현한 클래스.
 * 
 *
 */
public class HangulEngine extends Automata {
	protected static final String TAG = "k";
	/**
	 * Rows line up with the letters of "reqtw" in indexOfGroup: index 0 is the first press of that
	 * key and index 1 the second, so 'r' twice gives row 0, index 1.
	 */
	private static final char JAEUM_GROUPS[][] = {
		{'ㄱ', 'ㄲ'},	{'ㄷ', 'ㄸ'},	
		{'ㅂ', 'ㅃ'},	{'ㅅ', 'ㅆ'},	
		{'ㅈ', 'ㅉ'}
	};

	/**
	 * Raw key of the last letter press; nonzero means a consonant cycle is running, which lets
	 * state 0 merge a new consonant into the previous final. Space, backspace, vowel digits, timer
	 * expiry and resetFully all set it to 0.
	 */
	private char lastKey;
	/**
	 * Position in the current JAEUM_GROUPS row; it advances only on a repeat of lastKey and falls
	 * back to 0 after the row's last entry.
	 */
	private int cycleIndex;
	
	
	/**
	 * 키코드 입력 시 코드들을 붙여 놓는다
	 */
	private StringBuilder codeBuffer = new StringBuilder();
	
	
	private Handler handler = new Handler();
	private Runnable resetRunnable = new Runnable() {
		public void run() {
			try {
				resetFully();
				onInputCompleted();
			} catch (Exception e) {
			}
		}
		
	}; 
	
	private boolean checkJaeumCrash = false;
	public HangulEngine() {
		
	}
	
	
	/**
	 * Array index is the state number given to setState; a handler that refuses a jamo returns
	 * null and leaves the queue as it was.
	 */
	@Override
	protected ComposerState[] createComposerStates() {
		ComposerState[] stateHandlers = new ComposerState[5];
		// 빈 상태 #0
		stateHandlers[0] = new ComposerState() {

			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
				// Stays true unless the consonant is merged into the previous block's final below.
				boolean needToCreateNewBlock = true;
				if (jamo.CAN_BE_CHO) {
					setState(2);
					
					// 겹자음일때 제자리에서 쌍자음을 만드는 루틴
					if (isMultitapRunning()) {
						// While a cycle runs, a previous block of three jamo (initial, vowel,
						// final) has its final tried as a compound with the new consonant; on
						// success the empty trailing block is dropped and composing resumes on
						// that syllable in state 4.
						int blockCount = queue.getBlockCount();
						if (blockCount > 0) {
							ArrayList<Jamo> popChar = queue.getBlockAt(blockCount - 1); 
							if (popChar.size() == 3) {
								char cho = popChar.get(2).ch;
								char newCh = HangulJamo.makeDoubleJaeum(cho, jamo.ch, false);
								if (newCh != 0) {
									queue.removeEmptyBlock();
									queue.replaceLast(JamoChar.toJamo(newCh));
									setState(4);
									needToCreateNewBlock = false;
								}
							}
						}
					}
					
				} else {
					// Anything that cannot be an initial starts a standalone block in state 1.
					setState(1);
				}
				
				if (needToCreateNewBlock) {
					queue.resetLastBlock(jamo);
				}
				
				return queue.getResultAndResizeQueue(composeState, 2);
			}

			@Override
			public ComposeResult onBackSpace() {
				if (queue != null && queue.removeLastBlock()) {
					return queue.getResultAndResizeQueue(composeState, 2);
				}
				
				return null;
			}
			
		};
		
		// 초성 #2
		stateHandlers[2] = new ComposerState() {

			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
				// A doubled consonant built from the initial (third argument true) becomes a
				// standalone block handled by state 1, whose backspace can split it again.
				char newCh = HangulJamo.makeDoubleJaeum(queue.getLast().ch, jamo.ch, true);
				if (newCh != 0) {
					queue.resetLastBlock(JamoChar.toJamo(newCh));
					setState(1);
				} else if (!jamo.IS_MOEUM) {
					// 자음이면 새로운 글자로 시작
					queue.addNewBlock();
					queue.resetLastBlock(jamo);
				} else {
					queue.append(jamo);
					setState(3);
				}
				return queue.getResultAndResizeQueue(composeState, 2);
			}

			@Override
			public ComposeResult onBackSpace() {
				// Removing the lone initial empties the block and resets composeState.
				resetComposition();
				composeState.reset();
				return queue.getResultAndResizeQueue(composeState, 2);
			}
		};

		// 초성중성 #3
		stateHandlers[3] = new ComposerState() {

			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
				// Tried in order: compound vowel in place, then a final, then refusal of a jamo
				// that is neither vowel nor possible initial, then a new syllable.
				char lastJungsung = queue.getLast().ch;
				// 겹모음이 되는지 확인
				char newCh = HangulJamo.makeDoubleMoeum(lastJungsung, jamo.ch);
				if (newCh != 0) {
					queue.replaceLast(JamoChar.toJamo(newCh));
				} else {
					// 종성 가능할 경우 해당 블럭에 종성 추가
					if (jamo.CAN_BE_JONG) {
						queue.append(jamo);
						setState(4);
					} else if (!jamo.IS_MOEUM && !jamo.CAN_BE_CHO) {
						return null;
					} else {
						// 그 외에는 새로운 글자로 조합
						queue.addNewBlock();
						resetComposition();
						queue.resetLastBlock(jamo);
						
						// A vowel opens a standalone block (state 1), a consonant a new initial
						// (state 2).
						setState(jamo.CAN_BE_CHO ? 2 : 1);
					}
				}
				return queue.getResultAndResizeQueue(composeState, 2);
			}

			@Override
			public ComposeResult onBackSpace() {
				// splitJamo receives the two halves, so a compound vowel is cut to its first half
				// and the state stays 3; a plain vowel is removed and the state returns to 2.
				if (HangulJamo.isDoubleMoeum(queue.getLast().ch, splitJamo)) {
					// 겹모음인 경우 앞 모음만 남김
					queue.replaceLast(JamoChar.toJamo(splitJamo[0]));
				} else {
					// 모음을 지우고 초성 상태로 되돌림
					queue.removeLast();
					setState(2);
				}
				return queue.getResultAndResizeQueue(composeState, 2);
			}
		};
		
		// 종성 #4
		stateHandlers[4] = new ComposerState() {
			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
				Jamo last = queue.getLast();
				char lastJongsung = 0;
				// 겹종성이 되는지 확인
				char newCh = HangulJamo.makeDoubleJaeum(last.ch, jamo.ch, false);
				if (newCh != 0) {
					queue.replaceLast(JamoChar.toJamo(newCh));
				} else if (jamo.CAN_BE_CHO) {
					queue.addNewBlock();
					resetComposition();
					queue.resetLastBlock(jamo);
				
					setState(2);
				} else {
					// Only a possible vowel passes; it pulls the final into a new syllable. A
					// compound final A+B keeps A and hands B over as the new initial; a single
					// final moves whole and 0 takes its place, as in onBackSpace when it returns
					// to state 3.
					if (!jamo.CAN_BE_JUNG) {
						return null;
					}
					JamoChar toBeChoSung;
					if (HangulJamo.isDoubleJaeum(last.ch, splitJamo)) { 
						// 겹종성이면 뒤 자음을 다음 글자의 초성으로 넘긴다.
						lastJongsung = splitJamo[0];
						toBeChoSung = JamoChar.toJamo(splitJamo[1]);
					} else {
						toBeChoSung = (JamoChar) last;
					}
					queue.replaceLast(JamoChar.toJamo(lastJongsung));
					
					queue.addNewBlock();
					resetComposition();
					queue.append(toBeChoSung, jamo);

					setState(3);
				}
				
				return queue.getResultAndResizeQueue(composeState, 2);
			}

			@Override
			public ComposeResult onBackSpace() {
				// A compound final loses only its second half and the state stays 4; a single
				// final is replaced by 0 and the state returns to 3.
				char jamoCodeToUse = 0;
				if (HangulJamo.isDoubleJaeum(queue.getLast().ch, splitJamo)) { // 겹종성인 경우 앞 자음만 남김.
					jamoCodeToUse = splitJamo[0];
				}
				queue.replaceLast(JamoChar.toJamo(jamoCodeToUse));

				if (jamoCodeToUse == 0) {
					setState(3);
				}
				
				return queue.getResultAndResizeQueue(composeState, 2);
			}
		};
		
		// 모음 #1
		stateHandlers[1] = new ComposerState() {

			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
				// Either grows the block into a compound vowel in place or starts a new block;
				// only a jamo that can be an initial moves to state 2.
				char newCh = HangulJamo.makeDoubleMoeum(queue.getLast().ch, jamo.ch);
				if (newCh == 0) {
					queue.addNewBlock();
					queue.resetLastBlock(jamo);
					if (jamo.CAN_BE_CHO) {
						setState(2);
					}
				} else {
					queue.resetLastBlock(JamoChar.toJamo(newCh));
				}
				return queue.getResultAndResizeQueue(composeState, 2);
			}

			@Override
			public ComposeResult onBackSpace() {
				// State 1 also holds doubled consonants from state 2, so backspace first tries to
				// split a consonant (to state 2 when its first half can be an initial), then a
				// compound vowel, and otherwise clears the block.
				Jamo last = queue.getLast();
				if (HangulJamo.isDoubleJaeum(last.ch, splitJamo)) {
					Jamo first = JamoChar.toJamo(splitJamo[0]);
					queue.resetLastBlock(first);
					if (first.CAN_BE_CHO) {
						setState(2);
					}
				} else if (HangulJamo.isDoubleMoeum(last.ch, splitJamo)) {
					queue.resetLastBlock(JamoChar.toJamo(splitJamo[0]));
				} else {
					resetComposition();
					composeState.reset();
				}
				return queue.getResultAndResizeQueue(composeState, 2);
			}
		};
		
		return stateHandlers;
	}
	
	/**
	 * Exact match of the whole digit string; null while the digits do not finish a vowel.
	 */
	private static CodeEntry findEntryByCode(String code) {
		for (CodeEntry ce : CODES) {
			if (ce.mCodeString.equals(code)) {
				return ce;
			}
		}
		return null;
	}

	/**
	 * Reverse lookup from a vowel to its code, used by handleCodeInput to continue a vowel already
	 * in the queue.
	 */
	private static CodeEntry findEntryByInput(char inputChar) {
		for (CodeEntry ce : CODES) {
			if (ce.mInputCh == inputChar) {
				return ce;
			}
		}
		return null;
	}
	
	/**
	 * True when more digits could still complete a code; "2" and "22" are such prefixes with no
	 * entry of their own.
	 */
	private static boolean isCodePrefix(String code) {
		for (CodeEntry ce : CODES) {
			if (ce.mCodeString.startsWith(code)) {
				return true;
			}
		}
		return false;
	}

	private void clearCodeBuffer() {
		codeBuffer.setLength(0);
	}
	
	/**
	 * Clears inherited buffers and the queue's last block and stops the timer, but leaves
	 * codeBuffer and lastKey as they are.
	 */
	private void resetComposition() {
		super.clearBuffers();
		removeCallbacks();
		
		if (queue != null) {
			queue.resetLastBlock(null);
		}
		
		if (timerListener != null) {
			timerListener.stopAutomataTimer();
		}
	}
	
	/**
	 * The timer runs only during a consonant cycle, so vowel digits and space leave it stopped;
	 * queued handler callbacks are dropped each time.
	 */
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
	
	public void enableCheckJaeumCrash(boolean enable) {
		checkJaeumCrash = enable;
	}
	
	public boolean isMultitapRunning() {
		return lastKey != 0;
	}

	@Override
	public boolean isValidKey(char input) {
		// Backspace is accepted only with something to remove: a composing block or pending vowel
		// digits.
		if (Automata.isUserNumberKey(input))	return true;
		else if (Automata.isAlphabetKey(input))	return true;
		else if (input == '<')   return isComposing() || codeBuffer.length() > 0;
		else return false;
	}


	@Override
	public ComposeResult keyIn(char input) {
		boolean replace = false;
		// 변환 전 원래 입력 키
		char key = input;

		// A pad digit key is shifted by its offset from KEY_USER_0 to the character at that offset
		// from '0', so the tests below see plain digits.
		if (Automata.isUserNumberKey(input)) {
			input = (char) ((0x0000FFFF & input) - Automata.KEY_USER_0 + '0');
		}
		
		// 타이머를 멈추어야 한다.
		if (timerListener != null) {
			timerListener.stopAutomataTimer();
		}
		
		removeCallbacks();
		
		if (input != '1' && input != '2' && input != '3') {
			if (Automata.isAlphabetKey(input)) {
				clearCodeBuffer();
				
				// A repeat of the same key advances to the doubled consonant and asks emitJamo to
				// replace the plain one. A third press finds cycleIndex at the row's end, resets
				// it to 0 without replace, and adds a fresh plain consonant: r, r, r gives ㄱ, then
				// ㄲ, then ㄲ followed by ㄱ.
				int cycleGrpIndex = indexOfGroup(input);
				if (cycleGrpIndex >= 0) {
					int cycleListNum = JAEUM_GROUPS[cycleGrpIndex].length;
					if (key == lastKey && cycleIndex < cycleListNum - 1) {
						cycleIndex = (cycleIndex + 1) % cycleListNum;
						replace = true;
					} else {
						cycleIndex = 0;
					}
					
					input = JAEUM_GROUPS[cycleGrpIndex][cycleIndex];
					lastKey = key;
				}
				lastKey = key;
			} else if (input == ' ') {
				clearCodeBuffer();
				
				lastKey = 0;
				// Space commits: the composing text is moved into mOut after resetFully, so
				// nothing remains composing.
				ComposeResult finalComposition = queue.getResultAndResizeQueue(composeState, 2);
				resetFully();
				finalComposition.mOut.append(finalComposition.mComposing.toString());
				finalComposition.mComposing.setLength(0);
				updateAutomataTimer();
				return finalComposition;
			} else if (input == '<') {
				String codeStr = codeBuffer.toString();
				lastKey = 0;
				clearCodeBuffer();
				
				if (codeStr.equals("2") || codeStr.equals("22")) {
					// 점 문자, 쌍점 문자는 큐에 들어가지 않으므로 코드 버퍼만 비우고 큐의 내용을 그대로 반환한다.
					ComposeResult finalComposition = queue.getResultAndResizeQueue(composeState, 2);
					updateAutomataTimer();
					return finalComposition;
				} else if (state == 0) {
					resetFully();
					ComposeResult finalComposition = queue.getResultAndResizeQueue(composeState, 2);
					updateAutomataTimer();
					return finalComposition;
				}
			} else {
				// Keys outside the accepted set reach emitJamo as 0.
				input = 0;
			}

			ComposeResult composingChar = emitJamo(input, replace);
			updateAutomataTimer();
			return composingChar;
		} else {
			ComposeResult cr = handleCodeInput(input);
			removeCallbacks();
			return cr;
		}
	}

	@Override
	public ComposeResult onAutomataTimerExpired() {
		super.onAutomataTimerExpired();

		// Ending the cycle makes the next press of the same consonant start a new letter instead
		// of doubling.
		lastKey = 0;

		cycleIndex = 0;
		
		return null;
	}


	@Override
	public void resetFully() {
		super.resetFully();
		
		// composing한 후 객체를 초기화 해준다.
		clearCodeBuffer();
		
		removeCallbacks();
		

		lastKey = 0;
		
		if (timerListener != null) {
			timerListener.stopAutomataTimer();
		}
	}

	/**
	 * Clearing lastKey first means a consonant typed after vowel digits never doubles the previous
	 * consonant.
	 */
	private ComposeResult handleCodeInput(char inpuCh) {
		lastKey = 0;
		
		// Continues a finished vowel: in state 3 with no pending digits, the code of the last
		// queued vowel goes in front. After ㅏ ("12"), a '1' gives "121", so ㅐ replaces ㅏ.
		if (codeBuffer.length() == 0) {
			if (state == 3 
					&& (inpuCh == '1' || inpuCh == '2' || inpuCh == '3')) {
				CodeEntry entry = null;
				try {
					char last = queue.getLast().ch;
					entry = findEntryByInput(last);
				} catch (Exception e) { }
				if (entry != null) {
					codeBuffer.append(entry.mCodeString);
				}
			}
		}
		
		codeBuffer.append(inpuCh);
		String codeStr = codeBuffer.toString();
		
		// A third '2' wraps the dot cycle: "222" becomes "2", shown as one dot again.
		if (codeStr.equals("222")) {
			clearCodeBuffer();
			codeBuffer.append("2");
			codeStr = "2";
		}
		
		CodeEntry entry = findEntryByCode(codeStr);
		if (entry == null) {
			// An unfinished code leaves the queue alone; only the dots for "2" or "22" are added
			// to the composing text.
			if (isCodePrefix(codeStr)) {
				ComposeResult comp = queue.getResultAndResizeQueue(composeState, 2);
				if (codeStr.equals("22")) {
					comp.mComposing.append("\u00B7\u00B7");
				} else if (codeStr.equals("2")) {
					comp.mComposing.append(MIDDLE_DOT);
				}
					
				updateAutomataTimer();
				
				return comp;
			} else {
				// A code ending in "222" drops its last two digits and reuses the shorter vowel. ㅑ
				// ("122") plus '2' gives "1222", cut to "12", so ㅏ replaces ㅑ.
				if (codeStr.length() > 2 && codeStr.endsWith("222")) {
					clearCodeBuffer();
					codeBuffer.append(codeStr.substring(0, codeStr.length() - 2));
					
					entry = findEntryByCode(codeBuffer.toString());
					char composingChar = entry.mInputCh;
					
					ComposeResult finalComposition = this.emitJamo(composingChar, true); 
					updateAutomataTimer();
					return finalComposition;
				} else {
					// Any other dead end commits the composing text, clears queue and digits, and
					// handles the same digit again as a new vowel, with the committed text placed
					// ahead of the new output. ㅢ ("31") then '3' gives "313", which begins no
					// code, so ㅢ is committed and '3' starts ㅡ.
					String fixedStr = queue.getResultAndResizeQueue(composeState, 2).mComposing.toString();
					
					resetComposition();
					clearCodeBuffer(); // clear code buffer
					queue.clear();
					
					ComposeResult newCompsing = handleCodeInput(inpuCh);
					
					ComposeResult finalComposition = new ComposeResult();
					finalComposition.mComposing.append(newCompsing.mComposing.toString());
					finalComposition.mOut.append(fixedStr); 
					finalComposition.mOut.append(newCompsing.mOut.toString());
					updateAutomataTimer();
					
					return finalComposition;
				}
			}
		}
		
		// mShouldReplace tells emitJamo to take out the vowel that the shorter code already
		// queued, as for "12" after "1". A code reached through a dots-only prefix such as "21"
		// just adds.
		char composingChar = entry.mInputCh;
		ComposeResult finalComposition = emitJamo(composingChar, entry.mShouldReplace);
		
		updateAutomataTimer();
		
		return finalComposition;
	}

	/**
	 * Position in "reqtw" is the JAEUM_GROUPS row; -1 for any other letter.
	 */
	private int indexOfGroup(char startCh) {
		return "reqtw".indexOf(startCh);
	}

	/**
	 * With replace, the previous jamo is removed first. A vowel is removed by repeating the
	 * current state's backspace until the state changes, so a compound cut to its first half takes
	 * a second pass. A consonant is removed by one backspace.
	 */
	private ComposeResult emitJamo(char inputCh, boolean replace) {
		if (inputCh == '<') {
			return states[state].onBackSpace();
		} else {
			JamoChar jamo = new JamoChar(inputCh, replace);
			if (replace) {
				if (jamo.IS_MOEUM) {
					int lastB = state;
					
					while (true) {
						if (state != lastB || lastB == 0) {
							break;
						} else {
							states[state].onBackSpace();
						}
					} 
				} else {
					states[state].onBackSpace();
				}
			}
			return states[state].onJamoIn(jamo);
		}
	}
	
	/**
	 * One vowel code: the jamo it yields, its digit string, and whether it replaces the vowel its
	 * shorter prefix left in the queue.
	 */
	static class CodeEntry {
		public final char mInputCh;
		public final String mCodeString;
		public final boolean mShouldReplace;
		public final int mRemoveAmount;
		
		public CodeEntry(int inputCh, String code, boolean shouldReplace, int removeAmount) {
			mInputCh = (char) inputCh;
			mCodeString = code;
			mShouldReplace = shouldReplace;
			mRemoveAmount = removeAmount;
		} 
	}
	
	/**
	 * Added to the composing text for each pending '2'; the queue never holds it.
	 */
	private static final String MIDDLE_DOT;
	static {
		MIDDLE_DOT = "\u00b7";
	}
	

	/**
	 * Every longer code minus its last digit is another code or one of the dot prefixes "2" and
	 * "22". mShouldReplace is true exactly when that prefix is itself a code, so each press can be
	 * looked up on its own.
	 */
	private static CodeEntry CODES[] = new CodeEntry[] {
		new CodeEntry('ㅣ', "1", false, 0),			new CodeEntry('ㅏ', "12", true, 0),		new CodeEntry('ㅐ', "121", true, 0),
		new CodeEntry('ㅑ', "122", true, 0),		new CodeEntry('ㅒ', "1221", true, 0),		new CodeEntry('ㅓ', "21", false, 1),
		new CodeEntry('ㅔ', "211", true, 0),		new CodeEntry('ㅕ', "221", false, 1),		new CodeEntry('ㅖ', "2211", true, 0),
		new CodeEntry('ㅛ', "223", false, 1),		new CodeEntry('ㅗ', "23", false, 1),		new CodeEntry('ㅚ', "231", true, 0),
		new CodeEntry('ㅘ', "2312", true, 0),		new CodeEntry('ㅙ', "23121", true, 0),		new CodeEntry('ㅡ', "3", false, 0),
		new CodeEntry('ㅢ', "31", true, 0),		new CodeEntry('ㅜ', "32", true, 0),		new CodeEntry('ㅟ', "321", true, 0),
		new CodeEntry('ㅠ', "322", true, 0),		new CodeEntry('ㅝ', "3221", true, 0),		new CodeEntry('ㅞ', "32211", true, 0),
	};
}
