/*
 * Builds a home screen that, once its view is inflated, fires six signed HTTP requests through one
 * getListPresenter and fills five areas from the replies: a paged grid of apps with dot
 * indicators, a four-item app grid, news tabs, an image banner and date and star-sign panels.
 * Every reply returns to the single PressenterCallback, which branches on the actionid it was sent
 * with, the ordinal or value of a private ActionType. Boolean flags shared between the request
 * methods and onComplate keep a repeat request from being sent while one of the same kind is still
 * pending. Pulling to refresh reruns the same load, and any completed request stops the refresh
 * spinner.
 */
package com.veldenor.calendar.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.common.UtilsBiz;
import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.InfoList;
import com.veldenor.calendar.module.bean.dateinfo;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.module.bean.tModule;
import com.veldenor.calendar.module.bean.xingzuo;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.GlideImageLoader;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.WebActivity;
import com.veldenor.calendar.view.fragment.controls.newsFragment;
import com.veldenor.calendar.view.fragment.controls.toolsFragment;
import com.veldenor.calendar.view.widget.itemview_toolstoday;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link homeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link homeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class homeFragment extends BaseFragment {
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private Banner banner;

    /**
     * Its listener calls LoadData, and onComplate turns off its spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public static homeFragment newInstance() {
        homeFragment fragment = new homeFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private ViewPager viewPager;

    private LinearLayout ll_dot;
    private GridView ll_toolstoday;
    private SlidingTabLayout tl_1;
    private ViewPager viewpager_news;

    /**
     * Pages of the top ViewPager, rebuilt by BindData with ten apps per page.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * One newsFragment per category in list_type, rebuilt when the 信息分类 reply arrives.
     */
    private ArrayList<Fragment> mFragments_news = new ArrayList<>();
    private MyPagerAdapter_news mAdapter_news;
    /**
     * Backing list for every page in mFragments: each page gets a ten-item window of it through
     * subList.
     */
    private List<fragmentmain> listViews = new ArrayList<>();
    private MyPagerAdapter mAdapter_apphot;
    Myadapter myadapter;

    getListPresenter presenter;
    /**
     * Categories from the 信息分类 reply, used both to build news pages and as tab titles.
     */
    List<Com_Applist> list_type = new ArrayList<>();
    List<Com_Applist> list_hot = new ArrayList<>();
    List<Com_Applist> list_tj = new ArrayList<>();

    private RelativeLayout rl_date_ys;
    TextView tv_date_day;
    TextView tv_date_nl;
    TextView tv_date_xl;
    TextView tv_good_txt;
    TextView tv_bad_txt;
    private ImageView iv_xz;
    TextView tv_xz_xys;
    TextView tv_xz_grxz;
    TextView tv_xz_xysz;
    TextView tv_xz_kysj;
    TextView tv_xz_jrjx;
    RelativeLayout rl_xzinfo;

    /**
     * All views must be bound before the presenter is created and LoadData runs, because the
     * callback writes straight into these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        super.initView(view);

        banner = view.findViewById(R.id.banner);
        viewPager = view.findViewById(R.id.viewpager);
        ll_dot = view.findViewById(R.id.ll_dot);
        ll_toolstoday = view.findViewById(R.id.ll_toolstoday);

        tl_1 = view.findViewById(R.id.tl_1);
        viewpager_news = view.findViewById(R.id.viewpager_news);

        rl_date_ys = view.findViewById(R.id.rl_date_ys);
        tv_date_day = view.findViewById(R.id.tv_date_day);
        tv_date_nl = view.findViewById(R.id.tv_date_nl);
        tv_date_xl= view.findViewById(R.id.tv_date_xl);
        tv_good_txt= view.findViewById(R.id.tv_good_txt);
        tv_bad_txt= view.findViewById(R.id.tv_bad_txt);
        iv_xz= view.findViewById(R.id.iv_xz);
        tv_xz_xys= view.findViewById(R.id.tv_xz_xys);
        tv_xz_grxz= view.findViewById(R.id.tv_xz_grxz);
        tv_xz_xysz= view.findViewById(R.id.tv_xz_xysz);
        tv_xz_kysj= view.findViewById(R.id.tv_xz_kysj);
        tv_xz_jrjx= view.findViewById(R.id.tv_xz_jrjx);
        rl_xzinfo= view.findViewById(R.id.rl_xzinfo);

        // Shows a fixed star-sign image until the 星座 reply brings its own image.
        ImageLoader.getInstance().displayImage("http://wap.appsite.example/imagesnew/baiyang.png", iv_xz);
        swipeRefreshLayout=view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(){
                LoadData();
            }
        });

        // The news tabs start with no pages and gain them when the category reply arrives; tl_1 is
        // linked to the pager here and refreshed later through notifyDataSetChanged.
        mAdapter_news = new MyPagerAdapter_news(getChildFragmentManager());
        viewpager_news.setAdapter(mAdapter_news);

        tl_1.setViewPager(viewpager_news);

        // Opens the star-sign page in WebActivity; the extra hidecomment=1 is added here and not
        // in the date-panel click below.
        rl_xzinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentmain module = new fragmentmain();
                module.title = "星座运势";
                module.linkurl = "http://app.appsite.example/app/sub_xz/xzys/index.asp";
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", module.linkurl);
                intent.putExtra("module", module);
                intent.putExtra("hidecomment", 1);

                startActivity(intent);
            }
        });

        // Starts the banner with a single fixed image, so it has content until the banner reply
        // replaces the image list.
        java.util.List<String> images = new ArrayList<>();
        images.add("http://wap.appsite.example/app/newimages/banner_3a.jpg");
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setDelayTime(3000);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only acts if the tapped position has a loaded item and that item's link is
                // longer than five characters; with fewer items than images nothing happens.
                if(listdata_banner.size()>position && listdata_banner.get(position).linkurl!=null && listdata_banner.get(position).linkurl.length()>5){
                    fragmentmain fragmentmain=new fragmentmain();
                    fragmentmain.title=listdata_banner.get(position).title;
                    fragmentmain.iconurl=listdata_banner.get(position).cover;
                    fragmentmain.linkurl=listdata_banner.get(position).linkurl;
                    // Takes keyid and moduleid from the link's own query parameters; if keyid is
                    // zero or less, the banner item's id is used with the 信息发布 module ordinal
                    // instead.
                    fragmentmain.keyid= CommonUtils.StringToint(CommonUtils.getParam(fragmentmain.linkurl,"keyid"));
                    fragmentmain.moduleid= CommonUtils.StringToint(CommonUtils.getParam(fragmentmain.linkurl,"moduleid"));
                    if(fragmentmain.keyid<=0){
                        fragmentmain.keyid=listdata_banner.get(position).id;
                        fragmentmain.moduleid= Enums.ModuleType.信息发布.ordinal();
                    }
                    // Reports the click first, then opens the link through UtilsBiz.GoUrl.
                    addUserOper(Enums.UserOperType.click,fragmentmain.keyid,fragmentmain.moduleid);
                    UtilsBiz.GoUrl(fragmentmain,getContext());
                }
            }
        });

        rl_date_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentmain module = new fragmentmain();
                module.title = "黄历";
                module.iconurl = "http://app.appsite.example/app/hl/index.asp";
                module.linkurl = "http://app.appsite.example/app/hl/index.asp";
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", module.linkurl);
                intent.putExtra("module", module);
                startActivity(intent);
            }
        });

        // Page changes call SetDot, so the highlighted dot follows the visible page of apps.
        mAdapter_apphot = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter_apphot);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SetDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Grid of the first four recommended apps, filled by the 推荐应用 reply.
        myadapter = new Myadapter(getActivity());
        ll_toolstoday.setAdapter(myadapter);

        // Created only after the adapters exist, because replies can reach the callback as soon as
        // LoadData sends its requests.
        presenter = new getListPresenter(PressenterCallback);
        LoadData();

        return view;
    }

    /**
     * Sends all six home-screen requests; used on first show and on every pull to refresh. The two
     * app-list calls pass isaction=true, which sends them even while isgeting is set.
     */
    private void LoadData(){
        LoadData(ActionType.热门应用,true);
        LoadData(ActionType.推荐应用,true);
        LoadData_infotype();
        LoadData_banner();
        LoadData_dateinfo();
        LoadData_xingzuoinfo();
    }

    /**
     * Logs a user action on the server. A moduleid of zero or less sends nothing; any type other
     * than click also needs Config.getmbid() above zero.
     */
    private void addUserOper(Enums.UserOperType opertype,long keyid,int moduleid){
        if(moduleid<=0)
            return;
        try {
            if (opertype!= Enums.UserOperType.click && Config.getmbid() <= 0)
                return;
            String url = Config.URL_useroper;
            String temid = CommonUtils.getDateTimeStr();
            int operid = opertype.getValue();
            int mbid = Config.getmbid();
            // Each request adds a timestamp from CommonUtils.getDateTimeStr, and the code
            // parameter is the MD5 of that timestamp, a method label, the sent values in order and
            // a constant suffix.
            url += "&timetamp=" + temid + "&actype=" + operid+"&mbid="+mbid+"&keyid="+keyid+"&moduleid=" + moduleid;
            String pwd = MD5ArithmeticUtils.getMd5(temid + "useroper" + mbid +operid+keyid+moduleid+ "SIGN_SALT_PLACEHOLDER");
            url += "&code=" + pwd;
            // Only one such request is in flight at a time; a second one while the first is
            // pending is dropped, not queued, until onComplate clears the flag.
            if (!isgeting_bannerclick) {
                isgeting_bannerclick = true;
                // Sent with ActionType.轮播图点击.value (6), which equals that constant's ordinal, so
                // the value and ordinal checks in the callback match.
                presenter.getdata(url, "", ActionType.轮播图点击.value);
            }
        } catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }

    /**
     * Requests the hot list (dtype 0) or the recommended list (dtype 1); any other ActionType also
     * falls back to dtype 0.
     */
    private void LoadData(ActionType apptype,boolean isaction) {
        try{
            String url=Config.URL_applist;
            String temid = CommonUtils.getDateTimeStr();
            int dtype = 0;
            if (apptype==ActionType.热门应用)
                dtype = 0;
            else if (apptype==ActionType.推荐应用)
                dtype = 1;
            url += "&timetamp=" + temid + "&dtype=" + dtype + "&typeid=-1";
            // The integers are turned into text in order: for the recommended list the hashed text
            // is the timestamp, "getapp_list", "1", "-1" and the suffix, since "" + -1
            // concatenates to "-1".
            String pwd = MD5ArithmeticUtils.getMd5(temid + "getapp_list" + dtype + "" + -1 + "SIGN_SALT_PLACEHOLDER");
            url += "&code=" + pwd;
            // isgeting is shared by both list types, so with isaction false a pending hot-list
            // request would also block the recommended one.
            if (!isgeting || isaction) {
                isgeting = true;
                presenter.getdata(url, "", apptype.ordinal());
            }

        }  catch (Exception ex) {

            Log.e("LoadData", ex.toString());
        }
    }

    /**
     * Requests today's star-sign details; it has no in-flight flag, so each refresh sends it
     * again.
     */
    private void LoadData_xingzuoinfo() {
        try{
            String url=Config.URL_getxingzuoinfo;
            String temid = CommonUtils.getDateTimeStr();

            url += "&timetamp=" + temid;
            String pwd = MD5ArithmeticUtils.getMd5(temid + "getxingzuoinfo"+ "SIGN_SALT_PLACEHOLDER");
            url += "&code=" + pwd;
            Log.d("LoadData_xingzuoinfo",url);
            presenter.getdata(url, "", ActionType.星座.ordinal());

        }  catch (Exception ex) {

            Log.e("LoadData", ex.toString());
        }
    }

    /**
     * Requests the day's calendar details, which the 黄历日期 branch shows in the date panel.
     */
    private void LoadData_dateinfo() {
        try{
            String url=Config.URL_getdateinfo;
            String temid = CommonUtils.getDateTimeStr();

            url += "&timetamp=" + temid;
            String pwd = MD5ArithmeticUtils.getMd5(temid + "getdateinfo"+ "SIGN_SALT_PLACEHOLDER");
            url += "&code=" + pwd;
            Log.d("LoadData_dateinfo",url);
            presenter.getdata(url, "", ActionType.黄历日期.ordinal());

        }  catch (Exception ex) {

            Log.e("LoadData", ex.toString());
        }
    }

    /**
     * Requests one page of up to six banner items.
     */
    private void LoadData_banner() {
        try{
            String url=Config.URL_getbanner;
            String temid = CommonUtils.getDateTimeStr();

            url += "&timetamp=" + temid+"&pageindex=1&typeid=1434&pagesize=6";
            // Because the left operand is already a String, the numbers are appended as text:
            // "getbanner" + 1434 + 1 + 6 yields "getbanner143416" before the suffix is added.
            String pwd = MD5ArithmeticUtils.getMd5(temid + "getbanner"+1434+1+6+ "SIGN_SALT_PLACEHOLDER");
            url += "&code=" + pwd;
            Log.d("getdataurl", url);
            presenter.getdata(url, "", ActionType.轮播图.ordinal());

        }  catch (Exception ex) {

            Log.e("LoadData", ex.toString());
        }
    }

    /**
     * Each flag is set when its request is sent and cleared in onComplate for the matching
     * actionid.
     */
    boolean isgeting = false;
    boolean isgeting_type = false;
    boolean isgeting_bannerclick = false;
    /**
     * Requests the news categories; the moduleid of 0 appears both in the URL and in the signed
     * text.
     */
    private void LoadData_infotype() {
        try {
            String url = Config.URL_getinfotype;
            String temid = CommonUtils.getDateTimeStr();
            int moduleid=0;
            url += "&timetamp=" + temid +"&moduleid=0";
            String pwd = MD5ArithmeticUtils.getMd5(temid + "getinfotype"+moduleid+"SIGN_SALT_PLACEHOLDER");
            url += "&code=" + pwd;
            if (!isgeting_type) {
                isgeting_type = true;
                presenter.getdata(url, "", ActionType.信息分类.ordinal());
            }
        } catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }

    /**
     * Items behind the banner images; the click handler reads it by position, so it must stay in
     * the same order as the image list.
     */
    List<InfoList> listdata_banner=new ArrayList<>();
    /**
     * The only receiver for every presenter reply; it branches on data.actionid, and a reply whose
     * code is not 0 leaves its area unchanged.
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult data) {
            // A reply with no payload shows a failure toast instead; any exception while parsing
            // or binding is logged and the rest of the reply is skipped.
            if (data != null && data.data != null) {
                try {
                    // The full hot list goes to BindData, which splits it into pages.
                    if (data.actionid == ActionType.热门应用.ordinal()) {
                        if ((data.code == 0)) {
                            List<Com_Applist> tlist = CommonParser.parseListFromString(Com_Applist.class, data.data);
                            if (tlist != null && tlist.size() > 0) {
                                BindData(tlist);
                            }
                        }
                    } else if (data.actionid == ActionType.推荐应用.ordinal()) {
                        if ((data.code == 0)) {
                            List<Com_Applist> tlist = CommonParser.parseListFromString(Com_Applist.class, data.data);
                            if (tlist != null && tlist.size() > 0) {
                                // Each recommended app is mapped to a fragmentmain, but only
                                // indexes 0 to 3 are kept; for example, seven apps still show four
                                // tiles.
                                List<fragmentmain> list=new ArrayList<>();
                                for (int i = 0; i < tlist.size(); i++) {
                                    Com_Applist com_applist = tlist.get(i);
                                    fragmentmain fragmentmain=new fragmentmain();
                                    fragmentmain.title = com_applist.name;
                                    fragmentmain.iconurl = com_applist.icon;
                                    fragmentmain.linkurl = com_applist.linkurl;
                                    fragmentmain.memo = com_applist.introduce;
                                    fragmentmain.keyid = com_applist.id;
                                    fragmentmain.resid =com_applist.resid;
                                    fragmentmain.txttag =com_applist.txttag;
                                    fragmentmain.moduleid= Enums.ModuleType.App.ordinal();
                                    if(i<4)
                                        list.add(fragmentmain);
                                }
                                // Passing true replaces the grid's items rather than appending to
                                // them.
                                myadapter.setData(list,true);
                            }
                        }
                    } else if (data.actionid == ActionType.信息分类.ordinal()) {
                        if ((data.code == 0)) {
                            List<tModule> list = CommonParser.parseListFromString(tModule.class, data.data);
                            if (list != null && list.size() > 0) {
                                // Every category is turned into a Com_Applist with only name,
                                // linkurl and typeid set, which is what newsFragment.newInstance
                                // receives.
                                list_type.clear();
                                for(int i=0;i<list.size();i++){
                                    tModule tmodule=list.get(i);
                                    Com_Applist com_applist=new Com_Applist();
                                    com_applist.name=tmodule.name;
                                    com_applist.linkurl=tmodule.linkUrl;
                                    com_applist.typeid=tmodule.id;
                                    list_type.add(com_applist);
                                }
                                // The adapter is notified once after clearing and again after
                                // refilling; its getItemPosition returns POSITION_NONE, so the old
                                // pages are dropped and rebuilt.
                                mFragments_news.clear();
                                mAdapter_news.notifyDataSetChanged();
                                for (int i = 0; i < list_type.size(); i++) {
                                    Com_Applist com_applist = list_type.get(i);
                                    mFragments_news.add(newsFragment.newInstance(com_applist));
                                }
                                mAdapter_news.notifyDataSetChanged();
                                tl_1.notifyDataSetChanged();
                                // An offscreen limit equal to the tab count keeps every news page
                                // alive once made, so switching tabs does not recreate them.
                                viewpager_news.setOffscreenPageLimit(list_type.size());
                            }
                        }

                    } else if (data.actionid == ActionType.轮播图.ordinal()) {
                        if ((data.code == 0)) {
                            // The parsed list replaces listdata_banner, and the banner is
                            // restarted with one cover image per item in the same order.
                            listdata_banner = CommonParser.parseListFromString(InfoList.class, data.data);
                            List<String> images = new ArrayList<>();
                            if(listdata_banner!=null && listdata_banner.size()>0){
                                for (int i=0;i<listdata_banner.size();i++){
                                    images.add(listdata_banner.get(i).cover);
                                }
                            }

                            banner.setImageLoader(new GlideImageLoader());
                            banner.setImages(images);
                            banner.setDelayTime(3000);
                            banner.start();
                        }

                    }  else if (data.actionid == ActionType.黄历日期.ordinal()) {
                        if ((data.code == 0)) {
                            // The third date line is the year and month joined by a hyphen.
                            dateinfo info=CommonParser.parseFromString(dateinfo.class,data.data);
                            if( info!=null){
                                    tv_date_day.setText(info.day);
                                    tv_date_nl.setText(info.nl);
                                    tv_date_xl.setText(info.year+"-"+info.month);
                                    tv_good_txt.setText(info.yi);
                                    tv_bad_txt.setText(info.ji);
                            }
                        }

                    }   else if (data.actionid == ActionType.星座.ordinal()) {
                        if ((data.code == 0)) {
                            // A non-empty img replaces the star-sign picture; each text line joins
                            // a fixed label with one field of the reply.
                            xingzuo info=CommonParser.parseFromString(xingzuo.class,data.data);
                            if( info!=null){
                                if(info.img!=null && info.img.length()>0){
                                    ImageLoader.getInstance().displayImage(info.img, iv_xz);
                                }
                                tv_xz_xys.setText("幸运色: "+info.color);
                                tv_xz_grxz.setText("贵人星座: "+info.xz);
                                tv_xz_xysz.setText("幸运数字: "+info.number);
                                tv_xz_kysj.setText("开运水晶: "+info.sj);
                                tv_xz_jrjx.setText("白羊座今日运势解析: "+info.imain);
                            }
                        }

                    }else if (data.actionid == ActionType.轮播图点击.value) {
                        if ((data.code == 0)) {

                        }

                    }
                } catch (Exception ex) {
                    Log.e("getdata", ex.toString());
                }

            } else {
                Toast.makeText(getContext(), "请求失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult data) {

        }

        // Runs after each request; it clears the in-flight flag for that kind and stops the
        // refresh spinner, whichever request finishes.
        @Override
        public void onComplate(DoResult data) {
            // Both app-list types share isgeting, so the first of the two to complete clears it.
            if (data.actionid == ActionType.热门应用.ordinal() || data.actionid == ActionType.推荐应用.ordinal()) {
                isgeting = false;
            }else if (data.actionid == ActionType.信息分类.ordinal()) {
                isgeting_type = false;
            }else if (data.actionid == ActionType.轮播图点击.value) {
                isgeting_bannerclick = false;
            }
            swipeRefreshLayout.setRefreshing(false);// 加载动画停止转动
        }
    };


    // Splits the apps into pages of ten, each page shown by its own toolsFragment
    private void BindData(List<Com_Applist> list) {
        // Example with 23 apps: pages are cut at i = 9 (items 0 to 9) and i = 19 (items 10 to 19),
        // last becomes 20, and the leftover 3 items form a third page, so dotcount is 3. With 20
        // apps there are two pages and no extra page.
        mFragments.clear();
        listViews.clear();
        int count = 0;
        int last = 0;
        List<fragmentmain> list_top=new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Com_Applist com_applist = list.get(i);
            fragmentmain fragmentmain=new fragmentmain();
            fragmentmain.title = com_applist.name;
            fragmentmain.iconurl = com_applist.icon;
            fragmentmain.linkurl = com_applist.linkurl;
            fragmentmain.memo = com_applist.introduce;
            fragmentmain.keyid = com_applist.id;
            fragmentmain.resid =com_applist.resid;
            fragmentmain.txttag =com_applist.txttag;
            fragmentmain.moduleid= Enums.ModuleType.App.ordinal();
            listViews.add(fragmentmain);
            if(i<4)
                list_top.add(fragmentmain);
            // A full page is closed every tenth item, taking the window from i-9 up to i
            // inclusive.
            if ((i+1) % 10 == 0) {
                toolsFragment fragment = new toolsFragment();
                fragment.SetViews(listViews.subList(i-9,i+1));
                mFragments.add(fragment);
                last = (i+1);
            }

        }
        // An empty list leaves dotcount and the dots unchanged but still clears the pages.
        if (list.size() > 0) {
            dotcount = list.size() / 10;
            if (list.size() % 10 != 0) {
                dotcount++;
                toolsFragment fragment = new toolsFragment();
                fragment.SetViews(listViews.subList(last, list.size()));
                mFragments.add(fragment);
            }
            SetDot(0);
        }
        // The pager adapter returns POSITION_NONE and uses each fragment's hashCode as its id, so
        // the new toolsFragment objects replace the old pages.
        mAdapter_apphot.notifyDataSetChanged();
    }

    /**
     * Number of dots to draw, set only by BindData from the number of app pages.
     */
    int dotcount=0;
    /**
     * Redraws every dot from scratch, giving the active drawable to the dot at index; an index at
     * or beyond dotcount leaves all dots inactive.
     */
    private void SetDot(int index) {
        ll_dot.removeAllViews();
        for(int i=0;i<dotcount;i++){
            View view=new View(getContext());
            if(i==index)
                view.setBackgroundResource(R.drawable.shape_yuandian_active);
            else
                view.setBackgroundResource(R.drawable.shape_yuandian);
            // The view is added before its layout params are read, because ll_dot assigns
            // LinearLayout.LayoutParams on addView and the cast below depends on that.
            ll_dot.addView(view);

            // Each dot is a 6 by 6 dp square, with a 5 dp left gap for every dot after the first.
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)view.getLayoutParams();
            layoutParams.width=CommonUtils.dp2px(getContext(),6);
            layoutParams.height=CommonUtils.dp2px(getContext(),6);
            if(i>0)
                layoutParams.setMargins(CommonUtils.dp2px(getContext(),5),0,0,0);
            view.setLayoutParams(layoutParams);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener makes attach fail with a
        // RuntimeException.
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
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Pages of apps for the top pager, read straight from mFragments.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Using the fragment's hashCode as id makes FragmentPagerAdapter treat a newly built
         * fragment at the same position as a different item instead of reusing the old one.
         */
        @Override
        public long getItemId(int position) {
            return mFragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
    /**
     * News pages read from mFragments_news, with tab titles taken from list_type at the same
     * index.
     */
    private class MyPagerAdapter_news extends FragmentPagerAdapter {
        public MyPagerAdapter_news(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the list yields a blank Fragment rather than an exception.
            if (mFragments_news.size()>position) {
                return mFragments_news.get(position);
            }
            else
                return new Fragment();
        }

        @Override
        public long getItemId(int position) {
            return mFragments_news.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Falls back to an empty title when list_type has fewer entries than the position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (list_type.size()>position) {
                return list_type.get(position).name;
            }
            else
                return "";
        }

        @Override
        public int getCount() {
            return mFragments_news.size();
        }
    }


    /**
     * Grid adapter for the four recommended apps; each cell is an itemview_toolstoday bound to one
     * fragmentmain.
     */
    public class Myadapter extends BaseAdapter {

        protected Context mContext;
        protected List<fragmentmain> mDatas;
        /**
         * Every cell the adapter creates is kept here, so onDestroy can release each one.
         */
        protected List<itemview_toolstoday> mViews = new ArrayList<itemview_toolstoday>();
        public Myadapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public Object getItem(int position) {
            if (position >= 0 && position < getCount()) {
                return mDatas.get(position);
            } else {
                return null;
            }
        }

        /**
         * Every item reports id 0.
         */
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Reuses the recycled view when one is passed and otherwise creates a cell and records it
         * in mViews; either way the cell is bound to the item at this position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            fragmentmain data = mDatas.get(position);
            itemview_toolstoday viewer = (itemview_toolstoday) view;
            if (viewer == null) {
                viewer = new itemview_toolstoday(mContext);
                if (mViews == null) mViews = new ArrayList<itemview_toolstoday>();
                mViews.add(viewer);
            }
            viewer.setData(data);
            return viewer;
        }

        public void setEditMode(int editmode) {
            notifyDataSetChanged();
        }

        /**
         * A null list is ignored; with iscover true the existing items are removed first,
         * otherwise the new items are appended.
         */
        public void setData(List<fragmentmain> data,boolean iscover) {
            if (data == null) {
                return;
            }
            if (mDatas == null) {
                mDatas = new ArrayList<fragmentmain>();
            }
            if (iscover) mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Drops the context and data and calls onDestroy on every cell it created, after which
         * getCount returns 0.
         */
        public void onDestroy() {
            mContext = null;
            if (mDatas != null) {
                mDatas.clear();
            }
            mDatas = null;
            if (mViews != null) {
                for (itemview_toolstoday itemview : mViews) {
                    itemview.onDestroy();
                }
                mViews.clear();
            }
            mViews = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Action ids sent with each request and compared in the callback; the values 0 to 8 match the
     * declaration order, so ordinal() and value give the same number for each constant.
     */
    private enum ActionType {
        热门应用(0),推荐应用(1),信息分类(2),轮播图(3),黄历日期(4),星座(5),轮播图点击(6),获取活动(7),点击活动(8);

        private int value = 0;

        private ActionType(int value) {
            this.value = value;
        }

    }
}
