/*
 * Relabels a symbol keyboard across three pages of symbols. In setPage, keys whose codes map to a
 * page slot through getPageKeyIndex take their label and long-press list from the current page's
 * table, while other keys keep their own labels. Changing page resets the cached font size, so the
 * next drawAll measures every size again, and two page keys show the position as page/total. Typed
 * slot symbols can be added to the recent-symbol list in KeyboardStateManager.
 */
package com.obdevan.keyboard.keyboard.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.KeyEvent;

import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.view.PointerKeyTracker;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;

//
// 심볼 페이지 키보드
//
public class SymbolPageKeyboard extends KeyDrawer
{
    protected int pageIndex;

    /**
     * Only page-slot keys are recorded, and a long press records the first long-press entry. Any
     * exception is swallowed, such as the one from a slot key with no long-press list, so typing
     * is unaffected.
     */
    public void addRecentSymbolKey(Key key, boolean longPress) {
        if (key == null) return;
        int pageKeyIndex = getPageKeyIndex(key.codeInt);

        if (pageKeyIndex < 0)
            return;
        try {
            String label =longPress ? key.longpress.get(0) : key.label;
            KeyboardStateManager.createInstance(appContext).addRecentSymbol(label);
        } catch (Exception ignore){

        }
    }




    /**
     * One slot's symbol. The first string is the label and any further strings form its long-press
     * list. A single string leaves the list null.
     */
    private static class SymbolKey
    {
        public final String label;
        public final ArrayList<String> longPresses;

        public SymbolKey(String... datas)
        {
            int count = datas.length;
            label = datas[0];

            if (count > 1) {
                longPresses = new ArrayList<>();
                for(int i=1; i<count; i++)	{
                    longPresses.add(datas[i]);
                }

            } else {
                longPresses = null;
            }
        }
    }


    /**
     * Each page lists 32 symbols in slot order, so getPageKeyIndex's result indexes straight into
     * the current page. For example, page 0 slot 12 is "*" with one long-press symbol.
     */
    private static final SymbolKey[][] symbolPages = new SymbolKey[][]{
            { // page 0
                    new SymbolKey("1"), new SymbolKey("2"),
                    new SymbolKey("3"), new SymbolKey("4"), new SymbolKey("5"),
                    new SymbolKey("6"), new SymbolKey("7"), new SymbolKey("8"),
                    new SymbolKey("9"), new SymbolKey("0"),

                    new SymbolKey("@"), new SymbolKey("^"), new SymbolKey("*", "\u2713"), new SymbolKey("~"), new SymbolKey("-"),
                    new SymbolKey("_"), new SymbolKey("#"), new SymbolKey("%"), new SymbolKey("'"), new SymbolKey("\""),

                    new SymbolKey("("), new SymbolKey(")"), new SymbolKey("/"), new SymbolKey("\u2665"), new SymbolKey("\u2661"),
                    new SymbolKey("\uD83D\uDC95"), new SymbolKey(":"), new SymbolKey(";"), new SymbolKey(","), new SymbolKey("!"),

                    new SymbolKey("?"), new SymbolKey(".")
            },
            { // page 1
                    new SymbolKey("\u2460"), new SymbolKey("\u2461"), new SymbolKey("\u2462"), new SymbolKey("\u2463"),
                    new SymbolKey("\u2464"), new SymbolKey("\u2465"), new SymbolKey("\u2466"), new SymbolKey("\u2467"),
                    new SymbolKey("\u2468"), new SymbolKey("\u2469"),

                    new SymbolKey("`"), new SymbolKey("+", "\u00B1"), new SymbolKey("\u00D7"), new SymbolKey("\u00F7"), new SymbolKey("=", "\u2252"),
                    new SymbolKey("&"), new SymbolKey("\\"), new SymbolKey("|"), new SymbolKey("<", "\u226A"), new SymbolKey(">", "\u226B"),

                    new SymbolKey("{"), new SymbolKey("}"), new SymbolKey("["), new SymbolKey("]"),
                    new SymbolKey("\u300A", "\u3008"), new SymbolKey("\u300B", "\u3009"),
                    new SymbolKey("$"), new SymbolKey("\uFFE6"), new SymbolKey("\u20AC"), new SymbolKey("\u00A3"),

                    new SymbolKey("\u00A5"), new SymbolKey(".")
            },
            { // page 2
                    new SymbolKey("\u2160"), new SymbolKey("\u2161"), new SymbolKey("\u2162"), new SymbolKey("\u2163"),
                    new SymbolKey("\u2164"), new SymbolKey("\u2165"), new SymbolKey("\u2166"), new SymbolKey("\u2167"),
                    new SymbolKey("\u2168"), new SymbolKey("\u2169"),

                    new SymbolKey("\u203B"), new SymbolKey("\u2022"), new SymbolKey("\u25CB"), new SymbolKey("\u25CF"), new SymbolKey("\u00B0"),
                    new SymbolKey("\u00A4"), new SymbolKey("\u25A1", "\u2662"), new SymbolKey("\u25A0", "\u2666"), new SymbolKey("\u25C0"), new SymbolKey("\u25B6"),

                    new SymbolKey("\u25C7"), new SymbolKey("\u25C8"), new SymbolKey("\u2606", "\u2605"), new SymbolKey("\u2664", "\u2660"), new SymbolKey("\u2667", "\u2663"),
                    new SymbolKey("\u266C", "\u266A"), new SymbolKey("\u2190", "\u2191"), new SymbolKey("\u2192", "\u2193"), new SymbolKey("\u221E", "\u00A7"), new SymbolKey("\u00A1"),

                    new SymbolKey("\u00BF"), new SymbolKey(".")
            }
    };

