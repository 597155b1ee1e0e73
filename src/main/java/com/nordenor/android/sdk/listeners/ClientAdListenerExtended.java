package com.nordenor.android.sdk.listeners;

//DO NOT CHANGE / DO NOT DELETE THIS INTERFACE
@SuppressWarnings("UnusedDeclaration")
public interface ClientAdListenerExtended extends ClientAdListener {

    /**
     * calls from JS code
     * @param message message that was sent from JS
     */
    void onPrintJSErrorMessage(String message);

    /**
     * calls when state of webview client was changed
     * @param status representation of state
     */
    void onLogState(String status);
}
