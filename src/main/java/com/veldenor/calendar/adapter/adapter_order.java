/*
 * Supplies a list of Com_Order records to an AdapterView, one itemview_order row per record.
 * setData fills the list, updateData swaps in a record with a matching paycode, and getView binds
 * records to rows. Every row the adapter creates is kept in mViews so that onDestroy can release
 * all of them. After onDestroy both lists are null, so getCount reports zero.
 */
package com.veldenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldenor.calendar.module.bean.Com_Order;
import com.veldenor.calendar.view.widget.itemview_order;

import java.util.ArrayList;
import java.util.List;

public class adapter_order extends BaseAdapter {
    protected Context mContext;
    protected List<Com_Order> mDatas;
    /**
     * Holds every row built by getView, including rows later recycled, so onDestroy can call
     * onDestroy on each one.
     */
    protected List<itemview_order> mViews = new ArrayList<>();
    public void onDestroy(){
        mContext = null;
        if(mDatas !=null) {
            mDatas.clear();
        }
        mDatas = null;
        if(mViews !=null) {
            for(itemview_order view:mViews){
                view.onDestroy();
            }
            mViews.clear();
        }
        mViews = null;
    }
    public adapter_order(Context context) {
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        Com_Order module = mDatas.get(position);
        // A non-null convertView is a row this adapter built earlier, so the cast holds; null
        // means a new row must be created.
        itemview_order videoRecomdItem = (itemview_order) view;
        if (videoRecomdItem == null) {
            videoRecomdItem = new itemview_order(mContext);
            // onDestroy leaves mViews null, so it is rebuilt here before the new row is tracked.
            if(mViews==null){mViews = new ArrayList<>();}
            mViews.add(videoRecomdItem);
        }
        videoRecomdItem.setData(module);
        return videoRecomdItem;
    }

    public void setData(List<Com_Order> mDatas, boolean clear) {
        // A null list leaves both the data and the display unchanged. With clear false, items are
        // appended: 3 existing plus 2 new gives getCount 5.
        if(mDatas == null){return;}
        if(this.mDatas == null) {
            this.mDatas = new ArrayList<Com_Order>();
        }
        if(clear){
            this.mDatas.clear();
        }
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    public void updateData(Com_Order module) {
        for(int i=0;i<mDatas.size();i++){
            // Only the first record with an equal paycode is replaced. If none matches, the list
            // is unchanged but the view still refreshes.
            if(mDatas.get(i).paycode.equals(module.paycode)){
                mDatas.set(i,module);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
