/*
 * Composes Hangul syllable blocks from jamo with a five-state machine: 0 empty, 1 vowel or
 * compound consonant, 2 initial, 3 initial plus vowel, 4 initial, vowel and final. keyIn maps
 * Latin keys through codeToJamo, and addCharacter maps characters through toJamo. Each step
 * returns the shared ComposeResult, holding any text to commit plus the block still being
 * composed. When double touch is enabled, the key, character, validity and timer calls go to a
 * DoubleTouchAutomata instead.
 */
package com.obdevan.keyboard.keyboard.automata;

public class DefaultAutomata extends Automata {

	private boolean doubleTouchEnabled = false;
	private DoubleTouchAutomata doubleTouchAutomata;
	private boolean checkJaeumCrash = false;

	public DefaultAutomata() {
        super();
        // Assigned only after super() returns, so it is still null while the base constructor
        // builds the states.
        doubleTouchAutomata = new DoubleTouchAutomata();
	}
	@Override
	public ComposeResult addCharacter(char ch) {
		if(doubleTouchEnabled) {
			return doubleTouchAutomata.addCharacter(ch);
		}
		Jamo jamo = HangulJamo.toJamo(ch);
		return (jamo!=null) ? states[state].onJamoIn(jamo) : null;
	}

	@Override
	protected ComposerState[] createComposerStates() {
		ComposerState [] rc = new ComposerState[5];

		rc[0] = new ComposerState() {
			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
                jamoBuffer.clearAndSet(jamo);
				// Nothing is committed; the jamo alone becomes the composing block.
				setState(jamo.CAN_BE_CHO ? 2 : 1);

		        return composeResult.set(null, jamoBuffer.getComposing());
			}

			@Override
			public ComposeResult onBackSpace() {
				// A null result tells the caller that this composer did not consume the backspace.
				return null;
			}
		};

		rc[2] = new ComposerState() {
			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
				// 겹자음이 되면 상태 1로, 모음이면 상태 3으로, 다른 자음이면 앞 자음을 확정하고 새 자음으로 시작
				String compose = null;
				Jamo lastCho = jamoBuffer.getLast();
                char jaeum = HangulJamo.makeDoubleJaeum(lastCho.ch, jamo.ch, true);
                if(jaeum != 0) {
                	jamo = HangulJamo.toJamo(jaeum);
                    jamoBuffer.clearAndSet(jamo);
                    setState(1);
                }
                else {
                    if(jamo.IS_MOEUM) {
						jamoBuffer.append(jamo);
                    	setState(3);
                    }
                    else {
                    	// The earlier consonant is committed as text, and the state stays 2
                    	// because the new block is again a lone initial.
                    	compose = String.valueOf(lastCho.ch);
                        jamoBuffer.clearAndSet(jamo);
                    }
                }

		        return composeResult.set(compose, jamoBuffer.getComposing());
			}

