/*
 * Enum singleton holding request observers, each added at most once and removed by equals match.
 */
package com.veldenor.calendar.controller.observer;

import java.util.ArrayList;

public enum  RequestNotifier {
    INSTANCE;

    private ArrayList<IRequestObserver> mObservers = new ArrayList<>();

    public void addObserver(IRequestObserver observer) {
        if (mObservers.contains(observer)) {
            return;
        }

        mObservers.add(observer);
    }

    public void removeObserver(IRequestObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyResult() {

    }

}
