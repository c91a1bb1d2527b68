/*
 * Settings row with fixed icon and title resources, no content text, and a click that starts
 * Member_FavActivity.
 */
package com.veldenor.calendar.view.widget.setting;

import android.content.Context;
import android.content.Intent;

import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.Member_FavActivity;

public class item_fav implements ISettingItem {
    @Override
    public int getIcon() {
        return R.mipmap.icon_fav_active;
    }

    @Override
    public int getTitle() {
        return R.string.setitem_fav;
    }

    @Override
    public String getContent(Context context) {
        return null;
    }

    @Override
    public void onClick(Context context) {
        context.startActivity(new Intent(context, Member_FavActivity.class));
    }
}
