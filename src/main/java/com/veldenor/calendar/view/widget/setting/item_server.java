/*
 * Settings row with no content text whose click opens WebActivity on the link held in
 * Config.URL_kf, passing a fragmentmain bean plus separate extras.
 */
package com.veldenor.calendar.view.widget.setting;

import android.content.Context;
import android.content.Intent;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;

public class item_server implements ISettingItem {
    @Override
    public int getIcon() {
        return R.mipmap.icon_server;
    }

    @Override
    public int getTitle() {
        return R.string.setitem_server;
    }

    @Override
    public String getContent(Context context) {
        return null;
    }

    @Override
    public void onClick(Context context) {
        fragmentmain module = new fragmentmain();
        module.title = "在线客服";
        // The link comes from Config, so changing that constant changes this row's target without
        // touching this class.
        module.linkurl = Config.URL_kf;
        module.hascomment = 0;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", module.linkurl);
        intent.putExtra("module", module);
        // As with item_coupon, hideserver 1 is sent alongside the bean for WebActivity to read.
        intent.putExtra("hideserver", 1);
        context.startActivity(intent);
    }
}