    /**
     * Per-page sample strings used to size the extra and long-press fonts. drawAll uses entry 0
     * when the page index is outside this array.
     */
    private static final String[] pageLabels = new String[]{ "W", "W", "\u2166"
    };

    public SymbolPageKeyboard(Context context, Keyboard kbd, int layout)
    {
        super(context, kbd, layout);
        longPressDisabled = false; // 롱 프레스 사용
        // Fills the slot labels before the first draw.
        setPage(0);
    }

    /**
     * Measured in drawAll, so until the first draw the portrait base size is 0.
     */
    private float portraitFontBase = 0.0f;

    @Override
    protected float getBaseFontSize() {
        float baseFontSize;
        if(ScreenMetrics.getInstance(appContext).isLandscape())
        {
            // Landscape scales the long-press size and portrait scales portraitFontBase. Both are
            // set in drawAll, so this returns 0 before the first draw.
            baseFontSize = longPressFontSize * 1.95f;

        }
        else
        {
            baseFontSize = portraitFontBase * 1.2f;
        }
        return baseFontSize;
    }

    @Override
    public void drawAll(Canvas canvas, Paint p, Theme theme, int brightness, PointerKeyTracker pointers)
    {
        if (theme == null) {
            return;
        }

        // defaultFontSize doubles as the measure flag. setPage resets it to 0, so all sizes are
        // measured again with the new page's sample label.
        if (defaultFontSize == 0.0f) {

            PointF size = getKeyCellSize();
            // Text is fitted to 90% of the cell width and the full cell height.
            float keyWidth = size.x * 0.9f;
            float boardHeight =  size.y;

            // 기본 폰트 사이즈
            defaultFontSize = ViewUtils.calcFitFontSizeForRect(p, mKeyboard.font.string, keyWidth, boardHeight);

            // 숫자 폰트 사이즈
            numberFontSize = ViewUtils.calcFitFontSizeForRect(p, "123", keyWidth * 1.3f, boardHeight);

            // extra 페이지 글자 사이즈
            String pageLabel = pageLabels[pageIndex >= 0 && pageIndex < pageLabels.length ? pageIndex : 0];
            extraSize = ViewUtils.calcFitFontSizeForRect(p, pageLabel, keyWidth, boardHeight);


            // 롱라벨 글자의 폰트 사이즈
            longPressFontSize = ViewUtils.calcFitFontSizeForRect(p, pageLabel,
                            keyWidth * 0.5f, boardHeight * 0.5f);

            // 이모지 모양 글자 사이즈
            emojiFontSize = getFitFontSize(p);


            // The portrait base is fitted to 60% of the width and half the height, and
            // getBaseFontSize then enlarges it by 1.2.
            this.portraitFontBase = ViewUtils.calcFitFontSizeForRect(p, mKeyboard.font.string,
                    keyWidth * 0.6f, 0.5f * boardHeight);

        }
        super.drawAll(canvas, p, theme, brightness, pointers);
    }

    @Override
    public float getFontSizeForKey(Key key) {
        // A null key gets the default size without asking the base class.
        if (key == null) return defaultFontSize;
        int pageKeyIndex = getPageKeyIndex(key.codeInt);

        if (pageKeyIndex >= 0) {
            return extraSize;
        }
        return super.getFontSizeForKey(key);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String getKeyLabel(Key key, boolean shifted)
    {
        // Both page keys show the one-based page over the page count, e.g. index 1 of 3 pages
        // reads "2/3".
        if (key.codeInt == 203) {
            return (pageIndex+1) + "/" + symbolPages.length;
        }
        else if (key.codeInt == 202) {
            return (pageIndex+1) + "/" + symbolPages.length;
        }
        return super.getKeyLabel(key, shifted);
    }

    public void goNextPage() {
        // Wraps around, so the last page, index 2, goes back to 0.
        setPage((pageIndex+1) % symbolPages.length);
    }

    @Override
    public void onAttached() {

        // Every attach starts again on page 0.
        setPage(0);
    }

    /**
     * Maps key codes to page slots: KEYCODE_0–KEYCODE_9 to 0–9, KEYCODE_A–KEYCODE_Z to 10–35,
     * and 216–225 to 30–39. For example, KEYCODE_A maps to 10 and 216 maps to 30. All other
     * codes give -1.
     */
    private int getPageKeyIndex(int keyCode) {
        if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) return (keyCode-KeyEvent.KEYCODE_0);
        if (KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z) return 10+(keyCode-KeyEvent.KEYCODE_A);
        if (216 <= keyCode && keyCode <= 225) return 30+(keyCode-216);
        return -1;
    }
    private void setPage(int index)
    {
        pageIndex = index;
        defaultFontSize = 0.0f;
        // An index outside 0 to 2 throws here, before any key is changed.
        SymbolKey[] pageKeys =  symbolPages[index];
        for (KeyRow row : mKeyboard.rows) {
            for (Key key : row.keys){
                // Cleared for every key first, so keys outside the slots lose any list left from
                // an earlier page.
                key.longpress = null;
                int keyIndex = getPageKeyIndex(key.codeInt);
                if (keyIndex >= 0) {
                    // The shifted and unshifted labels are set to the same value, and the key
                    // holds the page table's own long-press list, not a copy.
                    key.label = key.label_shift = pageKeys[keyIndex].label;
                    key.longpress = pageKeys[keyIndex].longPresses;
                }
            }
        }
        // Called only after every key has been relabelled.
        calculateKeyArea();

    }

}
