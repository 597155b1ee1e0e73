// Stand-in for the InMobi SDK 6.x (com.inmobi.ads), whose served 7.2.7 lacks the listeners the code
// implements: why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
