/*
 * Checked exception that carries only a message string to its caller.
 */
package com.obdevan.keyboard.rule.common;

public class InvalidRuleException extends Exception {
    public InvalidRuleException(String msg){
        super(msg);
    }
}
