/*
 * Holds four lookup arrays, each sized to the number of ItemType constants and indexed by ordinal,
 * that turn an item type into a small case number. Any type not assigned in the static block keeps
 * the entry 0, which selects the default branch. The arrays cover different sets of types, so each
 * one serves a different switch.
 */
package net.tellezo.beentogether.settings;

// Ordinal-to-branch tables for switches over SettingAdapter.ItemType.
public final class SettingAdapterSwitchMaps {
    /**
     * Only HEART_TYPE maps to 1 here, and every other ordinal stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SettingAdapter.ItemType.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        $EnumSwitchMapping$0[SettingAdapter.ItemType.HEART_TYPE.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[SettingAdapter.ItemType.values().length];
        // SHOW_NOTI, HEART_TYPE, ICON_BADGE and SYSTEM_NOTI map to 1 through 4 in that order.
        $EnumSwitchMapping$1[SettingAdapter.ItemType.SHOW_NOTI.ordinal()] = 1;
        $EnumSwitchMapping$1[SettingAdapter.ItemType.HEART_TYPE.ordinal()] = 2;
        $EnumSwitchMapping$1[SettingAdapter.ItemType.ICON_BADGE.ordinal()] = 3;
        $EnumSwitchMapping$1[SettingAdapter.ItemType.SYSTEM_NOTI.ordinal()] = 4;
        $EnumSwitchMapping$2 = new int[SettingAdapter.ItemType.values().length];
        $EnumSwitchMapping$2[SettingAdapter.ItemType.CHECKBOX.ordinal()] = 1;
        $EnumSwitchMapping$2[SettingAdapter.ItemType.NO_CHECKBOX.ordinal()] = 2;
        $EnumSwitchMapping$2[SettingAdapter.ItemType.COLOR.ordinal()] = 3;
        // Same as the previous table but with HEADER added as 3, which moves COLOR from 3 in that
        // table to 4 here.
        $EnumSwitchMapping$3 = new int[SettingAdapter.ItemType.values().length];
        $EnumSwitchMapping$3[SettingAdapter.ItemType.CHECKBOX.ordinal()] = 1;
        $EnumSwitchMapping$3[SettingAdapter.ItemType.NO_CHECKBOX.ordinal()] = 2;
        $EnumSwitchMapping$3[SettingAdapter.ItemType.HEADER.ordinal()] = 3;
        $EnumSwitchMapping$3[SettingAdapter.ItemType.COLOR.ordinal()] = 4;
    }
}
