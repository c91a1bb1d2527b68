/*
 * Hosts six pages in a ViewPager, with a row of six TextViews as tabs. Their order matches the
 * fragment list built in initData and the INDEX_ constants. The pager adapter is attached only by
 * showPages, either straight from onCreate or after the terms screen reports consent through
 * onActivityResult. Until then, tab clicks, permission results and showcs events are ignored,
 * because each checks for an adapter. findPage maps a position to the fragment actually attached,
 * which after recreation may be a restored instance rather than the one in the list. Permission
 * results and showcs events reach the weather and calculate pages through it.
 */
package com.veldenor.calendar.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.view.fragment.homeFragment;
import com.veldenor.calendar.view.fragment.mainFragment;
import com.veldenor.calendar.view.fragment.mainNewsFragment;
import com.veldenor.calendar.view.fragment.weatherFragment;
import com.veldenor.calendar.view.fragment.controls.calculateFragment;
import com.veldenor.calendar.view.fragment.controls.freetoolsFragment;
import com.veldenor.calendar.view.fragment.controls.newsFragment;
import com.veldenor.calendar.view.widget.tabinfo_cs;
import com.veldenor.calendar.view.widget.tabinfo_faxian;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页(主界面): 六个页签(首页、日历、天气、资讯、测算、发现),底部一排文字切换。
 * 首次启动(appconfig.check_tk == 0)先打开服务条款(YHXYActivity)征求同意:同意后记下 check_tk=1 再显示页签,
 * 不同意则关闭应用。
 */
public class MainActivity extends activity_base implements homeFragment.OnFragmentInteractionListener,
        mainFragment.OnFragmentInteractionListener, calculateFragment.OnFragmentInteractionListener,
        newsFragment.OnFragmentInteractionListener {

    /**
     * Request code that ties the terms screen's result back to onActivityResult.
     */
    private static final int REQUEST_YHXY = 100;

    /**
     * Positions shared by the tabs array, the fragments list and the pager; changing one order
     * means changing all three.
     */
    public static final int INDEX_HOME = 0, INDEX_RILI = 1, INDEX_WEATHER = 2, INDEX_NEWS = 3, INDEX_CS = 4, INDEX_FAXIAN = 5;

    private ViewPager viewPager;
    private TextView[] tabs;
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

        if (Config.getAppconfig().check_tk == 0) {
            // 首次启动:先同意服务条款,页签在同意后才加载
            startActivityForResult(new Intent(this, YHXYActivity.class), REQUEST_YHXY);
        } else {
            showPages();
        }
    }

    /**
     * 页签的六个页面,顺序与底部文字一致
     */
    @Override
    public void initData() {
        // Clearing first keeps the list at exactly six entries if this runs again.
        fragments.clear();
        fragments.add(homeFragment.newInstance());
        fragments.add(mainFragment.newInstance("", ""));
        fragments.add(weatherFragment.newInstance("", ""));
        fragments.add(mainNewsFragment.newInstance());
        fragments.add(calculateFragment.newInstance());
        fragments.add(freetoolsFragment.newInstance());
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager_main);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_rili), findViewById(R.id.tab_weather),
                findViewById(R.id.tab_news), findViewById(R.id.tab_cs), findViewById(R.id.tab_faxian)};
        // The calculate and discover tab labels come from their tabinfo classes instead of the
        // layout.
        tabs[INDEX_CS].setText(new tabinfo_cs(this).getShowName());
        tabs[INDEX_FAXIAN].setText(new tabinfo_faxian(this).getShowName());
        for (int i = 0; i < tabs.length; i++) {
            // The tag stores the tab's position for the shared click handler to read back.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before showPages do nothing; passing false switches pages without the
                    // scroll animation.
                    if (viewPager.getAdapter() != null)
                        viewPager.setCurrentItem((Integer) v.getTag(), false);
                }
            });
        }
        // Swipes and setCurrentItem calls both keep the tab highlight in step through
        // onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }
        });
    }

    private void showPages() {
        // Returns if the adapter is already set, so a second call cannot replace the pages.
        if (viewPager.getAdapter() != null)
            return;
        // 六页全部常驻:天气页在 setUserVisibleHint(true) 时就要用到 Context,必须先已挂上
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // setAdapter does not fire onPageSelected for the first page, so the highlight is set here
        // directly.
        setTab(viewPager.getCurrentItem());
    }

    /**
     * 底部文字:当前页高亮
     */
    private void setTab(int position) {
        // Each tab gets its selected state and color together, so only the tab at position is
        // highlighted.
        for (int i = 0; i < tabs.length; i++) {
            boolean active = i == position;
            tabs[i].setSelected(active);
            tabs[i].setTextColor(getResources().getColor(active ? R.color.scra_tab_active : R.color.scra_tab_normal));
        }
    }

    /**
     * 位置 index 上实际挂着的页面(重建后由 FragmentManager 恢复的实例优先)
     */
    private Fragment findPage(int index) {
        // Matching is by class, which relies on each page having its own class; the first attached
        // instance wins.
        Class<?> cls = fragments.get(index).getClass();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f))
                return f;
        }
        // When none is attached yet, the list's own instance is returned, and it may not be added.
        return fragments.get(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_YHXY) {
            // YHXYActivity: 不同意返回 0,同意返回条款编号(>0)
            if (resultCode > 0) {
                appconfig ap = Config.getAppconfig();
                // onCreate reads check_tk to decide whether to open the terms screen, so setting
                // it here skips that screen on later launches.
                ap.check_tk = 1;
                Config.setAppconfig(ap);
                showPages();
            } else {
                // A result of 0 or below, such as RESULT_CANCELED, ends the main screen as well.
                finish();
            }
        }
    }

    /**
     * 天气页通过 Activity 申请定位权限,结果只到这里,转交给天气页
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so every permission result goes to the weather page,
        // and only while the pages exist and it is attached.
        if (viewPager.getAdapter() != null) {
            Fragment f = findPage(INDEX_WEATHER);
            if (f.isAdded())
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * showcs: 切到测算页并显示 info 指定的分类(网页里的 gotype://)
     */
    @Override
    protected void onEventMain(EventAction eventAction2) {
        if (eventAction2.action == EventActionEnum.showcs && viewPager.getAdapter() != null) {
            // Switches first so the calculate page is current before it is asked to show the type.
            viewPager.setCurrentItem(INDEX_CS, false);
            Fragment f = findPage(INDEX_CS);
            // ShowType runs only when the page has a view; otherwise the info is dropped.
            if (f.getView() != null)
                ((calculateFragment) f).ShowType(eventAction2.info);
        }
    }

    /**
     * 页面交给的地址在网页里打开
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        // A null uri is ignored; otherwise the full uri string goes to WebActivity under the url
        // extra.
        if (uri == null)
            return;
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", uri.toString());
        startActivity(intent);
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void ClickRightBtn() {
        // 主界面没有右侧按钮
    }

    /**
     * FragmentPagerAdapter keeps pages attached and tags them in the FragmentManager, which is how
     * findPage can reach restored instances after recreation.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            // 默认行为 BEHAVIOR_SET_USER_VISIBLE_HINT:天气页靠 setUserVisibleHint 启动定位
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // After recreation the adapter finds restored pages by tag and does not call this for
            // them, so the list's instances may stay unattached.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles mirror the tab labels, including those set from the tabinfo classes.
            return tabs[position].getText();
        }
    }
}
