/*
 * Supplies Com_Member_CoinsDet records to an Android list widget as itemview_coins rows, with a
 * shared edit flag applied to each row. setData loads the backing list and notifies the widget,
 * and getView binds a record to a new or recycled row. Each row created here is kept in mViews, so
 * onDestroy can release it together with the context and the data.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veldenor.calendar.module.bean.Com_Member_CoinsDet;
import com.veldenor.calendar.view.widget.itemview_coins;

import java.util.ArrayList;
import java.util.List;

public class adapter_coins extends android.widget.BaseAdapter{

    /**
     * getView pushes this flag to each row it binds. A change appears only when rows are bound
     * again, for example after notifyDataSetChanged.
     */
    public boolean isedit = false;

    public adapter_coins(Context context)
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

        Com_Member_CoinsDet obj = mDatas.get(position);

        itemview_coins view = null;

        if (convertView == null) {

            view = new itemview_coins(mContext);

            // mViews is null after onDestroy, so it is recreated here if binding resumes.
            if(mViews == null) mViews = new ArrayList<itemview_coins>();
            mViews.add(view);

        }else {
            // The cast relies on recycled views always being rows this adapter created.
            view = (itemview_coins) convertView;
        }

        view.setData(obj);
        view.setEdit(isedit);

        return view;
    }

    protected Context mContext;

    protected List<Com_Member_CoinsDet> mDatas;

    public void setData(List<Com_Member_CoinsDet> list, boolean bHardReset) {
        if(null == list){
            return;
        }

        if(null == mDatas){
            mDatas = new ArrayList<Com_Member_CoinsDet>();
        }

        // Without a hard reset the list is appended to. For example, 4 items plus a 3-item list
        // leave 7, but after a reset only 3 remain.
        if(bHardReset){
            mDatas.clear();
        }

        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public List<Com_Member_CoinsDet> getData() {
        // Returns the adapter's own list, not a copy, so edits through it change what getCount and
        // getView see without notifying the widget.
        return mDatas;
    }

    protected List<itemview_coins> mViews = new ArrayList<itemview_coins>();
    public void onDestroy(){
        mContext = null;

        if(mDatas != null) mDatas.clear();
        mDatas = null;

        if( mViews != null ){
            for (itemview_coins view : mViews){
                view.onDestroy();
            }
            mViews.clear();
        }

        mViews = null;
    }

}
