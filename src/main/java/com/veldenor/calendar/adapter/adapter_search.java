/*
 * Supplies DataModule records to an AdapterView as itemview_search rows. Rows are reused when the
 * list passes one back, and are created and tracked in mViews otherwise. setData appends to or
 * replaces the records. getData returns the adapter's own list object, so changes made through it
 * show up only after a notifyDataSetChanged call.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldenor.calendar.module.bean.DataModule;
import com.veldenor.calendar.view.widget.itemview_search;

import java.util.ArrayList;
import java.util.List;

public class adapter_search extends BaseAdapter {
    protected Context mContext;
    protected List<DataModule> mDatas;
    /**
     * Collects each row created in getView so onDestroy can release them together.
     */
    protected List<itemview_search> mViews = new ArrayList<>();
    public void onDestroy(){
        mContext = null;
        if(mDatas !=null) {
            mDatas.clear();
        }
        mDatas = null;
        if(mViews !=null) {
            for(itemview_search view:mViews){
                view.onDestroy();
            }
            mViews.clear();
        }
        mViews = null;
    }
    public adapter_search(Context context) {
        super();
        mContext = context;
    }
    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }
    @Override
    public Object getItem(int position) {
        if ((position < 0) || (position >= getCount())) {
            return null;
        }
        return mDatas.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row returns id 0.
        return 0;
    }

    public boolean isedit = false;

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        DataModule module = mDatas.get(position);
        // A recycled view is always one this adapter created, so the cast is valid; null triggers
        // creation of a new row.
        itemview_search videoRecomdItem = (itemview_search) view;
        if (videoRecomdItem == null) {
            videoRecomdItem = new itemview_search(mContext);
            if(mViews==null){mViews = new ArrayList<>();}
            mViews.add(videoRecomdItem);
        }
        videoRecomdItem.setData(module);
        return videoRecomdItem;
    }

    public void setData(List<DataModule> mDatas, boolean clear) {
        // A null argument is ignored. clear true replaces the contents; false appends after the
        // existing records.
        if(mDatas == null){return;}
        if(this.mDatas == null) {
            this.mDatas = new ArrayList<DataModule>();
        }
        if(clear){
            this.mDatas.clear();
        }
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }
    public List<DataModule> getData(){
        return mDatas;
    }
}
