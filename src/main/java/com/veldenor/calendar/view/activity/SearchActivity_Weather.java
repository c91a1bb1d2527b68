/*
 * Manages the list of added weather cities. The user types a name, QWeather's geo lookup returns
 * up to SEARCH_NUMBER matches, and tapping a match adds it. Adding first runs a second lookup by
 * the match's coordinates in the other language to get a paired name. It then prepends the city to
 * two parallel lists, one per language, which SpUtils persists under separate keys and which are
 * matched by city id. After each add or delete the weather page is told through DataUtil's
 * DataInterface, or ContentUtil.CITY_CHANGE is set when none is registered. Adding closes the
 * screen; deleting keeps it open.
 */
package com.veldenor.calendar.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.ContentUtil;
import com.veldenor.calendar.common.DataUtil;
import com.veldenor.calendar.module.bean.CityBean;
import com.veldenor.calendar.module.bean.CityBeanList;
import com.veldenor.calendar.module.interf.DataInterface;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.utils.SpUtils;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.view.QWeather;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气城市管理：按名称查找城市并添加，列出已添加的城市并可删除。
 * 已添加的城市保存在 SpUtils 的 "cityBean"(中文名) 与 "cityBeanEn"(英文名) 两个列表中，
 * 改变后通过 DataUtil 的 DataInterface 通知天气页(setCid / deleteID)，天气页尚未登记时置 ContentUtil.CITY_CHANGE。
 */
public class SearchActivity_Weather extends activity_base {

    /**
     * Keys for the two persisted lists; loadSaved, saveCity and deleteCity all use this same pair.
     */
    private static final String SP_CITY = "cityBean";
    private static final String SP_CITY_EN = "cityBeanEn";
    //查找结果最多条数
    private static final int SEARCH_NUMBER = 20;

    EditText et_city;
    TextView tv_search;
    View ll_result;
    ListView lv_result;
    ListView lv_saved;
    TextView tv_saved_empty;

    /**
     * One non-cancelable dialog is shared by search and add; every callback path cancels it, and a
     * path that did not would leave the screen blocked.
     */
    LoadingDailog dialog_loing;

    //查找结果
    private List<GeoBean.LocationBean> list_result = new ArrayList<>();
    //已添加的城市(中文名/英文名)，两者按城市id对应
    private CityBeanList cityBeanList = new CityBeanList();
    /**
     * Both list fields are replaced outright in loadSaved, so SavedAdapter reads them through the
     * fields on each call rather than keeping its own reference.
     */
    private CityBeanList cityBeanListEn = new CityBeanList();

    private ResultAdapter adapter_result;
    private SavedAdapter adapter_saved;

