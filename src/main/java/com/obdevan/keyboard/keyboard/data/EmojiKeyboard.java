/*
 * Draws the emoji layout and marks the current emoji page. After the normal draw it overlays a
 * border drawable on key 209 + mEmojiPage, inset by the key gaps. That same page code also
 * disables touches on its key, and codes 209 to 214 take their labels from the emoji data set by
 * page. The page index is read from KeyboardStateManager on every draw and hit test, so nothing
 * local has to be kept in sync.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.PointerKeyTracker;
import com.obdevan.keyboard.util.ResourceLoader;

public class EmojiKeyboard extends KeyDrawer{
    public EmojiKeyboard(Context context, Keyboard keyboard, int kbdId) {
        super(context, keyboard, kbdId);
    }

    @Override
    protected boolean isNotCenterAligned() {
        return false;
    }

    @Override
    public void drawAll(Canvas canvas, Paint paint, Theme theme, int state, PointerKeyTracker pkt) {
        super.drawAll(canvas, paint, theme, state, pkt);

        KeyboardStateManager ksm = KeyboardStateManager.createInstance(appContext);

        Key key = getKeyByCode(209 + ksm.mEmojiPage );
        // Loaded lazily on the first draw; if loading fails the field stays null, no border is
        // drawn and the load is retried on the next draw.
        if ( selectedEmojiBorder == null)
        {
            try {
                ResourceLoader resLoader = ResourceLoader.createInstance( appContext );
                selectedEmojiBorder = resLoader.getDrawable("libkbd_border_key_emoji_selected");
            }
            catch(Exception e) {
                e.printStackTrace();
            }

        }



        if ( key != null && key.imageRect != null && selectedEmojiBorder != null )
        {
            // keyGap 만큼 인셋을 준다.
            int left = (int)(key.imageRect.left + keyGapX);
            int top = (int)(key.imageRect.top + keyGapY);
            int right = (int)(key.imageRect.right - keyGapX);
            int bottom = (int)(key.imageRect.bottom - keyGapY);
            if ( selectedEmojiBorder != null )
            {
                selectedEmojiBorder.setBounds(left,top,right,bottom);
                selectedEmojiBorder.draw( canvas );
            }
        }

    }

    @Override
    public Key getKeyAtPosition(final int absTouchX, final int absTouchY ) {
        Key key = super.getKeyAtPosition(absTouchX, absTouchY);

        KeyboardStateManager ksm = KeyboardStateManager.createInstance(appContext);
        int selectedEmojiKeyCode = 209 + ksm.mEmojiPage;
        // Returning null for the current page key makes a touch on the already-selected page do
        // nothing.
        if (key != null && key.codeInt == selectedEmojiKeyCode) {
            key = null;
        }

        return key;
    }

    @Override
    public String getKeyLabel(Key key, boolean isCapitalOriginal) {
        // 아래 관련 키는 emoji 페이지 키.
        int code = key.codeInt;
        if (code >= 209 && code <= 214) {
            // For example, code 211 gives page 2; if the data set throws, the layout label from
            // super is used instead.
            int page = code - 209;
            final EmojiDataSet emojiDataSet = EmojiDataSet.singletone;

            try {
                return emojiDataSet.getKeyCharOfPage(null,page);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        return super.getKeyLabel(key,isCapitalOriginal);
    }

    // 선택된 emoji Key에 대한 Border
    private Drawable selectedEmojiBorder;
}
