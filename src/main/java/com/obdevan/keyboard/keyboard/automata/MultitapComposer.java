/*
 * Turns key presses into Hangul blocks: digits 1–3 build vowels from stroke codes in ENTRIES,
 * other multitap keys cycle through consonant groups on repeated taps, and each resulting jamo
 * goes to one of five state handlers that edit blockBuffer. keyIn is the main entry; it stops the
 * timer, then routes to handleMultitap, the consonant cycle, space or backspace, and ends in
 * dispatchJamo before recording the last character shown. keyBuffer, multitapKey and multitapIndex
 * carry pending tap state between calls, while state picks the handler in states that receives the
 * next jamo or backspace.
 */
package com.obdevan.keyboard.keyboard.automata;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public class MultitapComposer extends Automata {
    protected static final String TAG	= "h";
	/**
	 * Row n lists the consonants cycled by digit n, e.g. digit 4 gives three consonants and a
	 * fourth tap wraps to the first; rows 1–3 are null because those digits build vowels through
	 * ENTRIES instead.
	 */
	public final static char[][] MULTITAP_TABLE = {
		    {'ㅇ', 'ㅁ'},
		    null,
		    null,
		    null,
		    {'ㄱ', 'ㅋ', 'ㄲ'},
		    {'ㄴ', 'ㄹ'},
		    {'ㄷ', 'ㅌ', 'ㄸ'},
		    {'ㅂ', 'ㅍ', 'ㅃ'},
		    {'ㅅ', 'ㅎ', 'ㅆ'},
		    {'ㅈ', 'ㅊ', 'ㅉ'},
		};
	
	
	private static final String MIDDLE_DOT = "·";
	
    static class MultitapEntry {
    	public final char mInputCh;
    	public final String mCodeString;
    	public final boolean mShouldReplace;
        public final int mRemoveAmount;

    	public MultitapEntry(int character, String string, boolean flag, int removeAmount) {
    		mInputCh = (char) character;
    		mCodeString = string;
    		mShouldReplace = flag;
            mRemoveAmount = removeAmount;
    	}
    }

	/**
	 * mShouldReplace is true exactly when the code extends a shorter code that is itself an entry,
	 * e.g. "12" extends "1", so the vowel already shown is removed before the longer one is
	 * placed; "21" is false because "2" alone is only a pending prefix.
	 */
	private static MultitapEntry[] ENTRIES = new MultitapEntry[] {
	        new MultitapEntry(0x3163, "1", false, 0),
	        new MultitapEntry(0x314f, "12", true, 0),
	        new MultitapEntry(0x3150, "121", true, 0),
	        new MultitapEntry(0x3151, "122", true, 0),
	        new MultitapEntry(0x3152, "1221", true, 0),
	        new MultitapEntry(0x3153, "21", false, 1),
	        new MultitapEntry(0x3154, "211", true, 0),
	        new MultitapEntry(0x3155, "221", false, 1),
	        new MultitapEntry(0x3156, "2211", true, 0),
	        new MultitapEntry(0x315b, "223", false, 1),
	        new MultitapEntry(0x3157, "23", false, 1),
	        new MultitapEntry(0x315a, "231", true, 0),
	        new MultitapEntry(0x3158, "2312", true, 0),
	        new MultitapEntry(0x3159, "23121", true, 0),
	        new MultitapEntry(0x3161, "3", false, 0),
	        new MultitapEntry(0x3162, "31", true, 0),
	        new MultitapEntry(0x315c, "32", true, 0),
	        new MultitapEntry(0x315f, "321", true, 0),
	        new MultitapEntry(0x3160, "322", true, 0),
	        new MultitapEntry(0x315d, "3221", true, 0),
	        new MultitapEntry(0x315e, "32211", true, 0)
	        };

	
	
	/**
	 * Exact match on the accumulated code; null means the keys so far form no complete vowel.
	 */
	private static MultitapEntry findByCode(String input) {
		for(MultitapEntry entry : ENTRIES) {
			if(entry.mCodeString.equals(input)) {
				return entry;
			}
		}
		return null;
	}
	
	private static MultitapEntry findByInput(char ch) 
	{
		for(MultitapEntry entry : ENTRIES)
		{
			if(entry.mInputCh == ch) {
				return entry;
			}
		}
		return null;
	}
    
    
    
    /**
     * Key of the pending consonant cycle, 0 when none; isMultitapRunning and the timer both depend
     * on it.
     */
    private char multitapKey;
    /**
     * Position in the current key's jamo row, advanced modulo the row length.
     */
    private int multitapIndex;
    private char lastChar = '\0';
    
    // MultitapEntry의 mCodeString을 쌓아두는 버퍼
    protected StringBuilder keyBuffer = new StringBuilder();
    
    
    
    private void clearKeyBuffer() {
    	keyBuffer.setLength(0);
    }
    
	/**
	 * Drops pending composition, cancels queued callbacks and stops the timer, leaving committed
	 * blocks in blockBuffer intact apart from resetting the last block.
	 */
	private void discardPending() 
	{
		super.clearBuffers();
		
		cancelCallbacks();

		if(blockBuffer != null) {
			blockBuffer.resetLastBlock(null);
		}
		
		if(timerListener != null)
		{
			timerListener.stopAutomataTimer();
		}
	}

	/**
	 * Runs after every dispatch so the timer runs only while a consonant cycle is pending.
	 */
	private void updateAutomataTimer() 
	{
		if(timerListener != null)
		{
			if(isMultitapRunning())
			{
				timerListener.startAutomataTimer();
			}
			else
			{
				timerListener.stopAutomataTimer();					
			}
		}
		// Queued callbacks survive only in state 2, where a lone initial consonant is still being
		// composed.
		if(state != 2) {
			cancelTimer();
		}
	}

	private void cancelTimer() 
	{
		cancelCallbacks();
	}

	private void cancelCallbacks() {
		handler.removeCallbacksAndMessages(null);
	}

    @Override
    public ComposeResult addCharacter(char word) 
    {
    	Log.e(TAG,"addCharacter :" + word);
    	// Non-jamo characters are rejected with null rather than fed to the state handlers.
    	if(!HangulJamo.isJamo(word)) {
    		return null;
    	}
    	clearKeyBuffer();
        // Ends any pending consonant cycle first, so the added jamo is never treated as a
        // replacement tap.
        onAutomataTimerExpired();
        ComposeResult result =dispatchJamo(word, false);
        updateAutomataTimer();
        return result;
    }

    protected char getLastChar()
    {
        // Returns 0 while nothing is composing, so callers cannot see a character that was already
        // committed.
        return isComposing()? lastChar : (char)0;
    }

    public char getCharForKey(int keyCode, int previousCode)
    {
        // Codes 217–219 map to the null rows 1–3 of MULTITAP_TABLE and would fail on .length, so
        // they return 0 before indexing.
        if (keyCode >= 217 && keyCode <= 219) {
            return 0;
        }
        if (keyCode >= 216 && keyCode <= 225) {
            int index = keyCode - 216;
            int i = 0;
            int length = MULTITAP_TABLE[index].length;
            // A repeat of the pending key advances the cycle, e.g. code 220 is row 4 with three
            // entries, so multitapIndex 2 wraps to 0.
            if (previousCode == multitapKey) {
                i = (multitapIndex + 1) % length;
            }
            return MULTITAP_TABLE[index][i];
        }
        return 0;
    }

    public boolean isMultitapRunning() {
    	return multitapKey != 0;
    }

	@Override
	public boolean isValidKey(char key) {
		if(isUserNumberKey(key)) return true;
		// Backspace is accepted while composing or while only dot placeholders sit in keyBuffer,
		// so they can be erased.
		if(key=='<') { //backspace
			if(isComposing()) {
				return true;
			}
			else {

				if(keyBuffer.length() <= 0) {
					return false;
				} else {
					return true;
				}
			}
		}
		// Space is consumed only when there is something to commit or a cycle to end; otherwise it
		// falls through to the host.
		if(key==' ') { //next
			if(isComposing() || isMultitapRunning()) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}
	
	@Override
	public ComposeResult keyIn(char key) 
	{
		char input = key;
		
		// Cleared first so that every path, including those returning early, ends with a fresh
		// value set by updateLastChar.
		lastChar = '\0';
		
		

		if(isUserNumberKey(key)) {
			// Keys with low 16 bits 0xff10+n become the ASCII digit n, so full-width and plain
			// digits take the same paths below.
			input = (char) (( key & 0xffff ) - 0xff10 + '0');
		}
		
		if(timerListener != null)
		{
			timerListener.stopAutomataTimer();
		}
		
		// ALWAYS cancel the timer.
		cancelCallbacks();

		// Digits 1–3 never reach the consonant cycle; handleMultitap resets multitapKey, so
		// switching from a consonant to a vowel ends the cycle.
		if(input == '1' || input == '2' || input == '3') {		    
			ComposeResult result =  handleMultitap(input);
			cancelTimer();
			updateLastChar(result);
			return result;
		}
		
		boolean shouldReplace = false;
		

		
		char next = '\0';
		
		if(isMultitapKey(input)) 
		{
			clearKeyBuffer();
			char[] chars = getMultitapChars(input);
			int len = chars.length;
			// The raw key is compared, so repeating the same key replaces the shown jamo with the
			// next in its row instead of adding one.
			if(key == multitapKey)
			{
				multitapIndex = (multitapIndex + 1) % len;
				shouldReplace = true;
			}
			else
			{
				multitapIndex = 0;
			}
			next = chars[multitapIndex];
			multitapKey = key;
			// Single-entry rows never enter a cycle, so pressing such a key twice adds two jamo
			// rather than replacing.
			if(len == 1) {
				multitapKey = 0;
			}
		} 
		else if(input == ' ') 
		{
			clearKeyBuffer();
			multitapKey = 0;
			// Space commits by moving the whole composing text into mOut and emptying mComposing
			// after resetFully.
			ComposeResult result = blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			this.resetFully();
			result.mOut.append(result.mComposing.toString());
			result.mComposing.setLength(0);
			updateAutomataTimer();	
			updateLastChar(result);
			return result;
		} 
		else if(input == '<') 
		{
			String keys = keyBuffer.toString();
			multitapKey = 0;
			clearKeyBuffer();
			// A buffer of "2" or "22" exists only as middle-dot placeholders, so clearing
			// keyBuffer and re-rendering without them is the whole backspace.
			if(keys.equals("2") || keys.equals("22")) {
				ComposeResult result = blockBuffer.getResultAndResizeQueue(composeQueue, 2);
				updateAutomataTimer();		
				updateLastChar(result);
				return result;
			} else if(state==0) {
				this.resetFully();
				ComposeResult result =  blockBuffer.getResultAndResizeQueue(composeQueue, 2);
				updateAutomataTimer();				
				updateLastChar(result);
				return result;
			}
			
			// '<' is passed on so that dispatchJamo hands it to the current state's onBackSpace.
			next = input;
		}
		
		ComposeResult result = dispatchJamo(next,shouldReplace);
		updateAutomataTimer();
		updateLastChar(result);
		return result;
	}
	
	@Override
	public ComposeResult onAutomataTimerExpired() {
		// Ends any consonant cycle, so the next tap of the same key adds a new jamo instead of
		// replacing.
		super.onAutomataTimerExpired();
		multitapKey = 0;
		multitapIndex = 0;
		return null;
	}

	@Override
	public void resetFully() 
	{
		super.resetFully();
		lastChar = '\0';
		
		clearKeyBuffer();

		cancelCallbacks();
		multitapKey = 0;

		if(timerListener != null) timerListener.stopAutomataTimer();
	}

	private Handler handler = new Handler();
	private Runnable resetTask = new Runnable() {
		@Override
		public void run() {
			try {
				resetFully();
				onInputCompleted();
			} catch(Exception e) {
				// ignored
			}
		}
	};

	/**
	 * Tells whether more taps could still complete a vowel, e.g. "2" and "22" are prefixes of "21"
	 * and "221".
	 */
	private static boolean isPrefixOfCode(String value) {
		for(MultitapEntry entry : ENTRIES) {
			if(entry.mCodeString.startsWith(value)) return true;
		}
		return false;
	}

	
	private ComposeResult handleMultitap(char input) {
		// key 1-3 handling.
		multitapKey = 0;

		// Resumes vowel editing after the cycle ended: with a vowel just placed in state 3, its
		// code seeds keyBuffer, e.g. a last vowel coded "12" plus key '1' gives "121", a replacing
		// entry.
		if(keyBuffer.length() == 0 && state == 3) {
			if(input == '1' || input == '2' || input == '3') {
				MultitapEntry entry = null;
				try {
					entry = findByInput(blockBuffer.getLast().ch);
				} catch(Exception e) {
				}
				if(entry != null) {
					keyBuffer.append(entry.mCodeString);
				}
			}
		}
		
		keyBuffer.append(input);
		
		String value = keyBuffer.toString();
		
		// Three taps of 2 wrap back to a single pending dot instead of dead-ending.
		if(value.equals("222")) {
			clearKeyBuffer();
			keyBuffer.append("2");
			value = "2";
		}

		MultitapEntry entry = findByCode(value);
		
		if(entry == null) {
			// Incomplete codes render existing blocks plus one middle dot per pending '2'; the
			// key's entry is only placed once the code matches.
			if(isPrefixOfCode(value)) {
			    // display as is.
				ComposeResult result = blockBuffer.getResultAndResizeQueue(composeQueue, 2);
				if(value.equals("22")) {
					result.mComposing.append(MIDDLE_DOT + MIDDLE_DOT);
				} else if(value.equals("2")) {
					result.mComposing.append(MIDDLE_DOT);
				}
				updateAutomataTimer();
				return result;
			}

			// A trailing "222" drops its last two taps, e.g. "1222" becomes "12", and that vowel
			// replaces the one shown, giving a cycle.
			if(value.length() > 2 && value.endsWith("222")) {
				clearKeyBuffer();
				keyBuffer.append(value.substring(0, value.length() - 2));
				MultitapEntry multitapEntry = findByCode(keyBuffer.toString());
				ComposeResult result = dispatchJamo(multitapEntry.mInputCh, true);
				updateAutomataTimer();
				return result;
			}

			// truncate.

			String outPortion = blockBuffer.getResultAndResizeQueue(composeQueue, 2).mComposing.toString();

			// The code can no longer grow, so the rendered text is committed as output and the
			// buffers are emptied before the current key is retried alone.
			this.discardPending();
			clearKeyBuffer();
			this.blockBuffer.clear();

			//retry again for the current input character.
			ComposeResult result = handleMultitap(input);
			// Joins the committed text ahead of whatever the retry produced, so nothing rendered
			// before the reset is lost.
			ComposeResult combined = new ComposeResult();
			combined.mComposing.append(result.mComposing.toString());
			combined.mOut.append(outPortion);
			combined.mOut.append(result.mOut.toString());
			updateAutomataTimer();
			return combined;
		}

		// A matching code places its vowel, replacing the shorter vowel it extends when
		// mShouldReplace is set.
		ComposeResult result =  dispatchJamo(entry.mInputCh, entry.mShouldReplace);
		updateAutomataTimer();
		return result;
	}

    protected char[] getMultitapChars(char key)
    {
	    // Digits index MULTITAP_TABLE directly; '1'–'3' give null rows, so isMultitapKey is false
	    // for them.
	    if(key >= '0' && key <= '9')
	    {
		    int index = key - '0';
		    return MULTITAP_TABLE[index];
	    }
        return null;
    }


    protected boolean isMultitapKey(char key){
	    return getMultitapChars(key) != null;
    }
    
    private void updateLastChar(ComposeResult res)
    {
    	// Prefers the end of the composing text and falls back to committed output, 0 when both
    	// are empty.
    	lastChar = '\0';
    	if(res != null)
    	{
	        if(res.mComposing.length() > 0) {
	            lastChar = res.mComposing.charAt(res.mComposing.length()-1);
	        }else if(res.mOut.length() > 0){
	            lastChar = res.mOut.charAt(res.mOut.length()-1);
	        }
    	}
    }

	private ComposeResult dispatchJamo(char input, boolean shouldReplace) {
		// Backspace skips jamo creation and goes straight to the active state's handler.
		if(input=='<') {
			return states[this.state].onBackSpace();
		}
		Jamo jamo = new JamoChar(input, shouldReplace);
		if(shouldReplace) {
			// Remove the previous candidate first; for a vowel, keep removing until the state changes.
			if(jamo.IS_MOEUM) {
				// Stopping at state 0 keeps this from looping when there is nothing left to
				// remove.
				int baseState = this.state;
				while(this.state==baseState && baseState!=0) {
					states[this.state].onBackSpace();
				}
			} else {
				states[this.state].onBackSpace();
			}
		}
		return states[this.state].onJamoIn(jamo);
	}

	@Override
	protected ComposerState[] createComposerStates() {
		// Index is the state: 0 empty, 1 a lone vowel or double consonant, 2 an initial consonant,
		// 3 initial plus vowel, 4 with a final consonant.
		ComposerState stateHandlers[] = new ComposerState[5];
		stateHandlers[0] = new ComposerState() {
			@Override
			public ComposeResult onBackSpace() {
				if(blockBuffer==null || !blockBuffer.removeLastBlock()) {
					return null;
				}
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}
			@Override
			public ComposeResult onJamoIn(Jamo input) 
			{
				// Cleared only when the input is merged into an existing final below, so it is not
				// placed a second time.
				boolean sendUnmerged = true;
				if(input.CAN_BE_CHO) { // if the input is Choseong.
					setState(2);
					
					if(isMultitapRunning())
					{
						int blockCount = blockBuffer.getBlockCount();
						if(blockCount > 0)
						{
							ArrayList<Jamo> buf = blockBuffer.getBlockAt(blockCount-1);
							// Three jamo mean the last block ended with a final consonant, which a
							// pending cycle may fuse with the input into a double final, returning
							// to state 4.
							if(buf.size() == 3)
                            {
                                char ch1 = buf.get(2).ch;
                                char ch2 = input.ch;
                                char ch3 = HangulJamo.makeDoubleJaeum(ch1, ch2, false);
                                if(ch3 != 0)
                                {
                                    sendUnmerged = false;
                                    blockBuffer.removeEmptyBlock();
                                    blockBuffer.replaceLast(JamoChar.toJamo(ch3));
                                    setState(4);
                                }
                            }
						}
					}
				} else { // input is moeum.
					setState(1);
				}

				if(sendUnmerged) {
					blockBuffer.resetLastBlock(input);
				}

				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}			
		};
		// State 2 holds an initial consonant awaiting its vowel.
		stateHandlers[2] = new ComposerState() {

			@Override
			public ComposeResult onBackSpace() {
				discardPending();
				composeQueue.reset();
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}

			@Override
			public ComposeResult onJamoIn(Jamo input) 
			{
				// 쌍 자음인지 체크하고.
				char ch = HangulJamo.makeDoubleJaeum(blockBuffer.getLast().ch, input.ch, true);
				// With the flag true the two consonants may fuse into a double initial; the result
				// cannot take a vowel here, so the state moves to 1.
				if(ch != 0) {
					JamoChar singleJamo = JamoChar.toJamo(ch);
					blockBuffer.resetLastBlock(singleJamo);
					setState(1);
				} else {
					if(!input.IS_MOEUM) {
						// 쌍자음이 아닌 기본적 자음이라면, 본질적으로 새로운 문자 초성이다.
						blockBuffer.addNewBlock();
						blockBuffer.resetLastBlock(input);
					} else {
						// 모음이면 현재 블럭에 붙인다.
						blockBuffer.append(input);
						setState(3);
					}					
				}
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}
		};
		// State 3 holds an initial consonant plus vowel.
		stateHandlers[3] = new ComposerState() {
			@Override
			public ComposeResult onBackSpace() {
				Jamo lastBlock = blockBuffer.getLast();
				// A compound vowel shrinks to its first part and stays in state 3; a simple vowel
				// is removed, leaving the consonant in state 2.
				if(HangulJamo.isDoubleMoeum(lastBlock.ch, doubleJamo)) 
				{
					blockBuffer.replaceLast(JamoChar.toJamo(doubleJamo[0]));
				} 
				else 
				{
					// 단 문자.
					blockBuffer.removeLast();
					setState(2);
				}
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}

			@Override
			public ComposeResult onJamoIn(Jamo input) {
				// 복합모음을 만들 수 있다면 타자된 문자는 그 모음이다.
				char ch = HangulJamo.makeDoubleMoeum(blockBuffer.getLast().ch, input.ch);
				// A vowel that combines replaces the last one without a state change.
				if(ch!=0) {
					Jamo combined = JamoChar.toJamo(ch);
					blockBuffer.replaceLast(combined);
				} else {
					// A consonant that can be final joins the block; otherwise a new block starts,
					// or null is returned when the jamo fits nowhere.
					if(input.CAN_BE_JONG) {
						blockBuffer.append(input);
						setState(4);
					} else if(input.IS_MOEUM || input.CAN_BE_CHO) {
						blockBuffer.addNewBlock();
						discardPending();
						blockBuffer.resetLastBlock(input);
						setState(input.CAN_BE_CHO ? 2 : 1);
					} else {
						// 기타 조합이 안되는 경우이다
						return null;
					}
				}
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}
		};
		// State 4 holds a syllable with a final consonant.
		stateHandlers[4] = new ComposerState() {
			// 한글 + 종성 또는 형식에서 종성 상태.
			@Override
			public ComposeResult onBackSpace() {
				// 쌍자음 종성이면 앞의 자음만 남긴다.
				char remain = 0;
				// A double final keeps its first part; otherwise the final is removed and the
				// state returns to 3.
				if(HangulJamo.isDoubleJaeum(blockBuffer.getLast().ch, doubleJamo)) {
					remain = doubleJamo[0];
				}
				blockBuffer.replaceLast(JamoChar.toJamo(remain));
				if(remain == 0) {
					setState(3);
				}
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}

			//종성 상태에서 자음이나 모음이 들어오는 경우 
			@Override
			public ComposeResult onJamoIn(Jamo input) 
			{
				// 입력된 종성을 합칠 수 있다면 합치고
				// 아닌 경우는 새로운 블럭에 할당
				char ch = HangulJamo.makeDoubleJaeum(blockBuffer.getLast().ch, input.ch, false);
				// Consonants that fuse extend the final, e.g. two finals into one double final; a
				// non-fusing consonant starts a new block.
				if(ch != 0) 
				{
					blockBuffer.replaceLast(JamoChar.toJamo(ch));
				} 
				else if(input.CAN_BE_CHO) 
				{
					blockBuffer.addNewBlock();
					discardPending();
					blockBuffer.resetLastBlock(input);
					setState(2);
				} 
				else if(input.CAN_BE_JUNG) 
				{
					// A vowel takes the final as its initial: for a double final the first part
					// stays behind and the second moves; for a single final the whole final moves
					// and the old block gets a 0 final.
					Jamo oldLast = blockBuffer.getLast();
					JamoChar newLast;

					char old = 0;
					if(HangulJamo.isDoubleJaeum(oldLast.ch, doubleJamo)) {
						old = doubleJamo[0];
						newLast = JamoChar.toJamo(doubleJamo[1]);
					} else {
						newLast = (JamoChar) oldLast;
					}
					blockBuffer.replaceLast(JamoChar.toJamo(old));

					blockBuffer.addNewBlock();
					discardPending();
					blockBuffer.append(newLast, input);
					setState(3);
				} 
				else 
				{
					return null;
				}

				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			
			}
		};
		// State 1 holds a jamo that cannot start a syllable yet, such as a standalone vowel or a
		// fused double consonant.
		stateHandlers[1] = new ComposerState() {

			@Override
			public ComposeResult onBackSpace() {
				// 쌍자음인 경우
				Jamo lastBlock = blockBuffer.getLast();
				// A double consonant reverts to its first part and returns to state 2 when that
				// can be initial; a compound vowel reverts to its first part; anything else
				// discards the block.
				if(HangulJamo.isDoubleJaeum(lastBlock.ch, doubleJamo)) {
					Jamo singleJamo = JamoChar.toJamo(doubleJamo[0]);
					blockBuffer.resetLastBlock(singleJamo);
					if(singleJamo.CAN_BE_CHO)
						setState(2);
				}
				// 복합모음인 경우
				else if(HangulJamo.isDoubleMoeum(lastBlock.ch, doubleJamo)) {
						blockBuffer.resetLastBlock(
								JamoChar.toJamo(doubleJamo[0])
						);
				}
				else {
					// 일반적인 경우
					discardPending();
					composeQueue.reset();
				}
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}

			@Override
			public ComposeResult onJamoIn(Jamo input) {
				char ch = HangulJamo.makeDoubleMoeum(blockBuffer.getLast().ch, input.ch);
				// A vowel that does not combine starts a new block, entering state 2 when the
				// input can be initial.
				if(ch == 0) {
					blockBuffer.addNewBlock();
					blockBuffer.resetLastBlock(input);
					if(input.CAN_BE_CHO)
						setState(2);
				} else {
					blockBuffer.resetLastBlock(JamoChar.toJamo(ch));
				}
				return blockBuffer.getResultAndResizeQueue(composeQueue, 2);
			}
		};
		return stateHandlers;
	}
}
