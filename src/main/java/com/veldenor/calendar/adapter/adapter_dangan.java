/*
 * Supplies Com_Member_Archives records to an Android list widget as itemview_dangan rows. Each row
 * gets two adapter-wide flags: isselect, fixed by the constructor, and isedit. setData fills or
 * replaces the backing list and notifies the widget, and getView binds a record to a new or
 * recycled row. Rows created here are kept in mViews until onDestroy releases them along with the
 * context and the data.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldenor.calendar.module.bean.Com_Member_Archives;
import com.veldenor.calendar.view.widget.itemview_dangan;

import java.util.ArrayList;
import java.util.List;

public class adapter_dangan extends android.widget.BaseAdapter{
    public boolean isedit = false;
    /**
     * Both flags are public and are read on each bind. A change reaches rows only when getView
     * runs for them again.
     */
    public boolean isselect = false;
    public adapter_dangan(Context context, boolean isselect)
    {
        mContext = context;
        this.isselect = isselect;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        if(position >= 0 && position < getCount()){
            return mDatas.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Com_Member_Archives obj = mDatas.get(position);

        itemview_dangan view = null;

        if (convertView == null) {

            view = new itemview_dangan(mContext);

            // onDestroy leaves mViews null, so this check keeps binding possible after it.
            if(mViews == null) mViews = new ArrayList<itemview_dangan>();
            mViews.add(view);

        }else {
            view = (itemview_dangan) convertView;
        }
        // Setting the flags on each bind means a recycled row never keeps the flags from an
        // earlier bind. isselect is assigned before setData, and setEdit is called after it.
        view.isselect = isselect;
        view.setData(obj);
        view.setEdit(isedit);
        return view;
    }

    protected Context mContext;

    protected List<Com_Member_Archives> mDatas;
    public void setData(List<Com_Member_Archives> list, boolean bHardReset) {
        if(null == list){
            return;
        }

        if(null == mDatas){
            mDatas = new ArrayList<Com_Member_Archives>();
        }

        // A hard reset discards the current items before the append. Without it, 2 stored items
        // plus a 5-item list give 7 rows.
        if(bHardReset){
            mDatas.clear();
        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public List<Com_Member_Archives> getData() {
        // Returns the live list, so changes made by the caller bypass notifyDataSetChanged.
        return mDatas;
    }

    protected List<itemview_dangan> mViews = new ArrayList<itemview_dangan>();
    public void onDestroy(){
        mContext = null;

        if(mDatas != null) mDatas.clear();
        mDatas = null;

        if( mViews != null ){
            for (itemview_dangan view : mViews){
                view.onDestroy();
            }
            mViews.clear();
        }

        mViews = null;
    }

}
