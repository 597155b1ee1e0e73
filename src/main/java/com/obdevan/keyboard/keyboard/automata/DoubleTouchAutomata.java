package com.obdevan.keyboard.keyboard.automata;

/**
 * 2-set (Dubeolsik) composition where a key pressed twice within the multitap delay gives its
 * shifted jamo: r r is ㄲ, o o is ㅒ. The second press takes back the jamo of the first one and
 * types the shifted key in its place.
 */
public class DoubleTouchAutomata extends Automata {
    private static final String KEYS = "reqtwop";
    private static final String DOUBLED_KEYS = "REQTWOP";

    /**
     * Made on first use: DefaultAutomata itself holds a DoubleTouchAutomata.
     */
    private DefaultAutomata composer;
    private char lastKey;
    private boolean checkJaeumCrash = false;

    @Override
    protected ComposerState[] createComposerStates() {
        return null;
    }

    private DefaultAutomata composer() {
        if (composer == null) composer = new DefaultAutomata();
        return composer;
    }

    /**
     * The key a second press of key gives, or 0 when it has none.
     */
    protected char getDoubledKey(char key) {
        int i = KEYS.indexOf(key);
        return i >= 0 ? DOUBLED_KEYS.charAt(i) : 0;
    }

    /**
     * With the check on, a doubled consonant is offered to the conflict resolver with the
     * composing text it made (e.g. 갂); a non-null answer is committed in its place and the second
     * press starts a new syllable on its own.
     */
    public void setEnableCheckJaeumCrash(boolean enable) {
        checkJaeumCrash = enable;
    }

    @Override
    public boolean isValidKey(char keyChar) {
        return composer().isValidKey(keyChar);
    }

    @Override
    public boolean isComposing() {
        return composer != null && composer.isComposing();
    }

    @Override
    public ComposeResult addCharacter(char ch) {
        lastKey = 0;
        return composer().addCharacter(ch);
    }

    @Override
    public ComposeResult keyIn(char keyChar) {
        char doubled = keyChar == lastKey ? getDoubledKey(keyChar) : 0;
        if (timerListener != null) timerListener.stopAutomataTimer();
        if (doubled != 0) {
            lastKey = 0;
            composer().keyIn(KEY_BACK);
            return resolveCrash(composer().keyIn(doubled), keyChar);
        }
        lastKey = getDoubledKey(keyChar) != 0 ? keyChar : 0;
        if (lastKey != 0 && timerListener != null) timerListener.startAutomataTimer();
        return composer().keyIn(keyChar);
    }

    private ComposeResult resolveCrash(ComposeResult doubled, char key) {
        if (!checkJaeumCrash || doubled == null || !HangulJamo.codeToJamo(key).CAN_BE_CHO
                || doubled.mComposing.length() == 0) {
            return doubled;
        }
        String resolved = resolveConflict(doubled.mComposing.toString());
        if (resolved == null) {
            return doubled;
        }
        String out = doubled.mOut + resolved;
        composer.resetFully();
        ComposeResult next = composer.keyIn(key);
        next.mOut.insert(0, out);
        return next;
    }

    @Override
    public ComposeResult onAutomataTimerExpired() {
        lastKey = 0;
        return null;
    }

    @Override
    public void resetFully() {
        super.resetFully();
        lastKey = 0;
        if (composer != null) composer.resetFully();
    }
}
