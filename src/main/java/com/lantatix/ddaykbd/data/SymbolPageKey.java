/*
 * Relabels the symbol keys from one of three fixed character pages; nextPage cycles through them,
 * resetPage returns to the first, and each change rewrites the plain and shifted labels of every
 * matching key.
 */
package com.lantatix.ddaykbd.data;

import android.annotation.SuppressLint;

/**
 * 특수기능키-페이지 처리.
 *
 */
public class SymbolPageKey extends BaseKeyRenderer {
	
	/** 심볼 페이지별 문자열. */
	private static final String symbolPages[] = {
			"12345678@^*~-/90♡().,!?",
			"`+×÷=%&#←→※￦$€£¥[]_'\":;",
			"<>{}《》\\|•○●°¤♢□■◀▶☆♤♧¡¿"
			};
	
	protected int page;
	
	public SymbolPageKey(Keyboard keyboard) {
		super(keyboard);
		setPage(0);
	}
	
	/** 심볼키의 문자 인덱스. (-1: 아니면) */
	private int toSymbolIndex(int code) {
		// Codes 29 to 54 map to indices 0 to 25 and code 55 to 26, so code 31 reads the third
		// character.
		if(code >= 29 && code <= 54) {
			return code-29;
		} else if(code == 55) {
			return 26;
		} else {
			return -1;
		}
	}

	/**
	 * 페이지 변경 후 심볼키 라벨 갱신.
	 * @param page 변경할 페이지
	 */
	private void setPage(int page) {
		this.page = page;
		final String symbols = symbolPages[page]; 
		for(KeyRow row : keyboard.rows) {
			for(Key key : row.keys) {
				int idx = toSymbolIndex(key.codeInt);
				// Keys indexed past the page string keep their old label.
				if(idx < 0 || idx >= symbols.length()) continue;
				key.label = String.valueOf(symbols.charAt(idx));
				key.label_shift = key.label;
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String getPageIndicator(Key key, boolean shift) {
		if(key.codeInt == 203) {
			// Both page keys show the one-based page over the page count, such as 1/3 on page 0.
			return String.valueOf(page+1) + "/"+symbolPages.length;
		} else if(key.codeInt == 202) {
			return String.valueOf(page+1) + "/"+symbolPages.length;
		} else {
			return super.getPageIndicator(key, shift);
		}
	}
	
	@Override
	public void resetPage() {
		setPage(0);
	}
	
	/** 다음 페이지로 넘김. */
	public void nextPage() {
		setPage((page +1)%symbolPages.length);
	}
}
