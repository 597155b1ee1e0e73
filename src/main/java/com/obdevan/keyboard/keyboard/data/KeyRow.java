package com.obdevan.keyboard.keyboard.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a layout. height is a share of the row area (0 shares what the fixed rows leave),
 * padding the optional [left, right] shares of the width left empty, isNumberRow marks the row
 * shown only with the number row option. rowIndex, totalRowCount and the touch band are set at
 * layout time.
 */
public class KeyRow extends AdItem {
    public List<Key> keys;
    public double height;
    public boolean isNumberRow;
    public List<Double> padding;

    public int rowIndex;
    public int totalRowCount;
    public int touchTop;
    public int touchBottom;

    /**
     * One key per character of line, each typing that character.
     */
    public static KeyRow create(int rowIndex, String line) {
        KeyRow row = new KeyRow();
        row.rowIndex = rowIndex;
        row.keys = new ArrayList<Key>();
        for (int i = 0; i < line.length(); i++) {
            String ch = line.substring(i, i + 1);
            row.keys.add(Key.create(ch, KeyCode.getKeycodeFromString(ch), ch));
        }
        return row;
    }
}
