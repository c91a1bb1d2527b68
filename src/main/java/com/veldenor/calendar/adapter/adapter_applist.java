/*
 * Feeds Com_Applist records to an Android list widget, one itemview_app row per record. setData
 * fills the backing list and notifies the widget, which then calls getCount and getView. getView
 * builds a new row only when no recycled view is passed in, and records each new row in mViews.
 * onDestroy is the last call: it drops the context, empties the data and calls onDestroy on every
 * recorded row.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.view.widget.itemview_app;

import java.util.ArrayList;
import java.util.List;

public class adapter_applist extends android.widget.BaseAdapter{

    public adapter_applist(Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows before the first setData or
        // after onDestroy.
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

        Com_Applist obj = mDatas.get(position);

        itemview_app view = null;

        if (convertView == null) {

            view = new itemview_app(mContext);

            // onDestroy sets mViews to null, so the list is rebuilt here if rows are requested
            // again afterwards.
            if(mViews == null) mViews = new ArrayList<itemview_app>();
            mViews.add(view);

        }else {
            // The cast assumes the widget only passes back views that this adapter returned.
            view = (itemview_app) convertView;
        }

        view.setData(obj);

        return view;
    }

    protected Context mContext;

    protected List<Com_Applist> mDatas;

    public void setData(List<Com_Applist> list, boolean bHardReset) {
        if(null == list){
            return;
        }

        if(null == mDatas){
            mDatas = new ArrayList<Com_Applist>();
        }

        // A hard reset replaces the stored items; otherwise the new items are appended. For
        // example, 3 stored items plus a 2-item list give a count of 5, or 2 after a hard reset.
        if(bHardReset){
            mDatas.clear();

        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    protected List<itemview_app> mViews = new ArrayList<itemview_app>();

    public void onDestroy(){
        mContext = null;

        if(mDatas != null) mDatas.clear();
        mDatas = null;

        if(mViews != null){
            for (itemview_app view : mViews){
                view.onDestroy();
            }
            mViews.clear();
        }
        mViews = null;
    }

}
