/*
 * Holds nine int tables, each indexed by the ordinal of a BeenTogetherWidget.WidgetSize constant
 * and filled once in the static block, so a switch can turn a size into a small case number.
 * Entries that are never set stay 0, which matches no case, so those sizes fall to the default
 * branch.
 */
package net.tellezo.beentogether.widget;

/**
 * Ordinal lookup tables for switching over {@link BeenTogetherWidget.WidgetSize}.
 */
public final class EnumSwitchMaps {
    /**
     * Sized from values().length, so every constant has a slot. For example, sizeMap0 gives 1 for
     * SMALL, 2 for LARGE and 0 for any other size.
     */
    public static final int[] sizeMap0 = new int[BeenTogetherWidget.WidgetSize.values().length];
    public static final int[] sizeMap1;
    public static final int[] sizeMap2;
    public static final int[] sizeMap3;
    public static final int[] sizeMap4;
    public static final int[] sizeMap5;
    public static final int[] sizeMap6;
    public static final int[] sizeMap7;
    public static final int[] sizeMap8;

    static {
        sizeMap0[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        sizeMap0[BeenTogetherWidget.WidgetSize.LARGE.ordinal()] = 2;
        // Each later table is final with no initializer, so this block must assign it exactly
        // once, before its entries are set.
        sizeMap1 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap1[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        sizeMap2 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap2[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        // sizeMap3 is the only table that numbers SMALL, SIMPLE, LARGE and FULL, as 1 to 4 in that
        // order.
        sizeMap3 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap3[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        sizeMap3[BeenTogetherWidget.WidgetSize.SIMPLE.ordinal()] = 2;
        sizeMap3[BeenTogetherWidget.WidgetSize.LARGE.ordinal()] = 3;
        sizeMap3[BeenTogetherWidget.WidgetSize.FULL.ordinal()] = 4;
        sizeMap4 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap4[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        sizeMap5 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap5[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        sizeMap6 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap6[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        sizeMap6[BeenTogetherWidget.WidgetSize.LARGE.ordinal()] = 2;
        sizeMap7 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap7[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
        sizeMap8 = new int[BeenTogetherWidget.WidgetSize.values().length];
        sizeMap8[BeenTogetherWidget.WidgetSize.SMALL.ordinal()] = 1;
    }
}
