/*
 * Shows live weather for the device's location and for the user's saved cities, one pager page
 * each. When the fragment becomes visible it checks fine location permission, starts the AMap
 * location client and takes the first good fix. It turns that fix into a QWeather city, then
 * builds a ViewPager of weather_detFragment pages with the located city first and the cities saved
 * through SpUtils after it. The lists locaitons, locaitonsEn and cityIds are kept in the same
 * order as the pager pages, and the `geted` flag decides when the pages may be rebuilt. In
 * onResume it reads and clears static ContentUtil flags, so that changes made in other screens
 * (text size, language, city list, units) are applied here.
 */
package com.veldenor.calendar.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.ViewPagerAdapter;
import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.common.DataUtil;
import com.veldenor.calendar.module.bean.CityBean;
import com.veldenor.calendar.module.bean.CityBeanList;
import com.veldenor.calendar.module.bean.ICallBack;
import com.veldenor.calendar.module.interf.DataInterface;
import com.veldenor.calendar.server.LocationService;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.utils.DisplayUtil;
import com.veldenor.calendar.utils.SpUtils;
import com.veldenor.calendar.view.activity.SearchActivity_Weather;
import com.veldenor.calendar.view.activity.SettingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements DataInterface so that DataUtil can call setCid, deleteID and changeBack on it. It
 * registers itself for this in every onResume.
 */
public class weatherFragment extends BaseFragment implements View.OnClickListener, DataInterface {

    private ViewPager viewPager;
    private LinearLayout llRound;
    private TextView tvLocation;

    /**
     * Holds one weather_detFragment per city, in the same order as cityIds. onResume casts every
     * entry to weather_detFragment, so nothing else may be added to it.
     */
    private List<Fragment> fragments;

    /**
     * Chinese names come from the "cityBean" key and English names from the "cityBeanEn" key.
     * getNowCity puts the located city at index 0 of both lists, and onPageSelected reads them by
     * page position.
     */
    private List<String> locaitons;
    private List<String> locaitonsEn;
    /**
     * City ids in pager order. getNow can replace entry 0 with the resolved id of the located
     * city.
     */
    private List<String> cityIds;
    /**
     * Index of the selected page and of the dot that is currently enabled. getData sets it back to
     * 0 and onPageSelected updates it.
     */
    private int mNum = 0;

    /**
     * Saved Chinese city list. getNowCity inserts the located city at the front of its own list
     * object.
     */
    CityBeanList cityBeanList = new CityBeanList();

    /**
     * Becomes true once permission is granted and location has started. After that, initPermission
     * returns at once, so showing the fragment again does not start location a second time.
     */
    boolean Permissioncheck = false;
    private ImageView ivLoc;
    private ImageView ivBack;

    public weatherFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, and the attached Bundle is empty.
     */
    public static weatherFragment newInstance(String param1, String param2) {
        weatherFragment fragment = new weatherFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_weather, container, false);

        // Makes the host activity's status bar translucent each time this view is created.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        viewPager = view.findViewById(R.id.view_pager);
        llRound = view.findViewById(R.id.ll_round);
        tvLocation = view.findViewById(R.id.tv_location);
        ivLoc = view.findViewById(R.id.iv_loc);
        ivBack = view.findViewById(R.id.iv_main_back);
        RelativeLayout rvTitle = view.findViewById(R.id.rv_title);

        ImageView ivSet = view.findViewById(R.id.iv_set);
        ImageView ivAddCity = view.findViewById(R.id.iv_add_city);

