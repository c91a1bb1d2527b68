/*
 * Activity that adds or edits one member archive record (surname, given name, gender,
 * true-solar-time flag, birth time, birth place and relationship) and can delete an existing one.
 * onCreate wires the form widgets, fills them from the serializable "module" extra when editing,
 * then loads the area picker data from the cached app config or the server. Save, delete and area
 * requests each build a signed URL and go through one presenter with action ids 0, 1 and 2. One
 * shared callback dispatches on that id. On success it updates Config.LoginUser.list_dangan,
 * persists the app config, posts an EventBus event and finishes.
 */
package com.veldenor.calendar.view.activity.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.tu.loadingdialog.LoadingDailog;
import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.bean.ICallBack;
import com.veldenor.calendar.module.bean.appconfig;
import com.veldenor.calendar.module.bean.areas;
import com.veldenor.calendar.module.bean.selectmodule;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.activity.activity_base_member;
import com.veldenor.calendar.view.widget.formctrl.item_area;
import com.veldenor.calendar.view.widget.formctrl.item_datetime;
import com.veldenor.calendar.view.widget.formctrl.item_input;
import com.veldenor.calendar.view.widget.formctrl.item_radio;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen state lives in module (the record being edited), gxindex (the chosen relationship
 * label) and areasinfo (the area tree), plus the loading dialog and presenter created in onCreate.
 */
public class DangAnActivity_Add extends activity_base_member {

    item_input form_name_x;
    item_input form_name_m;
    item_radio form_gender;
    item_radio form_ztys;
    item_datetime form_birthday;
    item_area form_area;
    TextView tv_btn_save;

    TextView tv_btn_gx_0;
    TextView tv_btn_gx_1;
    TextView tv_btn_gx_2;
    TextView tv_btn_gx_3;
    TextView tv_btn_gx_4;
    TextView tv_btn_gx_5;
    TextView tv_btn_gx_6;
    TextView tv_btn_gx_7;
    TextView tv_btn_gx_8;

    /**
     * Holds the nine relationship buttons in layout order; BindData and gxclick both walk it to
     * highlight one button and reset the rest.
     */
    List<TextView> listgx = new ArrayList<>();

    private areas areasinfo = null;
    /**
     * Holds the selected button's text, not a position, and is saved as module.gx; it keeps this
     * default when the user taps nothing and BindData finds no matching label.
     */
    String gxindex = "朋友";
    /**
     * A fresh record in add mode, replaced by the intent extra in edit mode and by the server's
     * parsed copy after a successful save.
     */
    Com_Member_Archives module = new Com_Member_Archives();

    @Override
    public void initView() {

    }

