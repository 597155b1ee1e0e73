/*
 * Lays out one keyboard's rows and keys inside a view and paints them onto a Canvas. setViewSize
 * stores the size, key gaps and padding levels and, when any of them changed since the last
 * layout, calculateKeyArea splits the height among rows and layoutRow splits each row's width
 * among keys, writing each row's touch bounds and each key's imageRect and touchRect into the
 * keyboard model. drawAll then walks the visible keys and calls drawKey, which stacks the theme
 * shadow, background, long-press label, main label or glyph image and badge, reading the gaps,
 * font sizes and the shared scratch textRect kept in fields. getKeyAtPosition hit-tests against
 * the same touch rectangles, so a layout must have run before hit-testing or drawing gives
 * meaningful results.
 */
package com.obdevan.keyboard.keyboard.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;

import androidx.core.graphics.drawable.DrawableCompat;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.automata.Automata;
import com.obdevan.keyboard.keyboard.automata.ComposeManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.keyboard.config.ShadowStyle;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBackground;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.keyboard.view.KeySizeLevels;
import com.obdevan.keyboard.keyboard.view.PointerKeyTracker;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.StringUtil;
import com.obdevan.keyboard.util.ViewUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 키보드 한 개의 키 영역을 계산하고 각 키를 그린다.
 */
public class KeyDrawer {

    /**
     * Key type codes choose which theme key style (normalKey, funcKey or numKey) supplies
     * backgrounds and text colours; drawKey gives number-row keys KEY_TYPE_NUMBER before it checks
     * for function keys.
     */
    public static final int KEY_TYPE_NORMAL = 0;
    public static final int KEY_TYPE_FUNC = 1;
    public static final int KEY_TYPE_NUMBER = 2;
    /**
     * 최근 키 영역 계산에 적용된 패딩 모드.
     */
    protected int lastMode = 0;
    /**
     * 패딩 모드. 0 이면 패딩 레벨로 좌우/가운데 패딩을 계산한다.
     */
    protected int paddingMode = 0;
    /**
     * 키보드 ID
     */
    public int kbdId = -1;
    protected static final String tagName = "f";
    protected final Context appContext;
    /**
     * Keyboard model whose rows and keys are laid out and drawn; layout writes the rows' touch
     * bounds and the keys' image and touch rectangles straight into it.
     */
    public Keyboard mKeyboard;
    /**
     * 최근 적용된 사이즈 정보.
     */
    private int lastWidth;
    /**
     * lastWidth, lastHeight, lastSizeConfig, lastZeroGap and lastMode hold the inputs of the last
     * layout; setViewSize compares against them and skips calculateKeyArea when all match.
     */
    private int lastHeight;
    private KeySizeLevels lastSizeConfig = new KeySizeLevels();
    private boolean lastZeroGap = false;
    /**
     * Both start at -1 in the constructor and are set by setViewSize; layout, padding and font
     * fitting read them, so they must be set before calculateKeyArea or drawAll give usable
     * results.
     */
    protected int viewWidth;
    protected int viewHeight;
    /**
     * view 사이즈 관련 설정.
     */
    protected KeySizeLevels sizeConfig = new KeySizeLevels();

    /**
     * 숫자줄 표시 여부. true 이면 숫자줄까지 포함해서 열 높이를 계산한다.
     */
    private boolean numberKeypadEnabled = false;
    protected float extraSize;
    /**
     * 키 간 간격. x 방향과 y 방향으로 두 가지가 있다.
     */
    protected float keyGapX;
    /**
     * Set by setViewSize: zero when zeroGap is requested, else viewWidth/120 and the row area
     * height/90. drawKey insets each key by them, and isHorizontallyAdjacent treats a gap narrower
     * than keyGapX as touching.
     */
    protected float keyGapY;
    /**
     * When false, layoutRow collapses the first code 208 key in each row and gives its space to a
     * neighbour; setEnablEmoji changes it but does not itself run a layout.
     */
    protected boolean emojiEnabled = false;
    /**
     * When true, drawKey skips every long-press label, including the function-key exception it
     * otherwise makes.
     */
    protected boolean longPressDisabled = false;
    /**
     * 한국어/영어 상태표시가 있는 버튼에서 그려질 텍스트 영역의 최대 너비 pixel.
     */
    protected int maxTextWidth = 0;

    /**
     * Caches the application context, takes the keyboard model, and marks the view size unknown
     * (-1) and font sizes zero so drawAll measures them later. Every key's string code is
     * converted once to codeInt, which all later lookups and comparisons use, and the private-use
     * glyph cache and the key-shadow nine-patch are loaded up front.
     */
    public KeyDrawer(Context context, Keyboard keyboard, int keyboardId) {
        appContext = context.getApplicationContext();

        this.kbdId = keyboardId;
        textRect = new Rect();

        this.mKeyboard = keyboard;

        viewWidth = -1;
        viewHeight = -1;
        this.kbdType = keyboardId;
        englishKeyboard = KeyboardRegistry.isEnglishKeyboard(keyboardId);
        defaultFontSize = 0;
        emojiFontSize = 0;

        // 키 코드 문자열을 정수 코드로 미리 변환해 둔다.
        for (KeyRow row : mKeyboard.rows) {
            final List<Key> keys = row.keys;
            for (Key key : keys) {
                key.codeInt = KeyCode.getKeycodeFromString(key.code);
            }
        }
        puaDrawables = new PuaCharDrawableCache(context);
        shadowDrawable = ResourceLoader.createInstance(context).getDrawable("libkbd_bg_key_shadow_nine");
    }

    /**
     * Derived from longPressFontSize, so it is zero until drawAll has measured fonts. Example: a
     * 20 px long-press size gives 24 px here, and getFontSizeForKey turns that into 43.2 px for
     * codes 204 and 229.
     */
    protected float getBaseFontSize() {
        return this.longPressFontSize * 1.2f;
    }

    /**
     * Maps a few codes to private-use glyph strings; any other code gives null, so callers fall
     * back to the key's own label. KEYCODE_ENTER depends on whether the focused field is a search
     * box, so its result must not be cached.
     */
    public static String getKeyLabelByCode(Context context, int code, boolean isCapital, boolean isCapitalLock) {
        String keyLabel = null;
        // createInstance may give null; the search-box flag then stays false and KEYCODE_ENTER
        // gets its non-search glyph.
        KeyboardStateManager ksm = KeyboardStateManager.createInstance(context);
        boolean isSearchBox = false;
        if (ksm != null) isSearchBox = ksm.isSearchEditBox();
        switch (code) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                // Caps lock is checked before plain capital, so a caller passing both flags as
                // true gets the lock glyph.
                if (isCapitalLock) {
                    keyLabel = "\ue002";
                } else if (isCapital) {
                    keyLabel = "\ue001";
                } else {
                    keyLabel = "\ue000";
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                keyLabel = "\ue005";
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (isSearchBox) keyLabel = "\ue008";
                else
                    keyLabel = "\ue003";
                break;
            case KeyEvent.KEYCODE_SPACE:
                keyLabel = "\ue004";
                break;
            case KeyEvent.KEYCODE_SETTINGS:
                keyLabel = "\ue006";
                break;
            default:
                keyLabel = null;
                break;
        }
        return keyLabel;
    }

    /**
     * Turns private-use label characters into drawables; shared by main labels, long-press labels
     * and the icon sizing in getLabelRect.
     */
    private PuaCharDrawableCache puaDrawables;
    /**
     * Holds the keyboard ID given to the constructor; drawKey compares it with the two symbol
     * keyboard IDs to choose the typeface for letters and digits.
     */
    protected final int kbdType;
    /**
     * Decided once from the keyboard ID; together with passwordBox it turns on the extra jamo hint
     * drawn on letter keys.
     */
    protected final boolean englishKeyboard;
    /**
     * Zero means not measured; drawAll then recomputes it together with numberFontSize,
     * longPressFontSize and emojiFontSize from the current cell size.
     */
    protected float defaultFontSize;
    protected float numberFontSize;
    protected float longPressFontSize; //롱프레스 텍스트 사이즈
    protected float emojiFontSize;
    /**
     * One scratch rectangle reused by every drawing and label-placement step; the blocks that fill
     * and use it synchronize on it, and getLabelRect returns this same object, so its result has
     * to be used before the next step refills it.
     */
    protected Rect textRect;
    protected Automata automata;

    /**
     * Refreshed at the start of each drawAll from the state manager; it keeps its previous value
     * if that lookup throws.
     */
    protected boolean passwordBox;

    /**
     * Height available to rows: the view height minus one edge at top and bottom, shrunk to
     * 100/115 when the number row is shown. Example: viewHeight 800 and KBD_EDGE_WIDTH 10 give
     * 780, or about 678.3 with the number row, so fractional row heights shrink to leave room for
     * it. Without screen metrics the full view height is used.
     */
    protected float getRowAreaHeight() {
        ScreenMetrics metrics = ScreenMetrics.getInstance(appContext);
        float height = viewHeight;
        if (metrics != null) {
            height = viewHeight - metrics.KBD_EDGE_WIDTH * 2;
        }
        if (this.numberKeypadEnabled) {
            height = height * 100 / 115;
        }
        return height;
    }

    /**
     * Reference cell for font fitting: the keyboard font's bounds list gives the width as a
     * fraction of viewWidth (index 0) and the height as a fraction of the row area height (index
     * 1).
     */
    protected PointF getKeyCellSize() {
        Font font = mKeyboard.font;
        float cellHeight = getRowAreaHeight();
        float cellWidth = viewWidth * font.bounds.get(0).floatValue();
        cellHeight = cellHeight * font.bounds.get(1).floatValue();
        return new PointF(cellWidth, cellHeight);
    }