        // The loading dialog cannot be cancelled by the user. initLocation shows it and the
        // location callbacks close it, so it has to exist before location starts.
        dialog_loing = new LoadingDailog.Builder(getContext())
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false).create();

        ivSet.setOnClickListener(this);
        ivAddCity.setOnClickListener(this);

        // On the first run `geted` is false, so this only loads the saved names. The pager is
        // filled later, when the location lookup succeeds.
        initFragments(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DataUtil.setDataInterface(this);


        // APP_PRI_TESI is the size already applied and APP_SETTING_TESI is the chosen one. Only
        // when they differ are all pages and the title resized, and the new value is then stored.
        // For example, "large" gives 17 sp, "small" gives 15 sp and any other value gives 16 sp.
        if (!ContentUtil.APP_PRI_TESI.equalsIgnoreCase(ContentUtil.APP_SETTING_TESI)) {
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    ((weather_detFragment) fragment).changeTextSize();
                }
            }
            if ("small".equalsIgnoreCase(ContentUtil.APP_SETTING_TESI)) {
                tvLocation.setTextSize(15);
            } else if ("large".equalsIgnoreCase(ContentUtil.APP_SETTING_TESI)) {
                tvLocation.setTextSize(17);
            } else {
                tvLocation.setTextSize(16);
            }
            ContentUtil.APP_PRI_TESI = ContentUtil.APP_SETTING_TESI;
        }

        // Looks up the located city's name again in the new language, then clears the flag so this
        // happens once per change.
        if (ContentUtil.CHANGE_LANG) {
            if (ContentUtil.isLangEn()) {
                changeLang(Lang.EN);
            } else {
                changeLang(Lang.ZH_HANS);
            }
            ContentUtil.CHANGE_LANG = false;
        }

        // The saved city list was changed elsewhere, so all pages are rebuilt and the pager opens
        // on the located city.
        if (ContentUtil.CITY_CHANGE) {
            //重新获取数据
            initFragments(true);
            ContentUtil.CITY_CHANGE = false;
        }

        // `fragments` is never null here, because initFragments has already assigned it in
        // onCreateView.
        if (ContentUtil.UNIT_CHANGE) {
            //切换单位
            for (Fragment fragment : fragments) {
                ((weather_detFragment) fragment).changeUnit();
            }
            ContentUtil.UNIT_CHANGE = false;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the permission check each time the fragment becomes visible. After the first
        // success the check returns at once because Permissioncheck is true.
        if (isVisibleToUser) {
            initPermission();
        }
    }

    /**
     * Queries QWeather with the stored coordinates as "lon,lat" and the given language. Errors are
     * ignored, so the old name stays on screen.
     */
    private void changeLang(Lang lang) {
        //按新语言重新获取当前城市名
        QWeather.getGeoCityLookup(getContext(), ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT, Range.WORLD, 3, lang, new QWeather.OnResultGeoListener() {
            @Override
            public void onSuccess(GeoBean geoBean) {
                // Takes the first of up to 3 matches. The list at the chosen language is rewritten
                // at index 0 only, which holds the located city once one is located (geted).
                if (!geted) return;
                String name = geoBean.getLocationBean().get(0).getName();
                if (lang == Lang.EN) {
                    locaitonsEn.remove(0);
                    locaitonsEn.add(0, name);
                    tvLocation.setText(locaitonsEn.get(mNum));
                } else if (lang == Lang.ZH_HANS) {
                    locaitons.remove(0);
                    locaitons.add(0, name);
                    tvLocation.setText(locaitons.get(mNum));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Sets margins in pixels. It does nothing when the view's layout params carry no margins.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Reads the system dimen resource "status_bar_height" and returns its size in pixels.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);

        return height;
    }

    /**
     * Reloads the saved English and Chinese city names and empties cityIds and fragments. Once a
     * city has been located, the pager is rebuilt through getNowCity and getData.
     */
    private void initFragments(boolean flag) {
        //读取已保存的城市列表
        cityBeanList = SpUtils.getBean(getContext(), "cityBean", CityBeanList.class);
        // The English names have their own key. The Chinese list is read a second time from the
        // same key that filled cityBeanList.
        CityBeanList cityBeanList1 = SpUtils.getBean(getContext(), "cityBeanEn", CityBeanList.class);
        CityBeanList cityBeanList2 = SpUtils.getBean(getContext(), "cityBean", CityBeanList.class);
        locaitonsEn = new ArrayList<>();
        locaitons = new ArrayList<>();

        // If nothing is saved under a key, the matching name list stays empty until getNowCity
        // adds the located name at index 0.
        if (cityBeanList1 != null) {
            List<CityBean> cityBeanList = cityBeanList1.getCityBeans();
            for (CityBean cityBean : cityBeanList) {
                String adress = cityBean.getCityName();
                locaitonsEn.add(
                        adress
                );
            }
        }
        if (cityBeanList2 != null) {
            List<CityBean> cityBeanList = cityBeanList2.getCityBeans();
            for (CityBean cityBean : cityBeanList) {
                String adress = cityBean.getCityName();
                locaitons.add(
                        adress
                );
            }
        }
        // Both lists are emptied here. getData only appends to cityIds, so without this step the
        // ids from the earlier build would stay in front of the new ones.
        cityIds = new ArrayList<>();
        fragments = new ArrayList<>();
        // Once located, the pages are built again from the saved cities.
        if (geted) {
            // The flag is reset first because getNowCity returns early while it is true. The
            // lookup's onSuccess sets it again.
            geted = false;
            getNowCity(flag);
        }
    }

    LoadingDailog dialog_loing;

    /**
     * Created in initLocation. It is released after the first good fix and in onDestroy, whichever
     * comes first.
     */
    public AMapLocationClient mLocationClient = null;

    private void initLocation() {
        // The dialog is cancelled on the first fix, good or failed, or when initialization throws.
        dialog_loing.show();
        try {
            //隐私合规设置
            ServiceSettings.updatePrivacyShow(getContext(), true, true);
            ServiceSettings.updatePrivacyAgree(getContext(), true);
            AMapLocationClient.updatePrivacyShow(getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getContext(), true);
            //初始化定位
            mLocationClient = new AMapLocationClient(getContext());
            //初始化AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = null;
            mLocationOption = new AMapLocationClientOption();

            // High-accuracy mode uses GPS together with network positioning.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // Asks for a fix every 10 s with a 30 s HTTP timeout. The client is destroyed after
            // the first good fix, or with this fragment.
            mLocationOption.setInterval(10000);
            mLocationOption.setHttpTimeOut(30000);
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求
            mLocationClient.startLocation();
        } catch (Exception e) {
            // Closes the dialog so the screen is not blocked, and reports the error to Bugly.
            // Location is not retried until initLocation is called again.
            dialog_loing.cancel();
            CrashReport.postCatchedException(new Throwable("定位加载异常:" + e.toString()));
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Error code 0 means a good fix. The coordinates are stored in ContentUtil, and
            // getNowCity, changeLang and getNow read them back as "lon,lat".
            if (location.getErrorCode() == 0) {
                ContentUtil.NOW_LON = location.getLongitude();
                ContentUtil.NOW_LAT = location.getLatitude();

                // Passing true makes the located city the current city and opens the pager on page
                // 0. The lookup runs asynchronously, so destroying the client right after it does
                // not affect the lookup.
                getNowCity(true);
                mLocationClient.onDestroy();
                dialog_loing.cancel();
            } else {
                // On a failed fix the dialog is closed, and a toast appears only if one of these
                // three permissions is missing. It does not stop the client.
                dialog_loing.cancel();
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                ) {
                    CommonUtils.showToast(getContext(), "数据加载中...");
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The settings icon opens SettingActivity and the add-city icon opens the city search.
        // Both screens report their changes back through the ContentUtil flags read in onResume.
        switch (view.getId()) {
            case R.id.iv_set:
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_add_city:
                Intent intent1 = new Intent(getContext(), SearchActivity_Weather.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void setCid(String cityed) {

        initFragments(false);
    }

    @Override
    public void deleteID(int position) {
        initFragments(true);
    }

    private String condCode;

    @Override
    public void changeBack(String backID) {

        DateTime date = DateTime.now();
        int hour = date.getHourOfDay();
        if (hour > 6 && hour < 19) {
            ImageLoader.getInstance().displayImage("https://img.weatherapp.example/imagestq/back_" + backID + "d.png", ivBack, getOption());
        } else {
            ImageLoader.getInstance().displayImage("https://img.weatherapp.example/imagestq/back_" + backID + "n.png", ivBack, getOption());
        }
    }

    /**
     * True once getNowCity's lookup has succeeded. It stops repeated fixes from adding the located
     * city again and decides whether initFragments and changeLang act.
     */
    private boolean geted = false;

    /**
     * Resolves the stored coordinates into a city in the app's language and uses the first match.
     * It does nothing when a lookup has already succeeded.
     */
    private void getNowCity(boolean flag) {
        Lang lang = Lang.ZH_HANS;
        if (ContentUtil.isLangEn()) {
            lang = Lang.EN;
        }

        if (geted) {
            return;
        }

        //地理定位成功
        QWeather.getGeoCityLookup(getContext(), ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT, Range.WORLD, 3, lang, new QWeather.OnResultGeoListener() {
            @Override
            public void onError(Throwable throwable) {
                CrashReport.postCatchedException(new Throwable("getGeoCityLookup异常:" + throwable.toString()));

            }

            @Override
            public void onSuccess(GeoBean geoBean) {
                // Set before the pages are built, so a later call returns early instead of adding
                // a second located city.
                geted = true;
                GeoBean.LocationBean cityLookupSelf = geoBean.getLocationBean().get(0);
                String id = cityLookupSelf.getId();
                String name = cityLookupSelf.getName();

                // Only a rebuild driven by location (flag true) updates the global current-city id
                // and name.
                if (flag) {
                    ContentUtil.NOW_CITY_ID = id;
                    ContentUtil.NOW_CITY_NAME = name;
                }

                List<CityBean> cityBeanList_t = new ArrayList<>();
                //初始化CityBean
                CityBean cityBean = new CityBean();
                cityBean.setCityName(name);
                cityBean.setCityId(id);

                //地址展示数据
                locaitons.add(0, name);
                locaitonsEn.add(0, name);

                // For example, saved cities [A, B] become [located, A, B], giving three pages.
                // With nothing saved, only the located city remains.
                if (cityBeanList != null && cityBeanList.getCityBeans() != null && cityBeanList.getCityBeans().size() > 0) {
                    cityBeanList_t = cityBeanList.getCityBeans();
                    cityBeanList_t.add(0, cityBean);
                } else {
                    cityBeanList_t.add(cityBean);
                }

                // The title shows the located city, because the pager opens on page 0 unless the
                // flag is false.
                tvLocation.setText(name);
                getData(cityBeanList_t, flag);
            }
        });
    }

    /**
     * 定位权限请求码
     */
    final int REQUEST_PERMISSION_LOCATION = 10;

    /**
     * Builds one page per bean, in list order, and adds each city id to cityIds. An exception
     * anywhere, such as an empty list at cityIds.get(0), stops the build and is reported to Bugly.
     */
    private void getData(List<CityBean> cityBeanList_t, boolean flag) {

        try {

            fragments = new ArrayList<>();
            llRound.removeAllViews();

            for (CityBean citybean : cityBeanList_t) {
                //fragment数据源
                String cid = citybean.getCityId();
                cityIds.add(cid);
                weather_detFragment fragment = weather_detFragment.newInstance(cid);
                fragments.add(fragment);
            }

            //当前定位城市显示定位图标
            if (cityIds.get(0).equalsIgnoreCase(ContentUtil.NOW_CITY_ID)) {
                ivLoc.setVisibility(View.VISIBLE);
            } else {
                ivLoc.setVisibility(View.INVISIBLE);
            }

            //初始化小圆点

            for (int i = 0; i < fragments.size(); i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.background);
                view.setEnabled(false);
                int width = DisplayUtil.dip2px(getContext(), 4);
                //注意别写成wrap_content
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                if (fragments.get(i) != fragments.get(0)) {
                    params.leftMargin = 10;
                }
                llRound.addView(view, params);
            }

            // Child fragment manager, so the pages belong to this fragment and not to the
            // activity.
            viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
            //第一个小圆点初始化
            llRound.getChildAt(0).setEnabled(true);
            mNum = 0;

            // A single page needs no dots, so the row is hidden.
            if (fragments.size() == 1) {
                llRound.setVisibility(View.GONE);
            } else {
                llRound.setVisibility(View.VISIBLE);
            }

            //添加滑动监听.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    //城市ID
                    if (cityIds.get(arg0).equalsIgnoreCase(ContentUtil.NOW_CITY_ID)) {
                        ivLoc.setVisibility(View.VISIBLE);
                    } else {
                        ivLoc.setVisibility(View.INVISIBLE);
                    }


                    llRound.getChildAt(mNum).setEnabled(false);
                    llRound.getChildAt(arg0).setEnabled(true);
                    mNum = arg0;

                    // The Chinese name is set first. It is replaced by the English name when the
                    // language chosen in the settings (or the system one under "sys") is English.
                    tvLocation.setText(locaitons.get(arg0));
                    if (ContentUtil.isLangEn()) {
                        tvLocation.setText(locaitonsEn.get(arg0));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

            // Example: after a city is added (flag false) with pages [located, A], the pager opens
            // on A and looks up A's background by its id. In every other case it opens the located
            // page and looks it up by coordinates.
            if (!flag && fragments.size() > 1) {
                viewPager.setCurrentItem(1);
                getNow(cityIds.get(1), false);
            } else {
                viewPager.setCurrentItem(0);
                getNow(ContentUtil.NOW_LON + "," + ContentUtil.NOW_LAT, true);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("getData异常:" + e.toString()));
        }
    }

    /**
     * `cityed` is either "lon,lat" or a city id, and the geo lookup accepts both. The language is
     * fixed at Chinese because only the returned id is used.
     */
    private void getNow(String cityed, boolean nowCity) {

        //查询城市后获取实时天气背景
        QWeather.getGeoCityLookup(getContext(), cityed, Range.WORLD, 3, Lang.ZH_HANS, new QWeather.OnResultGeoListener() {
            @Override
            public void onSuccess(GeoBean geoBean) {
                try {
                    GeoBean.LocationBean cityLookupSelf = geoBean.getLocationBean().get(0);
                    String id = cityLookupSelf.getId();
                    String name = cityLookupSelf.getName();

                    if (nowCity) {
                        ContentUtil.NOW_CITY_ID = id;
                        ContentUtil.NOW_CITY_NAME = name;

                        if (cityIds != null && cityIds.size() > 0) {
                            // Adding at 0 and then removing index 1 replaces the first id and
                            // keeps the size. For example, [x, A] becomes [id, x, A] and then [id,
                            // A], so the location icon check uses the resolved id.
                            cityIds.add(0, id);
                            cityIds.remove(1);
                        }
                    }


                    //根据id获取实时天气状况.
                    QWeather.getWeatherNow(getContext(), id, new QWeather.OnResultWeatherNowListener() {
                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(WeatherNowBean weatherNowBean) {
                            // Only an OK response changes the background. Its icon code uses the
                            // same day/night rule as changeBack.
                            if (Code.OK.getCode().equalsIgnoreCase(weatherNowBean.getCode().getCode())) {
                                //此时返回数据
                                WeatherNowBean.NowBaseBean data = weatherNowBean.getNow();
                                condCode = data.getIcon();
                                DateTime date = DateTime.now();
                                int hour = date.getHourOfDay();
                                if (hour > 6 && hour < 19) {
                                    ImageLoader.getInstance().displayImage("https://img.weatherapp.example/imagestq/back_" + condCode + "d.png", ivBack, getOption());
                                } else {
                                    ImageLoader.getInstance().displayImage("https://img.weatherapp.example/imagestq/back_" + condCode + "n.png", ivBack, getOption());
                                }

                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors from this lookup are only logged, and geo errors below are ignored,
                    // so the old background stays.
                    Log.e("getGeoCityLookup", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * icon_empty is shown while loading, for an empty address and on failure. Images are cached in
     * memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
     */
    private DisplayImageOptions getOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_empty)
                .showImageForEmptyUri(R.mipmap.icon_empty)
                .showImageOnFail(R.mipmap.icon_empty)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission and result are checked. A denial leaves Permissioncheck false,
        // so the next time the fragment becomes visible the prompt is shown again.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Permissioncheck = true;
                getContext().startService(new Intent(getContext(), LocationService.class));
                //权限成功
                initLocation();

            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Without the fine location permission, a dialog asks the user, and only the confirm button
     * requests it. With the permission, it starts LocationService and location right away and sets
     * the flag.
     */
    private void initPermission() {
        if (Permissioncheck) {
            return;
        }
        /**
         * 判断权限
         */
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            CommonUtils.ShowMsgV2("权限提醒", "天气预报需要获取定位权限才能正常使用,根据地理信息获取当前位置的天气信息。", "取消", "前往开启", getContext(), new ICallBack() {
                @Override
                public void doAction(boolean isYes) {
                    if (isYes) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);

                    }
                }
            });

        } else {
            getContext().startService(new Intent(getContext(), LocationService.class));
            //权限成功
            initLocation();
            Permissioncheck = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null)
            mLocationClient.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }
}
