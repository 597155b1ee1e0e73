// Stand-in for T-store's IapResponse (SK planet's in-app purchase library, not served): the JSON text of an answer.
package com.skplanet.dodo;

public class IapResponse {
    private final String content;

    public IapResponse(String content) {
        this.content = content;
    }

    public String getContentToString() {
        return content;
    }
}
