/*
 * Supplies InfoList records to an Android list widget as itemview_news rows. setData fills or
 * replaces the backing list and calls notifyDataSetChanged, and the widget then calls getCount and
 * getView. getView reuses a passed-in view or creates one and records it in mViews. onDestroy is
 * the last call: it drops the context, clears the data and calls onDestroy on each recorded row.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldenor.calendar.module.bean.InfoList;
import com.veldenor.calendar.view.widget.itemview_news;

import java.util.ArrayList;
import java.util.List;

public class adapter_infolist extends android.widget.BaseAdapter{

    public adapter_infolist(Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Zero rows while mDatas is null, which holds before the first setData and after
        // onDestroy.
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

        InfoList obj = mDatas.get(position);

        itemview_news view = null;

        if (convertView == null) {

            view = new itemview_news(mContext);

            // onDestroy nulls mViews, so the list is rebuilt if binding happens later.
            if(mViews == null) mViews = new ArrayList<itemview_news>();
            mViews.add(view);

        }else {
            // The cast expects the widget to return only views made by this adapter.
            view = (itemview_news) convertView;
        }

        view.setData(obj);

        return view;
    }

    protected Context mContext;

    protected List<InfoList> mDatas;

    public void setData(List<InfoList> list, boolean bHardReset) {
        if(null == list){
            return;
        }

        if(null == mDatas){
            mDatas = new ArrayList<InfoList>();
        }

        // A hard reset swaps the contents; otherwise the items are appended. For example, 3 stored
        // items and a 3-item list give 6, or 3 with a reset.
        if(bHardReset){
            mDatas.clear();
        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    protected List<itemview_news> mViews = new ArrayList<itemview_news>();
    public void onDestroy(){
        mContext = null;

        if(mDatas != null) mDatas.clear();
        mDatas = null;

        if( mViews != null ){
            for (itemview_news view : mViews){
                view.onDestroy();
            }
            mViews.clear();
        }

        mViews = null;
    }

}
