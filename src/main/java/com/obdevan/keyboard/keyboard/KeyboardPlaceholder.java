/*
 * Declares an empty class with no fields or methods.
 */
package com.obdevan.keyboard.keyboard;

public class KeyboardPlaceholder {

}
