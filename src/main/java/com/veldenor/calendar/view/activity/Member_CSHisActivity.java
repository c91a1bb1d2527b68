/*
 * Shows the signed-in member's saved records of the appsub operation type as a paged list, with
 * pull-to-refresh paging and an edit mode for deleting selected rows. GetData and deleteData each
 * build a signed request URL and pass it to the same getListPresenter, tagging it with actionid 0
 * for a list page or 1 for a delete. The shared callback uses that tag to decide how to handle the
 * reply. The loaded flag allows only one request in flight: it is set before sending and cleared
 * in onComplate. list_data gathers every fetched page, and the adapter shows it and tracks which
 * rows are selected.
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
import com.veldenor.calendar.module.bean.subinfo_ywqm;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Member_CSHisActivity extends activity_base_member {

    ListView lv_msg_list;
    getListPresenter presenter;
    Handler handler;
    adapter_fav adapter;

    PullRefreshLayout refreshlayout;
    /**
     * One-based page number. Pull-up raises it by one, and pull-down resets it to 1.
     */
    int pageindex = 1;
    int pagesize = 10;
    /**
     * Set once a page comes back with fewer than pagesize rows. After that, pull-up stops
     * requesting more pages.
     */
    boolean islast=false;
    /**
     * True while a list or delete request is outstanding. GetData and deleteData send nothing
     * while it is set, and onComplate clears it.
     */
    boolean loaded=false;

    TextView tv_del;
    RelativeLayout rl_ctrl_bottom;
    /**
     * Holds the rows of every page loaded since the last pull-down. The whole list is handed to
     * the adapter after each page, and confirmed deletes remove their rows from it.
     */
    List<DataModule> list_data=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_cshis);
        lv_msg_list=(ListView)findViewById(R.id.lv_msg_list);
        refreshlayout=(PullRefreshLayout)findViewById(R.id.refreshlayout);
        rl_ctrl_bottom=(RelativeLayout)findViewById(R.id.rl_ctrl_bottom);
        tv_del=(TextView)findViewById(R.id.tv_del);
        adapter=new adapter_fav(Member_CSHisActivity.this);
        lv_msg_list.setAdapter(adapter);
        setTitle("我的测算");
        this.showBackIcon(true);
        setRightTxt("编辑");
        // The presenter must exist before the first GetData call near the end of onCreate, because
        // every request goes through it.
        presenter=new getListPresenter(PressenterCallback);
        handler=new Handler();

        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Fetches the next page only when more pages exist and no request is running.
                // Otherwise it ends the spinner at once so the layout does not stay in the
                // refreshing state.
                if(islast==false && loaded==false){
                    pageindex++;
                    GetData();
                }else{
                    refreshlayout.onRefreshComplete();
                }
            }

            @Override
            public void onPullDownRefresh() {
                pageindex=1;
                islast=false;
                // The list callback appends to list_data, so it is emptied here to keep page 1
                // from being added on top of the old rows.
                list_data.clear();
                GetData();
            }

        });

        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    List<DataModule> dts=adapter.getData();
                    String ids="";
                    // Walks the adapter rows from last to first. For each selected row it finds
                    // the list_data entry with the same keyid and adds that keyid to a
                    // comma-separated string. For example, selected keyids 5 at position 1 and 9
                    // at position 3 give "9,5".
                    for(int i=dts.size()-1;i>=0;i--){
                        if(dts.get(i).isselect) {
                            Log.d("memberfav", "选择了..." + dts.get(i).name);
                            for (int j = 0; j < list_data.size(); j++) {
                                if (list_data.get(j).keyid == dts.get(i).keyid) {
                                    if (ids == "") {
                                        ids += list_data.get(j).keyid;
                                    } else {
                                        ids += "," + list_data.get(j).keyid;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // When no row is selected, no delete request is made.
                    if(ids.length()>0){
                        deleteData(ids);
                    }
                }catch(Exception e){
                    Log.e("memberfav",e.toString());
                }
            }
        });
        // The first page is requested only when a member id greater than zero is present.
        if(Config.getmbid()>0) {
            GetData();
        }

    }

    /**
     * Sends the comma-separated keyids to the delete endpoint, using the same appsub type and
     * member id. The code parameter is the MD5 of timestamp + "useroperdel" + member id + type +
     * ids + a fixed suffix, joined in that order. The request is tagged actionid 1 so the callback
     * treats the reply as a delete.
     */
    private void deleteData(String id) {
        try {
            String url = Config.URL_useroperdel;
            String timetamp = CommonUtils.getDateTimeStr();
            int actypedel = Enums.UserOperType.appsub.getValue();
            int memberid = Config.getmbid();
            url += "&timetamp=" + timetamp + "&keyid=" + id + "&actype=" + actypedel + "&mbid=" + memberid;
            url += "&code=" + MD5ArithmeticUtils.getMd5(timetamp + "useroperdel" + memberid + actypedel + id + "YOUR_API_SALT");
            // If a request is already running, this delete is skipped without any notice to the
            // user.
            if (loaded == false) {
                loaded = true;
                presenter.getdata(url, "", 1);
            }
        } catch (Exception e) {
            Log.e("LoadData", e.toString());
        }
    }
    /**
     * 获取当前的数据
     */
    private void GetData(){
        try {
            String url=Config.URL_useroperlist;
            String timetamp=CommonUtils.getDateTimeStr();
            int actypeother= Enums.UserOperType.appsub.getValue();
            int memberid= Config.getmbid();
            // The code hash joins timestamp + "getuseroper" + type + pageindex + pagesize + member
            // id + suffix. That order differs from the order of the URL parameters. For page 2
            // with size 10, the digits "2" then "10" follow the type in the hashed string.
            url+="&timetamp="+timetamp+"&pageindex="+pageindex+"&actype="+actypeother+"&pagesize="+pagesize+"&mbid="+memberid;
            String codestr=timetamp+"getuseroper"+actypeother+pageindex+pagesize+memberid+"YOUR_API_SALT";
            String code= MD5ArithmeticUtils.getMd5(codestr);
            url+="&code="+code;
            Log.d("新闻列表请求:", url);
            if(loaded==false) {
                loaded = true;
                // Tagged actionid 0 so the callback parses the reply as a list page.
                presenter.getdata(url, "", 0);
            }
        }catch (Exception e){
            Log.e("LoadData",e.toString());
        }
    }



    /**
     * 列表请求与删除请求的回调
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        // Handles both request kinds. A null result or null data shows a generic failure toast. A
        // nonzero code shows the server's msg. Any exception inside is only logged.
        @Override
        public void onSubSuccess(DoResult result) {
            // 收到消息，作不同处理
            if (result != null && result.data!=null) {
                try {
                    if (result.actionid == 0) {
                        if (result != null && result.code == 0) {
                            // Each Com_App_UserOper is copied into a DataModule, and each one is
                            // appended to list_data.
                            List<Com_App_UserOper> list = CommonParser.parseListFromString(Com_App_UserOper.class, result.data);
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    Com_App_UserOper uop = list.get(i);
                                    DataModule dm = new DataModule();
                                    dm.code = "";
                                    dm.name = uop.title;
                                    dm.date = uop.createdate;
                                    dm.memo = uop.memo;
                                    dm.linkurl = uop.linkurl;
                                    dm.cover=uop.cover;
                                    dm.keyid = uop.keyid;
                                    dm.moduleid=uop.moduleid;
                                    if (uop.orderinfo != null && !uop.orderinfo.isEmpty()) {
                                        try {
                                            // orderinfo is parsed as JSON into subinfo. For appsub
                                            // records, the subinfo fields are appended to linkurl
                                            // as query parameters. Name, area and qwbq values are
                                            // URL-encoded as GB2312, the rest go in as plain
                                            // strings, and selfp=1 is added last. If parsing or
                                            // encoding throws, the error is logged and the row
                                            // keeps its original linkurl.
                                            dm.subinfo = CommonParser.parseFromStringGson(subinfo_ywqm.class, uop.orderinfo);
                                            if (dm.subinfo != null) {
                                                if (uop.actype == Enums.UserOperType.appsub.getValue())
                                                {
                                                    // 全部参数拼接成功后才写回 linkurl
                                                    String linkurl = dm.linkurl;
                                                    linkurl = CommonUtils.addParam(linkurl, "StrYear", "" + dm.subinfo.StrYear);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrMonth", "" + dm.subinfo.StrMonth);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrDay", "" + dm.subinfo.StrDay);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrHour", "" + dm.subinfo.StrHour);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrMin", "" + dm.subinfo.StrMin);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrSex", "" + dm.subinfo.StrSex);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrName", "" + URLEncoder.encode(dm.subinfo.StrName, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "StrLName", "" + URLEncoder.encode(dm.subinfo.StrLName, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "StrFName", "" + URLEncoder.encode(dm.subinfo.StrFName, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "area1", "" + URLEncoder.encode(dm.subinfo.area1, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "area2", "" + URLEncoder.encode(dm.subinfo.area2, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "area3", "" + URLEncoder.encode(dm.subinfo.area3, "GB2312"));

                                                    linkurl = CommonUtils.addParam(linkurl, "StrNameC", "" + URLEncoder.encode(dm.subinfo.StrNameC, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "StrLNameC", "" + URLEncoder.encode(dm.subinfo.StrLNameC, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "StrFNameC", "" + URLEncoder.encode(dm.subinfo.StrFNameC, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "StrSexC", "" + dm.subinfo.StrSexC);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrYearC", "" + dm.subinfo.StrYearC);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrMonthC", "" + dm.subinfo.StrMonthC);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrDayC", "" + dm.subinfo.StrDayC);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrHourC", "" + dm.subinfo.StrHourC);
                                                    linkurl = CommonUtils.addParam(linkurl, "StrMinC", "" + dm.subinfo.StrMinC);

                                                    linkurl = CommonUtils.addParam(linkurl, "qwbq", "" + URLEncoder.encode(dm.subinfo.qwbq, "GB2312"));
                                                    linkurl = CommonUtils.addParam(linkurl, "zty", "" + dm.subinfo.zty);
                                                    dm.linkurl = CommonUtils.addParam(linkurl, "selfp", "1");
                                                }
                                            }
                                        } catch (Exception ex) {
                                            Log.e("参数信息解析失败", ex.toString());
                                        }
                                    }
                                    // The row is added even when its orderinfo is missing or
                                    // failed to parse.
                                    list_data.add(dm);
                                }
                            }
                            // A short page marks the end. For example, 7 rows with pagesize 10 set
                            // islast, so later pull-ups only end the spinner.
                            if (list.size() < pagesize) {
                                islast = true;
                            }
                            // The adapter always gets the full accumulated list, not just the new
                            // page.
                            adapter.setData(list_data, true);
                        } else if (result != null && result.code != 0) {
                            CommonUtils.ShowMsgToast("获取失败:" + result.msg, Member_CSHisActivity.this);
                        }
                    } else if (result.actionid == 1 && result.code != 0) {
                        CommonUtils.ShowMsgToast("删除失败:" + result.msg, Member_CSHisActivity.this);
                    } else if (result.actionid == 1) {
                        // A successful delete removes whichever rows are selected when the reply
                        // arrives. The walk runs backwards so that removing index i does not shift
                        // rows not yet visited. Each matching entry is dropped from both list_data
                        // and the adapter's list before the view is refreshed.
                        List<DataModule> dts=adapter.getData();
                        for(int i=dts.size()-1;i>=0;i--){
                            if(dts.get(i).isselect) {
                                Log.d("memberfav", "选择了..." + dts.get(i).name);
                                for (int j = 0; j < list_data.size(); j++) {
                                    if (list_data.get(j).keyid == dts.get(i).keyid) {
                                        list_data.remove(j);
                                        break;
                                    }
                                }
                                dts.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }catch(Exception e){
                    Log.e("getdata",e.toString());
                }
            } else { // 消息错误
                Toast.makeText(Member_CSHisActivity.this, "请求失败", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onSubFailed(DoResult result) {

        }
        @Override
        public void onComplate(DoResult data) {
            // Runs after both list and delete replies. It ends the spinner and clears loaded so
            // the next request can be sent.
            refreshlayout.onRefreshComplete();
            loaded=false;
        }
    };

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Edit mode is read from the button's current text. "取消" means edit mode is on, so this click
     * hides the delete bar and turns isedit off. Any other text shows the bar and turns isedit on.
     */
    @Override
    public void ClickRightBtn() {
        if(getRightTxt().equals("取消")){
            rl_ctrl_bottom.setVisibility(View.GONE);
            setRightTxt("编辑");
            adapter.isedit=false;
            adapter.notifyDataSetChanged();
        }else{
            rl_ctrl_bottom.setVisibility(View.VISIBLE);
            setRightTxt("取消");
            adapter.isedit=true;
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setToolbar(Toolbar toolbar) {

    }
}
