/*
 * Runs one keyword search and shows the results in two sections, info items and apps. initData
 * takes the keyword from the intent, and GetData builds a signed query URL and hands it to
 * getListPresenter. PressenterCallback parses the reply into searchresult and passes it to
 * BindData, which toggles each section's visibility and fills its adapter. An empty result and
 * each failure in the callback go through showEmpty, which hides both sections and shows a
 * message. onDestroy releases the presenter and both adapters.
 */
package com.veldenor.calendar.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_applist;
import com.veldenor.calendar.adapter.adapter_infolist;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.searchresult;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;

import java.net.URLEncoder;

/**
 * 搜索结果:按 extra "keyword" 向服务器搜索,分别列出找到的资讯和应用,点击条目打开对应页面(条目自己处理)。
 * 什么都没找到时显示提示文字。
 */
public class SearchResultActivity extends activity_base {

    TextView tv_empty, tv_title_info, tv_title_app;
    LinearLayout ll_info, ll_app;
    ListView lv_info, lv_app;

    adapter_infolist adapter_info;
    adapter_applist adapter_app;
    getListPresenter presenter;
    String keyword = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        showBackIcon(true);
        setTitle(keyword.length() > 0 ? keyword : "搜索结果");
        initView();
        // GetData is called only here, so each launch sends at most one search.
        GetData();
    }

    @Override
    public void initData() {
        // A missing extra becomes "" and is trimmed, so whitespace-only input reaches GetData as
        // empty and shows the prompt without a request.
        keyword = getIntent().getStringExtra("keyword");
        if (keyword == null)
            keyword = "";
        keyword = keyword.trim();
        presenter = new getListPresenter(PressenterCallback);
    }

    @Override
    public void initView() {
        tv_empty = findViewById(R.id.tv_empty);
        tv_title_info = findViewById(R.id.tv_title_info);
        tv_title_app = findViewById(R.id.tv_title_app);
        ll_info = findViewById(R.id.ll_info);
        ll_app = findViewById(R.id.ll_app);
        lv_info = findViewById(R.id.lv_info);
        lv_app = findViewById(R.id.lv_app);
        adapter_info = new adapter_infolist(this);
        adapter_app = new adapter_applist(this);
        lv_info.setAdapter(adapter_info);
        lv_app.setAdapter(adapter_app);
    }

    private void GetData() {
        if (keyword.length() == 0) {
            showEmpty("请输入搜索内容");
            return;
        }
        try {
            String url = Config.URL_search;
            String timetamp = CommonUtils.getDateTimeStr();
            // The keyword is URL-encoded as UTF-8 for the query, and the same timestamp string is
            // used again for the code parameter below.
            url += "&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&timetamp=" + timetamp;
            // code is the MD5 of timestamp, the literal "search", the unencoded keyword and a
            // fixed suffix, in that order; any change to the order or encoding changes the value.
            String mid = MD5ArithmeticUtils.getMd5(timetamp + "search" + keyword + "API_SIGN_SALT");
            url += "&code=" + mid;
            Log.d("搜索请求:", url);
            // Only the text of tv_empty changes here; it stays until BindData hides it or
            // showEmpty replaces it.
            tv_empty.setText(R.string.scra_search_loading);
            presenter.getdata(url, "", 0);
        } catch (Exception ex) {
            // Encoding or request errors are only logged, and the loading text stays on screen.
            Log.e("LoadData", ex.toString());
        }
    }

    private void showEmpty(String msg) {
        ll_info.setVisibility(View.GONE);
        ll_app.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        tv_empty.setText(msg);
    }

    private void BindData(searchresult result) {
        // A null result or a null list counts as zero, so a missing section never throws.
        int infocount = result == null || result.infolist == null ? 0 : result.infolist.size();
        int appcount = result == null || result.applist == null ? 0 : result.applist.size();
        if (infocount + appcount == 0) {
            showEmpty("没有找到与\u201c" + keyword + "\u201d相关的内容");
            return;
        }
        tv_empty.setVisibility(View.GONE);
        ll_info.setVisibility(infocount > 0 ? View.VISIBLE : View.GONE);
        ll_app.setVisibility(appcount > 0 ? View.VISIBLE : View.GONE);
        // Titles carry the counts; for example, 3 info items and 0 apps shows "资讯(3)" with the app
        // section hidden.
        tv_title_info.setText("资讯(" + infocount + ")");
        tv_title_app.setText("应用(" + appcount + ")");
        if (infocount > 0)
            adapter_info.setData(result.infolist, true);
        if (appcount > 0)
            adapter_app.setData(result.applist, true);
    }

    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            // A reply without data is reported before code is checked; code 0 is parsed, and any
            // other code shows the server's msg.
            if (result == null || result.data == null) {
                showEmpty("请求失败");
                return;
            }
            try {
                if (result.code == 0) {
                    BindData(CommonParser.parseFromString(searchresult.class, result.data));
                } else {
                    showEmpty("搜索失败:" + result.msg);
                }
            } catch (Exception ex) {
                // A parse failure also ends in showEmpty, so the loading text is always replaced.
                Log.e("getdata", ex.toString());
                showEmpty("搜索失败");
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
            showEmpty("搜索失败:" + (result == null ? "" : result.msg));
        }

        @Override
        public void onComplate(DoResult result) {
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter and both adapters are released before super.onDestroy.
        presenter.destroy();
        adapter_info.onDestroy();
        adapter_app.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void ClickRightBtn() {
        // 结果页没有右侧按钮
    }
}