    /**
     * Splits the keyboard height among rows, then calls layoutRow for each row to place its keys.
     * Rows with a positive height fraction get that fraction of the row area height; rows with 0
     * share what is left of the full key height equally. Example: 780 px and four rows with
     * fractions 0.25, 0, 0, 0 give 195 px to the first and (780-195)/3 = 195 px to each other. A
     * number row while the number keypad is off is marked -1, left out of the share, and set to
     * zero height when any row shares the remainder. Returns without changes when screen metrics
     * are missing.
     */
    public void calculateKeyArea() {
        int iKeyCount = mKeyboard.rows.size();
        float[] height = new float[iKeyCount];
        ScreenMetrics metrics = ScreenMetrics.getInstance(appContext);
        if (metrics == null) return;

        // Unlike rowAreaHeight this is not reduced for the number row, so equal shares come out of
        // the full height left after the fixed rows.
        float realHeightForKey = viewHeight - metrics.KBD_EDGE_WIDTH * 2;

        float rowAreaHeight = getRowAreaHeight();
        PaddingSize padding = getPaddingSize();
        int hPadding = padding.hPadding;
        int cPadding = padding.cPadding;
        int keyCnt = iKeyCount;
        float remainHeight = realHeightForKey;
        int iNumberRow = -1;

        for (int y = 0; y < iKeyCount; y++) {
            float rowHeight = (float) mKeyboard.rows.get(y).height;
            boolean bNumRow = false;
            // The number row's index is kept whether or not it is shown, so the touch-area step
            // below can collapse it when it is hidden.
            if (mKeyboard.rows.get(y).isNumberRow) {
                if (!this.numberKeypadEnabled) {
                    height[y] = -1;
                    bNumRow = true;
                    keyCnt--;
                }
                iNumberRow = y;
            }
            if (!bNumRow) {
                if (rowHeight > 0) {
                    height[y] = rowHeight * rowAreaHeight;
                    remainHeight -= height[y];
                    keyCnt--;
                } else {
                    height[y] = 0;
                }
            }
        }
        // Only when some row asked for an equal share are zero entries filled and the hidden-row
        // markers turned into 0.
        if (keyCnt > 0) {
            float equalHeight = remainHeight / keyCnt;
            for (int y = 0; y < iKeyCount; y++) {
                if (height[y] == 0) {
                    height[y] = equalHeight;
                } else if (height[y] < 0) {
                    height[y] = 0;
                }
            }
        }

        // Rows stack downward from the top edge; keys sit between the left and right edges, each
        // moved inward by the side padding.
        int top = metrics.KBD_EDGE_WIDTH;
        int edgeLeft = top + hPadding;
        int edgeRight = viewWidth - top - hPadding;
        // Example: viewWidth 1080, edge 10 and hPadding 0 give a span of 1060, so portrait split
        // labels are limited to 159 px.
        this.maxTextWidth = (int) ((edgeRight - edgeLeft) * 0.15f);
        for (int y = 0; y < iKeyCount; y++) {
            KeyRow row = mKeyboard.rows.get(y);
            row.rowIndex = y;
            row.totalRowCount = iKeyCount;
            // 숫자줄이 비활성화된 경우 높이가 0인 터치 영역을 준다.
            if (!this.numberKeypadEnabled && iNumberRow == y) {
                row.touchTop = top;
                row.touchBottom = top;
            } else {
                row.touchTop = top;
                row.touchBottom = (int) (top + height[y]);
                // The first row's touch area reaches up to 0 so a touch in the top edge still hits
                // it.
                if (y == 0) row.touchTop = 0;
            }

            // 마지막 열은 키보드 아래쪽 끝에 맞춘다.
            if (y == iKeyCount - 1) {
                // Recomputing top puts the last row's bottom at KBD_EDGE_WIDTH + realHeightForKey,
                // one edge above viewHeight, which absorbs the rounding from truncating each
                // earlier row's top; its touch area runs down to viewHeight.
                top = (int) (metrics.KBD_EDGE_WIDTH + realHeightForKey - height[y]);
                row.touchTop = top;
                row.touchBottom = viewHeight;
            }

            float rowTop = top;
            int bottom = (int) (height[y] + rowTop);
            layoutRow(appContext, row, edgeLeft, top, edgeRight, bottom, cPadding, this.emojiEnabled);

            // Each next row starts at this row's top plus its height, truncated to whole pixels.
            top = (int) (rowTop + height[y]);
        }
    }

    /**
     * True for keyboards not registered as center-aligned; drawKey uses it to trim the shift and
     * delete key backgrounds.
     */
    protected boolean isNotCenterAligned() {
        return !KeyboardRegistry.isCenterAlignedKeyboard(this.kbdId);
    }

    /**
     * Copied from KeyboardConfig on each drawAll and multiplied into every main and long-press
     * label size.
     */
    private float fontSizeRate = 0f;
    /**
     * Both switches are refreshed from KeyboardConfig on every drawAll; drawKey reads them for
     * number-hint sizing and long-press visibility.
     */
    private boolean topNumberKeyEnabled = false;
    private boolean subKeyEnabled = false;

