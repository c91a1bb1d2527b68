/*
 * List row for one member archive: setData shows the gender, a boy or girl face, the full name and
 * the two birthday strings. ClickItem has two modes chosen by the public isselect flag. When
 * false, it opens DangAnActivity_Add with the archive. When true, it posts a select EventAction
 * carrying the archive on the default EventBus for a subscriber to receive. setData must run
 * before a click because both paths pass module.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.module.bean.EventAction;
import com.veldenor.calendar.module.enums.Enums;
import com.veldenor.calendar.module.enums.EventActionEnum;
import com.veldenor.calendar.view.activity.member.DangAnActivity_Add;

import org.greenrobot.eventbus.EventBus;

public class itemview_dangan extends PageBaseItemView {
    private Context mContext;
    private TextView tv_mbname;
    private TextView tv_gender;
    private TextView tv_birthday_gl;
    private TextView tv_birthday_nl;
    private ImageView iv_face;

    private Com_Member_Archives module;

    /**
     * Set by the owner to switch clicks from opening the archive to reporting it as a selection.
     */
    public boolean isselect=false;
    public itemview_dangan(Context context) {
        super(context);
        initView(context);

    }



    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.adapter_item_dangan, this, true);

        iv_face=(ImageView)findViewById(R.id.iv_face) ;
        tv_mbname = (TextView) findViewById(R.id.tv_mbname);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birthday_gl = (TextView) findViewById(R.id.tv_birthday_gl);
        tv_birthday_nl = (TextView) findViewById(R.id.tv_birthday_nl);

        setItemClick(this);

    }

    public void setData(Com_Member_Archives item) {
        this.module = item;
        // gender 0 means 女 with the girl icon; any other value, not only 1, gives 男 and the boy
        // icon.
        if(module.gender==0){
            tv_gender.setText("女");
            iv_face.setImageResource(R.mipmap.icon_girl);
        }else{
            tv_gender.setText("男");
            iv_face.setImageResource(R.mipmap.icon_boy);
        }
        // The displayed name is xing and name joined with no separator.
        tv_mbname.setText(module.xing+module.name);
        tv_birthday_gl.setText(module.birthday_gl);
        tv_birthday_nl.setText(module.birthday_nl);
    }

    @Override
    public void ClickItem() {
       if(!isselect) {
           Intent intent = new Intent(getContext(), DangAnActivity_Add.class);
           intent.putExtra("module", module);
           mContext.startActivity(intent);
       }else{
           EventAction action = new EventAction();
           action.action = EventActionEnum.select;
           action.object = module;
           // Unlike the app rows, which send an ordinal, this sends the enum's getValue().
           action.moduleid=Enums.ModuleType.档案管理.getValue();
           EventBus.getDefault().post(action);
       }
    }

    @Override
    public void onDestroy() {

    }
    public void setEdit(boolean isedits){

    }
}
