/*
 * Wraps one value and notifies its Observable observers when that value is replaced.
 */
package com.obdevan.keyboard.keyboard.data;

import java.util.Observable;

public class ObservableValue<T> extends Observable {
    private T value;
    public ObservableValue(T value_) {
        value = value_;
    }
    public void forceNotifyDataChanged() {
        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }
    public void setValue(T value_) {
        // Compares references, so an equal but distinct object still triggers a notification.
        if (value != value_) {
            value = value_;
            forceNotifyDataChanged();
        }
    }
}
