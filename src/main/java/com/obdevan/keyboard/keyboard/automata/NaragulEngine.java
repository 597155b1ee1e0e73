package com.obdevan.keyboard.keyboard.automata;

/**
 * Naragul (나랏글) input: its keys send 2-set (Dubeolsik) letters for the basic jamo, '*' adds a
 * stroke to the jamo typed last (ㄱ to ㅋ, ㄴ to ㄷ to ㅌ, ㅏ to ㅑ ...) and '#' doubles it (ㄱ to
 * ㄲ). ㅣ after ㅏ ㅑ ㅓ ㅕ makes ㅐ ㅒ ㅔ ㅖ. A change takes back the last jamo and types the new
 * key in its place, so the 2-set composer does the rest.
 */
public class NaragulEngine extends Automata {
    /** Pairs of key and the key '*' turns it into; the steps wrap around. */
    private static final String STROKE = "rzzrseexxsaqqvvatwwcctdggdkiikjuujhyyhnbbn";
    private static final String DOUBLE = "rRRreEEeqQQqtTTtwWWw";
    private static final String WITH_I = "koiOjpuP";

    private final DefaultAutomata composer = new DefaultAutomata();
    private char lastKey;

    @Override
    protected ComposerState[] createComposerStates() {
        return null;
    }

    private static char lookup(String pairs, char key) {
        for (int i = 0; i < pairs.length(); i += 2) {
            if (pairs.charAt(i) == key) return pairs.charAt(i + 1);
        }
        return 0;
    }

    @Override
    public boolean isValidKey(char keyChar) {
        return keyChar == '*' || keyChar == '#' || composer.isValidKey(keyChar);
    }

    @Override
    public boolean isComposing() {
        return composer.isComposing();
    }

    @Override
    public ComposeResult addCharacter(char ch) {
        lastKey = 0;
        return composer.addCharacter(ch);
    }

    @Override
    public ComposeResult keyIn(char keyChar) {
        char next = 0;
        if (keyChar == '*') {
            next = lookup(STROKE, lastKey);
        } else if (keyChar == '#') {
            next = lookup(DOUBLE, lastKey);
        } else if (keyChar == 'l') {
            next = lookup(WITH_I, lastKey);
        }
        if (next != 0) {
            composer.keyIn(KEY_BACK);
            lastKey = next;
            return composer.keyIn(next);
        }
        if (keyChar == '*' || keyChar == '#') {
            // Nothing to change: the composition stays as it is.
            return new ComposeResult().set(null, composer.jamoBuffer.getComposing());
        }
        lastKey = keyChar == KEY_BACK ? 0 : keyChar;
        return composer.keyIn(keyChar);
    }

    @Override
    public void resetFully() {
        super.resetFully();
        lastKey = 0;
        composer.resetFully();
    }
}
