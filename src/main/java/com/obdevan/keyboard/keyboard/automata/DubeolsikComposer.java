/*
 * Maps fourteen letter keys to consonant groups from KEY_JAMO, so a key with two jamo toggles
 * between them on repeated taps. It otherwise reuses the digit-driven vowel composition inherited
 * from the parent composer.
 */
package com.obdevan.keyboard.keyboard.automata;

public class DubeolsikComposer extends MultitapComposer {

    protected static final String LAYOUT_TAG = "i";

    private final static char[][] KEY_JAMO = {
    		"ㄱ".toCharArray(),
    		"ㅋㄲ".toCharArray(),
    		"ㄴ".toCharArray(),
    		"ㄹ".toCharArray(),
    		"ㄷ".toCharArray(),
    		"ㅌㄸ".toCharArray(),
    		"ㅂ".toCharArray(),
    		"ㅍㅃ".toCharArray(),
    		"ㅅ".toCharArray(),
    		"ㅎㅆ".toCharArray(),
    		"ㅈ".toCharArray(),
    		"ㅊㅉ".toCharArray(),
    		"ㅇ".toCharArray(),
    		"ㅁ".toCharArray() 
    };

	@Override
	protected char[] getMultitapChars(char ch) {
		// The index of the key in this string picks the row, e.g. 'z' is index 1 and gets a
		// two-entry row, so a second tap replaces the first jamo; unlisted keys return null and
		// are not multitap keys.
		int curIndex = "rzsfexqvtgwcda".indexOf(ch);
		if(curIndex>=0) return KEY_JAMO[curIndex];
		return null;
	}

	@Override          
	public boolean isValidKey(char key) {
		if(isUserNumberKey(key) || key=='<' || key==' ') {
			return super.isValidKey(key);
		} 
		
		return super.isMultitapKey(key);
	}

	@Override
	public ComposeResult keyIn(char key) {
		
		// Checked before super.keyIn runs, because keyIn commits and resets, after which
		// getLastChar returns 0.
		boolean addSpace = key == ' '? Jamo.isCompletedKoreanChar(getLastChar()) : false;
		ComposeResult result = super.keyIn(key);
		
		if(addSpace) {
			result.mOut.append(" ");
		}
		return result;
	}
    
}