			@Override
			public ComposeResult onBackSpace() {
				// Deleting the only jamo empties the block and commits nothing.
				resetFully();
				composeResult.reset();
				return composeResult;
			}
		};

		rc[3] = new ComposerState() {
			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
                Jamo lastJung = jamoBuffer.getLast();
				char next = HangulJamo.makeDoubleMoeum(lastJung.ch, jamo.ch);
				String compose = null;

				// A compound vowel keeps state 3 with a longer vowel.
				if(next!=0) {
					jamoBuffer.replaceLast(HangulJamo.toJamo(next));
				}
				else {
                    // CAN_BE_JONG is tested before CAN_BE_CHO, so a consonant that could start a
                    // new block becomes the final first; if a vowel follows, state 4 moves it into
                    // the next block.
                    if(jamo.CAN_BE_JONG) {
						jamoBuffer.append(jamo);
						setState(4); // Jung -> Jong
                    }
                    else if(jamo.IS_MOEUM || jamo.CAN_BE_CHO) {
						compose = jamoBuffer.getComposing();
						resetFully();
						jamoBuffer.clearAndSet(jamo);
						setState(jamo.CAN_BE_CHO ? 2 : 1);
                    }
                    else {
                    	// Returns null without changing the buffer, so the jamo is not consumed.
                    	return null;
                    }
                }
		        return composeResult.set(compose, jamoBuffer.getComposing());
			}

			@Override
			public ComposeResult onBackSpace() {
                Jamo jung = jamoBuffer.getLast();
                // isDoubleMoeum fills doubleJamoParts. A single vowel is removed, leaving the
                // initial (state 2); a compound vowel shrinks to its first part and stays in state
                // 3.
                if(!HangulJamo.isDoubleMoeum(jung.ch, doubleJamoParts)) {
                	jamoBuffer.removeLast();
                    setState(2);
                }
                else {
                	jamoBuffer.replaceLast(HangulJamo.toJamo(doubleJamoParts[0]));
                }
		        return composeResult.set(null, jamoBuffer.getComposing());
			}
		};

		rc[4] = new ComposerState() {
			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
				// 겹받침을 만들거나, 모음이 오면 마지막 받침을 다음 글자의 초성으로 옮김
				Jamo lastChar = jamoBuffer.getLast();
                char jongDouble = HangulJamo.makeDoubleJaeum(lastChar.ch, jamo.ch, false);
                String compose = null;
                // Joining into a compound final keeps state 4.
                if(jongDouble!=0) {
                    Jamo doubleJongJamo = HangulJamo.toJamo(jongDouble);
                    jamoBuffer.replaceLast(doubleJongJamo);
                }
                else {
                    if(jamo.CAN_BE_CHO) {
						compose = jamoBuffer.getComposing();
						resetFully();
						jamoBuffer.clearAndSet(jamo);
						setState(2);
                    }
					else if( !jamo.CAN_BE_JUNG ) {
						return null;
					}
					else {
						// Example: with a compound final, the block is committed with the first
						// part as its final, and the new block is the second part plus the vowel.
						// With a single final, leftJong is 0 and the whole final moves to the new
						// block.
						char leftJong, rightJung;
						if (HangulJamo.isDoubleJaeum(lastChar.ch, doubleJamoParts)) {
							leftJong = doubleJamoParts[0];
							rightJung = doubleJamoParts[1];
						} else {
							leftJong = 0;
							rightJung = lastChar.ch;
						}
						// Must run before getComposing so that the committed text excludes the
						// consonant that moves on.
						jamoBuffer.replaceLast(HangulJamo.toJamo(leftJong));
						compose = jamoBuffer.getComposing();
						resetFully();
						jamoBuffer.append(HangulJamo.toJamo(rightJung), jamo);
						setState(3);
                    }
                }

                return composeResult.set(compose, jamoBuffer.getComposing());
			}

			@Override
			public ComposeResult onBackSpace() {
				Jamo jong = jamoBuffer.getLast();
                // A compound final shrinks to its first part and stays in state 4. A single final
                // is replaced with toJamo(0) and the state drops back to 3.
                char jaeum = HangulJamo.isDoubleJaeum(jong.ch, doubleJamoParts) ? doubleJamoParts[0] : 0;
                jamoBuffer.replaceLast(HangulJamo.toJamo(jaeum));

                if(jaeum==0) {
                    setState(3);	// Jong -> Jung
                }

				return composeResult.set(null, jamoBuffer.getComposing());
			}
		};

		rc[1] = new ComposerState() {
			@Override
			public ComposeResult onJamoIn(Jamo jamo) {
                // The last jamo is a vowel or a compound consonant left by state 2; anything that
                // does not combine into a compound vowel commits the block and starts a new one.
                Jamo jung = jamoBuffer.getLast();
                char moeum = HangulJamo.makeDoubleMoeum(jung.ch, jamo.ch);
				String compose = null;

                if(moeum==0) {
    				compose = jamoBuffer.getComposing();
                    jamoBuffer.clearAndSet(jamo);
                    setState(jamo.CAN_BE_CHO ? 2 : 1);
                }
                else {
                	jamoBuffer.clearAndSet(HangulJamo.toJamo(moeum));
                }

		        return composeResult.set(compose, jamoBuffer.getComposing());
			}

			@Override
			public ComposeResult onBackSpace() {
                Jamo moeum = jamoBuffer.getLast();
                // A compound consonant shrinks to its first part and returns to state 2 only when
                // that part can be an initial.
                if(HangulJamo.isDoubleJaeum(moeum.ch, doubleJamoParts)) {
                    moeum = HangulJamo.toJamo(doubleJamoParts[0]);
                    jamoBuffer.clearAndSet(moeum);
                    if(moeum.CAN_BE_CHO) {
                        setState(2);
                    }
                }
                else if(HangulJamo.isDoubleMoeum(moeum.ch, doubleJamoParts)) {
                    jamoBuffer.clearAndSet(HangulJamo.toJamo(doubleJamoParts[0]));
                }
                else {
                    // After the reset, the set call below reports the now-empty buffer, with
                    // nothing committed.
                    resetFully();
					composeResult.reset();
                }
		        return composeResult.set(null, jamoBuffer.getComposing());
			}
		};

		return rc;
	}

	@Override
	public boolean isValidKey(char keyChar) {
		if(doubleTouchEnabled) {
			return doubleTouchAutomata.isValidKey(keyChar);
		}
		// Backspace counts as valid only while a block is composing, so otherwise it falls through
		// to the editor.
		return ('a' <= keyChar && keyChar <= 'z')
				|| ('A' <= keyChar && keyChar <= 'Z')
				|| (keyChar == KEY_BACK && isComposing());
	}

	@Override
	public ComposeResult keyIn(char keyChar) {
		if(doubleTouchEnabled) {
			return doubleTouchAutomata.keyIn(keyChar);
		}
		if(keyChar == KEY_BACK) {
			return states[state].onBackSpace();
		}
		// Keys that codeToJamo cannot map return null and leave the state untouched.
		Jamo jamo = HangulJamo.codeToJamo(keyChar);
		return (jamo!=null) ? states[state].onJamoIn(jamo) : null;
	}

	@Override
	public ComposeResult onAutomataTimerExpired() {
		if(doubleTouchEnabled) {
			return doubleTouchAutomata.onAutomataTimerExpired();
		}
		return super.onAutomataTimerExpired();
	}

	@Override
	public void resetFully() {
		super.resetFully();
		if(jamoBuffer!=null) {
			jamoBuffer.clear();
		}
		// Also clears the double-touch composer, so switching modes never resumes a stale block.
		doubleTouchAutomata.resetFully();
	}

	public void setEnableCheckJaeumCrash(boolean enable) {
		checkJaeumCrash = enable;
		// The flag is only stored here; it takes effect through the double-touch composer.
		doubleTouchAutomata.setEnableCheckJaeumCrash(enable);
	}

	public void setEnableDoubleTouch(boolean enable) {
		doubleTouchEnabled = enable;
		// Resets the delegate so it starts empty whenever the mode changes.
		doubleTouchAutomata.resetFully();
	}

	@Override
	public void setTimerCallback(AutomataTimer timerCallback) {
		super.setTimerCallback(timerCallback);
		if(doubleTouchAutomata!=null) {
			// Forwarded so the delegate's timer drives the same listener.
			doubleTouchAutomata.setTimerCallback(timerCallback);
		}
	}
}
