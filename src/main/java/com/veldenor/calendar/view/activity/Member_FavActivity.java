/*
 * Shows the signed-in member's favourites as a paged, pull-to-refresh list, and lets the member
 * select entries and delete them. GetData and deleteData build signed request URLs and pass them
 * to one getListPresenter with action id 0 (load a page) or 1 (delete), and PressenterCallback
 * picks its branch by that id. The loaded flag is set before each request and cleared in
 * onComplate, so only one request runs at a time and any request issued meanwhile is dropped.
 * list_data gathers the rows from every loaded page and is what the adapter is given: pull-down
 * resets it and pageindex to 1, and pull-up moves to the next page until a short page sets islast.
 */
package com.veldenor.calendar.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_fav;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_App_UserOper;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Member_FavActivity extends activity_base_member {
    ListView lv_msg_list;
    /**
     * 1-based page number sent to the server; pull-down resets it to 1 and each pull-up that sends
     * a request adds one.
     */
    int pageindex = 1;
    int pagesize = 10;
    getListPresenter presenter;
    /**
     * Set once a page comes back with fewer than pagesize rows; while true, pull-up only stops the
     * refresh indicator, until a pull-down clears it.
     */
    boolean islast = false;
    boolean loaded = false;
    adapter_fav adapter;
    PullRefreshLayout refreshlayout;
    /**
     * Rows from all pages loaded since the last pull-down; delete results are also removed from
     * here so it matches what is shown.
     */
    List<DataModule> list_data = new ArrayList<>();
    Handler handler;
    RelativeLayout rl_ctrl_bottom;
    TextView tv_del;

    /**
     * One callback serves both loading and deleting; actionid carries the third argument that was
     * passed to presenter.getdata. A null result or null data shows a generic request-failed
     * toast, whatever the action.
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result != null && result.data != null) {
                try {
                    if (result.actionid == 0) {
                        if (result.code == 0) {
                            // Each Com_App_UserOper row is copied into a DataModule, the row type
                            // the adapter works with; code is always set to an empty string.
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
                            // Example: with pagesize 10, a page of 7 rows sets islast, so later
                            // pull-ups only end the animation; a full page of exactly 10 leaves it
                            // false, so one more page is requested.
                            if (comlist.size() < pagesize) {
                                islast = true;
                            }
                            // The whole accumulated list is passed, not only the new page.
                            adapter.setData(list_data, true);
                        } else {
                            CommonUtils.ShowMsgToast("获取失败:" + result.msg, Member_FavActivity.this);
                        }

                    } else if (result.actionid == 1 && result.code != 0) {
                        CommonUtils.ShowMsgToast("删除失败:" + result.msg, Member_FavActivity.this);
                    } else if (result.actionid == 1) {
                        // After a successful delete, the rows still marked isselect in the
                        // adapter's list are the ones whose keyids were sent, so they are removed
                        // here.
                        List<DataModule> list_data_temp = adapter.getData();
                        // Walks backwards so that removing index i does not shift the indexes that
                        // are still to be visited.
                        for (int i = list_data_temp.size() - 1; i >= 0; i--) {
                            if (list_data_temp.get(i).isselect == true) {
                                Log.d("memberfav", "选择了..." + list_data_temp.get(i).name);

                                // Only the first row in list_data with the same keyid is removed,
                                // which keeps the paged buffer in step with the adapter's list.
                                for (int j = 0; j < list_data.size(); j++) {
                                    if (list_data.get(j).keyid == list_data_temp.get(i).keyid) {
                                        list_data.remove(j);
                                        break;
                                    }
                                }
                                list_data_temp.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    // Parse or list errors are only logged; nothing is shown to the user.
                    Log.e("getdata", ex.toString());
                }
            } else {
                Toast.makeText(Member_FavActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
        }

        @Override
        public void onComplate(DoResult result) {
            // Stops the pull animation and frees loaded, so the next GetData or deleteData call
            // can send its request.
            refreshlayout.onRefreshComplete();
            loaded = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_fav);
        lv_msg_list = findViewById(R.id.lv_msg_list);
        refreshlayout = findViewById(R.id.refreshlayout);
        rl_ctrl_bottom = findViewById(R.id.rl_ctrl_bottom);
        tv_del = findViewById(R.id.tv_del);
        adapter = new adapter_fav(this);
        lv_msg_list.setAdapter(adapter);

        setTitle("我的收藏");
        showBackIcon(true);

        setRightTxt("编辑");
        presenter = new getListPresenter(PressenterCallback);
        handler = new Handler();
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                //下拉刷新
                pageindex = 1;
                islast = false;
                // Cleared before the request, so the first page replaces the old rows instead of
                // being appended to them.
                list_data.clear();
                GetData();
            }

            @Override
            public void onPullUpRefresh() {
                //上拉加载
                if (!islast && !loaded) {
                    pageindex += 1;
                    GetData();
                } else {
                    refreshlayout.onRefreshComplete();
                }
            }
        });

        // Builds a comma-separated list of the selected keyids. The scan runs from the end, so
        // rows with keyids 12 and 7 at positions 0 and 1, both selected, give "7,12". Only keyids
        // also found in list_data are included.
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String keyid = "";
                    List<DataModule> list_data_temp = adapter.getData();
                    for (int i = list_data_temp.size() - 1; i >= 0; i--) {
                        if (list_data_temp.get(i).isselect == true) {
                            Log.d("memberfav", "选择了..." + list_data_temp.get(i).name);

                            for (int j = 0; j < list_data.size(); j++) {
                                if (list_data.get(j).keyid == list_data_temp.get(i).keyid) {
                                    if (keyid == "") {
                                        keyid += list_data.get(j).keyid + "";
                                    } else {
                                        keyid += "," + list_data.get(j).keyid;
                                    }
                                    break;
                                }
                            }

                        }
                    }
                    // Nothing is sent when no row is selected.
                    if (keyid.length() > 0) {
                        deleteData(keyid);
                    }

                } catch (Exception ex) {
                    Log.e("memberfav", ex.toString());
                }
            }
        });
        // The list is loaded only when a member id is set; otherwise it stays empty until a
        // pull-down.
        if(Config.getmbid()>0) {
            GetData();
        }
    }

    /**
     * The right-hand text doubles as the mode state: "编辑" switches edit mode on, showing the
     * bottom delete bar and setting adapter.isedit; "取消" switches it back off.
     */
    @Override
    public void ClickRightBtn() {//编辑
        if (getRightTxt().equals("取消")) {
            rl_ctrl_bottom.setVisibility(View.GONE);
            setRightTxt("编辑");
            adapter.isedit = false;
            adapter.notifyDataSetChanged();
        } else {
            rl_ctrl_bottom.setVisibility(View.VISIBLE);
            setRightTxt("取消");
            adapter.isedit = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Appends the timestamp, page, favourite type, page size and member id to the list URL, then
     * adds code, an MD5 of these values joined with the literal "getuseroper" and a fixed suffix.
     * The digest uses its own order, which differs from the query order, so changing either order
     * changes the code that is sent.
     */
    private void GetData() {
        try {
            String url = Config.URL_useroperlist;
            String timetamp = CommonUtils.getDateTimeStr();
            String opertype = Enums.UserOperType.fav.getValue() + "";
            int mbid = Config.getmbid();
            url += "&timetamp=" + timetamp + "&pageindex=" + pageindex + "&actype=" + opertype + "&pagesize=" + pagesize + "&mbid=" + mbid;
            String mid = MD5ArithmeticUtils.getMd5(timetamp + "getuseroper" + opertype + pageindex + pagesize + mbid + "API_SIGN_SALT");
            url = url + "&code=" + mid;
            Log.d("新闻列表请求:", url);
            // Silently skipped while another request is pending, including a delete.
            if (!loaded) {
                loaded = true;
                presenter.getdata(url, "", 0);
            }

        } catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }

    /**
     * Uses the same signing scheme as GetData, with "useroperdel", a different value order and the
     * keyid list; action id 1 sends the response to the callback's delete branches.
     */
    private void deleteData(String keyid) {
        try {
            String url = Config.URL_useroperdel;
            String timetamp = CommonUtils.getDateTimeStr();
            String opertype = Enums.UserOperType.fav.getValue() + "";
            int mbid = Config.getmbid();
            url += "&timetamp=" + timetamp + "&keyid=" + keyid + "&actype=" + opertype + "&mbid=" + mbid;
            String mid = MD5ArithmeticUtils.getMd5(timetamp + "useroperdel" + mbid + opertype + keyid + "API_SIGN_SALT");
            url = url + "&code=" + mid;
            if (!loaded) {
                loaded = true;
                presenter.getdata(url, "", 1);
            }

        } catch (Exception ex) {
            Log.e("LoadData", ex.toString());
        }
    }
}
