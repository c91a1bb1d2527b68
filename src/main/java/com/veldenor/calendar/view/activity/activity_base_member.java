/*
 * Base for screens that need a logged-in member. It turns on the parent's login gate before the
 * parent's onCreate runs, and it closes the screen when a UserLogOut event arrives on the main
 * thread.
 */
package com.veldenor.calendar.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.EventActionEnum;

/**
 * activity基类
 * Activity继承AppCompatActivity
 * 使用支持包可以实现Material Design风格的ToolBar
 */
public abstract class activity_base_member extends activity_base {

    /**
     * 对应没有layout的无UI的activity,添加@Nullable即可
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must precede super.onCreate, because the parent reads the flag during that call.
        mustlogin=true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onEventMain(EventAction eventAction2) {
        if(eventAction2.action == EventActionEnum.UserLogOut){
            finish();
        }
    }

}
