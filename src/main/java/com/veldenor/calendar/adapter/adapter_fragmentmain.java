/*
 * Supplies fragmentmain records to an Android list widget as itemview_fmmain rows. setData fills
 * or replaces the backing list and calls notifyDataSetChanged, after which the widget uses
 * getCount and getView. getView creates a row only when no recycled view is given and records it
 * in mViews. onDestroy drops the context, clears the data and calls onDestroy on every recorded
 * row.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.widget.itemview_fmmain;

import java.util.ArrayList;
import java.util.List;

public class adapter_fragmentmain extends android.widget.BaseAdapter{

    public adapter_fragmentmain(Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Reports zero rows while mDatas is null, which is the case before the first setData and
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

        fragmentmain obj = mDatas.get(position);

        itemview_fmmain view = null;

        if (convertView == null) {

            view = new itemview_fmmain(mContext);

            // mViews can be null after onDestroy, so it is rebuilt before a new row is recorded.
            if(mViews == null) mViews = new ArrayList<itemview_fmmain>();
            mViews.add(view);

        }else {
            // The cast relies on the widget recycling only views produced by this adapter.
            view = (itemview_fmmain) convertView;
        }

        view.setData(obj);

        return view;
    }

    protected Context mContext;

    protected List<fragmentmain> mDatas;

    public void setData(List<fragmentmain> list, boolean bHardReset) {
        // A null list is ignored entirely, so the existing rows stay and no notification is sent.
        if(null == list){
            return;
        }

        if(null == mDatas){
            mDatas = new ArrayList<fragmentmain>();
        }

        // A hard reset clears first; otherwise items are appended. For example, 2 stored items and
        // a 4-item list give 6, or 4 with a reset.
        if(bHardReset){
            mDatas.clear();
        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    protected List<itemview_fmmain> mViews = new ArrayList<itemview_fmmain>();
    public void onDestroy(){
        mContext = null;

        if(mDatas != null) mDatas.clear();
        mDatas = null;

        if( mViews != null ){
            for (itemview_fmmain view : mViews){
                view.onDestroy();
            }
            mViews.clear();
        }

        mViews = null;
    }

}
