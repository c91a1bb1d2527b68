/*
 * Settings row with fixed icon and title resources, no content text, and a click that starts
 * DangAnActivity.
 */
package com.veldenor.calendar.view.widget.setting;

import android.content.Context;
import android.content.Intent;

import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.member.DangAnActivity;

public class item_danan implements ISettingItem {
    @Override
    public int getIcon() {
        return R.mipmap.icon_danan;
    }

    @Override
    public int getTitle() {
        return R.string.setitem_danan;
    }

    @Override
    public String getContent(Context context) {
        return null;
    }

    @Override
    public void onClick(Context context) {
        context.startActivity(new Intent(context, DangAnActivity.class));
    }
}
