/*
 * Holds the fixed list of purchasable theme entries, each built from one identifier string. The
 * array is public, static and not final, so every reader shares its contents and order.
 */
package net.tellezo.beentogether.theme;

public class ThemeShopList {
	/**
	 * Each of the nineteen strings is passed unchanged to the ThemeShopInfo constructor.
	 */
	public static ThemeShopInfo[] purchaseData = new ThemeShopInfo[] {
		new ThemeShopInfo("theme.bbok.xmas1"),
		new ThemeShopInfo("theme.bbok.xmas2"),
		new ThemeShopInfo("theme.haero.xmasset"),
		new ThemeShopInfo("theme.haero.chu"),
		new ThemeShopInfo("theme.haero.lovetree"),
		new ThemeShopInfo("theme.haero.bubblepop"),
		new ThemeShopInfo("theme.haero2"),
		new ThemeShopInfo("theme.bbok.candymusic"),
		new ThemeShopInfo("theme.bbok.bubblegum"),
		new ThemeShopInfo("theme.bbok.ribbon"),
		new ThemeShopInfo("theme.bbok2"),
		new ThemeShopInfo("theme.bbok.fairy"),
		new ThemeShopInfo("theme.bbok.loveline"),
		new ThemeShopInfo("theme.bbok.dday"),
		new ThemeShopInfo("theme.bbok1"),
		new ThemeShopInfo("theme.haero.cappuccino"),
		new ThemeShopInfo("theme.haero.date"),
		new ThemeShopInfo("theme.haero.yr"),
		new ThemeShopInfo("theme.haero1")
	};
}
