/*
 * Supplies tModule records to an Android list widget as itemview_function rows. setData loads the
 * backing list and notifies the widget, and getView binds one record to a new or recycled row per
 * call. New rows are recorded in mViews. onDestroy, the final call, clears the context and data
 * and calls onDestroy on each recorded row.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldenor.calendar.module.bean.tModule;
import com.veldenor.calendar.view.widget.itemview_function;

import java.util.ArrayList;
import java.util.List;

public class adapter_function extends android.widget.BaseAdapter{

    public adapter_function(Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null backing list counts as empty, so no rows are requested until setData supplies
        // one.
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

        tModule obj = mDatas.get(position);

        itemview_function view = null;

        if (convertView == null) {

            view = new itemview_function(mContext);

            // After onDestroy mViews is null, so it is recreated before a new row is recorded.
            if(mViews == null) mViews = new ArrayList<itemview_function>();
            mViews.add(view);

        }else {
            // The cast relies on recycled views always being itemview_function rows from this
            // adapter.
            view = (itemview_function) convertView;
        }

        view.setData(obj);

        return view;
    }

    protected Context mContext;

    protected List<tModule> mDatas;

    public void setData(List<tModule> list, boolean bHardReset) {
        // A null argument leaves the current data and display unchanged.
        if(null == list){
            return;
        }

        if(null == mDatas){
            mDatas = new ArrayList<tModule>();
        }

        // A hard reset replaces the items; otherwise the new ones are appended. For example, 5
        // stored items plus a 2-item list give 7, or 2 after a reset.
        if(bHardReset){
            mDatas.clear();
        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    protected List<itemview_function> mViews = new ArrayList<itemview_function>();
    public void onDestroy(){
        mContext = null;

        if(mDatas != null) mDatas.clear();
        mDatas = null;

        if( mViews != null ){
            for (itemview_function view : mViews){
                view.onDestroy();
            }
            mViews.clear();
        }

        mViews = null;
    }

}
