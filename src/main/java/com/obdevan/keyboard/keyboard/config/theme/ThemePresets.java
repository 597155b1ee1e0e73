/*
 * Turns fixed rows of hex color strings into Theme objects for the keyboard's color themes. There
 * are two 33-row tables, a regular one and a DDay one, and getColorThemeCount and createThemeAt
 * pick between them with the same KeyboardPackage flag, so a position is a row index in whichever
 * table that flag selects. createTheme reads a row by column index: parseHexColor turns strings
 * into ARGB ints, buildHeaderStyle fills the header, and buildKeyStyle makes normal and pressed
 * key backgrounds through shadeColor and createKeyDrawableWithColor. Each row's name column is
 * filled by getColorThemeName once, while the static tables are initialized.
 */
package com.obdevan.keyboard.keyboard.config.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.util.LocaleUtil;

/**
 * Theme 색상/프리셋 유틸리티.
 * 색상 테마 데이터 + 변환 유틸.
 */
public class ThemePresets {

    /**
     * Row 32 is the last row of both 33-row tables; its name comes from getColorThemeName(33),
     * because the table rows do not line up one-to-one with the 34 name entries.
     */
    public static final int DEFAULT_COLOR_THEME_POSITION = 32;

    // 색상 테마로 만든 Theme 의 type 값
    private static final int KEYBOARD_MODE_COLOR = 1004;

    // === 한국어 색상 테마 이름 ===
    private static final String[] koreanNames = {
        "\uC19C\uC0AC\uD0D5", "\uD551\uD06C", "\uCF54\uB784",
        "\uB808\uB4DC", "\uB808\uB4DC\uB9DD\uACE0", "\uC610\uB85C\uD551\uD06C",
        "\uB77C\uBCA4\uB354", "\uD37C\uD50C", "\uBC84\uAC74\uB514",
        "\uD3EC\uB3C4", "\uBC14\uB2D0\uB77C", "\uBA38\uC2A4\uD0C0\uB4DC",
        "\uC624\uB80C\uC9C0", "\uBE0C\uB77C\uC6B4", "\uBBFC\uD2B8\uCD08\uCF54",
        "\uB77C\uC784", "\uC5D0\uB9E4\uB784\uB4DC", "\uADF8\uB9B0\uB79C\uB4DC",
        "\uADF8\uB9B0\uD2F0", "\uB2E4\uD06C\uBE14\uB8E8", "\uBBFC\uD2B8",
        "\uC2A4\uCE74\uC774", "\uBE14\uB8E8", "\uB2E4\uD06C\uADF8\uB9B0",
        "\uBE14\uB8E8\uD3EC\uB4DC", "\uD654\uC774\uD2B8", "\uC560\uC26C\uBE14\uB8E8",
        "\uADF8\uB808\uC774", "\uBE14\uB799\uD551\uD06C", "\uBE14\uB799",
        "\uC62C\uBE14\uB799", "\uC62C\uD654\uC774\uD2B8", "\uD551\uD06C2",
        "\uAE30\uBCF8"
    };

    // === 영어 색상 테마 이름 ===
    private static final String[] englishNames = {
        "Cotton Candy", "Pinky", "Coral", "Red", "Red Mango",
        "Yellow Pink", "Lavender", "Purple", "Burgundy", "Grape",
        "Vanilla", "Mustard", "Orange", "Brown", "Mint Choco",
        "Lime", "Emerald", "Greenland", "Green Tea", "Dark Blue",
        "Mint", "Sky", "Blue", "Dark Green", "Blueford",
        "White", "Ash Blue", "Gray", "Black Pink", "Black",
        "All Black", "All White", "Loving You", "Basic"
    };

