package com.veldenor.calendar.view.widget;

/**
 * 滚动观察者: registered with a ScrollWatched through addWatcher; notifyWatcher(type) calls
 * update(type) on every registered watcher.
 */
public interface ScrollWatcher {
    void update(int type);
}
