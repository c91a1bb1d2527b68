/*
 * Describes one settings row: icon and title resource ids, content text, and click action.
 */
package com.veldenor.calendar.view.widget.setting;

import android.content.Context;

public interface ISettingItem {
    int getIcon();

    int getTitle();

    String getContent(Context context);

    void onClick(Context context);
}