    /**
     * Stays true unless the intent carries a record; after a save it decides between appending to
     * list_dangan and replacing the entry with the same id.
     */
    boolean isadd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dang_an_add);

        form_name_x = (item_input) findViewById(R.id.form_name_x);
        form_name_m = (item_input) findViewById(R.id.form_name_m);
        form_gender = (item_radio) findViewById(R.id.form_gender);
        form_ztys = (item_radio) findViewById(R.id.form_ztys);
        form_birthday = (item_datetime) findViewById(R.id.form_birthday);
        form_area = (item_area) findViewById(R.id.form_area);
        tv_btn_save = (TextView) findViewById(R.id.tv_btn_save);

        tv_btn_gx_0 = (TextView) findViewById(R.id.tv_btn_gx_0);
        tv_btn_gx_1 = (TextView) findViewById(R.id.tv_btn_gx_1);
        tv_btn_gx_2 = (TextView) findViewById(R.id.tv_btn_gx_2);
        tv_btn_gx_3 = (TextView) findViewById(R.id.tv_btn_gx_3);
        tv_btn_gx_4 = (TextView) findViewById(R.id.tv_btn_gx_4);
        tv_btn_gx_5 = (TextView) findViewById(R.id.tv_btn_gx_5);
        tv_btn_gx_6 = (TextView) findViewById(R.id.tv_btn_gx_6);
        tv_btn_gx_7 = (TextView) findViewById(R.id.tv_btn_gx_7);
        tv_btn_gx_8 = (TextView) findViewById(R.id.tv_btn_gx_8);

        // All nine buttons share one listener, which tells them apart by view tag, not by id.
        tv_btn_gx_0.setOnClickListener(gxclick);
        tv_btn_gx_1.setOnClickListener(gxclick);
        tv_btn_gx_2.setOnClickListener(gxclick);
        tv_btn_gx_3.setOnClickListener(gxclick);
        tv_btn_gx_4.setOnClickListener(gxclick);
        tv_btn_gx_5.setOnClickListener(gxclick);
        tv_btn_gx_6.setOnClickListener(gxclick);
        tv_btn_gx_7.setOnClickListener(gxclick);
        tv_btn_gx_8.setOnClickListener(gxclick);

        // listgx must be filled before BindData runs below, or its highlight loop would see an
        // empty list and mark nothing.
        listgx.add(tv_btn_gx_0);
        listgx.add(tv_btn_gx_1);
        listgx.add(tv_btn_gx_2);
        listgx.add(tv_btn_gx_3);
        listgx.add(tv_btn_gx_4);
        listgx.add(tv_btn_gx_5);
        listgx.add(tv_btn_gx_6);
        listgx.add(tv_btn_gx_7);
        listgx.add(tv_btn_gx_8);

        tv_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveInfo();
            }
        });

        // Default labels and empty values for add mode; BindData overwrites them when a record is
        // passed in.
        form_name_x.setData("姓    氏", "");
        form_name_m.setData("名    字", "");
        form_gender.setData("性    别", "女", "男", 0);
        form_ztys.setData("真太阳时", "否", "是", 0);
        form_birthday.setData("出生时间", "");
        form_area.setData("出生地点", "");

        setTitle("档案信息");
        showBackIcon(true);

        // A non-null extra switches the screen to edit mode and shows its values in the form.
        Com_Member_Archives _module = (Com_Member_Archives) getIntent().getSerializableExtra("module");
        if (_module != null) {
            isadd = false;
            module = _module;
            BindData();

            // The delete action is offered only in edit mode; tapping it reaches ClickRightBtn.
            setRightTxt("删除");
        }

        // Created before GetDataArea, which may show it while fetching areas; SaveInfo and
        // deleteInfo also show it.
        dialog_loing = new LoadingDailog.Builder(this)
                .setMessage("请稍后...").setCancelable(false)
                .setCancelOutside(false).create();

        // The presenter must exist before GetDataArea, which may send its first request right
        // away.
        presenter = new getListPresenter(PressenterCallback);
        GetDataArea();
    }

    /**
     * Copies every form value into module first, then checks surname, given name, birth time and
     * province in that order; the first empty one shows a message and nothing is sent.
     */
    private void SaveInfo() {
        module.xing = form_name_x.getData();
        module.name = form_name_m.getData();
        module.gender = form_gender.getData();
        // The birth time is overwritten only when the picker has a value, so an edit keeps the
        // stored time while a new record stays null and fails the check below.
        if (form_birthday.getData().length() > 0) {
            module.birthday_gl = form_birthday.getData();
        }

        // Each area level is either copied from the picker's selection or cleared to empty
        // strings, so no old code survives; an empty province name then blocks the save.
        if (form_area.module_selected_area_prov != null) {
            module.area_prov_name = form_area.module_selected_area_prov.txt;
            module.area_prov_code = form_area.module_selected_area_prov.code;
        } else {
            module.area_prov_name = "";
            module.area_prov_code = "";
        }
        if (form_area.module_selected_area_city != null) {
            module.area_city_name = form_area.module_selected_area_city.txt;
            module.area_city_code = form_area.module_selected_area_city.code;
        } else {
            module.area_city_name = "";
            module.area_city_code = "";
        }
        if (form_area.module_selected_area_county != null) {
            module.area_county_name = form_area.module_selected_area_county.txt;
            module.area_county_code = form_area.module_selected_area_county.code;
        } else {
            module.area_county_name = "";
            module.area_county_code = "";
        }

        module.ztys = form_ztys.getData();
        module.gx = gxindex;
        module.mbid = Config.getmbid();

        // Any exception while packing or hashing is passed to Config.ErrorProess instead of ending
        // the activity.
        try {
            if (module.xing.length() == 0) {
                CommonUtils.ShowMsg("请输入姓氏", DangAnActivity_Add.this);
            } else if (module.name.length() == 0) {
                CommonUtils.ShowMsg("请输入名字", DangAnActivity_Add.this);
            } else if (module.birthday_gl == null || module.birthday_gl.length() == 0) {
                CommonUtils.ShowMsg("请选择出生时间", DangAnActivity_Add.this);
            } else if (module.area_prov_name.length() == 0) {
                CommonUtils.ShowMsg("请选择出生地点", DangAnActivity_Add.this);
            } else {

                // The record is sent as JSON in the body, and the code parameter is MD5(timestamp
                // + "savedangan" + json + fixed suffix); for timestamp T and body J the hashed
                // text is T, then savedangan, then J, then the suffix.
                String jsonStr = CommonParser.packToStringGson(module);
                String timetamp = CommonUtils.getDateTimeStr();
                String url = Config.URL_savedangan + "&timetamp=" + timetamp;
                String md5 = "savedangan" + jsonStr + "YOUR_API_SALT";
                url += "&code=" + MD5ArithmeticUtils.getMd5(timetamp + md5);

                dialog_loing.show();
                // Action id 0 routes the reply to the save branch of PressenterCallback.
                presenter.getdata(url, jsonStr, 0);
            }

        } catch (Exception e) {
            Config.ErrorProess("保存档案信息异常:" + e.toString());
        }
    }

    /**
     * Sends the record's id and the member id in the query with an empty body; the hash covers
     * "dangan_del", mbid, id and the suffix, after the timestamp.
     */
    private void deleteInfo() {
        try {

            String timetamp = CommonUtils.getDateTimeStr();
            String jsonStr = "";
            String url = Config.URL_dangan_del + "&timetamp=" + timetamp + "&mbid=" + Config.getmbid() + "&id=" + module.id;
            String md5 = "dangan_del" + Config.getmbid() + module.id + "YOUR_API_SALT";
            url += "&code=" + MD5ArithmeticUtils.getMd5(timetamp + md5);

            dialog_loing.show();
            // Action id 2 routes the reply to the delete branch.
            presenter.getdata(url, jsonStr, 2);

        } catch (Exception e) {
            Config.ErrorProess("保存档案信息异常:" + e.toString());
        }
    }

    /**
     * Shows the stored record in the form and rebuilds the area selections, so SaveInfo keeps the
     * saved place even if the user never reopens the area picker.
     */
    private void BindData() {
        form_name_x.setData("姓    氏", module.xing);
        form_name_m.setData("名    字", module.name);
        form_gender.setData("性    别", "女", "男", module.gender);
        form_ztys.setData("真太阳时", "否", "是", module.ztys);
        form_birthday.setData("出生时间", module.birthday_gl == null ? "" : module.birthday_gl);
        // The place text joins the three names with single spaces, for example province A, city B
        // and county C shows as "A B C".
        form_area.setData("出生地点", module.area_prov_name + " " + module.area_city_name + " " + module.area_county_name);

        // Fresh objects are needed because SaveInfo reads txt and code from these three fields and
        // treats null as "nothing chosen".
        form_area.module_selected_area_prov = new selectmodule();
        form_area.module_selected_area_city = new selectmodule();
        form_area.module_selected_area_county = new selectmodule();

        form_area.module_selected_area_prov.txt = module.area_prov_name;
        form_area.module_selected_area_prov.code = module.area_prov_code;
        form_area.module_selected_area_city.txt = module.area_city_name;
        form_area.module_selected_area_city.code = module.area_city_code;
        form_area.module_selected_area_county.txt = module.area_county_name;
        form_area.module_selected_area_county.code = module.area_county_code;

        // Matches by button text against module.gx; if no label matches, every button is reset to
        // grey and gxindex keeps its prior value.
        for (int i = 0; i < listgx.size(); i++) {
            TextView tmp = listgx.get(i);
            if (tmp.getText().toString().equals(module.gx)) {
                gxindex = tmp.getText().toString();
                tmp.setBackgroundResource(R.drawable.shape_border_huanse);
                tmp.setTextColor(getResources().getColor(R.color.white));
            } else {
                tmp.setBackgroundResource(R.drawable.shape_border_huise);
                tmp.setTextColor(getResources().getColor(R.color.text_normal));
            }
        }
    }

    /**
     * Highlights the tapped button and greys the others by comparing view tags, then stores the
     * tapped button's text as the relationship to save.
     */
    private View.OnClickListener gxclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every relationship button needs a tag in the layout; a null tag on any of them would
            // throw here or in the loop.
            String tag = v.getTag().toString();
            for (int i = 0; i < listgx.size(); i++) {
                TextView tmp = listgx.get(i);
                if (tag.equals(tmp.getTag().toString())) {
                    gxindex = tmp.getText().toString();
                    tmp.setBackgroundResource(R.drawable.shape_border_huanse);
                    tmp.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tmp.setBackgroundResource(R.drawable.shape_border_huise);
                    tmp.setTextColor(getResources().getColor(R.color.text_normal));
                }
            }
        }
    };

    @Override
    public void setToolbar(Toolbar toolbar) {

    }

    @Override
    public void initData() {


    }

    /**
     * Both fields are set in onCreate and shared by all three requests; onSubFailed and onComplate
     * close the dialog.
     */
    getListPresenter presenter;
    LoadingDailog dialog_loing;

    /**
     * Uses the cached area tree when it has at least one province; otherwise it requests it with
     * action id 1, signing only "getareas" and the suffix after the timestamp, with an empty body.
     */
    private void GetDataArea() {
        appconfig _config = Config.getAppconfig();
        if (_config != null && _config.areasinfo != null && _config.areasinfo.list_prov != null && _config.areasinfo.list_prov.size() > 0) {
            areasinfo = _config.areasinfo;
            BindData_Area();
        } else {
            String timetamp = CommonUtils.getDateTimeStr();
            String url = Config.URL_getareas + "&timetamp=" + timetamp;
            String md5 = "getareas" + "YOUR_API_SALT";
            url += "&code=" + MD5ArithmeticUtils.getMd5(timetamp + md5);
            dialog_loing.show();
            presenter.getdata(url, "", 1);
        }
    }

    /**
     * Turns the area tree into the three nested lists the picker takes: provinces, cities per
     * province, and counties per city per province. Each level copies its source list's nesting
     * one to one, so options3Items.get(1).get(0) holds the counties of list_county.get(1).get(0),
     * the first city group of the second province.
     */
    private void BindData_Area() {
        if (areasinfo != null) {
            List<selectmodule> options1Items = new ArrayList<>();
            List<List<selectmodule>> options2Items = new ArrayList<>();
            List<List<List<selectmodule>>> options3Items = new ArrayList<>();
            for (int i = 0; i < areasinfo.list_prov.size(); i++) {//遍历省份
                selectmodule ProvinceBean = new selectmodule();
                ProvinceBean.txt = areasinfo.list_prov.get(i).name;//添加省份
                ProvinceBean.code = areasinfo.list_prov.get(i).citycode;//添加省份
                options1Items.add(ProvinceBean);
            }
            for (int i = 0; i < areasinfo.list_city.size(); i++) {//遍历地级市
                List<selectmodule> cityList = new ArrayList<>();
                for (int c = 0; c < areasinfo.list_city.get(i).size(); c++) {
                    selectmodule ProvinceBean = new selectmodule();
                    ProvinceBean.txt = areasinfo.list_city.get(i).get(c).name;//添加市
                    ProvinceBean.code = areasinfo.list_city.get(i).get(c).citycode;//添加市
                    cityList.add(ProvinceBean);
                }
                options2Items.add(cityList);
            }
            for (int y = 0; y < areasinfo.list_county.size(); y++) {
                List<List<selectmodule>> Province_AreaList = new ArrayList<>();
                for (int e = 0; e < areasinfo.list_county.get(y).size(); e++) {//该省的市级
                    List<selectmodule> Province_AreaList_cityList = new ArrayList<>();

                    for (int i = 0; i < areasinfo.list_county.get(y).get(e).size(); i++) {
                        selectmodule ProvinceBean = new selectmodule();
                        ProvinceBean.txt = areasinfo.list_county.get(y).get(e).get(i).name;//添加区县
                        ProvinceBean.code = areasinfo.list_county.get(y).get(e).get(i).citycode;//添加区县
                        Province_AreaList_cityList.add(ProvinceBean);
                    }
                    Province_AreaList.add(Province_AreaList_cityList);
                }
                options3Items.add(Province_AreaList);
            }
            // Nothing is bound when areasinfo is null, so the picker then has no options.
            form_area.setDataArea(options1Items, options2Items, options3Items);
        }
    }

    /**
     * Asks for confirmation and deletes only when the user answers yes.
     */
    @Override
    public void ClickRightBtn() {

        CommonUtils.ShowMsg("确定要删除吗?", this, new ICallBack() {
            @Override
            public void doAction(boolean isyes) {
                if (isyes) {
                    deleteInfo();
                }
            }
        });
    }

    /**
     * Handles all three requests and branches on result.actionid: 0 for save, 1 for areas, 2 for
     * delete.
     */
    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            // A null result or null data only shows a generic toast; no branch runs.
            if (result != null && result.data != null) {
                try {
                    if (result.actionid == 0) {
                        if (result.code == 0) {

                            // The server's copy replaces module so the stored list and the event
                            // carry what the server returned.
                            module = CommonParser.parseFromStringGson(Com_Member_Archives.class, result.data);
                            CommonUtils.showToast(DangAnActivity_Add.this, "添加成功");

                            if (Config.LoginUser.list_dangan == null) {
                                Config.LoginUser.list_dangan = new ArrayList<Com_Member_Archives>();
                            }
                            // In edit mode the first entry with the same id is replaced; if no id
                            // matches, the list is left as it was.
                            if (!isadd) {
                                for (int i = 0; i < Config.LoginUser.list_dangan.size(); i++) {
                                    if (Config.LoginUser.list_dangan.get(i).id == module.id) {
                                        Config.LoginUser.list_dangan.set(i,module);
                                        break;
                                    }
                                }
                            } else {
                                Config.LoginUser.list_dangan.add(module);
                            }

                            // Writes the updated member info back through the app config so later
                            // reads of Config.getAppconfig see the new list.
                            appconfig _config = Config.getAppconfig();
                            _config.memberinfo = Config.LoginUser;
                            Config.setAppconfig(_config);

                            // The same edit event is posted for new and changed records and
                            // carries the saved record.
                            EventAction act = new EventAction();
                            act.action = EventActionEnum.edit;
                            act.object = module;
                            act.moduleid = Enums.ModuleType.档案管理.getValue();
                            EventBus.getDefault().post(act);

                            finish();
                        } else {
                            CommonUtils.ShowMsg("保存失败:" + result.msg, DangAnActivity_Add.this);
                        }
                    } else if (result.actionid == 1) {
                        areasinfo = CommonParser.parseFromStringGson(areas.class, result.data);
                        appconfig _config;
                        // The tree is cached and bound only when both province and city lists
                        // parsed; otherwise the picker stays empty.
                        if (areasinfo != null && areasinfo.list_prov != null && areasinfo.list_city != null) {
                            _config = Config.getAppconfig();
                            _config.areasinfo = areasinfo;
                            Config.setAppconfig(_config);

                            BindData_Area();
                        }
                    } else if (result.actionid == 2) {
                        if (result.code == 0) {
                            CommonUtils.showToast(DangAnActivity_Add.this, "删除成功");

                            // Removes only the first entry with this id and persists the config
                            // only when something was removed.
                            if (Config.LoginUser.list_dangan != null && Config.LoginUser.list_dangan.size() > 0) {
                                for (int i = 0; i < Config.LoginUser.list_dangan.size(); i++) {
                                    if (Config.LoginUser.list_dangan.get(i).id == module.id) {
                                        Config.LoginUser.list_dangan.remove(i);
                                        appconfig _config;
                                        _config = Config.getAppconfig();
                                        _config.memberinfo = Config.LoginUser;
                                        Config.setAppconfig(_config);
                                        break;
                                    }
                                }
                            }

                            // The delete event carries no object, only the action and module id.
                            EventAction act = new EventAction();
                            act.action = EventActionEnum.delete;
                            act.moduleid = Enums.ModuleType.档案管理.getValue();
                            EventBus.getDefault().post(act);

                            finish();
                        } else {
                            CommonUtils.ShowMsg("删除失败:" + result.msg, DangAnActivity_Add.this);
                        }
                    }


                } catch (Exception e) {
                    // Parse or other errors are only logged; closing the dialog is left to
                    // onComplate.
                    Log.e("getdata", e.toString());
                }
            } else {
                Toast.makeText(DangAnActivity_Add.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
            // Reports the presenter's message and closes the loading dialog opened by the request.
            Toast.makeText(DangAnActivity_Add.this, "请求失败:" + result.msg, Toast.LENGTH_LONG).show();
            dialog_loing.cancel();
        }

        @Override
        public void onComplate(DoResult result) {
            // Closes the loading dialog after any of the three requests finishes.
            dialog_loing.cancel();
        }
    };

}
