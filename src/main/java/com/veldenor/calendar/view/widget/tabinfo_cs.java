/*
 * Fills one bottom-menu tab's label from title_test along with its normal and pressed icons; a
 * null context gives an empty label instead of a lookup.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.BaseTabItemInfo;

//底部菜单
public class tabinfo_cs extends BaseTabItemInfo {

    public tabinfo_cs(Context context) {
        this.mShowName = (null == context) ? "" : context.getString(R.string.title_test);
        this.mNormalIconRes = R.mipmap.icon_huangli;
        this.mPressedIconRes = R.mipmap.icon_huangli_active;
    }
}
