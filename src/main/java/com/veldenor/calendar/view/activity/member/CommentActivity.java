/*
 * Shows the logged-in member's comments as a paged list with pull-to-refresh. GetData builds a
 * timestamped, MD5-signed request URL and sends it through getListPresenter. The callback maps
 * each returned Com_Comments into a DataModule, appends it to list_data and pushes the whole list
 * to the adapter. The loaded flag allows one request in flight at a time and is cleared in
 * onComplate. The right top-bar button toggles edit mode, and the delete bar removes selected rows
 * from both the adapter list and list_data.
 */
package com.veldenor.calendar.view.activity.member;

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
import com.veldenor.calendar.module.bean.Com_Comments;
import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.activity_base_member;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends activity_base_member {

    ListView lv_msg_list;
    PullRefreshLayout refreshlayout;
    RelativeLayout rl_ctrl_bottom;
    TextView tv_del;

    Handler handler;
    adapter_fav adapter;
    getListPresenter presenter;

    /**
     * pageindex is 1-based. islast turns true once a page returns fewer than pagesize rows. loaded
     * stays true from sending a request until onComplate.
     */
    int pageindex = 1;
    int pagesize = 10;
    boolean islast = false;
    boolean loaded = false;
    /**
     * Accumulates every page loaded so far and is handed whole to the adapter after each page.
     */
    List<DataModule> list_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        lv_msg_list = findViewById(R.id.lv_msg_list);
        refreshlayout = findViewById(R.id.refreshlayout);
        rl_ctrl_bottom = findViewById(R.id.rl_ctrl_bottom);
        tv_del = findViewById(R.id.tv_del);

        adapter = new adapter_fav(this);
        lv_msg_list.setAdapter(adapter);

        // These helpers work here because setContentView has already run and they look their views
        // up lazily.
        setTitle("我的评论");
        showBackIcon(true);
        setRightTxt("编辑");

        presenter = new getListPresenter(PressenterCallback);
        handler = new Handler();


        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // Pull-down starts over from page 1 with an empty list and clears islast so paging
                // can resume.
                pageindex = 1;
                islast = false;
                list_data.clear();
                GetData();
            }

            @Override
            public void onPullUpRefresh() {
                // After the last page, or while a page is still loading, pull-up only stops the spinner.
                if (!islast && !loaded) {
                    // The page number is advanced before the fetch. The guard above already
                    // ensures no request is in flight.
                    pageindex += 1;
                    GetData();
                } else {
                    refreshlayout.onRefreshComplete();
                }


            }
        });


        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    List<DataModule> list = adapter.getData();
                    // The loop walks backwards so removing index i does not shift rows not yet
                    // visited. For example, with rows 1 and 2 of 3 selected, it removes 2 and then
                    // 1.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).isselect) {
                            Log.d("memberfav", "选择了..." + list.get(i).name);
                            for (int i1 = 0; i1 < list_data.size(); i1++) {
                                // Matches by keyid and removes only the first matching entry from
                                // list_data.
                                if (list_data.get(i1).keyid == list.get(i).keyid) {
                                    list_data.remove(i1);
                                    break;
                                }
                            }
                            list.remove(i);
                        }
                    }
                    // The removal happens only in memory. This handler sends no request.
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.e("memberfav", ex.toString());
                }
            }
        });

        // With no positive member id the list stays empty. The base login gate may already have
        // finished the activity.
        if (Config.getmbid() > 0) {
            GetData();
        }

    }

    private void GetData() {
        try {
            String geturl = Config.URL_comment_list;

            // The same timestamp goes into the URL and is prepended to the key before hashing, so
            // the code covers both the time and the paging values.
            String dttime = CommonUtils.getDateTimeStr();
            int mbid = Config.getmbid();
            String param = "&parentid=-1&mbid=" + mbid + "&keyid=-1&moduleid=-1";

            geturl += "&timetamp=" + dttime;
            geturl += param;

            // The key concatenates values with no separators. For example, mbid 42, pageindex 2
            // and pagesize 10 give "getcommentlist42-1-1-1210" followed by the fixed suffix; the
            // "-1-1-1" part mirrors the three fixed -1 parameters.
            String key = "getcommentlist" + mbid + "-1-1-1" + pageindex + pagesize + "YOUR_URL_SIGN_KEY";
            String code = MD5ArithmeticUtils.getMd5(dttime + key);

            geturl += "&pageindex=" + pageindex + "&pagesize=" + pagesize;
            geturl += "&code=" + code;

            Log.d("GetData_Comment", geturl);
            // The URL is built every time, but it is sent only when nothing is in flight. Setting
            // loaded first blocks a second send until onComplate.
            if (!loaded) {
                loaded = true;
                // Action id 0 marks this as a list load, which the callback uses to route the
                // result.
                presenter.getdata(geturl, "", 0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {

        @Override
        public void onSubSuccess(DoResult result) {
            if (result != null && result.data != null) {
                try {
                    // Action id 0 is a page load, and code 0 means success. Any other code leaves
                    // the list unchanged.
                    if(result.actionid==0) {
                        if (result.code == 0) {
                            List<Com_Comments> list = CommonParser.parseListFromString(Com_Comments.class, result.data);
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    Com_Comments tmp = list.get(i);
                                    DataModule dg = new DataModule();
                                    dg.code = "";
                                    dg.name = tmp.title;
                                    dg.date = tmp.createdate;
                                    dg.memo = tmp.contents;
                                    dg.linkurl = tmp.linkurl;
                                    dg.cover = tmp.cover;
                                    dg.keyid = tmp.keyid;
                                    dg.moduleid = tmp.moduleid;

                                    list_data.add(dg);
                                }
                            }
                            // A short page marks the end. For example, 7 rows with pagesize 10
                            // sets islast, so later pull-ups only stop the spinner.
                            if (list.size() < pagesize) {
                                islast = true;
                            }

                            // The full accumulated list is passed each time, not just the new
                            // page.
                            adapter.setData(list_data, true);

                        }
                    }
                    else if(result.actionid==1){
                        //删除了
                        List<DataModule> list = adapter.getData();
                        // This repeats the delete button's backward removal, here for a result
                        // with action id 1.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i).isselect) {
                                Log.d("memberfav", "选择了..." + list.get(i).name);
                                for (int i1 = 0; i1 < list_data.size(); i1++) {
                                    if (list_data.get(i1).keyid == list.get(i).keyid) {
                                        list_data.remove(i1);
                                        break;
                                    }
                                }
                                list.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Log.e("getdata", ex.toString());
                }
            }
        }

        @Override
        public void onComplate(DoResult result) {
            // Stops the spinner and clears loaded so the next GetData call can send.
            refreshlayout.onRefreshComplete();
            loaded = false;
        }

        // Failure does nothing here. Stopping the spinner and resetting the flag happen in
        // onComplate.
        @Override
        public void onSubFailed(DoResult result) {

        }
    };


    @Override
    public void ClickRightBtn() {
        // The mode is read from the button's own text: "取消" means edit mode is on, so this branch
        // leaves it.
        if (getRightTxt().equals("取消")) {

            rl_ctrl_bottom.setVisibility(View.GONE);
            // setRightTxt also reattaches the click listener on each toggle.
            setRightTxt("编辑");

            adapter.isedit = false;
            adapter.notifyDataSetChanged();
        } else {
            rl_ctrl_bottom.setVisibility(View.VISIBLE);
            setRightTxt("取消");

            // The adapter's isedit flag plus a refresh switches the rows into selection mode while
            // the bottom delete bar is shown.
            adapter.isedit = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    /**
     * Left empty. The base onCreate calls it before this class sets its layout.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }
}
