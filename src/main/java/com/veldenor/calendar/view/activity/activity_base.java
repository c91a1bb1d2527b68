/*
 * Abstract base for the app's activities. onCreate registers the activity with StackManager,
 * applies the theme, subscribes to EventBus, runs the login gate and then calls initData.
 * onDestroy undoes the stack and EventBus registration. EventBus events arrive on the main thread
 * and go to the overridable onEventMain hook. The top-bar helpers look their views up by id lazily
 * and do nothing when a layout lacks them.
 */
package com.veldenor.calendar.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.Unbinder;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.interf.BaseViewInterface;
import com.veldenor.calendar.utils.StackManager;
import com.veldenor.calendar.view.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity基类
 * Activity继承AppCompatActivity
 * 使用支持包可以实现Material Design风格的ToolBar
 */
public abstract class activity_base extends AppCompatActivity implements BaseFragment.FragmentToActivityInterface, BaseViewInterface {

    //是否某要用户登录
    protected boolean mustlogin = false;

    protected Unbinder mUnBinder;

    /**
     * 对应没有layout的无UI的activity,添加@Nullable即可
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加到Activity Stack 统一管理
        StackManager.putFragmentActivity(this);

        // This runs inside onCreate after super but before subclasses call setContentView, so the
        // theme is in place before their layout inflates.
        initTheme();

        // Any exception from registration is swallowed, so creation continues even if the activity
        // ends up unsubscribed.
        try {
            //EventBus 订阅
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        // Subclasses must set mustlogin before calling super.onCreate. A null user or an id of 0
        // or less opens LoginActivity and finishes this screen. finish() only schedules the close,
        // so initData and the subclass's remaining onCreate still run.
        if (mustlogin) {
            if (Config.LoginUser == null || Config.LoginUser.id <= 0) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }

        // This is the BaseViewInterface hook. It runs before any layout a subclass sets after
        // super.onCreate returns.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAction eventAction2) {
        // 在ui线程执行
        try {
            // Exceptions from the hook are logged instead of propagating out of the EventBus
            // delivery.
            onEventMain(eventAction2);
        } catch (Exception ex) {
            Log.e("onEventMainThread", ex.toString());
        }
    }

    /**
     * Default is a no-op. Subclasses override it to react to EventAction broadcasts.
     */
    protected void onEventMain(EventAction eventAction2) {

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unlike the login gate in onCreate, this opens the login screen without finishing the current
     * one.
     */
    protected void goLogin() {
        Intent ita = new Intent(this, LoginActivity.class);
        startActivity(ita);
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StackManager.pullFragmentActivity(this);

        // This unregister is not wrapped in try/catch, unlike the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    protected TextView topbar_title;
    protected TextView topbar_right;
    protected TextView topbar_backtxt;
    protected ImageView tobar_backicon;
    protected LinearLayout llBack;

    protected void initTheme() {
        setTheme(R.style.CommonBase_Theme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the activity, and the call still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Because the parameter is String, calls with a String argument bind to this overload rather
     * than Activity.setTitle(CharSequence). If the layout has no topbar_title, the call is a
     * no-op.
     */
    protected void setTitle(String title) {
        if (topbar_title == null)
            topbar_title = (TextView) findViewById(R.id.topbar_title);
        if (topbar_title != null)
            topbar_title.setText(title);
    }

    /**
     * Returns "" until setRightTxt has looked the view up, because this method never calls
     * findViewById.
     */
    protected String getRightTxt() {
        if (topbar_right == null)
            return "";
        return topbar_right.getText().toString();
    }

    /**
     * Each call makes the button visible, sets its text and replaces its click listener with one
     * that forwards to ClickRightBtn.
     */
    protected void setRightTxt(String text) {
        if (topbar_right == null)
            topbar_right = (TextView) findViewById(R.id.topbar_right);
        if (topbar_right != null) {
            topbar_right.setVisibility(View.VISIBLE);
            topbar_right.setText(text);
            topbar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickRightBtn();
                }
            });
        }
    }

    /**
     * 显示或隐藏顶部左边回退按钮
     *
     * @param isShow
     */
    protected void showBackIcon(boolean isShow) {
        // The icon and text views are cached after the first lookup, while llBack is looked up on
        // every call. When the icon exists, the layout must also contain topbar_backtxt and
        // llBack.
        if (tobar_backicon == null)
            tobar_backicon = (ImageView) findViewById(R.id.tobar_backicon);
        if (topbar_backtxt == null)
            topbar_backtxt = (TextView) findViewById(R.id.topbar_backtxt);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        if (tobar_backicon != null) {
            // Showing attaches a finish listener to all three views but leaves topbar_backtxt's
            // visibility as it is. Hiding sets all three to GONE.
            if (isShow) {
                tobar_backicon.setVisibility(View.VISIBLE);
                topbar_backtxt.setOnClickListener(new gotobackClick(this));
                tobar_backicon.setOnClickListener(new gotobackClick(this));
                llBack.setOnClickListener(new gotobackClick(this));
                llBack.setVisibility(View.VISIBLE);
            } else {
                tobar_backicon.setVisibility(View.GONE);
                topbar_backtxt.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A non-static inner listener that keeps a reference to the activity and finishes it on click.
     */
    class gotobackClick implements View.OnClickListener {
        private activity_base activity;

        public gotobackClick(activity_base activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

}
