package com.obdevan.keyboard.keyboard.view.viewholder;

import java.util.List;

/**
 * A handwriting input that turns ink into text candidates. reset() takes back the text it typed
 * provisionally and clears the ink, so a picked candidate can be typed instead.
 */
public interface HandWriteController {
    void reset();

    interface Listener {
        void onHandWriteCanceld();

        void onHandWriteCandidateChanged(HandWriteController controller, List<String> candidates);

        void onHandWriteSendString(String str, int deleteChar);
    }
}
