/*
 * Builds a tabbed page view of modules fetched from the server. onCreateView resets the lists,
 * attaches an empty pager adapter and calls loadData, which signs a request and sends it through
 * getListPresenter. The reply arrives in PressenterCallback, which appends the parsed tModule
 * items to list_module and calls BindData. BindData adds a fixed first tab and then one tab per
 * module, and each tab pairs a TextView in ll_tablist with an xcsFragment page at the same index.
 * Tab clicks and ShowType both go through setCurrentView, which keeps the tab highlight and the
 * pager position in step.
 */
package com.veldenor.calendar.view.fragment.controls;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.tModule;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class calculateFragment extends BaseFragment {

    /**
     * Set in onAttach from the host activity and cleared in onDetach; onButtonPressed forwards to
     * it only while it is set.
     */
    private OnFragmentInteractionListener mListener;
    private ViewPager viewPager;
    private MyPagerAdapter_news mAdapter_news;
    /**
     * Pages for the pager, in tab order: index 0 is the fixed first tab and index n+1 is
     * list_module entry n. The adapter reads this list directly, so it must change together with
     * the tabs in ll_tablist.
     */
    private ArrayList<Fragment> mFragments_news = new ArrayList<>();
    private LinearLayout ll_tablist;
    getListPresenter presenter;
    /**
     * True from the moment loadData hands a request to the presenter until onComplate runs; while
     * it is true, loadData sends nothing.
     */
    boolean isgeting = false;
    /**
     * Modules from the server reply, without the fixed first tab, so list position i is page i+1.
     */
    private List<tModule> list_module = new ArrayList<>();

    public calculateFragment() {
        // Required empty public constructor
    }


    public static calculateFragment newInstance() {
        calculateFragment fragment = new calculateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The presenter reports back through PressenterCallback, which is already assigned because
        // field initialisers run before onCreate.
        presenter = new getListPresenter(PressenterCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View ll = inflater.inflate(R.layout.fragment_calculate, container, false);
        super.initView(ll);
        ll_tablist=ll.findViewById(R.id.ll_tablist);
        viewPager = ll.findViewById(R.id.viewpager);
        // A recreated view starts its tabs and pages again from the reply.
        list_module.clear();
        mFragments_news.clear();
        mAdapter_news = new MyPagerAdapter_news(getChildFragmentManager());
        viewPager.setAdapter(mAdapter_news);
        loadData();
        return ll;
    }

    private void loadData() {
        try {
            String url = Config.URL_getinfotype;
            // The timestamp is read once and used in both the URL and the signature. The code
            // parameter is the MD5 of that timestamp, the action name, module id 1 and a fixed
            // suffix, concatenated in that order.
            String datatime = CommonUtils.getDateTimeStr();
            url += "&timetamp=" + datatime + "&moduleid="+1 ;
            String codestr = datatime + "getinfotype"+ "1" + "YOUR_SIGN_SALT";
            codestr = MD5ArithmeticUtils.getMd5(codestr);
            url += "&code=" + codestr;
            Log.d("getinfotype", url);
            // Only one request runs at a time: a call while isgeting is set returns without
            // sending, and onComplate clears the flag. The third argument, 0, is the action id
            // given to the presenter.
            if (!isgeting) {
                isgeting = true;
                presenter.getdata(url,"",0);
            }
        } catch (Exception e) {
            Log.e("LoadData", e.toString());
        }
    }

    /**
     * Each child of ll_tablist is cast to TextView, which holds because addTab adds only
     * TextViews. The tab at postion gets the selected background and every other tab the plain
     * one, then the pager moves to the same index.
     */
    private void setCurrentView(int postion) {
        for (int i = 0; i < ll_tablist.getChildCount(); i++) {
            TextView item = (TextView)ll_tablist.getChildAt(i);

            if (i == postion) {
                item.setBackgroundResource(R.drawable.shape_bg_line_bottom_select);
            } else {
                item.setBackgroundResource(R.drawable.shape_bg_line_bottom);
            }
        }
        viewPager.setCurrentItem(postion);
    }


    /**
     * Selects the tab of the module whose id equals typeid as parsed by CommonUtils.StringToint,
     * shifted by one for the fixed first tab. For example, if typeid is "7" and list_module[2].id
     * is 7, page 3 is shown. With no match, or before a reply has filled list_module, page 0 is
     * shown.
     */
    public void ShowType(String typeid){
        boolean exist =false;
        for (int i=0;i<list_module.size();i++){
            if (list_module.get(i).id==CommonUtils.StringToint(typeid)){
                exist=true;
                setCurrentView(i+1);
                break;
            }
        }
        if (!exist)
            setCurrentView(0);
    }



    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result != null && result.data != null) {
                try {
                    // Only code 0 counts as success; any other code leaves the tabs unchanged and
                    // shows no message.
                    if (result.code == 0) {
                        List<tModule> tmp = CommonParser.parseListFromString(tModule.class, result.data);
                        if (tmp != null) {
                            if (tmp.size() > 0) {
                                // Items are appended, not replaced; list_module is emptied only in
                                // onCreateView, so each view starts from one reply.
                                list_module.addAll(tmp);
                            }
                        }
                        // BindData runs even when the parsed list is null or empty, and then gives
                        // the fixed first tab alone.
                        BindData();
                    }
                } catch (Exception e) {
                    Log.e("getdata", e.toString());
                }

            } else {
                // getContext is null once the fragment is detached, so the message is skipped when
                // a reply arrives late.
                if (getContext() != null)
                    Toast.makeText(getContext(),"请求失败",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {

        }

        @Override
        public void onComplate(DoResult result) {
            // Clearing the flag here lets the next loadData call send a request.
            isgeting = false;
        }

    };

    /**
     * Tab positions count from 0 for the fixed entry with id -2, then one per module, so the tab
     * tag, the page index and the list_module index plus one all line up. After the tabs are
     * added, the adapter is told the page count changed and page 0 is selected.
     */
    private void BindData() {
        try {
            tModule m1 = new tModule();
            m1.id = -2;
            m1.name = "热门推荐";
            int index = 0;
            addTab(m1,index);
            for (tModule t:list_module) {
                index++;
                addTab(t,index);
            }
            mAdapter_news.notifyDataSetChanged();
            // Keeps up to 30 pages on each side of the current one alive, instead of destroying
            // them when the user swipes away.
            viewPager.setOffscreenPageLimit(30);
            setCurrentView(0);
        }catch (Exception ex){
            Log.e("数据绑定",ex.toString());
        }
    }

    private void addTab(tModule model,int postion) {
        // The page is added at the same index as its tab TextView, which lets setCurrentView use
        // one index for both.
        mFragments_news.add(xcsFragment.newInstance(model));
        TextView item = new TextView(getContext());
        item.setText(model.name);
        item.setTextColor(getResources().getColor(R.color.text_normal));
        item.setTextSize(14);
        // The position stored as the tag is read back in the click listener, so each tab selects
        // its own page.
        item.setTag(postion);
        item.setBackgroundResource(R.drawable.shape_bg_line_bottom);
        item.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postion = (Integer)v.getTag();
                setCurrentView(postion);
            }
        });
        ll_tablist.addView(item);

        // The layout params are read after addView because LinearLayout supplies
        // LinearLayout.LayoutParams when the view is added; before that, getLayoutParams on a new
        // TextView returns null.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // Each tab fills the width and is 45 dp high, converted to pixels by CommonUtils.dp2px.
        layoutParams.height = CommonUtils.dp2px(getContext(),45);
        item.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calculate;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; attaching to any other context
        // throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * FragmentPagerAdapter reuses a fragment it has already added for a position and calls getItem
     * only when none exists yet for that position.
     */
    private class MyPagerAdapter_news extends FragmentPagerAdapter {

        public MyPagerAdapter_news(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments_news.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments_news.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same fixed title; the tabs the user sees come from ll_tablist,
            // not from this title.
            return "111";
        }
    }
}
