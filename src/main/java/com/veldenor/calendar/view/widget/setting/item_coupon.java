/*
 * Settings row with no content text whose click opens WebActivity on a fixed page, passing the
 * page details both as a fragmentmain bean and as a separate "url" extra.
 */
package com.veldenor.calendar.view.widget.setting;

import android.content.Context;
import android.content.Intent;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.activity.WebActivity;

public class item_coupon implements ISettingItem {
    @Override
    public int getIcon() {
        return R.mipmap.icon_coupon;
    }

    @Override
    public int getTitle() {
        return R.string.setitem_coupon;
    }

    @Override
    public String getContent(Context context) {
        return null;
    }

    @Override
    public void onClick(Context context) {
        // hascomment 0 travels inside the bean, which goes under the "module" extra.
        fragmentmain module = new fragmentmain();
        module.title = "我的优惠券";
        module.linkurl = "https://m.shop.example/app/mb_coupon.aspx";
        module.hascomment = 0;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", module.linkurl);
        intent.putExtra("module", module);
        // Unlike item_active, this row also sets hideserver to 1 for WebActivity to read.
        intent.putExtra("hideserver", 1);
        context.startActivity(intent);
    }
}
