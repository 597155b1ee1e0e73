/*
 * Defines the shared machinery for jamo composers. The constructor asks the subclass for its
 * states array through createComposerStates and then resets to state 0, and subclasses route each
 * key to states[state]. Every state writes into one JamoBlockBuffer and returns one reused
 * ComposeResult, which the alias fields expose under other names. Completion and
 * consonant-conflict callbacks go through the static mImeBridge, which all instances share.
 */
package com.obdevan.keyboard.keyboard.automata;

/**
 * Base for state-machine composers: states[state] handles each jamo or backspace, and
 * subclasses supply the states array.
 */
public abstract class Automata {

	public interface ConflictResolver {
		public String resolveConsonantConflict(String leftCharacter);
	}

	public interface ImeBridge {
		public void onInputCompletedByAutomata(Automata autometa);

		public ConflictResolver getConsonantConflictResolver();
	}

	/**
	 * Static, so one bridge serves every composer; while it is null, completion and conflict
	 * callbacks do nothing.
	 */
	public static ImeBridge mImeBridge;

	public interface AutomataTimer {
		public void startAutomataTimer();
		public void stopAutomataTimer();
	}
	protected AutomataTimer timerListener;

	protected interface ComposerState {
		ComposeResult onJamoIn(Jamo jamo);
		ComposeResult onBackSpace();
	}

	protected ComposerState[] states;

	protected int state;
	/**
	 * Scratch output for HangulJamo's split checks, which write the two parts of a compound jamo
	 * here.
	 */
	protected final char [] doubleJamoParts = new char[2];
	protected final ComposeResult composeResult = new ComposeResult();
	protected final JamoBlockBuffer jamoBuffer = new JamoBlockBuffer();
	// HangulEngine and MultitapComposer reach the same buffer, result and split array by these names.
	protected final JamoBlockBuffer queue = jamoBuffer, blockBuffer = jamoBuffer;
	protected final ComposeResult composeState = composeResult, composeQueue = composeResult;
	protected final char [] splitJamo = doubleJamoParts, doubleJamo = doubleJamoParts;

	public static final char KEY_SPACE = ' ';
	public static final char KEY_BACK = '<';

    public static final int KEY_USER_0 = 0xff10; // "０"
    public static final int KEY_USER_9 = 0xff19; // "９"

    public static boolean isAlphabetKey(char keyChar) {
		return 'a' <= keyChar && keyChar <= 'z' || 'A' <= keyChar && keyChar <= 'Z';
    }
    public static boolean isUserNumberKey(char keyChar) {
    	// Masks to 16 bits, then accepts the full-width digits U+FF10 to U+FF19.
    	int ch = keyChar & 0xffff;
        return KEY_USER_0 <= ch && ch <= KEY_USER_9;
    }

	
	protected void onInputCompleted() {
		if(mImeBridge!=null) {
			mImeBridge.onInputCompletedByAutomata(this);
		}
	}
	

	/**
	 * Returns null when there is no bridge or when the bridge supplies no resolver.
	 */
	protected String resolveConflict(String leftCharacter) {
		if(mImeBridge!=null) {
			ConflictResolver resolver = mImeBridge.getConsonantConflictResolver();
			return resolver!= null ? resolver.resolveConsonantConflict(leftCharacter) : null;
		}
		return null;

	}

	public abstract boolean isValidKey(char keyChar);

	protected abstract ComposerState[] createComposerStates();

	/**
	 * createComposerStates runs before the subclass's own field initializers, so the states it
	 * builds must not read subclass fields at creation time.
	 */
	public Automata() {
		states = createComposerStates();
		resetState();
	}

	protected void setState(int newState) {
		state = newState;
	}

	protected void resetState() {
		state = 0; // 0: 초기, 1: 모음 또는 겹자음, 2: 초성, 3: 초성+중성, 4: 초성+중성+종성
	}

	/**
	 * Drops the state of the block in progress; the blocks themselves stay for the caller.
	 */
	protected void clearBuffers() {
		// Unlike resetFully, this keeps the buffered jamo.
		resetState();
	}

	public boolean isComposing() {
		return (jamoBuffer != null && jamoBuffer.isComposing());
	}

	public void resetFully() {
		resetState();
		jamoBuffer.clear();
	}

	public void setTimerCallback(AutomataTimer timerCallback) {
		this.timerListener = timerCallback;
	}

	/**
	 * The base version accepts nothing and returns null; subclasses override it.
	 */
	public ComposeResult addCharacter(char ch) {
		return null;
	}
    public abstract ComposeResult keyIn(char keyChar);

    public ComposeResult onAutomataTimerExpired() {
    	return null;
	}
}
