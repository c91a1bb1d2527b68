/*
 * Form row that lets the user pick a three-level region (province, city, county) from a wheel
 * picker and shows the chosen names in its text. Data comes in through setDataArea, or through
 * BindData_Area converting areasinfo. Either path rebuilds the picker through
 * initHobbyOptionPicker_Three, and a tap can open the picker only after that has run. The three
 * nested lists are shared state indexed in parallel, and the confirm callback stores the chosen
 * entries in three public fields.
 */
package com.veldenor.calendar.view.widget.formctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.areas;
import com.veldenor.calendar.module.bean.selectmodule;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 */
public class item_area extends RelativeLayout {

    TextView et_input;

    private Context mContext;
    private TextView tv_title;
    private OptionsPickerView mHobbyPickerView_area;
    /**
     * BindData_Area converts this only when it is non-null; otherwise that method does nothing.
     */
    private areas areasinfo = null;
    /**
     * First level of the picker; while it is empty the picker is neither filled nor shown.
     */
    List<selectmodule> mListData_Area1 = new ArrayList<>();
    /**
     * Entry i holds the children of first-level entry i, so its size must match the first list for
     * the callback's indexing.
     */
    List<List<selectmodule>> mListData_Area2 = new ArrayList<>();
    /**
     * Entry [i][j] holds the children of second-level entry j under first-level entry i.
     */
    List<List<List<selectmodule>>> mListData_Area3 = new ArrayList<>();  //地数据集
    /**
     * Set only when the user confirms the picker; all three stay null until then and are replaced
     * together on each confirm.
     */
    public selectmodule module_selected_area_prov = null;
    public selectmodule module_selected_area_city = null;
    public selectmodule module_selected_area_county = null;

    public item_area(Context context) {
        super(context);
        initView(context);
    }

    public item_area(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public item_area(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflates straight into this layout, so the findViewById calls below search the row
        // itself.
        LayoutInflater.from(context).inflate(R.layout.formview_area, this, true);

        tv_title=(TextView) findViewById(R.id.tv_title);
        et_input=(TextView) findViewById(R.id.et_input);

        et_input.setOnClickListener(new OnClickListener() { @Override
        public void onClick(View v) {
            // The picker exists only after setDataArea or BindData_Area has run. Before that, or
            // while there is no first level to pick from, a tap does nothing.
            if(mHobbyPickerView_area!=null && mListData_Area1.size()>0)
            mHobbyPickerView_area.show();
        }
        });
    }


    /**
     * 显示信息
     *
     * @param title
     */
    public void setData( String title,String etinfo) {
        tv_title.setText(title);
        // A null etinfo throws here; an empty one leaves the current text as it is.
        if(etinfo.length()>0) {
            et_input.setText(etinfo);
        }
    }

    /**
     * 绑定区域地址
     */
    public void setDataArea(List<selectmodule> list_area1,List<List<selectmodule>> list_area2, List<List<List<selectmodule>>> list_area3) {

        // The caller's lists replace the current ones outright rather than being merged, and the
        // picker is rebuilt so it reads the new data.
        mListData_Area1=list_area1;
        mListData_Area2=list_area2;
        mListData_Area3=list_area3;
        initHobbyOptionPicker_Three();
    }



    /**
     * Builds a fresh picker on each call and drops the previous one; the callback reads the fields
     * when a pick is confirmed, so it indexes whatever lists are stored at that moment.
     */
    private void initHobbyOptionPicker_Three() {//条件选择器初始化

        //条件选择器
        mHobbyPickerView_area = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options11, int option21, int option31, View v) {
                // The three indices walk the parallel lists: picking 1, 0, 2 takes Area1[1],
                // Area2[1][0] and Area3[1][0][2], and the text becomes their three txt values
                // joined by single spaces.
                module_selected_area_prov = mListData_Area1.get(options11);
                module_selected_area_city = mListData_Area2.get(options11).get(option21);
                module_selected_area_county = mListData_Area3.get(options11).get(option21).get(option31);
                et_input.setText(module_selected_area_prov.txt + " " + module_selected_area_city.txt + " " + module_selected_area_county.txt);
            }
        })
                .setTitleText("地区")//标题
                .setTitleSize(20)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.pickerview_title_text_color))//标题文字颜色
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))//确定按钮文字颜色
                .setContentTextSize(20)//滚轮文字大小
                .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))//设置选中项文字颜色
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                .setSelectOptions(0)
                .build();
        // With no first-level entries the picker is built but left without data, and the click
        // handler also refuses to show it then.
        if(mListData_Area1.size()>0) {
            mHobbyPickerView_area.setPicker(mListData_Area1, mListData_Area2, mListData_Area3);//三级选择器
        }
    }

    //将地区信息转换为三级选择器数据
    private void BindData_Area() {
        // Unlike setDataArea, this appends the converted lists to the existing ones with addAll,
        // so running it twice duplicates every entry.
        if(areasinfo!=null) {
            // These locals shadow the fields of the same names; the loops fill only the locals,
            // and only the this-qualified addAll calls at the end touch the fields.
            List<selectmodule> mListData_Area1 = new ArrayList<>();
            List<List<selectmodule>> mListData_Area2 = new ArrayList<>();
            List<List<List<selectmodule>>> mListData_Area3 = new ArrayList<>();  //地数据集
            for (int i = 0; i < areasinfo.list_prov.size(); i++) {
                selectmodule selectmodule = new selectmodule();
                selectmodule.txt = areasinfo.list_prov.get(i).name;
                // At every level, each selectmodule keeps the source name as txt and citycode as
                // code.
                selectmodule.code = areasinfo.list_prov.get(i).citycode;
                mListData_Area1.add(selectmodule);
            }
            // Each level is copied on its own, so the source nesting must already line up with
            // list_prov for the picker's indexing to hold.
            for (int i = 0; i < areasinfo.list_city.size(); i++) {
                List<selectmodule> list = new ArrayList<>();
                for (int j = 0; j < areasinfo.list_city.get(i).size(); j++) {
                    selectmodule selectmodule = new selectmodule();
                    selectmodule.txt = areasinfo.list_city.get(i).get(j).name;
                    selectmodule.code = areasinfo.list_city.get(i).get(j).citycode;
                    list.add(selectmodule);
                }
                mListData_Area2.add(list);
            }

            for (int i = 0; i < areasinfo.list_county.size(); i++) {
                List<List<selectmodule>> list_i = new ArrayList<>();
                for (int j = 0; j < areasinfo.list_county.get(i).size(); j++) {
                    List<selectmodule> list_j = new ArrayList<>();
                    for (int k = 0; k < areasinfo.list_county.get(i).get(j).size(); k++) {
                        selectmodule selectmodule = new selectmodule();
                        selectmodule.txt = areasinfo.list_county.get(i).get(j).get(k).name;
                        selectmodule.code = areasinfo.list_county.get(i).get(j).get(k).citycode;
                        list_j.add(selectmodule);
                    }
                    list_i.add(list_j);
                }
                mListData_Area3.add(list_i);
            }

            this.mListData_Area1.addAll(mListData_Area1);
            this.mListData_Area2.addAll(mListData_Area2);
            this.mListData_Area3.addAll(mListData_Area3);
            // Rebuild so the picker takes the merged lists.
            initHobbyOptionPicker_Three();
        }
    }



}