    //正在添加，避免重复点击
    private boolean adding = false;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void ClickRightBtn() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_weather);
        this.setTitle(getString(R.string.scrb_city_title));
        this.showBackIcon(true);

        et_city = (EditText) findViewById(R.id.et_city);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_result = findViewById(R.id.ll_result);
        lv_result = (ListView) findViewById(R.id.lv_result);
        lv_saved = (ListView) findViewById(R.id.lv_saved);
        tv_saved_empty = (TextView) findViewById(R.id.tv_saved_empty);

        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        adapter_result = new ResultAdapter(this);
        adapter_saved = new SavedAdapter(this);
        lv_result.setAdapter(adapter_result);
        lv_saved.setAdapter(adapter_saved);

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup; returning true consumes it,
                // and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        //点击查找结果即添加该城市
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check ignores a tap whose position no longer exists in list_result.
                if (position >= 0 && position < list_result.size()) {
                    addCity(list_result.get(position));
                }
            }
        });

        loadSaved();
    }

    /**
     * 读取已添加的城市
     */
    private void loadSaved() {
        CityBeanList list = SpUtils.getBean(this, SP_CITY, CityBeanList.class);
        CityBeanList listEn = SpUtils.getBean(this, SP_CITY_EN, CityBeanList.class);
        // A stored value that is null, or whose bean list is null, is replaced by a fresh
        // CityBeanList instead of being kept.
        cityBeanList = list != null && list.getCityBeans() != null ? list : new CityBeanList();
        cityBeanListEn = listEn != null && listEn.getCityBeans() != null ? listEn : new CityBeanList();
        bindSaved();
    }

    private void bindSaved() {
        adapter_saved.notifyDataSetChanged();
        // The empty hint is decided by the Chinese-name list alone.
        tv_saved_empty.setVisibility(cityBeanList.getCityBeans().size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 当前使用的语言：设置为英文，或跟随系统且系统为英文时用英文，其他用中文
     */
    private Lang getLang() {
        if (ContentUtil.isLangEn()) {
            return Lang.EN;
        }
        return Lang.ZH_HANS;
    }

    /**
     * 按输入的名称查找城市
     */
    private void search() {
        String key = et_city.getText().toString().trim();
        // The input is trimmed first, so whitespace-only text counts as empty and no request is
        // sent.
        if (key.length() == 0) {
            CommonUtils.showToast(this, getString(R.string.scrb_city_input_empty));
            return;
        }
        dialog_loing.show();
        // The match names come back in the current language, which is why addCity can store
        // location.getName() in that language's list.
        QWeather.getGeoCityLookup(this, key, Range.WORLD, SEARCH_NUMBER, getLang(), new QWeather.OnResultGeoListener() {
            @Override
            public void onError(Throwable throwable) {
                dialog_loing.cancel();
                // On error the old matches are cleared but the panel stays visible, so the user
                // sees an empty list and the not-found toast instead of stale results.
                list_result.clear();
                adapter_result.notifyDataSetChanged();
                ll_result.setVisibility(View.VISIBLE);
                CommonUtils.showToast(SearchActivity_Weather.this, getString(R.string.scrb_city_notfound));
            }

            @Override
            public void onSuccess(GeoBean geoBean) {
                dialog_loing.cancel();
                list_result.clear();
                // A success with no location list is treated as zero matches and shows the same
                // not-found toast.
                if (geoBean != null && geoBean.getLocationBean() != null) {
                    list_result.addAll(geoBean.getLocationBean());
                }
                adapter_result.notifyDataSetChanged();
                ll_result.setVisibility(View.VISIBLE);
                if (list_result.size() == 0) {
                    CommonUtils.showToast(SearchActivity_Weather.this, getString(R.string.scrb_city_notfound));
                }
            }
        });
    }

    private int indexOf(CityBeanList list, String cityId) {
        List<CityBean> beans = list.getCityBeans();
        for (int i = 0; i < beans.size(); i++) {
            // Ids are compared ignoring case, and beans with a null id are skipped; the result is
            // the first matching index, or -1.
            if (beans.get(i).getCityId() != null && beans.get(i).getCityId().equalsIgnoreCase(cityId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 添加城市：先按城市坐标取另一种语言的名称(取不到时用查找到的名称)，再存入中文、英文两个列表
     */
    private void addCity(final GeoBean.LocationBean location) {
        // adding stays true from here until saveCity resets it, which blocks a second tap while
        // the coordinate lookup is in flight.
        if (adding) return;
        final String cityId = location.getId();
        if (cityId == null || cityId.length() == 0) return;
        // The current located city counts as already added; only the Chinese list is searched,
        // since both lists hold the same ids.
        if (cityId.equalsIgnoreCase(ContentUtil.NOW_CITY_ID) || indexOf(cityBeanList, cityId) >= 0) {
            CommonUtils.showToast(this, getString(R.string.scrb_city_exists));
            return;
        }
        adding = true;
        dialog_loing.show();
        final boolean langEn = getLang() == Lang.EN;
        // The query is "lon,lat", for example "116.40,39.90". It asks for one result in the
        // opposite language: Chinese when the UI is English, English otherwise.
        String lonlat = location.getLon() + "," + location.getLat();
        QWeather.getGeoCityLookup(this, lonlat, Range.WORLD, 1, langEn ? Lang.ZH_HANS : Lang.EN, new QWeather.OnResultGeoListener() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("getGeoCityLookup", throwable == null ? "" : throwable.toString());
                // On failure both lists get the searched name, so the city is still added, just
                // without a translated name.
                saveCity(location, location.getName(), location.getName());
            }

            @Override
            public void onSuccess(GeoBean geoBean) {
                String nameOther = location.getName();
                if (geoBean != null && geoBean.getLocationBean() != null && geoBean.getLocationBean().size() > 0) {
                    GeoBean.LocationBean other = geoBean.getLocationBean().get(0);
                    // The reverse result is used only when its id matches and its name is
                    // non-empty; a different nearby city at those coordinates is not taken.
                    if (cityId.equalsIgnoreCase(other.getId()) && other.getName() != null && other.getName().length() > 0) {
                        nameOther = other.getName();
                    }
                }
                // location.getName() is in the current language, so it fills the English slot when
                // langEn and the Chinese slot otherwise. For example, when searching in English,
                // nameOther supplies the Chinese name.
                if (langEn) {
                    saveCity(location, nameOther, location.getName());
                } else {
                    saveCity(location, location.getName(), nameOther);
                }
            }
        });
    }

    private void saveCity(GeoBean.LocationBean location, String name, String nameEn) {
        // Both lookup callbacks end here, so this is where the flag and the dialog are reset.
        adding = false;
        dialog_loing.cancel();

        CityBean cityBean = new CityBean();
        cityBean.setCityId(location.getId());
        cityBean.setCityName(name);
        CityBean cityBeanEn = new CityBean();
        cityBeanEn.setCityId(location.getId());
        cityBeanEn.setCityName(nameEn);

        //新添加的城市排在最前，天气页中紧跟定位城市
        cityBeanList.getCityBeans().add(0, cityBean);
        cityBeanListEn.getCityBeans().add(0, cityBeanEn);
        // Both lists are written after every change, so the persisted pair stays in step.
        SpUtils.putBean(this, SP_CITY, cityBeanList);
        SpUtils.putBean(this, SP_CITY_EN, cityBeanListEn);
        bindSaved();

        DataInterface dataInterface = DataUtil.getDataInterface();
        if (dataInterface != null) {
            // Per add, exactly one of the two notifications happens: setCid with the new id, or
            // the CITY_CHANGE flag.
            dataInterface.setCid(location.getId());
        } else {
            ContentUtil.CITY_CHANGE = true;
        }
        CommonUtils.showToast(this, getString(R.string.scrb_city_added));
        // The screen closes right after a successful add, so one visit adds at most one city.
        finish();
    }

    /**
     * 删除已添加的第 position 个城市
     */
    private void deleteCity(int position) {
        List<CityBean> beans = cityBeanList.getCityBeans();
        if (position < 0 || position >= beans.size()) return;
        // Positions come from the Chinese list, and the English entry is found by id, so removal
        // does not depend on the two lists sharing an order.
        CityBean cityBean = beans.remove(position);
        int posEn = indexOf(cityBeanListEn, cityBean.getCityId());
        if (posEn >= 0) {
            cityBeanListEn.getCityBeans().remove(posEn);
        }
        SpUtils.putBean(this, SP_CITY, cityBeanList);
        SpUtils.putBean(this, SP_CITY_EN, cityBeanListEn);
        bindSaved();

        DataInterface dataInterface = DataUtil.getDataInterface();
        if (dataInterface != null) {
            // deleteID is passed the removed row's index, not its city id.
            dataInterface.deleteID(position);
        } else {
            ContentUtil.CITY_CHANGE = true;
        }
        CommonUtils.showToast(this, getString(R.string.scrb_city_deleted));
    }

    static class CityHolder {
        TextView tv_city_name;
        TextView tv_city_area;
        TextView tv_city_btn;
    }

    /**
     * Inflates scrb_item_city only when no recycled view is given, and caches its three TextViews
     * in a CityHolder tag. Reused views come back with their old contents, so each getView resets
     * every field it uses.
     */
    private static View getCityView(Context context, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scrb_item_city, parent, false);
            CityHolder holder = new CityHolder();
            holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.tv_city_area = (TextView) convertView.findViewById(R.id.tv_city_area);
            holder.tv_city_btn = (TextView) convertView.findViewById(R.id.tv_city_btn);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * 查找结果：名称与所属地区，按钮添加
     */
    class ResultAdapter extends BaseAdapter {
        private Context mContext;

        ResultAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return list_result.size();
        }

        @Override
        public Object getItem(int position) {
            return list_result.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = getCityView(mContext, convertView, parent);
            CityHolder holder = (CityHolder) convertView.getTag();
            final GeoBean.LocationBean location = list_result.get(position);
            holder.tv_city_name.setText(location.getName());
            StringBuilder area = new StringBuilder();
            // Each level is added only if it is non-empty and differs from the level below. For
            // example, name, adm2 and adm1 all "Beijing" with country "China" yields just "China".
            appendArea(area, location.getAdm2(), location.getName());
            appendArea(area, location.getAdm1(), location.getAdm2());
            appendArea(area, location.getCountry(), location.getAdm1());
            holder.tv_city_area.setText(area.toString());
            // Text, background and listener are reset on every bind because recycled rows keep the
            // previous row's values.
            holder.tv_city_btn.setText(R.string.scrb_city_add);
            holder.tv_city_btn.setBackgroundResource(R.color.scrb_btn_main);
            holder.tv_city_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add button and a row tap both reach addCity, so the adding flag and the
                    // duplicate check cover both paths.
                    addCity(location);
                }
            });
            return convertView;
        }

        //与上一级同名的地区不重复显示
        private void appendArea(StringBuilder area, String value, String before) {
            // The comparison uses exact equals, so levels that differ only in case or spacing are
            // both shown.
            if (value == null || value.length() == 0 || value.equals(before)) return;
            if (area.length() > 0) area.append(" · ");
            area.append(value);
        }
    }

    /**
     * 已添加的城市：名称，按钮删除
     */
    class SavedAdapter extends BaseAdapter {
        private Context mContext;

        SavedAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return cityBeanList.getCityBeans().size();
        }

        @Override
        public Object getItem(int position) {
            return cityBeanList.getCityBeans().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = getCityView(mContext, convertView, parent);
            CityHolder holder = (CityHolder) convertView.getTag();
            CityBean cityBean = cityBeanList.getCityBeans().get(position);
            holder.tv_city_name.setText(cityBean.getCityName());
            //英文名与中文名不同时一并显示
            int posEn = indexOf(cityBeanListEn, cityBean.getCityId());
            // The English name is looked up by id on every bind; when there is no English entry,
            // an empty string is used.
            String nameEn = posEn >= 0 ? cityBeanListEn.getCityBeans().get(posEn).getCityName() : "";
            // The second line appears only when the names differ; after a failed reverse lookup
            // both names are the same and it stays blank.
            holder.tv_city_area.setText(nameEn != null && !nameEn.equals(cityBean.getCityName()) ? nameEn : "");
            holder.tv_city_btn.setText(R.string.scrb_city_del);
            holder.tv_city_btn.setBackgroundResource(R.color.scrb_btn_del);
            holder.tv_city_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time; deleteCity checks bounds again before
                    // removing.
                    deleteCity(position);
                }
            });
            return convertView;
        }
    }
}
