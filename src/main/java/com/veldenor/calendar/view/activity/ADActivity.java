/*
 * Stand-in for the rewarded video ad: the ad itself is an outside ad service that is not rebuilt
 * here. This plain screen only runs the ad's countdown, then reports the ad as watched the way the
 * callers wait for it (EventAction edit, moduleid 视频广告 8) and closes. Leaving early reports nothing.
 */
package com.veldenor.calendar.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

//激励视频广告(替身)
public class ADActivity extends AppCompatActivity {

    /**
     * 广告时长(秒)
     */
    public static final int AD_SECONDS = 3;

    TextView tv_countdown;
    int seconds = AD_SECONDS;
    //看完后是否提示;签到时(tip=0)由签到自己提示
    int tip = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        tv_countdown = findViewById(R.id.tv_countdown);
        tip = getIntent().getIntExtra("tip", 1);
        showCountdown();
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds > 0) {
                showCountdown();
                handler.postDelayed(this, 1000);
            } else {
                finishAd();
            }
        }
    };

    private void showCountdown() {
        tv_countdown.setText(seconds + " 秒");
    }

    /**
     * 广告播放完毕:通知任务中心/金币页(视频广告)并关闭
     */
    private void finishAd() {
        EventAction action = new EventAction();
        action.action = EventActionEnum.edit;
        action.moduleid = Enums.ModuleType.视频广告.getValue();
        action.isok = 1;
        EventBus.getDefault().post(action);
        if (tip != 0)
            CommonUtils.showToast(this, "广告观看完成");
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
