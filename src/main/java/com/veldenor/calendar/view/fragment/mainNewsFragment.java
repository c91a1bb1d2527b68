/*
 * News screen whose tabs come from a server list of information types. onCreateView wires the
 * shared header through BaseFragment.initView, attaches a pager adapter and a tab strip, and then
 * requests the type list. The presenter callback turns each returned tModule into a Com_Applist
 * and creates one newsFragment per entry. The adapter takes pages from mFragments_news and tab
 * titles from list_type, so the two lists must stay the same length and order. isgeting_type
 * blocks a second request until onComplate clears it.
 */
package com.veldenor.calendar.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.tModule;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.fragment.controls.newsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link mainNewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class mainNewsFragment extends BaseFragment {

    private SlidingTabLayout tl_1;
    private ViewPager viewpager_news;

    private MyPagerAdapter_news mAdapter_news;

    getListPresenter presenter;
    /**
     * Set true when a request is sent and cleared only in onComplate, so the flag stays set until
     * the presenter reports completion.
     */
    boolean isgeting_type = false;

    List<Com_Applist> list_type = new ArrayList<>();

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Fragment> mFragments_news = new ArrayList<>();


    public mainNewsFragment() {
        // Required empty public constructor
    }


    public static mainNewsFragment newInstance() {
        mainNewsFragment fragment = new mainNewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_main_news, container, false);

        // This override inflates its own layout and skips BaseFragment.onCreateView, so mRoot,
        // ButterKnife binding and initWidget are not used here. initView must therefore be called
        // directly to hook up the member and search views.
        super.initView(root);


        tl_1 = root.findViewById(R.id.tl_1);
        viewpager_news = root.findViewById(R.id.viewpager_news);

        presenter = new getListPresenter(PressenterCallback);
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        mAdapter_news = new MyPagerAdapter_news(getChildFragmentManager());

        viewpager_news.setAdapter(mAdapter_news);
        // SlidingTabLayout.setViewPager needs the pager to have an adapter already, so this must
        // come after setAdapter.
        tl_1.setViewPager(viewpager_news);

        LoadData_infotype();


        return root;
    }

    private void LoadData_infotype() {
        try {
            String url = Config.URL_getinfotype;


            // The same timestamp goes into both the query and the signed text, so the two values
            // match.
            String time = CommonUtils.getDateTimeStr();

            url += "&ismain=1";
            url += "&timetamp=" + time;
            url += "&moduleid=0";

            // 签名：时间戳 + 接口名 + moduleid + 密钥
            String mdtext = time + "getinfotype" + 0 + "SIGN_SECRET_PLACEHOLDER";
            // The signed text repeats the moduleid value 0 sent in the query, so the two must be
            // changed together.
            String md5 = MD5ArithmeticUtils.getMd5(mdtext);

            url += "&code=" + md5;

            // The URL is built on every call, but a request is sent only when no type request is
            // outstanding.
            if (!isgeting_type) {
                isgeting_type = true;
                presenter.getdata(url, "", 0);
            }
        } catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }

    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result == null || result.data == null) {
                Toast.makeText(getContext(), "请求失败", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // Only actionid 0 together with code 0 counts as success; any other result is
                // dropped with no message.
                if (result.actionid == 0 && result.code == 0) {
                    List<tModule> lst_Type = null;

                    lst_Type = CommonParser.parseListFromString(tModule.class, result.data);


                    // An empty or unparsable list leaves the existing tabs in place.
                    if (lst_Type != null && lst_Type.size() > 0) {

                        list_type.clear();

                        for (int i = 0; i < lst_Type.size(); i++) {
                            tModule info = lst_Type.get(i);

                            Com_Applist item = new Com_Applist();
                            item.name = info.name;
                            item.linkurl = info.linkUrl;
                            item.typeid = info.id;

                            list_type.add(item);
                        }

                        mFragments_news.clear();

                        // The adapter is notified once with the list empty and again after it is
                        // refilled, so it first sees a count of zero and then the new pages.
                        mAdapter_news.notifyDataSetChanged();

                        for (int j = 0; j < list_type.size(); j++) {
                            mFragments_news.add(newsFragment.newInstance(list_type.get(j)));
                        }

                        mAdapter_news.notifyDataSetChanged();
                        tl_1.notifyDataSetChanged();

                        // The offscreen limit equals the tab count, so every page stays created
                        // once loaded; for example, five types keep all five newsFragment pages
                        // alive.
                        viewpager_news.setOffscreenPageLimit(list_type.size());
                    }

                }
            } catch (Exception ex) {
                Log.e("getdata", ex.toString());
            }
        }

        @Override
        public void onSubFailed(DoResult result) {

        }

        @Override
        public void onComplate(DoResult result) {
            isgeting_type = false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_news;
    }

    private class MyPagerAdapter_news extends FragmentPagerAdapter {

        public MyPagerAdapter_news(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments_news.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when position is beyond list_type, which can happen if the
            // two lists differ in length.
            if (list_type.size() > position)
                return list_type.get(position).name;

            return "";
        }

        @Override
        public Fragment getItem(int position) {
            // A position beyond mFragments_news gets a new blank Fragment instead of throwing.
            if (mFragments_news.size() > position)
                return mFragments_news.get(position);

            return new Fragment();
        }


    }
}
