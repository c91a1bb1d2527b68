/*
 * Search entry screen with two grids: the member's past search terms, read and saved through
 * Config.getSearchInfo and setSearchInfo, and hot terms fetched from the server. onCreate wires
 * the buttons, loads the saved history and requests the hot list with action id 1, and the
 * callback fills list_data_hot from that response. Search, run by the search button or the
 * keyboard search action, appends the typed text to the history, saves it and opens
 * SearchResultActivity with the text as the "keyword" extra. loaded prevents overlapping requests
 * and is cleared in onComplate.
 */
package com.veldenor.calendar.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_search;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_App_UserOper;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.tModule;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    ImageView img_back;
    EditText et_searchkey;
    ImageView iv_btn_search;
    ImageView iv_member;
    GridView gv_list_searchmine;
    GridView gv_list_searchhot;
    ImageView iv_remove;

    adapter_search adapter_mine;
    adapter_search adapter_hot;
    /**
     * Search history; onCreate replaces this list with the one returned by Config.getSearchInfo,
     * so later additions and clearing act on that list.
     */
    List<DataModule> list_data = new ArrayList<>();
    /**
     * Hot terms from the latest non-empty server response.
     */
    List<DataModule> list_data_hot = new ArrayList<>();
    getListPresenter presenter;
    /**
     * Set while the hot-list request is pending; a second GetData_hot call in that time sends
     * nothing.
     */
    boolean loaded = false;
    LoadingDailog dialog_loing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        img_back = findViewById(R.id.img_back);
        et_searchkey = findViewById(R.id.et_searchkey);
        iv_btn_search = findViewById(R.id.iv_btn_search);
        gv_list_searchmine = findViewById(R.id.gv_list_searchmine);
        gv_list_searchhot = findViewById(R.id.gv_list_searchhot);
        iv_remove = findViewById(R.id.iv_remove);
        iv_member = findViewById(R.id.iv_member);
        iv_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, MemberActivity.class);
                SearchActivity.this.startActivity(intent);
            }
        });
        iv_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the history both in memory and in Config, so the next onCreate, which reads from
        // Config, also starts empty.
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_data.clear();
                Config.setSearchInfo(list_data);
                adapter_mine.setData(list_data, true);
            }
        });

        et_searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the keyboard search action; other editor actions
                // fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Search();
                    return true;
                }
                return false;
            }
        });
        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        adapter_mine = new adapter_search(this);
        adapter_hot = new adapter_search(this);
        presenter = new getListPresenter(PressenterCallback);

        gv_list_searchmine.setAdapter(adapter_mine);
        gv_list_searchhot.setAdapter(adapter_hot);
        list_data=Config.getSearchInfo();
        adapter_mine.setData(list_data, true);

        // The hot list is requested once per screen creation; history needs no request.
        GetData_hot();
    }

    /**
     * Signs only the timestamp, with the literal "getsearch_hot" and a fixed suffix; mbid is sent
     * in the query but is not part of the digest.
     */
    private void GetData_hot() {
        try {
            String url = Config.URL_getsearch_hot;
            String timetamp = CommonUtils.getDateTimeStr();
            int mbid = Config.getmbid();
            url += "&timetamp=" + timetamp+ "&mbid=" + mbid;
            String mid = MD5ArithmeticUtils.getMd5(timetamp + "getsearch_hot" + "API_SIGN_SALT");
            url = url + "&code=" + mid;
            Log.d("热门搜索列表请求:", url);
            if (!loaded) {
                loaded = true;
                presenter.getdata(url, "", 1);
            }

        } catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }

    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result != null && result.data != null) {
                try {
                    // Action id 0 converts Com_App_UserOper rows into DataModule entries and
                    // appends them to the history list.
                    if (result.actionid == 0) {
                        if (result.code == 0) {
                            List<Com_App_UserOper> comlist = CommonParser.parseListFromString(Com_App_UserOper.class, result.data);
                            if (comlist != null && comlist.size() > 0) {
                                for (int i = 0; i < comlist.size(); i++) {
                                    Com_App_UserOper m = comlist.get(i);
                                    DataModule re = new DataModule();
                                    re.code = "";
                                    re.name = m.title;
                                    re.date = m.createdate;
                                    re.memo = m.memo;
                                    re.linkurl = m.linkurl;
                                    re.cover = m.cover;
                                    re.keyid = m.keyid;
                                    re.moduleid = m.moduleid;
                                    list_data.add(re);
                                }
                            }
                            adapter_mine.setData(list_data, true);
                        } else {
                            CommonUtils.ShowMsgToast("获取失败:" + result.msg, SearchActivity.this);
                        }
                    } else if (result.actionid == 1) {
                        // Hot terms keep only name, and id stored as keyid. The old list is
                        // cleared only when the response has rows, so an empty response leaves the
                        // previous terms on screen.
                        List<tModule> comlist = CommonParser.parseListFromString(tModule.class, result.data);
                        if (comlist != null && comlist.size() > 0) {
                            list_data_hot.clear();
                            for (int i = 0; i < comlist.size(); i++) {
                                tModule m = comlist.get(i);
                                DataModule re = new DataModule();
                                re.code = "";
                                re.name = m.name;
                                re.keyid = m.id;
                                list_data_hot.add(re);
                            }
                            adapter_hot.setData(list_data_hot, true);
                        }
                    }

                } catch (Exception ex) {
                    Log.e("getdata", ex.toString());
                }
            } else {
                Toast.makeText(SearchActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
        }

        @Override
        public void onComplate(DoResult result) {
            // Frees loaded after each request, so the hot list can be requested again.
            loaded = false;
            dialog_loing.cancel();
        }
    };

    /**
     * Empty input only shows a hint. The length is checked without trimming, so text of only
     * spaces counts as a search, and the same term searched twice is stored twice.
     */
    private void Search() {
        if (et_searchkey.getText().toString().length() > 0) {
            DataModule re = new DataModule();
            re.name = et_searchkey.getText().toString();
            list_data.add(re);
            // The history is saved before the result screen opens, so it already includes this
            // term when the screen is created again.
            Config.setSearchInfo(list_data);
            adapter_mine.setData(list_data, true);

            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
            // The result screen receives the raw typed text under the "keyword" extra.
            intent.putExtra("keyword", et_searchkey.getText().toString());
            startActivity(intent);
        } else {
            CommonUtils.showToast(SearchActivity.this, "请输入搜索内容");
        }
    }
}
