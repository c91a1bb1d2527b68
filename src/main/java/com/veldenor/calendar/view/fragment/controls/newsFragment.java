/*
 * Shows a paged list of news items for one module, which newInstance passes in as a Com_Applist.
 * LoadData signs a request for page pageindex of size pagesize. Pulling down resets to page 1, and
 * pulling up moves to the next page unless the last page has been reached. PressenterCallback
 * restarts the list on page 1 and otherwise appends to it, marks the list finished when a page
 * comes back short, and hands the whole accumulated list to adapter_news. isgeting allows one
 * request at a time, and onComplate both clears it and ends the refresh animation.
 */
package com.veldenor.calendar.view.fragment.controls;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.InfoList;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.fragment.BaseFragment;
import com.veldenor.calendar.view.widget.itemview_news;
import com.wj.refresh.OnRefreshListener;
import com.wj.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class newsFragment extends BaseFragment {
    /**
     * The module whose items are listed; its typeid and name go into every request.
     */
    public Com_Applist ModuleInfo;
    getListPresenter presenter;

    private OnFragmentInteractionListener mListener;
    private PullRefreshLayout refreshlayout;
    private ListView lv_msg_list;
    private adapter_news adapter;
    private int mtype = 0;
    /**
     * pageindex counts from 1 and names the page the next request asks for. pagesize is both the
     * requested size and the threshold for detecting the last page.
     */
    int pageindex = 1, pagesize = 10;
    /**
     * Recomputed from each successful reply; while it is true, pulling up sends no request.
     */
    boolean islast = false;
    boolean loaded = false;
    /**
     * All items loaded so far across pages, in the order the pages arrived.
     */
    List<InfoList> list_data = new ArrayList<>();
    boolean isgeting = false;

    public newsFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    public static newsFragment newInstance(Com_Applist applist) {
        newsFragment fragment = new newsFragment();
        // ModuleInfo is also kept in the arguments Bundle, so a fragment recreated by the system
        // gets it back in onCreate. If it is null, LoadData's try block logs the exception and
        // sends nothing.
        fragment.ModuleInfo = applist;
        Bundle args = new Bundle();
        args.putSerializable("ModuleInfo", applist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance, which always sets a Bundle.
        ModuleInfo = (Com_Applist) getArguments().getSerializable("ModuleInfo");
        presenter = new getListPresenter(PressenterCallback);
    }

    private void LoadData() {
        try {
            String url = Config.URL_getinfolist;
            String datatime = CommonUtils.getDateTimeStr();
            // typeid, name, page and size go into the URL as their plain string forms.
            url += "&timetamp=" + datatime + "&pageindex=" + pageindex + "&typeid=" + ModuleInfo.typeid + "&typename=" + ModuleInfo.name + "&pagesize=" + pagesize;
            // The signature input joins the timestamp, the action name, typeid, name, page, size
            // and a fixed suffix with no separators, then MD5 is taken. For typeid 5, name "A",
            // page 2 and size 10, the timestamp is followed by "getinfolist5A210".
            String codestr = datatime + "getinfolist" + ModuleInfo.typeid + ModuleInfo.name + pageindex + pagesize + "YOUR_SIGN_SALT";
            codestr = MD5ArithmeticUtils.getMd5(codestr);
            url += "&code=" + codestr;
            Log.d("新闻列表请求:", url);
            // While a request is pending nothing is sent; onComplate of that request clears the
            // flag and ends any refresh animation.
            if (!isgeting) {
                isgeting = true;
                presenter.getdata(url, "", 0);
            }
        } catch (Exception e) {
            Log.e("LoadData", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View ll = inflater.inflate(R.layout.fragment_news, container, false);
        super.initView(ll);
        refreshlayout = (PullRefreshLayout) ll.findViewById(R.id.refreshlayout);
        lv_msg_list = (ListView) ll.findViewById(R.id.lv_msg_list);
        adapter = new adapter_news(getContext());
        lv_msg_list.setAdapter(adapter);
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // Page 1 makes the callback clear list_data before adding the reply.
                pageindex = 1;
                LoadData();
            }

            @Override
            public void onPullUpRefresh() {
                // Once islast is set, or while a request is pending, pulling up ends the refresh
                // animation without sending a request.
                if (!islast && !isgeting) {
                    pageindex++;
                    LoadData();
                } else {
                    refreshlayout.onRefreshComplete();
                }

            }
        });
        // The first page is loaded as soon as the view exists.
        LoadData();
        return ll;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            if (result != null && result.data != null) {
                try {
                    if (result.code == 0) {
                        List<InfoList> tmp = CommonParser.parseListFromString(InfoList.class, result.data);
                        // Page 1 (a pull down) starts the list again; a short page is the last.
                        if (pageindex == 1)
                            list_data.clear();
                        // With pagesize 10, a reply of 7 items sets islast and a reply of 10
                        // leaves it clear; a null parse result also sets it.
                        islast = tmp == null || tmp.size() < pagesize;
                        if (tmp != null) {
                            if (tmp.size() > 0) {
                                list_data.addAll(tmp);
                            }
                        }
                        // The adapter gets the full accumulated list and replaces its copy, so
                        // each new page redraws every row loaded so far.
                        adapter.setData(list_data, true);
                    }
                } catch (Exception e) {
                    Log.e("getdata", e.toString());
                }

            } else {
                // The message is shown only while the fragment is attached, since getContext
                // returns null after detach.
                if (getContext() != null)
                    Toast.makeText(getContext(), "请求失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSubFailed(DoResult result) {

        }

        @Override
        public void onComplate(DoResult result) {
            isgeting = false;
            // refreshlayout is null until onCreateView has run, hence the check.
            if (refreshlayout != null)
                refreshlayout.onRefreshComplete();
        }

    };

    /**
     * List adapter over its own copy of the InfoList items, with one itemview_news per row. The
     * row views it creates are remembered for onDestroy.
     */
    public class adapter_news extends BaseAdapter {
        protected List<InfoList> mDatas;
        protected Context mContext;
        protected List<itemview_news> mViews = new ArrayList<>();

        public adapter_news(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Reports 0 until setData has run once, since mDatas starts null.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position gives null instead of throwing.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            // mDatas is null before setData has run, but the ListView asks for rows only when
            // getCount is above 0.
            final InfoList bean = mDatas.get(postion);
            itemview_news itemview;
            // A non-null convertView is a recycled row view, which is reused by giving it the new
            // bean.
            itemview = (itemview_news) convertView;
            if (itemview == null) {
                itemview = new itemview_news(mContext);
                if (mViews == null)
                    mViews = new ArrayList<>();
                mViews.add(itemview);
            }
            itemview.setData(bean);
            return itemview;
        }

        /**
         * A null list is ignored. With isrefresh true the current items are replaced; with false
         * the new ones are appended. The ListView is then told to redraw.
         */
        public void setData(List<InfoList> list, boolean isrefresh) {
            if (list == null)
                return;
            if (mDatas == null)
                mDatas = new ArrayList<>();
            if (isrefresh)
                mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Releases the context, the data and every row view created; afterwards getCount returns
         * 0.
         */
        public void onDestroy() {
            mContext = null;
            if (mDatas != null) {
                mDatas.clear();
            }
            mDatas = null;
            if (mViews != null) {
                for (itemview_news item : mViews) {
                    item.onDestroy();
                }
                mViews.clear();
            }
            mViews = null;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement this class's listener interface, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