    /**
     * Paints every non-hidden key. Each call refreshes the font-size rate, number-hint and sub-key
     * switches, password state and shadow flags from the configuration, and measures fonts only
     * when defaultFontSize is zero, that is after setViewSize or resetSize. Does nothing when
     * theme is null. Keys found in pressedKeys are drawn with their pressed background and full
     * opacity.
     */
    public void drawAll(Canvas canvas, Paint paint, Theme theme, int alpha, PointerKeyTracker pressedKeys) {
        if (theme == null) {
            return;
        }

        KeyboardConfig config = KeyboardConfig.getInstance(appContext);
        fontSizeRate = config.getFontSizeRate();

        topNumberKeyEnabled = config.isEnableTopNumberKey();
        subKeyEnabled = config.getSubKeyEnable();
        boolean isLandscapeOrientation = ScreenMetrics.getInstance(appContext).isLandscape();

        if (defaultFontSize == 0) {
            PointF cell = getKeyCellSize();
            float cellWidth = cell.x;
            float cellHeight = cell.y;
            // Landscape cells are wide and short, so the fit allows 1.5 times the cell height for
            // the main label and 0.8 instead of 0.5 of it for long-press labels.
            if (isLandscapeOrientation) {
                defaultFontSize = ViewUtils.calcFitFontSizeForRect(paint, mKeyboard.font.string, cellWidth, cellHeight * 1.5f);
            } else {
                defaultFontSize = ViewUtils.calcFitFontSizeForRect(paint, mKeyboard.font.string, cellWidth, cellHeight);
            }
            // Number labels are fitted on the sample "123" in a cell 1.3 times wider.
            numberFontSize = ViewUtils.calcFitFontSizeForRect(paint, "123", cellWidth * 1.3f, cellHeight);
            if (isLandscapeOrientation) {
                longPressFontSize = ViewUtils.calcFitFontSizeForRect(paint, mKeyboard.font.string, cellWidth * 0.6f, cellHeight * 0.8f);
            } else {
                longPressFontSize = ViewUtils.calcFitFontSizeForRect(paint, mKeyboard.font.string, cellWidth * 0.6f, cellHeight * 0.5f);
            }
            emojiFontSize = getFitFontSize(paint);
        }
        // get password mode
        try {
            KeyboardStateManager instance = KeyboardStateManager.createInstance(appContext);
            passwordBox = instance.isPasswordEditBox();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shadowEnabled = config.isEnableShadow(theme);
        buttonShadowEnabled = config.isEnableButtonShadow(theme);


        int kCount = mKeyboard.rows.size();
        for (int i = 0; i < kCount; i++) {
            KeyRow row = mKeyboard.rows.get(i);

            int keyCount = row.keys.size();
            boolean isLastRow = false;
            // In landscape a row holding a dummy key, the centre gap that layoutRow fills with
            // cPadding, is flagged as isLastRow, which makes the compact and padding scales use
            // both padding levels; in portrait the flag stays false.
            if (isLandscapeOrientation) {
                for (int j = 0; j < keyCount; j++) {
                    Key key = row.keys.get(j);
                    if (key.isDummy) {
                        isLastRow = true;
                        break;
                    }
                }
            }

            for (int j = 0; j < keyCount; j++) {
                Key key = row.keys.get(j);
                if (!key.isHidden()) {
                    if (pressedKeys != null)
                        drawKey(canvas, paint, theme, alpha, key, i, kCount, row.isNumberRow, isLastRow, pressedKeys.containsKey(key));
                    else
                        drawKey(canvas, paint, theme, alpha, key, i, kCount, row.isNumberRow, isLastRow, false);
                }
            }
        }
    }

    public Automata getAutomata() {
        return automata;
    }

    /**
     * Chooses a base text size by code: 208 uses the emoji size, 204 on center-aligned keyboards
     * and 229 use 1.8 times the base size, other keys whose current label is one character use the
     * default size, and longer labels use the number size. A null key gets the default size;
     * drawKey may scale the result further.
     */
    public float getFontSizeForKey(Key key) {
        if (key == null) return defaultFontSize;

        if (key.codeInt == 208) {
            return emojiFontSize;
        }

        if (key.codeInt == 204 && KeyboardRegistry.isCenterAlignedKeyboard(kbdId)) {
            return getBaseFontSize() * 1.8f;
        } else if (key.codeInt == 229) {
            return getBaseFontSize() * 1.8f;
        }

        if (getKeyLabel(key, false).length() == 1) {
            return defaultFontSize;
        }

        return numberFontSize;
    }

    /**
     * Rows are scanned top to bottom; the first row with a non-empty touch area whose touchBottom
     * is not less than y decides. If y lies above that row's touchTop the point is in no row and
     * null is returned; otherwise the first non-dummy key containing the point wins, and if none
     * does the scan moves on. Collapsed rows, such as a hidden number row, are skipped.
     */
    public Key getKeyAtPosition(int x, int y) {
        int kCount = mKeyboard.rows.size();
        for (int i = 0; i < kCount; i++) {
            KeyRow row = mKeyboard.rows.get(i);
            if ((y <= row.touchBottom) && (row.touchBottom != row.touchTop)) {

                if (y < row.touchTop) {
                    return null;
                }

                int kc = row.keys.size();
                for (int j = 0; j < kc; j++) {
                    Key key = row.keys.get(j);
                    if (!key.isDummy && key.contains(x, y)) {
                        return key;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 키타입에 따른 배경이미지 읽기
     *
     * @param type    키 종류
     * @param preesed 눌렸는지 여부
     * @return 그릴 배경 이미지
     */
    public ThemeBackground getKeyBgImage(Theme theme, int type, boolean preesed) {
        ThemeBackground result = null;
        if (theme != null) {
            if (type == KeyDrawer.KEY_TYPE_FUNC && theme.funcKey != null) {
                return preesed ? theme.funcKey.bgPressed : theme.funcKey.bgNormal;
            }
            if (type == KeyDrawer.KEY_TYPE_NUMBER && theme.numKey != null) {
                result = preesed ? theme.numKey.bgPressed : theme.numKey.bgNormal;
            }

            if (result == null && theme.normalKey != null) {
                result = preesed ? theme.normalKey.bgPressed : theme.normalKey.bgNormal;
            }
        }
        return result;
    }

    /**
     * 특정 키코드를 가진 키 객체 얻기
     *
     * @param keyCode 키 코드
     * @return 찾으면 해당 키 객체 반환. 못 찾으면 null 반환.
     */
    public Key getKeyByCode(int keyCode) {
        int size = mKeyboard.rows.size();
        for (int i = 0; i < size; i++) {
            KeyRow row = mKeyboard.rows.get(i);
            int keyCount = row.keys.size();
            for (int j = 0; j < keyCount; j++) {
                Key key = row.keys.get(j);
                // The first match in row order, then key order, is returned.
                if (key.codeInt == keyCode) return key;
            }
        }
        return null;
    }

    /**
     * 키에 설정된 label을 얻는다.
     *
     * @param key               대상 키
     * @param showMultitapLabel 멀티탭 다음 라벨을 보여줄지 여부
     * @return 키 라벨
     */
    @SuppressLint("DefaultLocale")
    public String getKeyLabel(Key key, boolean showMultitapLabel) {
        KeyboardStateManager instance = KeyboardStateManager.createInstance(appContext);
        String retValue = "";
        // A user-assigned label on changeable keys wins over everything else: KEYCODE_USER_EMOJI
        // maps to a private-use glyph, any other KEYCODE_USER_ name shows "?", and plain text such
        // as "." is returned as is. An empty or null setting falls through to the rules below.
        if (KeyCode.isLabelChangableKey(key.codeInt)) {
            retValue = KeyboardConfig.getInstance(appContext).getCustomKeyLabel(key.codeInt);
            if (!StringUtil.isNull(retValue)) {
                if (retValue.equals("KEYCODE_USER_EMOJI")) {
                    retValue = "\ue014";
                } else if (retValue.startsWith("KEYCODE_USER_")) {
                    retValue = "?";
                }
                return retValue;
            }
        }

        // Multitap keys show the next label from ComposeManager only when the caller asks; drawKey
        // passes false.
        if (key.isMultitap() && showMultitapLabel) {
            return ComposeManager.getInstance().getNextLabel(key.codeInt, key.label);
        }

        // Code 205 shows a private-use glyph in English-only mode when showMultitapLabel is set;
        // otherwise it shows a language mode string. On language keyboards the language is
        // inverted first, so curLang 1 shows the Korean string and any other value the English
        // one.
        if (key.codeInt == 205) {
            String strLabel = null;
            if (showMultitapLabel) {
                try {
                    if (KeyboardPackage.getInstance(appContext).isEnglishOlnyMode()) {
                        strLabel = "\ue00d";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (strLabel == null) {
                int curLang = instance.getLanguage();
                // language change 키가 선언된 키보드인 경우 현재 언어가 아닌 쪽을 표시한다.
                if (instance.isLanguageKeyboard()) {
                    if (curLang != 1)
                        curLang = 1;
                    else
                        curLang = 0;
                }
                if (curLang == 1)
                    strLabel = instance.getEnglishModeString();
                else
                    strLabel = instance.getKoreanModeString();
            }
            retValue = strLabel;
        } else if (key.codeInt == 208) {
            retValue = "\ue014";
        } else if (key.codeInt == 206) {
            retValue = instance.getSymbolModeString();
        } else if (key.codeInt == 204) {
            retValue = "123";
        } else if (key.codeInt != KeyEvent.KEYCODE_SHIFT_LEFT && key.codeInt != KeyEvent.KEYCODE_SHIFT_RIGHT) {
            // KEYCODE_ENTER is resolved on every call and never stored, because its glyph follows
            // the search-box state.
            if (key.codeInt == KeyEvent.KEYCODE_ENTER) {
                retValue = getKeyLabelByCode(appContext, key.codeInt, false, false);
            } else {
                // The label is resolved once and stored on the key: a private-use glyph for mapped
                // codes, else the raw code string. label_shift defaults to the upper-case label,
                // so "a" gives "A", and is shown while capital mode is on.
                if (key.label == null) {
                    String keyLabel = getKeyLabelByCode(appContext, key.codeInt, false, false);
                    key.label = keyLabel;
                    if (key.label == null) {
                        key.label = key.code;
                    }
                }
                String internal = key.label;
                if (internal != null && key.label_shift == null)
                    key.label_shift = internal.toUpperCase();
                if (instance.isCapital()) {
                    retValue = key.label_shift;
                } else {
                    retValue = key.label;
                }
            }
        } else {
            // For KEYCODE_SHIFT_LEFT and KEYCODE_SHIFT_RIGHT both glyphs are cached, but caps lock
            // overrides them with a third glyph on every call.
            if (key.label == null)
                key.label = getKeyLabelByCode(appContext, key.codeInt, false, false);
            if (key.label_shift == null) {
                key.label_shift = getKeyLabelByCode(appContext, key.codeInt, true, false);
            }
            retValue = instance.isCapital() ? key.label_shift : key.label;
            if (instance.isCapitalLock()) {
                retValue = getKeyLabelByCode(appContext, key.codeInt, true, true);
            }
        }

        return retValue;
    }

    /**
     * Uses the first long-press candidate; keys without candidates that open more symbols show a
     * private-use glyph, and others return null, which drawLongPressLabel treats as nothing to
     * draw.
     */
    public String getKeyLongPressLabel(Key key) {
        if (key != null && key.longpress != null && key.longpress.size() > 0) {
            return key.longpress.get(0);
        } else if (KeyCode.isKeyForSymbolMore(key.codeInt)) {
            return "\ue009";
        }
        return null;
    }

    /**
     * 특정 키코드를 가진 키의 사각형을 얻는다.
     *
     * @param keyCode 키 코드
     * @param rect    키 사각형을 담을 객체
     */
    public void getKeyRectByCode(int keyCode, Rect rect) {
        // rect is left unchanged when no key has the code.
        int size = mKeyboard.rows.size();
        for (int i = 0; i < size; i++) {
            KeyRow row = mKeyboard.rows.get(i);
            int keyCount = row.keys.size();
            for (int j = 0; j < keyCount; j++) {
                Key key = row.keys.get(j);
                if (key.codeInt == keyCode) {
                    rect.set(key.imageRect);
                    break;
                }
            }
        }
    }

    /**
     * 특정 키코드를 가진 키의 열 인덱스를 얻는다.
     *
     * @param keyCode 키 코드
     * @return 0부터 시작하는 열 인덱스. 못 찾으면 -1.
     */
    public int getKeyRowByCode(int keyCode) {
        int size = mKeyboard.rows.size();
        for (int i = 0; i < size; i++) {
            KeyRow row = mKeyboard.rows.get(i);
            int keyCount = row.keys.size();
            for (int j = 0; j < keyCount; j++) {
                Key key = row.keys.get(j);
                if (key.codeInt == keyCode) return i;
            }
        }
        return -1;
    }

    private PaddingSize cachedPadding = null;

    /**
     * Computes side padding (hPadding) and centre padding (cPadding) from the levels in
     * sizeConfig, clamping negatives to 0; each level adds a ninth of 11% of viewWidth to hPadding
     * and of 30% to cPadding. Example: viewWidth 1080 with levels 3 and 9 gives hPadding
     * (int)(118.8*3/9) = 39 and cPadding 324. A non-zero paddingMode or missing metrics leave all
     * fields zero. The result is cached until setSizeConfig or setViewSize clears it.
     */
    public synchronized PaddingSize getPaddingSize() {
        if (cachedPadding != null) {
            return cachedPadding;
        }
        PaddingSize out = new PaddingSize();
        if (this.paddingMode == 0) {
            ScreenMetrics metrics = ScreenMetrics.getInstance(appContext);
            if (metrics != null) {
                double hPaddingPixel = viewWidth * 0.11;
                double cPaddingPixel = viewWidth * 0.3;
                int hPaddingLevel = this.sizeConfig.hPaddingLevel;
                int cPaddingLevel = this.sizeConfig.centerPaddingLevel;
                if (hPaddingLevel < 0) hPaddingLevel = 0;
                if (cPaddingLevel < 0) cPaddingLevel = 0;

                out.hPadding = (int) (hPaddingPixel * (hPaddingLevel / 9.0));
                out.hPaddingLevel = hPaddingLevel;
                out.cPadding = (int) (cPaddingPixel * (cPaddingLevel / 9.0));
                out.cPaddingLevel = cPaddingLevel;
            }
        }
        cachedPadding = out;
        return out;
    }

    public int getRowCount() {
        return mKeyboard.rows.size();
    }

    /**
     * 수평으로 나란히 놓인 키를 찾는다.
     *
     * @param first  비교대상 키
     * @param second 비교대상 키
     * @return 나란히 붙어있으면 true/ 아니면 false
     */
    public boolean isHorizontallyAdjacent(Key first, Key second) {
        // Keys sharing a code count as adjacent with no geometry check. Otherwise both need the
        // same touch top and bottom, must be visible, and must have a non-negative gap between
        // their touch rectangles smaller than keyGapX, so with a zero gap setting no two different
        // keys qualify.
        if (first == null || second == null) {
            return false;
        }
        if (first.codeInt == second.codeInt) {
            return true;
        }
        if (first.touchRect.top != second.touchRect.top || first.touchRect.bottom != second.touchRect.bottom) {
            return false;
        }
        if (first.isHidden() || second.isHidden()) {
            return false;
        }
        int gap;
        if (first.touchRect.right <= second.touchRect.left) {
            gap = second.touchRect.left - first.touchRect.right;
        } else {
            gap = first.touchRect.left - second.touchRect.right;
        }

        if (gap < 0) {
            return false;
        } else {
            if (gap < keyGapX) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Clears the number-row and emoji flags and the default font size, and forgets the last
     * applied size, so the next setViewSize re-runs calculateKeyArea whatever it is given.
     */
    public void resetSize() {
        this.numberKeypadEnabled = false;
        defaultFontSize = 0;
        emojiEnabled = false;
        lastHeight = lastWidth = 0;
        this.lastSizeConfig.reset();
    }

    public void setAutomata(Automata automata) {
        this.automata = automata;
    }

    /**
     * if set True, Key layout will be changed for Emoji key support.
     *
     * @param enabled
     */
    public void setEnablEmoji(boolean enabled) {
        // The flag is read only by layout; setViewSize does not compare it, so a layout must run
        // for a change to show.
        if (this.emojiEnabled != enabled) {
            this.emojiEnabled = enabled;
        }
    }

    public void setEnableNumberKeypad(boolean enabled) {
        // Read by getRowAreaHeight and calculateKeyArea; like the emoji flag, changing it alone
        // does not make setViewSize re-run the layout.
        if (this.numberKeypadEnabled != enabled)
            this.numberKeypadEnabled = enabled;
    }

    /**
     * 키 사이즈 설정과 패딩 모드를 지정한다.
     *
     * @param config
     */
    public void setSizeConfig(KeySizeLevels config, int paddingMode) {
        // Clearing cachedPadding makes the next getPaddingSize use the new levels; the key layout
        // is redone only by a later setViewSize whose config differs from lastSizeConfig.
        this.sizeConfig.set(config);
        this.cachedPadding = null;
        this.paddingMode = paddingMode;
    }

    /**
     * Stores the view size, size levels and padding mode, derives key gaps, and zeroes all font
     * sizes so drawAll re-measures them. Example: width 1080 and a row area of 780 give keyGapX 9
     * and keyGapY about 8.67; zeroGap makes both 0. Keys are laid out again only when width,
     * height, zeroGap, the size levels or the padding mode differ from the last layout.
     */
    public void setViewSize(int width, int height, boolean zeroGap, KeySizeLevels config, int paddingMode) {
        viewWidth = width;
        viewHeight = height;
        (this.sizeConfig).set(config);
        this.cachedPadding = null;
        this.paddingMode = paddingMode;

        float cellHeight = getRowAreaHeight();
        if (zeroGap) {
            keyGapX = 0f;
            keyGapY = 0f;
        } else {
            keyGapX = viewWidth / 120f;
            keyGapY = cellHeight / 90f;
        }

        defaultFontSize = 0;
        numberFontSize = 0;
        longPressFontSize = 0;
        emojiFontSize = 0;

        if (lastWidth != width || lastHeight != height || lastZeroGap != zeroGap || !this.sizeConfig.isSameValue(lastSizeConfig) || lastMode != paddingMode) {
            calculateKeyArea();
            lastWidth = viewWidth;
            lastHeight = viewHeight;
            lastZeroGap = zeroGap;
            lastSizeConfig.set(sizeConfig);
            lastMode = paddingMode;
        }
    }

    /**
     * 특수키 여부 판단
     *
     * @param key 키
     * @return 특수키 여부
     */
    protected boolean isFuncKey(Key key) {
        // A key is a function key when its data marks it so or its code is in KeyCode's
        // function-key set.
        if (key.isFunc) return true;
        return KeyCode.isFuncKeyByCode(key.codeInt);
    }

    /**
     * 키에 할당할 텍스트 색상 얻기
     *
     * @param theme 테마
     * @param key   대상 키
     * @param type  키 종류
     * @return 키에 할당할 텍스트 색상
     */
    private static int getKeyTextColor(Theme theme, Key key, int type) {
        // Any missing theme style throws inside the try and leaves the colour black; number keys
        // fall back to normalKey only when numKey is null.
        int textColor = Color.BLACK;
        try {
            if (type == KEY_TYPE_FUNC) {
                textColor = theme.funcKey.textColor;
            } else if (type == KEY_TYPE_NUMBER && theme.numKey != null) {
                textColor = theme.numKey.textColor;
            } else {
                textColor = theme.normalKey.textColor;
            }
        } catch (Exception e) {
        }
        return textColor;
    }

    /**
     * 키에 할당할 텍스트 색상 얻기
     *
     * @param theme 테마
     * @param key   대상 키
     * @param type  키 종류
     * @return 키에 할당할 텍스트 색상
     */
    protected int getThemeTextColor(Theme theme, Key key, int type) {
        // Overridable hook for drawKey's label colour; here it defers to getKeyTextColor.
        return getKeyTextColor(theme, key, type);
    }

    /**
     * 키 라벨 대신 그릴 이미지를 얻는다.
     */
    protected DrawResult getKeyDrawResult(Theme theme, Key key, int textColor, int type) {
        // Decides whether a key shows an image instead of text. Code 204 on center-aligned
        // keyboards gets null. Otherwise a user-assigned custom image comes first; then, for
        // ThemeBrainpub themes, a theme image looked up by code or by private-use label, except
        // for KEYCODE_SPACE on a default-space keyboard; finally the built-in glyph for a
        // private-use label, tinted with textColor. A result with a null drawable tells drawKey to
        // draw text.
        boolean notUseLBC = KeyboardRegistry.isCenterAlignedKeyboard(this.kbdId);
        if (key.codeInt == 204 && notUseLBC) {
            return null;
        }

        // 사용자가 지정한 키(음성, 한자, 퀵텍스트, 점(.)) 처리
        DrawResult customImage = getCustomKeyTextDrawable(this.appContext, theme, this.kbdId, key, type);
        if (customImage != null)
            return customImage;

        DrawResult out = new DrawResult();

        String keyLabel = getKeyLabel(key, false);
        boolean isPUAChar = false;
        if (keyLabel != null && keyLabel.length() == 1) {
            char keyChar = keyLabel.charAt(0);
            if (KeyCode.isPUAChar(keyChar)) {
                isPUAChar = true;
            }
        }

        // PUA 문자 처리
        Drawable resultDrawable = null;
        try {
            if (theme instanceof ThemeBrainpub) {
                KeyboardStateManager ksm = KeyboardStateManager.createInstance(appContext);

                if (!(key.codeInt == KeyEvent.KEYCODE_SPACE &&
                        KeyboardLayout.isDefaultSpaceKeyboard(ksm.getKeyboardIdByLanguage(ksm.getLanguage()), theme.getIsApplySpaceArray()))) {
                    resultDrawable = ((ThemeBrainpub) theme).getTextDrawableByKeyCode(key.codeInt);
                    if (resultDrawable == null && isPUAChar) {
                        resultDrawable = ((ThemeBrainpub) theme).getTextDrawable(keyLabel.charAt(0));
                    }
                    out.resultDrawable = resultDrawable;
                    // bFromTheme is set even when no theme drawable was found; the glyph fallback
                    // below resets it to false when it runs.
                    out.bFromTheme = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (out.resultDrawable == null && isPUAChar) {
            char keyChar = keyLabel.charAt(0);
            resultDrawable = puaDrawables.getPUACharDrawable(keyChar);
            if (resultDrawable != null) {
                ViewUtils.setImageColor(resultDrawable, textColor);
            }
            out.resultDrawable = resultDrawable;
            out.bFromTheme = false;
        }
        return out;
    }

    /**
     * Nine-patch loaded in the constructor and drawn under key backgrounds on photo themes.
     */
    private Drawable shadowDrawable = null;

    /**
     * Both are set on each drawAll from the configuration for the theme; shadowEnabled turns on
     * text and glyph shadows, buttonShadowEnabled the key shadow of photo themes.
     */
    protected boolean shadowEnabled = true;
    protected boolean buttonShadowEnabled = true;

    // 키 간격에 곱할 비율. 패딩 레벨이 클수록 작아진다.
    protected float getCompactScale(boolean isLandscape, boolean isLastRow) {
        float scale;
        // The ratio r (0 to 1) maps to 1 - 0.66667·r, so 0 gives 1 and 1 gives about 0.333.
        // Non-zero padding mode uses getOrientationScale: landscape 1 gives 0.333, portrait 10/11
        // gives about 0.394. In mode 0 portrait gives 1, and landscape uses hPaddingLevel/9, or
        // the sum of both levels/18 for the flagged row; levels 9 and 0 on that row give 0.5 and a
        // scale of about 0.667.
        if (this.paddingMode != 0) {
            scale = getOrientationScale(isLandscape);
        } else {
            if (!isLandscape) return 1f;
            PaddingSize mPadding = this.getPaddingSize();
            if (isLastRow) {
                scale = (mPadding.cPaddingLevel + mPadding.hPaddingLevel) / 18.0f;
            } else {
                scale = (mPadding.hPaddingLevel) / 9.0f;
            }
        }

        return scale * -0.66666996f + 1f;
    }

    // 글자 크기에 곱할 비율. 패딩 레벨이 클수록 작아진다.
    protected float getPaddingScale(boolean isLandscape, boolean isLastRow) {
        float scale;
        // Same ratio as getCompactScale but mapped to 1 - 0.25·r, so it ranges from 1 down to
        // 0.75; r = 0.5 gives 0.875.
        if (this.paddingMode != 0) {
            scale = getOrientationScale(isLandscape);
        } else {
            if (!isLandscape) return 1f;
            PaddingSize mPadding = this.getPaddingSize();
            if (isLastRow) {
                scale = (mPadding.cPaddingLevel + mPadding.hPaddingLevel) / 18.0f;
            } else {
                scale = (mPadding.hPaddingLevel) / 9.0f;
            }
        }

        return scale * -0.25f + 1f;
    }

    /**
     * 두 라벨을 나누어 그리고 그 사이에 구분선을 긋는다.
     *
     * @param canvas       캔버스
     * @param paint        그림그릴 Paint 객체
     * @param theme        테마
     * @param key          대상 키
     * @param label1       첫 번째 라벨
     * @param label2       두 번째 라벨
     * @param currentState 현재 상태값
     * @param left         키 사각형 왼쪽
     * @param top          키 사각형 위쪽
     * @param right        키 사각형 오른쪽
     * @param bottom       키 사각형 아래쪽
     */
    protected void drawSplitLabel(Canvas canvas, Paint paint, Theme theme, Key key, String label1, String label2, int currentState, int left, int top, int right, int bottom) {
        KeyboardStateManager instance = KeyboardStateManager.createInstance(appContext);
        float fontSize = getBaseFontSize();
        final boolean isKoEnabled = instance.isKoreanLocale();
        final boolean isLandscapeOrientation = ScreenMetrics.getInstance(appContext).isLandscape();
        // Landscape, or a subclass returning true from isSplitLabelMode, lays the labels side by
        // side; otherwise they are stacked, the first higher and the second lower, overlapping by
        // twice the vertical padding.
        final boolean isSplit = isLandscapeOrientation || isSplitLabelMode();

        float fontScale = 1f;
        if (isLandscapeOrientation) {
            fontScale = 1f;
            fontSize = fontSize * fontScale;
        } else {
            // In portrait, non-Korean locales draw these labels at 85% of the base size.
            if (!isKoEnabled) {
                fontScale = 0.85f;
                fontSize = fontSize * fontScale;
            }
        }
        paint.setTextSize(fontSize * getPaddingScale(isLandscapeOrientation, false));

        int width, hPadding, vPadding;
        width = right - left;
        int height = bottom - top;

        // 세로 모드에서는 텍스트 영역 너비를 maxTextWidth 로 제한한다.
        if (!isLandscapeOrientation) {
            // Example: a 300 px key with maxTextWidth 159 is trimmed by 70 px on each side to 160
            // px, keeping the text area centred.
            if (width > this.maxTextWidth && this.maxTextWidth > 0) {
                int offsetX = (width - this.maxTextWidth) / 2;
                left = left + offsetX;
                right = right - offsetX;
                width = right - left;
            }
        }

        final int centerX = (left + right) >> 1;
        final int centerY = (top + bottom) >> 1;

        hPadding = (int) (width * 0.2f);
        vPadding = (int) (height * 0.1f);

        synchronized (textRect) {
            textRect.set(left, top, right, bottom);
            textRect.left += hPadding;
            textRect.right -= hPadding;

            if (isSplit) {
                textRect.left = left;
                textRect.right = centerX - (int) (hPadding * 0.5);
            } else {
                textRect.bottom = centerY + vPadding;
            }
            int originalColor = paint.getColor();

            int mColor1 = getToggleColor(theme, false, originalColor);
            int mColor2 = getToggleColor(theme, true, originalColor);

            // currentState 0 colours label1 with the on colour and label2 with the off colour, 1
            // does the reverse, and any other value, such as the -1 drawKey passes for an unknown
            // language, leaves both off.
            if (currentState == 0) {
                paint.setColor(mColor2);
            } else {
                paint.setColor(mColor1);
            }
            if (isSplit) {
                ViewUtils.drawString(canvas, paint, textRect, label1, 36);
            } else {
                ViewUtils.drawString(canvas, paint, textRect, label1, 32);
            }

            if (isSplit) {
                textRect.left = centerX + (int) (hPadding * 0.5);
                textRect.right = right;
            } else {
                textRect.top = centerY - vPadding;
                textRect.bottom = bottom;
            }

            if (currentState == 1) {
                paint.setColor(mColor2);
            } else {
                paint.setColor(mColor1);
            }
            if (isSplit) {
                ViewUtils.drawString(canvas, paint, textRect, label2, 32);
            } else {
                ViewUtils.drawString(canvas, paint, textRect, label2, 36);
            }

            paint.setColor(originalColor);
        }

        final int RADIUS = 2;
        int lineStartX, lineStartY, lineEndX, lineEndY;
        paint.setStrokeWidth(RADIUS);
        if (isSplit) {
            int radius = ViewUtils.dpToPixel(appContext, 2.0);
            int offsetY = (int) (height * 0.15f);
            lineStartX = centerX - radius;
            lineEndX = centerX + radius;
            lineStartY = centerY - offsetY;
            lineEndY = centerY + offsetY;
        } else {
            float offsetRateX = 0.4f, offsetRateY = 0.35f;
            if (width <= height) {
                offsetRateX = 0.35f;
                offsetRateY = 0.4f;
            }
            int offsetX = (int) (offsetRateX * width);
            float rawOffsetY = offsetRateY * height;
            int offsetY = (int) (!isKoEnabled ? rawOffsetY * 1.1f : rawOffsetY);
            lineStartX = left + offsetX;
            lineEndX = right - offsetX;
            lineStartY = top + offsetY;
            lineEndY = bottom - offsetY;
        }
        // The separator runs from the lower-left to the upper-right point. Split mode gives a
        // short slash about 4 dp wide spanning 30% of the key height around the centre; stacked
        // mode insets it 40% horizontally and 35% vertically, swapped when the key is not wider
        // than tall, with the vertical inset enlarged by 10% for non-Korean locales.
        canvas.drawLine(lineStartX, lineEndY, lineEndX, lineStartY, paint);
    }

    /**
     * Hook for subclasses; returning true makes drawSplitLabel use the side-by-side layout in
     * portrait too.
     */
    protected boolean isSplitLabelMode() {
        return false;
    }

    /**
     * Draws one key in layers: theme shadow, background with optional button shadow, long-press
     * label, then an image, the language split label for code 205, the toggle label for codes 206
     * and 204, or the text label, and finally a badge on code 208. Dummy keys and keys whose image
     * rectangle is under one pixel are skipped. Paint colour, size, typeface and shadow change
     * along the way; the shadow is cleared at the end.
     */
    private void drawKey(Canvas canvas, Paint paint, Theme theme, int alpha, Key key, int row, int rowCount, boolean isNumberKey, boolean isLastRow, boolean isKeyTouched) {
        if (key.isDummy || ((key.imageRect.width() < 1) || (key.imageRect.height() < 1))) {
            return;
        }
        // Number-row keys are typed as number keys even when they are also function keys.
        final int keyType = isNumberKey ? KEY_TYPE_NUMBER : isFuncKey(key) ? KEY_TYPE_FUNC : KEY_TYPE_NORMAL;
        int left, top, right, bottom;
        Context context = appContext;
        KeyboardConfig keyboardConfig = KeyboardConfig.getInstance(context);
        boolean isEnabledHintKey = topNumberKeyEnabled;
        final boolean isLandscapeOrientation = ScreenMetrics.getInstance(context).isLandscape();

        KeyboardStyleConfig style = KeyboardStyleConfig.createInstance(appContext);
        float compactScale = getCompactScale(isLandscapeOrientation, isLastRow);
        float paddingScale = getPaddingScale(isLandscapeOrientation, isLastRow);
        float gapY = keyGapY;
        float gapX = keyGapX * compactScale;
        float fontScale = fontSizeRate * paddingScale;

        boolean isToggleKey = (key.codeInt == 206 || key.codeInt == 204);
        // On center-aligned keyboards code 204 is drawn as an ordinary key instead of a two-label
        // toggle.
        if (KeyboardRegistry.isCenterAlignedKeyboard(this.kbdId) && key.codeInt == 204)
            isToggleKey = false;

        if (theme.type == 1005) {
            // The multiplier is static and fetched from KeyboardPackage once; the negative initial
            // value marks it as not loaded yet.
            if (brainPubPaddingMultiplier < 0f) {
                brainPubPaddingMultiplier = KeyboardPackage.getInstance(appContext).getBrainPubThemeButtonHPaddingMultipler();
            }
            gapX = gapX * brainPubPaddingMultiplier;
        } else {
            gapY += ViewUtils.dpToPixel(context, 2.5);
        }

        float imageRatio = 0.6f;
        if (theme instanceof ThemeBrainpub)
            imageRatio = ((ThemeBrainpub) theme).keyImageDrawAreaRatio;

        // Example: keyGapX 9 with compact scale 1 insets an image rectangle spanning 0..108 to
        // 9..99; vertically the inset is keyGapY plus 2.5 dp unless the theme type is 1005.
        left = (int) (key.imageRect.left + gapX);
        top = (int) (key.imageRect.top + gapY);
        right = (int) (key.imageRect.right - gapX);
        bottom = (int) (key.imageRect.bottom - gapY);

        // 배경 그림자 그리기
        ThemeBackground bgShadow = theme.bgShadow;
        // The theme's background shadow is drawn first, offset by the theme's shadow distances, so
        // every later layer covers it.
        if (bgShadow != null) {
            int offsetX = (int) theme.shadowDistanceX;
            int offsetY = (int) theme.shadowDistanceY;

            Drawable drawable = bgShadow.getDrawable();
            if (drawable != null) {
                drawable.setBounds(left + offsetX, top + offsetY, right + offsetX, bottom + offsetY);
                drawable.draw(canvas);
            }
        }

        // 배경 이미지
        ThemeBackground bgImage = null;
        int state = (isKeyTouched ? 1 : 0);
        try {
            KeyboardStateManager stateManager = KeyboardStateManager.createInstance(appContext);
            // KEYCODE_SHIFT_LEFT and KEYCODE_SHIFT_RIGHT use background state 2 under caps lock.
            // Otherwise the state is 1 when pressed and 0 when not.
            if (key.codeInt == KeyEvent.KEYCODE_SHIFT_LEFT || key.codeInt == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                if (stateManager.isCapitalLock()) {
                    state = 2;
                }
            }
            // A key labelled "." or with KEYCODE_PERIOD uses the KEYCODE_PERIOD background, but
            // only on the last row; elsewhere it falls back to its type background.
            boolean isPeriodKey = ".".equals(getKeyLabel(key, false)) || key.codeInt == KeyEvent.KEYCODE_PERIOD;
            if (isPeriodKey) {
                // 마지막 열에 있을 때만 전용 배경을 사용한다.
                if (row == rowCount - 1) {
                    bgImage = theme.getBackgroundForKey(KeyEvent.KEYCODE_PERIOD, state);
                }
            } else if (key.codeInt == KeyEvent.KEYCODE_SPACE && keyType == KEY_TYPE_FUNC) {
                // 기능키로 지정된 스페이스키는 funcKey 배경을 사용한다.
            } else
                bgImage = theme.getBackgroundForKey(key.codeInt, state);
            // When no per-code background applies, including a period key off the last row and a
            // function-type space key, the type background from getKeyBgImage is used; it only
            // chooses between pressed and normal, so state 2 has no effect there.
            if (bgImage == null) {
                bgImage = getKeyBgImage(theme, keyType, isKeyTouched);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable img = bgImage == null ? null : bgImage.getDrawable();
        if (img != null) {
            // On non-center-aligned keyboards the KEYCODE_SHIFT_LEFT key loses 10 dp on the right
            // and the KEYCODE_DEL key 10 dp on the left. This moves the background and every later
            // layer, not the touch area.
            if (isNotCenterAligned()) {
                int extend = ViewUtils.dpToPixel(context, 10.0);
                if (key.codeInt == KeyEvent.KEYCODE_SHIFT_LEFT) {
                    right = right - extend;
                } else if (key.codeInt == KeyEvent.KEYCODE_DEL) {
                    left = left + extend;
                }
            }

            // button shadow : photo theme only
            Drawable drawableShadow = shadowDrawable;
            if (theme.isPhotoTheme() && buttonShadowEnabled && drawableShadow != null) {
                // The button shadow is drawn a little more opaque than the keys: alpha 200 gives
                // 225, anything from 230 up gives 255, and alpha 0 skips it. It extends 2 dp below
                // the key, and its alpha is reset to 255 afterwards.
                int shadowAlpha = (alpha == 0) ? 0 : Math.min(alpha + 25, 255);
                if (shadowAlpha > 0) {
                    int extend = ViewUtils.dpToPixel(context, 2.0);
                    drawableShadow.setAlpha(shadowAlpha);
                    drawableShadow.setBounds(left, top, right, bottom + extend);
                    drawableShadow.draw(canvas);
                    drawableShadow.setAlpha(255);
                }
            }

            // button draw
            img.setBounds(left, top, right, bottom);
            // Themes with alpha enabled draw unpressed keys at the given alpha and pressed keys
            // fully opaque; nothing is drawn when alpha is 0, and the drawable's alpha is restored
            // to 255 afterwards.
            if (theme.isEnableAlpha() && !isKeyTouched)
                img.setAlpha(alpha);
            else
                img.setAlpha(255);
            if (alpha > 0)
                img.draw(canvas);
            img.setAlpha(255);
        }

        // long press label draw
        final boolean isSubkeyHidden = theme.isDoNotDrawLongPress();
        // Long-press labels are hidden when long press is disabled, the theme hides them, or sub
        // keys are turned off in settings.
        final boolean hideLongPress = this.longPressDisabled || isSubkeyHidden || !subKeyEnabled;
        // 서브키 표시가 꺼져 있어도 기능키의 롱프레스 라벨은 그린다.
        final boolean drawFuncKeyLongPress = hideLongPress && !subKeyEnabled && !this.longPressDisabled && !isSubkeyHidden && keyType == KEY_TYPE_FUNC;
        if (!hideLongPress || drawFuncKeyLongPress) {
            try {
                drawLongPressLabel(canvas, paint, theme, alpha, fontScale, key, isNumberKey, false, isKeyTouched);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        float fontSize = getFontSizeForKey(key);
        // With the top number row enabled the starting text size is 60% of the key's size; the
        // text branch below sets its own size from fontSize.
        float hintFontSize = isEnabledHintKey ? fontSize * 0.6f : fontSize;

        KeyboardStateManager instance = KeyboardStateManager.createInstance(appContext);

        // Non-null only for alpha-enabled themes without bright keys; it feeds the label shadow
        // when shadows are on.
        ShadowStyle keyShadow = getKeyShadowStyle(theme, key);
        int originalColor = getThemeTextColor(theme, key, keyType);
        paint.setColor(originalColor);

        paint.setTextSize(hintFontSize * fontScale);
        if (shadowEnabled) {
            ViewUtils.setShadow(paint, keyShadow);
        }
        String keyLabel = getKeyLabel(key, false);
        DrawResult drawResult = getKeyDrawResult(theme, key, originalColor, keyType);
        Drawable resultDrawable = (drawResult != null) ? drawResult.resultDrawable : null;
        if (resultDrawable != null) {
            synchronized (textRect) {
                textRect.set(left, top, right, bottom);
                char keyChar = keyLabel.charAt(0);

                // key image scale 조정 부분
                float _imageRatio = imageRatio;
                // Three built-in private-use glyphs are drawn larger, at 85% of the box; theme
                // images keep the theme's ratio.
                if ((keyChar == '\ue00d' || keyChar == '\ue014' || keyChar == '\ue015')
                        && drawResult != null && !drawResult.bFromTheme) {
                    _imageRatio = 0.85f;
                }

                // In landscape, built-in glyphs use the key's full image height rather than the
                // gap-reduced box, at 75%, which overrides the 85% case.
                if (isLandscapeOrientation && !drawResult.bFromTheme) {
                    textRect.top = key.imageRect.top;
                    textRect.bottom = key.imageRect.bottom;

                    _imageRatio = 0.75f;
                }
                // shadow draw
                if (shadowEnabled) {
                    // The shadow copy is fitted at the unscaled ratio while the image itself is
                    // shrunk by paddingScale, so in padded landscape layouts the shadow can be
                    // larger than the glyph.
                    KeyboardStyleConfig config = KeyboardStyleConfig.createInstance(appContext);
                    Drawable shadowDrawable = ViewUtils.getShadowDrawable(appContext, resultDrawable, config.mShadowForChar);
                    ViewUtils.drawImageFitCenter(canvas, shadowDrawable, textRect, _imageRatio);
                }

                // image draw
                _imageRatio = _imageRatio * paddingScale;
                ViewUtils.drawImageFitCenter(canvas, resultDrawable, textRect, _imageRatio);
            }
        } else if (key.codeInt == 205) {
            // In English-only mode code 205 shows one built-in glyph at 80% of the key box;
            // otherwise both mode strings are drawn, highlighting the current language (0 first, 1
            // second, others neither).
            boolean isEnglishOnly;
            try {
                isEnglishOnly = KeyboardPackage.getInstance(appContext).isEnglishOlnyMode();
            } catch (Exception e) {
                e.printStackTrace();
                isEnglishOnly = false;
            }

            if (!isEnglishOnly) {
                int lang = KeyboardStateManager.createInstance(appContext).getLanguage();
                int currentState = (lang == 0) ? 0 :
                        (lang == 1) ? 1 : -1;
                String label1 = instance.getKoreanModeString(),
                        label2 = instance.getEnglishModeString();
                drawSplitLabel(canvas, paint, theme, key, label1, label2,
                        currentState, left, top, right, bottom);
            } else {
                paint.setTextSize(this.numberFontSize * 1.2f * fontScale);
                synchronized (textRect) {
                    textRect.set(left, top, right, bottom);
                    Drawable puaDrawable = puaDrawables.getPUACharDrawable('\ue00d');
                    if (puaDrawable != null) {
                        ViewUtils.setImageColor(puaDrawable, originalColor);
                        ViewUtils.drawImageFitCenter(canvas, puaDrawable, textRect, 0.8f);
                    }
                }
            }
        } else if (isToggleKey) {
            // The toggle highlights the symbol string normally and "123" while the current
            // keyboard is a number keyboard.
            boolean bNumberMode = KeyboardRegistry.isNumberKeyboard(KeyboardStateManager.createInstance(appContext).getKeyboardId());
            int currentState = (bNumberMode ? 1 : 0);
            String label1 = instance.getSymbolModeString(),
                    label2 = "123";
            drawToggleLabel(canvas, paint, theme, key, label1, label2,
                    currentState, left, top, right, bottom);
        } else {
            Typeface prevTypeface = paint.getTypeface();
            // A middle-dot label and, on the two symbol keyboards, letter and digit codes are
            // drawn with the default typeface.
            if ("\u00b7".equalsIgnoreCase(keyLabel)) {
                paint.setTypeface(null);
            } else {
                // 이 키보드들에서는 알파벳/숫자 키를 기본 글꼴로 그린다.
                if (kbdType == KeyboardRegistry.KBD_ID_SYMBOL_V2_FOR_CENTER || kbdType == KeyboardRegistry.KBD_ID_SYMBOL_V2) {
                    if (key.codeInt >= KeyEvent.KEYCODE_A && key.codeInt <= KeyEvent.KEYCODE_Z) {
                        paint.setTypeface(null);
                    } else if (key.codeInt >= KeyEvent.KEYCODE_0 && key.codeInt <= KeyEvent.KEYCODE_9)
                        paint.setTypeface(null);
                }
            }
            final boolean isDoubleDrawKey = (key.codeInt == 203 || key.codeInt == 202);

            // Adjustments multiply: code 207 and codes 204/229 drop to 60%, number-row keys with
            // the top number row enabled to 80%, codes 202/203 grow by 20%, and landscape number
            // keys drop a further 20%. Example: a 40 px number key in landscape with hints on gets
            // 40·0.8·0.8 = 25.6 px before fontScale.
            if (key.codeInt == 207) {
                fontSize = fontSize * 0.6f;
            } else if (isNumberKey && isEnabledHintKey) {
                fontSize = fontSize * 0.8f;
            } else if (key.codeInt == 204 || key.codeInt == 229) {
                fontSize = fontSize * 0.6f;
            }
            if (isDoubleDrawKey) {
                fontSize = fontSize * 1.2f;
            }
            if (isLandscapeOrientation && isNumberKey) {
                fontSize = fontSize * 0.8f;
            }
            paint.setTextSize(fontSize * fontScale);

            synchronized (textRect) {
                textRect.set(left, top, right, bottom);
                if (KeyCode.isLabelChangableKey(key.codeInt)) {
                    // User-assigned labels longer than two characters are cut to their first two,
                    // so "abc" becomes "ab".
                    if (keyLabel.length() > 2) {
                        keyLabel = keyLabel.substring(0, 2);
                    }
                }
                ViewUtils.drawString(canvas, paint, textRect, keyLabel, 34);
                // 한 픽셀 옆에 한 번 더 그려 굵게 보이게 한다.
                if (isDoubleDrawKey) {
                    textRect.left++;
                    textRect.right++;
                    ViewUtils.drawString(canvas, paint, textRect, keyLabel, 34);
                    textRect.left--;
                    textRect.right--;
                }
            }
            // The typeface is restored only when this branch cleared it to null.
            if (paint.getTypeface() == null)
                paint.setTypeface(prevTypeface);

            // 비밀번호 입력 중에는 영문 키에 대응하는 한글 자모를 함께 표시한다.
            if (passwordBox && englishKeyboard) {
                if (key.codeInt >= KeyEvent.KEYCODE_A && key.codeInt <= KeyEvent.KEYCODE_Z) {
                    final String chars[] = {"ㅁ", "ㅠ", "ㅊ", "ㅇ", "ㄷ", "ㄹ", "ㅎ", "ㅗ",
                            "ㅑ", "ㅓ", "ㅏ", "ㅣ", "ㅡ", "ㅜ", "ㅐ", "ㅔ", "ㅂ", "ㄱ",
                            "ㄴ", "ㅅ", "ㅕ", "ㅍ", "ㅈ", "ㅌ", "ㅛ", "ㅋ"};
                    // The 26 codes KEYCODE_A..KEYCODE_Z index chars directly, so KEYCODE_A gives
                    // chars[0] and KEYCODE_Z gives chars[25].
                    String lpLabel = chars[key.codeInt - KeyEvent.KEYCODE_A];
                    if (keyShadow != null && shadowEnabled) {
                        ViewUtils.setShadow(paint, style.mShadowForLongpressChar);
                    }
                    // The jamo hint uses the long-press size and shadow and the long-press label
                    // area's top and bottom, spanning the key width and shifted right by 10% of
                    // it.
                    paint.setTextSize(longPressFontSize);
                    Rect r = getLabelRect(lpLabel, key, isLandscapeOrientation);

                    textRect.set(left, r.top, right, r.bottom);
                    int dx = (int) (textRect.width() * 0.1f);
                    textRect.left += dx;
                    ViewUtils.drawString(canvas, paint, textRect, lpLabel, 0);
                }
            }
        }

        // 이모티콘에 New 배지 부착
        try {
            // The badge appears on code 208 while any of the three new-content flags is set; its
            // icon is fetched once and kept in newBadgeIcon.
            if (key.codeInt == 208 && (keyboardConfig.isNewEmoticon() || keyboardConfig.isNewTextEmoji() || keyboardConfig.isNewMultiEmoji())) {
                if (newBadgeIcon == null)
                    newBadgeIcon = keyboardConfig.getNewBadgeIcon();
                if (newBadgeIcon != null) {
                    // With extend = 5 dp the badge is a 5 dp square whose right edge is 20 dp
                    // right of the key centre, pulled in to 5 dp inside the key's right edge, and
                    // whose top is 10 dp below the key top; landscape moves it to 5 dp below the
                    // top and 15 dp right of centre.
                    int extend = ViewUtils.dpToPixel(context, 5.0);
                    textRect.right = (left + right) / 2 + (extend * 4);
                    if (textRect.right > right - extend) {
                        textRect.right = right - extend;
                    }
                    textRect.left = textRect.right - extend;
                    textRect.top = top + (extend * 2);
                    textRect.bottom = textRect.top + extend;

                    if (isLandscapeOrientation) {
                        textRect.top = top + (extend * 1);
                        textRect.bottom = textRect.top + extend;
                        textRect.right = (left + right) / 2 + (int) (extend * 3.0);
                        textRect.left = textRect.right - extend;
                    }
                    ViewUtils.drawImage(canvas, newBadgeIcon, textRect.left, textRect.top, textRect.right, textRect.bottom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the shadow here keeps it from carrying over into the next key drawn with the
        // same Paint.
        ViewUtils.setShadow(paint, null);
    }

    private Drawable newBadgeIcon;

    /**
     * Ratio used by the compact and padding scales when paddingMode is non-zero: landscape's 20/11
     * is clamped to 1, portrait gives 10/11, about 0.909.
     */
    protected float getOrientationScale(boolean isLandscapeOrientation) {
        double scale;
        if (isLandscapeOrientation) {
            scale = 20 / 11.0;
        } else {
            scale = 10 / 11.0;
        }
        return (float) (scale > 1.0 ? 1.0 : scale);
    }

    /**
     * Maps user key names to drawable resource names; customKeyDrawables is filled from it on
     * first use and shared by every instance.
     */
    private static final HashMap<String, String> customKeyResourceNames = new HashMap<>();
    private static final HashMap<String, Drawable> customKeyDrawables = new HashMap<>();

    static {
        customKeyResourceNames.put("KEYCODE_USER_VOICE", "libkbd_keyboard_voice");
        customKeyResourceNames.put("KEYCODE_USER_HANJA", "libkbd_keyboard_china");
        customKeyResourceNames.put("KEYCODE_USER_FREQ_TEXT", "libkbd_keyboard_quicktext");
    }

    /**
     * Returns an image for a label-changeable key whose user setting is one of the three
     * KEYCODE_USER_ names or ".", else null, and also null for code 204 on center-aligned
     * keyboards. A ThemeBrainpub image for that setting wins; otherwise the cached built-in
     * drawable is tinted with the key's text colour. Errors are logged and give null.
     */
    public static DrawResult getCustomKeyTextDrawable(Context context, Theme theme, int kbdId, Key key, int type) {
        try {
            boolean notUseLBC = KeyboardRegistry.isCenterAlignedKeyboard(kbdId);
            if (key.codeInt == 204 && notUseLBC) {
                return null;
            }

            // Loading goes through ImeCommon.mIme's resources; if none of the drawables load the
            // map stays empty and loading is tried again on the next call.
            if (customKeyDrawables.isEmpty()) {
                ResourceLoader resLoader = ResourceLoader.createInstance(ImeCommon.mIme);

                for (Map.Entry<String, String> entry : customKeyResourceNames.entrySet()) {
                    String keycode = entry.getKey();
                    String resourceName = entry.getValue();

                    Drawable drawable = resLoader.getDrawable(resourceName);
                    if (drawable != null) {
                        customKeyDrawables.put(keycode, drawable);
                    }
                }
            }

            if (KeyCode.isLabelChangableKey(key.codeInt)) {
                KeyboardConfig config = KeyboardConfig.getInstance(context);
                String keyCode = config.getCustomKeyLabel(key.codeInt);

                if ("KEYCODE_USER_VOICE".equals(keyCode) || "KEYCODE_USER_HANJA".equals(keyCode)
                        || "KEYCODE_USER_FREQ_TEXT".equals(keyCode) || ".".equals(keyCode)) {
                    // 테마에 이미지가 설정된 경우 테마 이미지 우선 사용
                    if (theme instanceof ThemeBrainpub) {
                        Drawable pubDrawable = ((ThemeBrainpub) theme).getTextDrawable(keyCode);
                        if (pubDrawable != null) {
                            DrawResult drawResult = new DrawResult();
                            drawResult.bFromTheme = true;
                            drawResult.resultDrawable = pubDrawable;
                            return drawResult;
                        }
                    }

                    // setTint changes the cached drawable itself, so the colour set here stays
                    // until a later call tints it again.
                    Drawable drawable = customKeyDrawables.get(keyCode);
                    if (drawable != null) {
                        int textColor = getKeyTextColor(theme, key, type);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            drawable.setTint(textColor);
                        } else {
                            DrawableCompat.setTint(drawable, textColor);
                        }
                        DrawResult drawResult = new DrawResult();
                        drawResult.bFromTheme = false;
                        drawResult.resultDrawable = drawable;
                        return drawResult;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    /**
     * Long-pressable keys are auto-repeat keys, 205, KEYCODE_SPACE, keys that open extra symbols
     * and keys with long-press candidates. KEYCODE_ENTER counts only when an enter long-press
     * action is configured, since && binds tighter than ||.
     */
    public static boolean isLongPressableKey(Context context, Key key) {
        boolean result = false;
        if (key != null) {
            if (isAutoRepeatableKey(context, key) ||
                    key.codeInt == 205 ||
                    key.codeInt == KeyEvent.KEYCODE_SPACE ||
                    KeyCode.isKeyForSymbolMore(key.codeInt) ||
                    LocaleUtil.countOf(key.longpress) > 0 ||
                    key.codeInt == KeyEvent.KEYCODE_ENTER && isEnterKeyLongPressEnabled(context)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * True when the configured enter-key action is anything other than ENTER_KEY_NONE; a failure
     * reading the configuration gives false.
     */
    public static boolean isEnterKeyLongPressEnabled(Context context) {
        boolean result = false;
        try {
            KeyboardConfig config = KeyboardConfig.getInstance(context);
            result = config.getEnterKey() != KeyboardConfig.ENTER_KEY_NONE ? true : false;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * KEYCODE_DEL always repeats; KEYCODE_SPACE repeats only while the space-key setting is
     * SPACE_KEY_NONE.
     */
    public static boolean isAutoRepeatableKey(Context context, Key key) {
        boolean result = false;
        if (key != null) {
            final int code = key.codeInt;
            if (code == KeyEvent.KEYCODE_DEL) {
                result = true;
            } else if (code == KeyEvent.KEYCODE_SPACE) {
                KeyboardConfig instance = KeyboardConfig.getInstance(context);
                if (instance.getSpaceKey() == KeyboardConfig.SPACE_KEY_NONE) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Places a long-press style label in the key's upper-right area and returns the shared
     * textRect. The box starts as the image rectangle inset like drawKey's, moves its top down 10%
     * and narrows to 90% of its width (88% for the shortcut glyph, which is first shifted right
     * and up by 1.5 gaps), then insets 1 dp and lifts 1 dp, with '~', '@' and ',' lifted another 1
     * dp.
     */
    protected Rect getLabelRect(String label, Key key, boolean isLandscapeOrientation) {
        Context context = appContext;
        // The scale is taken as for the flagged row, so in landscape with padding mode 0 it uses
        // both padding levels.
        float scale = getCompactScale(isLandscapeOrientation, true);
        float paddingW = this.keyGapX * scale;
        float paddingH = this.keyGapY;
        int left = (int) (key.imageRect.left + paddingW);
        int top = (int) (key.imageRect.top + paddingH);
        int right = (int) (key.imageRect.right - paddingW);
        int bottom = (int) (key.imageRect.bottom - paddingH);

        boolean isPUALabel = false;

        if (label != null) {
            final boolean isShortcutKey = label.equals("\ue006");

            synchronized (textRect) {
                textRect.set(left, top, right, bottom);

                if (isShortcutKey) {
                    int wPadding = (int) (this.keyGapX * 1.5f);
                    int hPadding = (int) (this.keyGapY * 1.5f);
                    textRect.left += wPadding;
                    textRect.right += wPadding;
                    textRect.top -= hPadding;
                    textRect.bottom -= hPadding;
                }
                textRect.top += (int) (textRect.height() * 0.1f);
                if (isShortcutKey) {
                    textRect.right = (int) (textRect.left + (textRect.width() * 0.88f));
                } else {
                    textRect.right = (int) (textRect.left + (textRect.width() * 0.9f));
                }

                int padding = ViewUtils.dpToPixel(context, 1.0);
                textRect.left += padding;
                textRect.right -= padding;
                textRect.top -= padding;
                textRect.bottom -= padding;

                int ch = "~@,".indexOf(label.length() == 1 ? label.charAt(0) : 0);
                if (ch >= 0) {
                    textRect.top -= padding;
                    textRect.bottom -= padding;
                }

                boolean isPUAChar = (label.length() == 1 && KeyCode.isPUAChar(label.charAt(0)));
                // A private-use label with a built-in glyph becomes an icon box 4% of viewWidth
                // wide and 30% of the key height tall, its right edge pushed 4 dp further out.
                if (isPUAChar && puaDrawables.getPUACharDrawable(label.charAt(0)) != null) {
                    int iconWidth = (int) (viewWidth * 0.04f);
                    int iconHeight = (int) (key.imageRect.height() * 0.3f);

                    textRect.right += (padding * 4);
                    // The glyph that getKeyLongPressLabel gives symbol-more keys is raised a
                    // further 4 dp.
                    if (label.charAt(0) == '\ue009') {
                        textRect.top -= (padding * 4);
                    }
                    textRect.left = textRect.right - iconWidth;
                    textRect.bottom = textRect.top + iconHeight;
                }

                isPUALabel = isPUAChar;
            }
        }

        // In landscape the box moves down by 10% of its height, or 50% for private-use labels,
        // which are also right-aligned to the key's image edge.
        if (isLandscapeOrientation) {
            int offsetY = (int) (textRect.height() * 0.1);
            if (isPUALabel) {
                offsetY *= 5;

                int rectWidth = textRect.width();
                textRect.left = (textRect.right = key.imageRect.right) - rectWidth;
            }
            textRect.top += offsetY;
            textRect.bottom += offsetY;
        }
        return textRect;
    }

    private static float brainPubPaddingMultiplier = -0.1f;

    /**
     * Picks the long-press colour from the style matching the key type; number keys fall back to
     * normalKey when numKey is null, and a missing style leaves black.
     */
    protected static int getLongPressTextColor(Theme theme, int type) {
        int textColor = Color.BLACK;
        try {
            if (type == KEY_TYPE_NORMAL) {
                textColor = theme.normalKey.longPressTextColor;
            } else if (type == KEY_TYPE_FUNC) {
                textColor = theme.funcKey.longPressTextColor;
            } else {
                Theme.KeyStyle numKey = theme.numKey != null ? theme.numKey : theme.normalKey;
                textColor = numKey.longPressTextColor;
            }
        } catch (Exception e) {
        }
        return textColor;
    }

    /**
     * Draws the key's long-press hint in the box from getLabelRect: private-use hints as a
     * built-in glyph at 90% of the box, with a shadow copy when shadows are on, other text
     * left-aligned with a 2 dp inset when alignLeft is set or else with alignment flag 4. With
     * shadows enabled the colour is the normal key text colour, otherwise the type's long-press
     * colour. drawKey catches what this throws.
     */
    protected void drawLongPressLabel(Canvas canvas, Paint paint, Theme theme, int alpha, float fontScale, Key key, boolean isNumKey, boolean alignLeft, boolean isKeyTouched) throws Exception {
        int type = isNumKey ? KEY_TYPE_NUMBER : isFuncKey(key) ? KEY_TYPE_FUNC : KEY_TYPE_NORMAL;

        KeyboardStyleConfig config = KeyboardStyleConfig.createInstance(appContext);

        ShadowStyle shadow = getKeyShadowStyle(theme, key);
        String label = getKeyLongPressLabel(key);
        if (label != null) {
            if (shadow != null && config != null && shadowEnabled) {
                ViewUtils.setShadow(paint, config.mShadowForLongpressChar);
            }
            boolean isShortcutKey = label.equals("\ue006");

            int textColor = shadowEnabled ? theme.normalKey.textColor : getLongPressTextColor(theme, type);
            // 바로가기 라벨은 반투명하게 그린다.
            if (isShortcutKey) textColor = (textColor & 0xFFFFFF) | ((int) ((((textColor >> 24) & 0xFF) * 0.5f)) << 24);
            // Example of the halved alpha: 0xFF112233 becomes 0x7F112233, since 255·0.5 truncates
            // to 127; the shortcut glyph is also drawn at 80% of the long-press size.
            paint.setColor(textColor);
            paint.setTextSize((isShortcutKey ? this.longPressFontSize * 0.8f : this.longPressFontSize) * fontScale);
            {

                synchronized (this) {
                    // The returned rectangle is textRect itself, so it is drawn into at once,
                    // before anything else refills it.
                    Rect rect = getLabelRect(label, key, ScreenMetrics.getInstance(appContext).isLandscape());

                    boolean isPUAChar = (label.length() == 1 && KeyCode.isPUAChar(label.charAt(0)));

                    if (isPUAChar) {
                        Drawable puaDrawable = puaDrawables.getPUACharDrawable(label.charAt(0));
                        if (puaDrawable != null) {
                            if (shadowEnabled) {
                                KeyboardStyleConfig config2 = KeyboardStyleConfig.createInstance(appContext);
                                Drawable shadowDrawable = ViewUtils.getShadowDrawable(appContext, puaDrawable, config2.mShadowForLongpressChar);
                                ViewUtils.drawImageFitCenter(canvas, shadowDrawable, rect, 0.90f);
                            }

                            ViewUtils.setImageColor(puaDrawable, textColor);
                            ViewUtils.drawImageFitCenter(canvas, puaDrawable, rect, 0.9f);
                        }
                    } else if (alignLeft) {
                        int paddingX = ViewUtils.dpToPixel(appContext, 2.0);
                        rect.left = rect.left + paddingX;
                        ViewUtils.drawString(canvas, paint, rect, label, 0);
                    } else {
                        ViewUtils.drawString(canvas, paint, rect, label, 4);
                    }
                }
            }
        }
    }

    /**
     * Only alpha-enabled themes without bright keys get a character shadow style; others get null,
     * which also keeps the long-press shadow from being set.
     */
    protected ShadowStyle getKeyShadowStyle(Theme theme, Key key) {
        boolean isShadowEnable = theme.isEnableAlpha() && !theme.isBrightKey;
        return (isShadowEnable) ? KeyboardStyleConfig.createInstance(appContext).mShadowForChar : null;
    }

    /**
     * Draws two toggle strings: side by side with a short slash between them in landscape, one
     * above the other in portrait. currentState 0 colours label1 on and label2 off; any other
     * value does the reverse. Text size is the base font size times the padding scale for an
     * unflagged row.
     */
    protected void drawToggleLabel(Canvas canvas, Paint paint, Theme theme, Key key, String label1, String label2, int currentState, int left, int top, int right, int bottom) {
        float fontSize = getBaseFontSize();
        final boolean isLandscapeOrientation = ScreenMetrics.getInstance(appContext).isLandscape();
        float fontScale = isLandscapeOrientation ? 1f : 1f;
        fontSize = fontSize * fontScale;
        paint.setTextSize(fontSize * getPaddingScale(isLandscapeOrientation, false));

        final int centerX = (left + right) >> 1;
        final int centerY = (top + bottom) >> 1;
        // Landscape keeps a gap of 3% of the key width on each side of the centre.
        int hPadding = (int) ((right - left) * 0.03f);

        final int originalColor = paint.getColor();
        int color1, color2;
        float keyHeight = bottom - top;

        synchronized (textRect) {
            textRect.set(left, top, right, bottom);

            if (isLandscapeOrientation) {
                textRect.right = centerX - hPadding;
            } else {
                textRect.bottom = centerY;
            }

            color1 = getToggleColor(theme, false, originalColor);
            color2 = getToggleColor(theme, true, originalColor);
            if (currentState == 0) {
                paint.setColor(color2);
            } else {
                paint.setColor(color1);
            }
            if (isLandscapeOrientation) {
                ViewUtils.drawString(canvas, paint, textRect, label1, 36);
            } else {
                ViewUtils.drawString(canvas, paint, textRect, label1, 66);
            }
            if (isLandscapeOrientation) {
                textRect.left = centerX + hPadding;
                textRect.right = right;
            } else {
                textRect.top = centerY;
                textRect.bottom = bottom;
            }
            if (currentState != 0) {
                paint.setColor(color2);
            } else {
                paint.setColor(color1);
            }
            if (isLandscapeOrientation) {
                ViewUtils.drawString(canvas, paint, textRect, label2, 32);
            } else {
                ViewUtils.drawString(canvas, paint, textRect, label2, 2);
            }
            paint.setColor(originalColor);
        }

        if (isLandscapeOrientation) {
            final int RADIUS = 2;
            paint.setStrokeWidth(RADIUS);
            int radius = ViewUtils.dpToPixel(appContext, 2.0);
            int offsetY = (int) (0.15f * keyHeight);
            int lineStartX, lineStartY, lineEndX, lineEndY;
            lineStartX = centerX - radius;
            lineEndX = centerX + radius;
            lineStartY = centerY - offsetY;
            lineEndY = centerY + offsetY;
            canvas.drawLine(lineStartX, lineEndY, lineEndX, lineStartY, paint);
        }
    }

    /**
     * The off colour is the theme's toggleKeyOffColor, or the current paint colour when that is 0
     * or there is no theme; the on colour is toggleKeyOnColor, or a fixed colour without a theme.
     * Photo themes instead use the off colour made opaque as the on colour and makeAlphaColor of
     * that at 0.6 as the off colour.
     */
    private int getToggleColor(Theme theme, boolean isEnabled, int originalColor) {
        int mColor1, mColor2;
        mColor1 = (theme != null && theme.toggleKeyOffColor != 0) ? theme.toggleKeyOffColor : originalColor;
        mColor2 = (theme == null) ? 0xFF53B4F9 : theme.toggleKeyOnColor;
        if (theme != null && theme.isPhotoTheme()) {
            mColor2 = mColor1 | 0xFF000000;
            mColor1 = ViewUtils.makeAlphaColor(mColor2, 0.6f);
        }
        return isEnabled ? mColor2 : mColor1;
    }

    /**
     * Emoji glyph size: fits a private-use glyph into 8% of the view width and 13% of the row area
     * height.
     */
    protected float getFitFontSize(Paint paint) {
        float cellHeight = getRowAreaHeight();
        float cellWidth = viewWidth * 0.08f;
        cellHeight = cellHeight * 0.13f;
        return ViewUtils.calcFitFontSizeForRect(paint, "\ue014", cellWidth, cellHeight);
    }

    /**
     * Hook for layoutRow: true lets the key after a collapsed code 208 key take its space whenever
     * one exists; false prefers the key before.
     */
    protected boolean isEdgeAdjusted() {
        return true;
    }

    /**
     * Lays one row's keys out left to right between left and right. Dummy keys get cPadding each,
     * keys with a positive width get that fraction of the width left after dummies, and the
     * remaining keys share the rest equally. Example: 1000 px with widths 0.15, 0, 0, 0.15 gives
     * 150, 350, 350, 150. The last key ends exactly at right, absorbing rounding.
     */
    protected void layoutRow(Context context, KeyRow row, int left, int top, int right, int bottom, int cPadding, boolean isEmojiEnabled) {
        int keyLength = row.keys.size();
        int emojiKeyIndex = -1;
        if (!isEmojiEnabled) {
            for (int i = 0; i < keyLength; i++) {
                Key k = row.keys.get(i);
                if (k.codeInt == 208) {
                    emojiKeyIndex = i;
                    break;
                }
            }
        }
        float x = left;
        float width = right - left;

        List<Double> rowPadding = row.padding;
        // Row padding applies only when the row lists exactly two fractions, left then right, each
        // taken from the width.
        if ((rowPadding != null) && (rowPadding.size() == 2)) {
            float paddingLeft = row.padding.get(0).floatValue() * width;
            float paddingRight = row.padding.get(1).floatValue() * width;
            x = x + paddingLeft;
            width = (width - paddingLeft - paddingRight);
        }

        // right now marks the padded right end that the last key stretches to.
        right = (int) (x + width);

        float[] keyLayoutWidth = new float[keyLength];
        int avgCount = keyLength;

        // 더미 키는 가운데 패딩 너비를 차지한다.
        for (int i = 0; i < keyLength; i++) {
            Key key = row.keys.get(i);
            if (key.isDummy) {
                keyLayoutWidth[i] = (float) cPadding;
                width -= keyLayoutWidth[i];
                avgCount--;
            }
        }
        float restWidth = width;
        for (int i = 0; i < keyLength; i++) {
            Key key = row.keys.get(i);
            float w = (float) key.width;
            if (key.isDummy) continue;
            if (w > 0) {
                keyLayoutWidth[i] = w * width;
                restWidth -= keyLayoutWidth[i];
                avgCount--;
            } else {
                keyLayoutWidth[i] = -1;
            }
        }
        // 너비가 지정되지 않은 키는 남은 너비를 똑같이 나눈다.
        if (avgCount > 0) {
            float avgWidth2 = restWidth / avgCount;
            for (int i = 0; i < keyLength; i++) {
                if (keyLayoutWidth[i] < 0.0f) {
                    keyLayoutWidth[i] = avgWidth2;
                }
            }
        }

        ScreenMetrics metrics = ScreenMetrics.getInstance(context);
        // Without screen metrics the computed widths are dropped and the keys keep their previous
        // rectangles.
        if (metrics == null) return;

        for (int i = 0; i < keyLength; i++) {
            Key key = row.keys.get(i);
            // A zero-height row, such as a hidden number row, collapses each key to a zero-width
            // rectangle at its top.
            if (bottom - top == 0) {
                // zero keys
                key.imageRect.set(0, top, 0, bottom);
                key.touchRect.set(key.imageRect);
                continue;
            }
            key.imageRect.left = (int) (x);
            if (i == keyLength - 1) {
                key.imageRect.right = right;
            } else {
                key.imageRect.right = (int) (x + keyLayoutWidth[i]);
            }

            key.imageRect.top = top;
            key.imageRect.bottom = bottom;
            key.touchRect.set(key.imageRect);

            // Touch areas grow past the drawn keys at the keyboard edges: the first row up to 0,
            // the last row down by one edge width, the first key left to the row's unpadded left,
            // and the last key right by one edge width.
            if (row.rowIndex == 0) {
                key.touchRect.top = 0;
            }
            if (row.rowIndex == row.totalRowCount - 1) {
                key.touchRect.bottom += metrics.KBD_EDGE_WIDTH;
            }
            if (i == 0) {
                key.touchRect.left = left;
            }
            if (i == keyLength - 1) {
                key.touchRect.right += metrics.KBD_EDGE_WIDTH;
            }

            // updates x position
            x = key.imageRect.right;
        }
        // 이모지 키를 쓰지 않으면 이웃 키가 그 자리를 차지한다.
        if (emojiKeyIndex >= 0) {
            Key emojiKey = row.keys.get(emojiKeyIndex);
            Key prevKey = emojiKeyIndex > 0 ? row.keys.get(emojiKeyIndex - 1) : null;
            Key nextKey = emojiKeyIndex < keyLength - 1 ? row.keys.get(emojiKeyIndex + 1) : null;

            boolean isEdgeAdjusted = isEdgeAdjusted();
            // With isEdgeAdjusted true the next key takes the space when there is one, otherwise
            // the previous key extends; with false the previous key is preferred. The collapsed
            // key keeps a zero-width rectangle at its edge, and when it was last the previous key
            // reaches the row's right end.
            if (prevKey != null && (!isEdgeAdjusted || nextKey == null)) {
                prevKey.imageRect.right = emojiKey.imageRect.right;
                prevKey.touchRect.right = emojiKey.touchRect.right;
                if (emojiKeyIndex == keyLength - 1) {
                    prevKey.imageRect.right = right;
                    prevKey.touchRect.right = right;
                } else {
                    prevKey.imageRect.right = emojiKey.imageRect.right;
                    prevKey.touchRect.right = emojiKey.touchRect.right;
                }

                emojiKey.imageRect.left = emojiKey.imageRect.right;
                emojiKey.touchRect.left = emojiKey.touchRect.right;
            } else if (nextKey != null && (isEdgeAdjusted || prevKey == null)) {
                nextKey.imageRect.left = emojiKey.imageRect.left;
                nextKey.touchRect.left = emojiKey.touchRect.left;

                emojiKey.imageRect.right = emojiKey.imageRect.left;
                emojiKey.touchRect.right = emojiKey.touchRect.left;
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onAttached() {
    }

    /**
     * Pixel paddings together with the levels they came from, as computed by getPaddingSize;
     * toJsonString serializes all four fields with Gson.
     */
    static class PaddingSize {
        public int hPadding;
        public int cPadding;
        public int hPaddingLevel;
        public int cPaddingLevel;

        public String toJsonString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
