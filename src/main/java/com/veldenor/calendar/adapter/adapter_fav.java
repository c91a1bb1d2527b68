/*
 * Supplies DataModule records to an Android list widget as itemview_fav rows, with an edit flag
 * shared by all rows. setData loads the backing list and notifies the widget. getView then binds
 * each record to a new or recycled row and applies isedit. Every row created is recorded in mViews
 * so that onDestroy can call onDestroy on it after dropping the context and data.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.view.widget.itemview_fav;

import java.util.ArrayList;
import java.util.List;

public class adapter_fav extends android.widget.BaseAdapter{

    /**
     * Applied to each row as it is bound, so a change needs a rebind, for example through
     * notifyDataSetChanged, before it shows.
     */
    public boolean isedit = false;
    public adapter_fav(Context context)
    {
        mContext = context;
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

        DataModule obj = mDatas.get(position);

        itemview_fav view = null;

        if (convertView == null) {

            view = new itemview_fav(mContext);

            // Recreates the tracking list if onDestroy has already set it to null.
            if(mViews == null) mViews = new ArrayList<itemview_fav>();
            mViews.add(view);

        }else {
            // Only views this adapter returned are expected here, otherwise the cast fails.
            view = (itemview_fav) convertView;
        }

        view.setData(obj);
        view.setEdit(isedit);
        return view;
    }

    protected Context mContext;

    protected List<DataModule> mDatas;

    public void setData(List<DataModule> list, boolean bHardReset) {
        if(null == list){
            return;
        }

        if(null == mDatas){
            mDatas = new ArrayList<DataModule>();
        }

        // A hard reset replaces the contents; otherwise items are appended. For example, 6 stored
        // items and a 1-item list give 7, or 1 with a reset.
        if(bHardReset){
            mDatas.clear();
        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public List<DataModule> getData() {
        // Hands out the internal list itself, not a copy, so caller edits are not announced to the
        // widget.
        return mDatas;
    }

    protected List<itemview_fav> mViews = new ArrayList<itemview_fav>();
    public void onDestroy(){
        mContext = null;

        if(mDatas != null) mDatas.clear();
        mDatas = null;

        if( mViews != null ){
            for (itemview_fav view : mViews){
                view.onDestroy();
            }
            mViews.clear();
        }

        mViews = null;
    }

}
