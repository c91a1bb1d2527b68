/*
 * Fills a bottom-menu tab's label from title_faxian along with its normal and pressed icons; a
 * null context gives an empty label instead of a lookup.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.BaseTabItemInfo;

public class tabinfo_faxian extends BaseTabItemInfo {

    public tabinfo_faxian(Context context) {
        this.mShowName = (null == context) ? "" : context.getString(R.string.title_faxian);
        this.mNormalIconRes = R.mipmap.icon_faxian;
        this.mPressedIconRes = R.mipmap.icon_faxian_active;
    }
}