    // === 색상 테마 색상 정의 ===
    // {name, background, (unused), headerTextColor, headerBorderColor, keyColor, keyTextColor, longpressTextColor, specialKey, specialKeyTextColor, toggleOnColor}
    private static final String[][] colorThemes = new String[][]{
        {getColorThemeName(0), "#ffffff", "#da5b61", "#da5b61", "#da5b61", "#f6b6b9", "#ffffff", "#ffffff", "#c3e4f3", "#70bee2", "#ffffff"},
        {getColorThemeName(1), "#ffe6e9", "#fd5e63", "#fd5e63", "#fd5e63", "#ffffff", "#fd5e63", "#fd5e63", "#ffd7d8", "#fe8185", "#ffffff"},
        {getColorThemeName(2), "#ffa399", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#995751", "#995751", "#f07c73", "#ffd1cc", "#ffffff"},
        {getColorThemeName(3), "#e56969", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#c35959", "#d08484", "#c35959", "#e8c7c7", "#ffffff"},
        {getColorThemeName(4), "#a94242", "#ffffff", "#ffffff", "#ffffff", "#cf5858", "#ffffff", "#ffffff", "#f7b34e", "#fce3c5", "#ffffff"},
        {getColorThemeName(5), "#feecd6", "#69553c", "#69553c", "#69553c", "#fc9eac", "#ffffff", "#ffffff", "#fcb245", "#fee2c3", "#ffffff"},
        {getColorThemeName(6), "#e2d2f7", "#937ca6", "#53314e", "#937ca6", "#ffffff", "#8f56be", "#8f56be", "#b29bc5", "#e2dae9", "#ffffff"},
        {getColorThemeName(7), "#b96fae", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#b96fae", "#e4b3dd", "#94598b", "#d8c7d5", "#ffffff"},
        {getColorThemeName(8), "#6f262f", "#ffffff", "#ffffff", "#ffffff", "#963440", "#ffffff", "#e9e0e1", "#531c23", "#a09395", "#ffffff"},
        {getColorThemeName(9), "#1a021a", "#ffffff", "#ffffff", "#ffffff", "#483548", "#ffffff", "#ffffff", "#766776", "#cfcbcf", "#ffffff"},
        {getColorThemeName(10), "#fcedbd", "#8a643f", "#8a643f", "#8a643f", "#ffffff", "#8a643f", "#8a643f", "#f9d085", "#ffffff", "#8a643f"},
        {getColorThemeName(11), "#ecbe13", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#8c6239", "#c7b6a8", "#be900d", "#8c6239", "#ffffff"},
        {getColorThemeName(12), "#e6980e", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#e6980e", "#ebaf5d", "#ffcc00", "#df7707", "#ffffff"},
        {getColorThemeName(13), "#aa692f", "#ffffff", "#ffffff", "#ffffff", "#fff5ec", "#8d5727", "#a78061", "#dcb28c", "#af7038", "#ffffff"},
        {getColorThemeName(14), "#4a2b20", "#ffffff", "#ffffff", "#ffffff", "#693f30", "#ffffff", "#e4e0df", "#50b4aa", "#451e0f", "#ffffff"},
        {getColorThemeName(15), "#bee532", "#76981b", "#4c6802", "#4c6802", "#ffffff", "#4c6802", "#4c6802", "#abce2d", "#76981b", "#ffffff"},
        {getColorThemeName(16), "#a4d0c4", "#295952", "#295952", "#295952", "#ffffff", "#327f75", "#6d9d90", "#6bbeb3", "#327f75", "#ffffff"},
        {getColorThemeName(17), "#659e35", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#59685c", "#59685c", "#97c04a", "#6b8933", "#ffffff"},
        {getColorThemeName(18), "#53764c", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#264214", "#677660", "#425e3d", "#2d4129", "#ffffff"},
        {getColorThemeName(19), "#273238", "#ffffff", "#ffffff", "#ffffff", "#424f55", "#ffffff", "#b1b5b7", "#80c7c3", "#424f55", "#ffffff"},
        {getColorThemeName(20), "#c9f2ec", "#298f87", "#298f87", "#298f87", "#ffffff", "#298f87", "#298f87", "#77dcd4", "#298f87", "#ffffff"},
        {getColorThemeName(21), "#c6edf8", "#41abd6", "#07709c", "#41abd6", "#ffffff", "#098fc7", "#5ca9d3", "#41abd6", "#2c7a99", "#ffffff"},
        {getColorThemeName(22), "#419ad2", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#419ad2", "#3783b3", "#6cc5e9", "#419ad2", "#ffffff"},
        {getColorThemeName(23), "#019393", "#ffffff", "#ffffff", "#ffffff", "#035d67", "#ffffff", "#ffffff", "#026d74", "#014c51", "#ffffff"},
        {getColorThemeName(24), "#1e537a", "#ffffff", "#ffffff", "#ffffff", "#256697", "#ffffff", "#c4d0dd", "#bb1a39", "#e9c0c0", "#ffffff"},
        {getColorThemeName(25), "#ececec", "#6a6a6a", "#333333", "#6a6a6a", "#ffffff", "#6a6a6a", "#9e9e9e", "#dbdcde", "#a8a9aa", "#6a6a6a"},
        {getColorThemeName(26), "#e4e5e9", "#333333", "#333333", "#333333", "#ffffff", "#333333", "#6e6e6e", "#0078fd", "#0054b6", "#ffffff"},
        {getColorThemeName(27), "#c2c2c2", "#333333", "#333333", "#333333", "#ffffff", "#555555", "#818181", "#878787", "#545454", "#ffffff"},
        {getColorThemeName(28), "#222222", "#ffffff", "#ffffff", "#ffffff", "#434343", "#ffffff", "#e2e2e2", "#c7557c", "#6c2b41", "#ffffff"},
        {getColorThemeName(29), "#272727", "#ffffff", "#ffffff", "#ffffff", "#46484a", "#ffffff", "#c4c5c5", "#7c7d7f", "#46484a", "#ffffff"},
        {getColorThemeName(30), "#101010", "#e5e5e5", "#e5e5e5", "", "#101010", "#e5e5e5", "#b8b8b8", "#101010", "#797979", "#e5e5e5"},
        {getColorThemeName(31), "#ffffff", "#313131", "#313131", "", "#ffffff", "#313131", "#838383", "#ffffff", "#acacac", "#313131"},
        {getColorThemeName(33), "#d8d8d8", "#6b6b6b", "#252525", "", "#fafafa", "#3a3a3a", "#8f8f8f", "#eaebee", "#5c5c5d", "#000000"},
    };

    // === DDay 색상 테마 ===
    private static final String[][] dDayColorThemes = new String[][]{
        {getColorThemeName(0), "#ffffff", "#da5b61", "#da5b61", "#da5b61", "#f6b6b9", "#ffffff", "#ffffff", "#c3e4f3", "#70bee2", "#ffffff"},
        {getColorThemeName(1), "#ffe6e9", "#fd5e63", "#fd5e63", "#fd5e63", "#ffffff", "#fd5e63", "#fd5e63", "#ffd7d8", "#fe8185", "#ffffff"},
        {getColorThemeName(32), "#FFEA4C89", "#fd5e63", "#FFFFFFFF", "#fd5e63", "#FFFCB0CA", "#FFFFFFFF", "#FFFDEDF3", "#FFFFFFFF", "#FFFF468D", "#FFEE038C"},
        {getColorThemeName(3), "#e56969", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#c35959", "#d08484", "#c35959", "#e8c7c7", "#ffffff"},
        {getColorThemeName(4), "#a94242", "#ffffff", "#ffffff", "#ffffff", "#cf5858", "#ffffff", "#ffffff", "#f7b34e", "#fce3c5", "#ffffff"},
        {getColorThemeName(5), "#feecd6", "#69553c", "#69553c", "#69553c", "#fc9eac", "#ffffff", "#ffffff", "#fcb245", "#fee2c3", "#ffffff"},
        {getColorThemeName(6), "#e2d2f7", "#937ca6", "#53314e", "#937ca6", "#ffffff", "#8f56be", "#8f56be", "#b29bc5", "#e2dae9", "#ffffff"},
        {getColorThemeName(7), "#b96fae", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#b96fae", "#e4b3dd", "#94598b", "#d8c7d5", "#ffffff"},
        {getColorThemeName(8), "#6f262f", "#ffffff", "#ffffff", "#ffffff", "#963440", "#ffffff", "#e9e0e1", "#531c23", "#a09395", "#ffffff"},
        {getColorThemeName(9), "#1a021a", "#ffffff", "#ffffff", "#ffffff", "#483548", "#ffffff", "#ffffff", "#766776", "#cfcbcf", "#ffffff"},
        {getColorThemeName(10), "#fcedbd", "#8a643f", "#8a643f", "#8a643f", "#ffffff", "#8a643f", "#8a643f", "#f9d085", "#ffffff", "#8a643f"},
        {getColorThemeName(11), "#ecbe13", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#8c6239", "#c7b6a8", "#be900d", "#8c6239", "#ffffff"},
        {getColorThemeName(12), "#e6980e", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#e6980e", "#ebaf5d", "#ffcc00", "#df7707", "#ffffff"},
        {getColorThemeName(13), "#aa692f", "#ffffff", "#ffffff", "#ffffff", "#fff5ec", "#8d5727", "#a78061", "#dcb28c", "#af7038", "#ffffff"},
        {getColorThemeName(14), "#4a2b20", "#ffffff", "#ffffff", "#ffffff", "#693f30", "#ffffff", "#e4e0df", "#50b4aa", "#451e0f", "#ffffff"},
        {getColorThemeName(15), "#bee532", "#76981b", "#4c6802", "#4c6802", "#ffffff", "#4c6802", "#4c6802", "#abce2d", "#76981b", "#ffffff"},
        {getColorThemeName(16), "#a4d0c4", "#295952", "#295952", "#295952", "#ffffff", "#327f75", "#6d9d90", "#6bbeb3", "#327f75", "#ffffff"},
        {getColorThemeName(17), "#659e35", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#59685c", "#59685c", "#97c04a", "#6b8933", "#ffffff"},
        {getColorThemeName(18), "#53764c", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#264214", "#677660", "#425e3d", "#2d4129", "#ffffff"},
        {getColorThemeName(19), "#273238", "#ffffff", "#ffffff", "#ffffff", "#424f55", "#ffffff", "#b1b5b7", "#80c7c3", "#424f55", "#ffffff"},
        {getColorThemeName(20), "#c9f2ec", "#298f87", "#298f87", "#298f87", "#ffffff", "#298f87", "#298f87", "#77dcd4", "#298f87", "#ffffff"},
        {getColorThemeName(21), "#c6edf8", "#41abd6", "#07709c", "#41abd6", "#ffffff", "#098fc7", "#5ca9d3", "#41abd6", "#2c7a99", "#ffffff"},
        {getColorThemeName(22), "#419ad2", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#419ad2", "#3783b3", "#6cc5e9", "#419ad2", "#ffffff"},
        {getColorThemeName(23), "#019393", "#ffffff", "#ffffff", "#ffffff", "#035d67", "#ffffff", "#ffffff", "#026d74", "#014c51", "#ffffff"},
        {getColorThemeName(24), "#1e537a", "#ffffff", "#ffffff", "#ffffff", "#256697", "#ffffff", "#c4d0dd", "#bb1a39", "#e9c0c0", "#ffffff"},
        {getColorThemeName(25), "#FFf0f0f0", "#6a6a6a", "#FF383838", "#6a6a6a", "#ffffff", "#ff383838", "#FF8c8c8c", "#FFdadbdd", "#FF6a6a6a", "#FFde8585"},
        {getColorThemeName(26), "#e4e5e9", "#333333", "#333333", "#333333", "#ffffff", "#333333", "#6e6e6e", "#0078fd", "#0054b6", "#ffffff"},
        {getColorThemeName(27), "#c2c2c2", "#333333", "#333333", "#333333", "#ffffff", "#555555", "#818181", "#878787", "#545454", "#ffffff"},
        {getColorThemeName(28), "#222222", "#ffffff", "#ffffff", "#ffffff", "#434343", "#ffffff", "#e2e2e2", "#c7557c", "#6c2b41", "#ffffff"},
        {getColorThemeName(29), "#272727", "#ffffff", "#ffffff", "#ffffff", "#46484a", "#ffffff", "#c4c5c5", "#7c7d7f", "#46484a", "#ffffff"},
        {getColorThemeName(30), "#101010", "#e5e5e5", "#e5e5e5", "", "#101010", "#e5e5e5", "#b8b8b8", "#101010", "#797979", "#e5e5e5"},
        {getColorThemeName(31), "#ffffff", "#313131", "#313131", "", "#ffffff", "#313131", "#838383", "#ffffff", "#acacac", "#313131"},
        {getColorThemeName(33), "#d8d8d8", "#6b6b6b", "#252525", "", "#fafafa", "#3a3a3a", "#8f8f8f", "#eaebee", "#5c5c5d", "#000000"},
    };

    // === 색상 테마 선택 ===

    public static int getColorThemeCount(Context context) {
        // Both tables hold 33 rows, and using the same useDDayColorTheme check as createThemeAt
        // keeps the count and the row lookup on one table, so every position below this count is a
        // valid row there.
        if (KeyboardPackage.getInstance(context).useDDayColorTheme())
            return dDayColorThemes.length;
        else
            return colorThemes.length;
    }

    /**
     * Also runs during static initialization to fill the tables' name column, so those names are
     * fixed in whichever locale is active when the class first loads; koreanNames and englishNames
     * must stay declared above the tables, or they would still be null then and every name would
     * come back empty.
     */
    public static String getColorThemeName(int position) {
        // Stays empty when the lookup fails, e.g. position 34 or -1 lies outside both 34-entry
        // name arrays.
        String name = "";
        try {
            // The locale is read on every call, so direct callers follow the current locale even
            // though the tables' name columns do not.
            if(LocaleUtil.isKoreanLocale()) {
                name = koreanNames[position];
            } else {
                name = englishNames[position];
            }
        } catch (Exception ex) {
            // The exception is only printed, so an out-of-range position never throws from this
            // method.
            ex.printStackTrace();
        }

        return name;
    }

    /**
     * An index outside 0 to getColorThemeCount(context) - 1 throws ArrayIndexOutOfBoundsException
     * from the table lookup, which reaches the caller through the declared Exception.
     */
    public static Theme createThemeAt(Context context, int position) throws Exception {
        String[] option = null;

        if(KeyboardPackage.getInstance(context).useDDayColorTheme()) {
            option = dDayColorThemes[position];
        } else {
            option = colorThemes[position];
        }

        // The position travels with the row because createTheme stores it as the theme index and
        // also uses it to choose DDay header overrides.
        return createTheme(context, position, option);
    }

    /**
     * Reads option by column: 0 name, 1 keyboard and header background, 3 header text, 4 header
     * border, 5 to 7 normal key fill, text and long-press text, 8 and 9 function key fill and
     * text, 10 toggle-on color; a row shorter than 11 entries throws
     * ArrayIndexOutOfBoundsException here.
     */
    public static Theme createTheme(Context context, int position, String[] option) {
        Theme theme = new Theme();
        theme.name = option[0];
        theme.type = KEYBOARD_MODE_COLOR;
        theme.index = String.valueOf(position);
        // Every color goes through parseHexColor, so a malformed entry becomes 0 instead of
        // stopping theme creation.
        theme.backgroundColor = parseHexColor(option[1]);
        theme.toggleKeyOnColor = parseHexColor(option[10]);

        theme.headerView = buildHeaderStyle(option);
        theme.normalKey = buildKeyStyle(context, option[5], option[6], option[7]);
        // Column 9 is passed for both text and long-press text, so function keys use one text
        // color in both states.
        theme.funcKey = buildKeyStyle(context, option[8], option[9], option[9]);
        // This checks isDDayKeyboard, a separate flag from the useDDayColorTheme flag that picked
        // the table, and the switch keys on the row position, not on the row's contents.
        if(KeyboardPackage.getInstance(context).isDDayKeyboard()) {
            try {
                // In the listed cases the header background and border are literal ARGB ints that
                // replace the values buildHeaderStyle parsed from columns 1 and 4.
                switch(position) {
                    // Pinky
                    case 1:
                        // header
                        theme.headerView.backgroundColor = -7964;
                        theme.headerView.borderColor = -7964;
                        break;
                    case 2:
                        // header
                        theme.headerView.backgroundColor = -31576;
                        theme.headerView.borderColor = -7964;
                        break;
                    case 19:
                        // header
                        theme.headerView.backgroundColor = -14538965;
                        theme.headerView.borderColor = -14605274;
                        break;
                    case 20:
                        // header
                        theme.headerView.backgroundColor = -2099212;
                        theme.headerView.borderColor = -3026479;
                        break;
                    case 25:
                        // header
                        theme.headerView.backgroundColor = -1447447;
                        theme.headerView.borderColor = -3026479;
                        break;
                    default:
                        // Every other position gets header background 0, which as an ARGB int is
                        // fully transparent; the parsed border color is kept.
                        theme.headerView.backgroundColor = 0;
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Called last, once header, key and toggle colors are in place.
        theme.makeDefaultBubbleTheme(context, 1.0f);
        return theme;
    }

    // === 빌더 내부 메서드 ===

    private static final int parseHexColor(String color) {
        // Stays 0, a fully transparent color, when color is null or Color.parseColor rejects the
        // string; the exception is only printed.
        int fixed = 0;
        try {
            // All '#' characters are removed, not just a leading one, and trim runs afterwards so
            // surrounding spaces are cut as well.
            String colorString = color.replaceAll("#", "");
            colorString = colorString.trim();

            // 만약 colorString이 6글자 이하라면
            if (colorString.length() <= 6) {
                // 맨 앞에 FF를 붙여준다
                colorString = "FF" + colorString;
            }

            // Six-digit values get an opaque FF alpha first, e.g. "#da5b61" becomes "#FFda5b61";
            // eight-digit values such as "#FFEA4C89" in the DDay table keep their own alpha byte.
            fixed = Color.parseColor("#" + colorString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fixed;
    }

    /**
     * Makes the pressed-key color by scaling each channel: colors with brightness under 130 are
     * scaled up by 1.15 and the rest down by 0.85. For example, white has brightness 255, so each
     * channel becomes 216 (216.75 truncated) and the result is 0xFFD8D8D8.
     */
    private static final int shadeColor(int color) {
        // Channels are taken out by shifting and masking, so the input's alpha byte is dropped
        // here.
        int[] rgb = new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
        if (getBrightness(color) < 130) {
            for (int x = 0; x < rgb.length; x++) {
                // The compound assignment truncates the double product back to int; pure red has
                // brightness 125, so its red channel becomes 293 and is capped to 255 on the next
                // line.
                rgb[x] *= 1.15;
                if (rgb[x] > 255) rgb[x] = 255;
            }
        } else {
            for (int x = 0; x < rgb.length; x++) {
                rgb[x] *= .85;
                if (rgb[x] > 255) rgb[x] = 255;
            }
        }

        // Starting from -1, which has all bits set, and shifting in three 8-bit channels leaves
        // the top byte at 0xFF, so the returned color is always opaque whatever the input alpha
        // was.
        int var = -1;
        for (int value : rgb) {
            var = (var << 8) | value;
        }

        return var;
    }

    /**
     * The header background reuses column 1, so by default the header matches the keyboard
     * background until createTheme overrides it for DDay keyboards.
     */
    private static Theme.HeaderStyle buildHeaderStyle(String[] option) {
        Theme.HeaderStyle header = new Theme.HeaderStyle();
        header.backgroundColor = parseHexColor(option[1]);
        header.textColor = parseHexColor(option[3]);
        header.borderColor = parseHexColor(option[4]);
        return header;
    }

    /**
     * The pressed background is derived with shadeColor, so a row never lists its own pressed
     * color. If keyColor fails to parse, bgNormal is 0 and the pressed color becomes opaque black:
     * brightness 0 is under 130 and every channel stays 0 after scaling.
     */
    private static Theme.KeyStyle buildKeyStyle(Context context, String keyColor, String textColor, String longpressTextColor) {
        Theme.KeyStyle style = new Theme.KeyStyle();
        int bgNormal = parseHexColor(keyColor);
        int bgPressed = shadeColor(bgNormal);
        style.bgNormal = createKeyDrawableWithColor(context, bgNormal);
        style.bgPressed = createKeyDrawableWithColor(context, bgPressed);
        style.textColor = parseHexColor(textColor);
        style.longPressTextColor = parseHexColor(longpressTextColor);
        return style;
    }

    // 가중치를 둔 RGB 제곱합의 제곱근으로 밝기를 구한다
    private static int getBrightness(int color) {
        // The weights add up to 1.0, so results run from 0 for black to 255 for white; e.g. (66,
        // 79, 85) gives about 76, below the 130 cutoff that shadeColor uses.
        double n =  Color.red(color) * Color.red(color) * 0.241 + Color.green(color) * Color.green(color) * 0.691
                + Color.blue(color) * Color.blue(color) * 0.068;
        return (int) Math.sqrt(n);
    }

    /**
     * 특정 Color 로 키 배경색을 만드는 메서드
     *
     * @param context Context
     * @param color   Color
     * @return 키를 그리기 위한 Drawable 객체
     */
    public static ThemeBackground createKeyDrawableWithColor(Context context, int color) {
        // The 6dp corner radius is converted to pixels with the screen density, e.g. 12px at
        // density 2.0, so the rounding keeps its physical size across screens.
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dMetrics);
        // Each call builds a new GradientDrawable, so a key style's normal and pressed backgrounds
        // never share one drawable.
        GradientDrawable gD = new GradientDrawable();
        gD.setColor(color);
        gD.setCornerRadius(padding);

        ThemeBackground background = new ThemeBackground(gD);
        background.setColor(color);

        return background;
    }
}
