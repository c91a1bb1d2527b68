/*
 * Settings row with fixed icon and title resources, no content text, and a click that starts
 * CommentActivity.
 */
package com.veldenor.calendar.view.widget.setting;

import android.content.Context;
import android.content.Intent;

import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.member.CommentActivity;

public class item_comment implements ISettingItem {
    @Override
    public int getIcon() {
        return R.mipmap.icon_comment;
    }

    @Override
    public int getTitle() {
        return R.string.setitem_comment;
    }

    @Override
    public String getContent(Context context) {
        return null;
    }

    @Override
    public void onClick(Context context) {
        context.startActivity(new Intent(context, CommentActivity.class));
    }
}
