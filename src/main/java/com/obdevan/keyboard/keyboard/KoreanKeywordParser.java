package com.obdevan.keyboard.keyboard;

import java.util.ArrayList;

/**
 * Splits text into keywords. Separators are dropped, one trailing particle is stripped from every
 * word but the last, and only words passing isValidKeyword are kept.
 */
public class KoreanKeywordParser {
	
	static protected final String[] particlesAfterConsonant = {
		"은", "이", "을",
		"이랑","과", "으로"
	};

	static protected final String[] particlesAfterVowel = {
		"는", "가", "를",
		"랑","와", "로"
	};

	static protected final String[] particlesLocative = {
		"의", "에", "에게",
		"에서", "에서는"
	};
	
	private static boolean hasFinalConsonant(int ch) {
		// Each Hangul syllable block has 28 final-consonant slots, and remainder 0 means no final.
		// For example, '가' gives 0 (false) and '각' gives 1 (true).
		if (ch >= 0xac00 && ch <= 0xd7a3) {
			if ((ch - 0xac00) % 28 > 0) return true;
		}
		return false;
	}
	
	private static String stripParticle(String word, boolean lastWord) {
		if (lastWord) {
			// 마지막 단어는 조사를 떼지 않습니다.
			return word;
		}
		int len = word.length();

		// Locative particles are stripped whatever the preceding syllable, e.g. "학교에서" becomes
		// "학교". len > len2 always leaves at least one character.
		for (String s : particlesLocative) {
			int len2 = s.length();
			if (word.endsWith(s) && len > len2) {
				return word.substring(0, len - len2);
			}
		}
		// Stripped only after a final consonant, e.g. "책은" becomes "책", while "사과" stays whole
		// because '사' has no final. Checked first, as "이랑" and "으로" end in the vowel-side "랑"
		// and "로": "책이랑" becomes "책", not "책이".
		for (String s : particlesAfterConsonant) {
			int len2 = s.length();
			if (word.endsWith(s) && len > len2) {
				if (hasFinalConsonant(word.charAt(len - len2 - 1))) return word.substring(0, len - len2);
			}
		}
		// Stripped only after a syllable with no final, e.g. "나는" becomes "나".
		for (String s : particlesAfterVowel) {
			int len2 = s.length();
			if (word.endsWith(s) && len > len2) {
				if (hasFinalConsonant(word.charAt(len - len2 - 1)) == false) return word.substring(0, len - len2);
			}
		}
		return word;
	}
	
	/**
	 * 16자 이하이고 0xFF 보다 큰 글자(한글 등)가 하나라도 있으면 true, 아니면 false
	 * 
	 * @param keyword	parse() 함수로 얻어낸 퀴리 단어.
	 * @return	진짜 키워드면 true, 아니면 false.
	 */
	public static boolean isValidKeyword(String keyword) {
		if (keyword == null) return false;
		int numOfChars = keyword.length();
		
		if(numOfChars > 16) {
			return false;
		}
		for (int i = 0; i < numOfChars; i++) {
			// True once any character is 0x100 or above, e.g. "abc" is false and "서울" is true.
			if ((keyword.charAt(i) & 0xFFFF & 0xFF00) != 0) return true;
		}
		return false;
	}
	
	public static ArrayList<String> parse(String string) {
		
		// 1. remove special chars
		StringBuilder sb = new StringBuilder();
		final int count = string.length();
		// wPos marks the start of the current word, or -1 between words, so a run of separators
		// collapses to a single space.
		int wPos = -1;
		for (int i = 0; i < count; i++) {
			char ch = string.charAt(i);
			if (isStringSeparator(ch)) {
				if (wPos >= 0) {
					if (sb.length() > 0) sb.append(" ");
					sb.append(string.substring(wPos, i));
					wPos = -1;
				}
			} else {
				if (wPos < 0) wPos = i;
			}
		}
		if (wPos >= 0) {
			// word ended with a word character at the end of string
			if (sb.length() > 0) sb.append(" ");
			sb.append(string.substring(wPos));
		}
		// Returns null rather than an empty list when no word survives.
		if (sb.length() < 1) return null;
		
		// 2. strip last(only) particle
		ArrayList<String> array = new ArrayList<String>();
		String keywords[] = sb.toString().split(" ");
		int len = keywords.length;
		for (int i = 0; i < len; i++) {
			String keyword = stripParticle(keywords[i], i == (len - 1));
			if (isValidKeyword(keyword)) array.add(keyword);
		}
		return (array.size() > 0) ? array : null;
	}
	
	/**
	 * Only ASCII letters, digits and precomposed Hangul syllables are word characters. Standalone
	 * jamo, other scripts and punctuation all separate words.
	 */
	public static boolean isStringSeparator(char ch) {
		ch &= 0xFFFF;
		
		if (ch >= 'a' && ch <= 'z') return false;
		if (ch >= 'A' && ch <= 'Z') return false;
		if (ch >= '0' && ch <= '9') return false;
		if (ch >= 0xac00 && ch <= 0xd7a3) return false;
		
		return true;
	}
}
