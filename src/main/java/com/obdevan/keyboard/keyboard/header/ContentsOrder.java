package com.obdevan.keyboard.keyboard.header;

import java.util.ArrayList;
import java.util.List;

/**
 * The order in which the header shows its content types. Only types with a positive ratio take
 * part; makeOrder puts the drawn type first and getNextType then goes round the list.
 */
class ContentsOrder {

    private final List<Integer> types = new ArrayList<Integer>();
    private int next = 0;

    public void addOrder(int type, int ratio) {
        if (ratio > 0) {
            types.add(type);
        }
    }

    public void makeOrder(int firstType) {
        int index = types.indexOf(firstType);
        next = index < 0 ? 0 : index;
    }

    public int getNextType() {
        int type = types.get(next);
        next = (next + 1) % types.size();
        return type;
    }

    public int size() {
        return types.size();
    }
}
