/*
 * Holds a fixed, publicly replaceable array of theme shop entries. Each entry is built from an id
 * alone, so its display text, price and extra data start out null.
 */
package net.tellezo.beentogether.theme;

public class ThemeCatalog {
    /**
     * The field is static but not final, so any caller can swap or edit the whole array.
     */
    public static ThemeShopInfo[] purchaseData = new ThemeShopInfo[] {
            new ThemeShopInfo("theme.bbok.xmas1"),
            new ThemeShopInfo("theme.haero.chu"),
            new ThemeShopInfo("theme.haero.bubblepop"),
            new ThemeShopInfo("theme.haero2"),
            new ThemeShopInfo("theme.bbok.candymusic"),
            new ThemeShopInfo("theme.bbok.bubblegum"),
            new ThemeShopInfo("theme.bbok.ribbon"),
            new ThemeShopInfo("theme.bbok.loveline"),
            new ThemeShopInfo("theme.haero.cappuccino"),
            new ThemeShopInfo("theme.haero.date"),
            new ThemeShopInfo("theme.haero1"),
    };
}
