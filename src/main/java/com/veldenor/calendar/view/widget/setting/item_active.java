/*
 * Settings row with no content text whose click opens WebActivity on a fixed page with the title
 * set in onClick.
 */
package com.veldenor.calendar.view.widget.setting;

import android.content.Context;
import android.content.Intent;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;

public class item_active implements ISettingItem {
    @Override
    public int getIcon() {
        return R.mipmap.icon_active;
    }

    @Override
    public int getTitle() {
        return R.string.setitem_activity;
    }

    @Override
    public String getContent(Context context) {
        return null;
    }

    @Override
    public void onClick(Context context) {
        // The fragmentmain bean carries the title, link and hascomment 0 under the "module" extra,
        // and the link is also passed alone as "url". putExtra accepts the bean, so it must be
        // Serializable or Parcelable.
        fragmentmain module = new fragmentmain();
        module.title = "促销活动";
        module.linkurl = "https://m.shop.example/app/mb_active.aspx";
        module.hascomment = 0;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", module.linkurl);
        intent.putExtra("module", module);
        context.startActivity(intent);
    }
}
