/*
 * Observer contract: a source adds and removes watchers, then notifies them with an int type.
 */
package com.veldenor.calendar.module.interf;

import com.veldenor.calendar.view.widget.ScrollWatcher;

public interface ScrollWatched {
	 public void addWatcher(ScrollWatcher w);
	 public void removeWatcher(ScrollWatcher w);
	 public void notifyWatcher(int type);
}
