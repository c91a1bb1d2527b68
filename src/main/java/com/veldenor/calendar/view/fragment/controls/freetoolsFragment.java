/*
 * Fills two grids of app entries from two server lists. onCreateView attaches an adapter_news to
 * each GridView and calls LoadData twice, with type 3 and with type 4. Each call signs a request
 * and passes its type to the presenter as the action id. PressenterCallback uses result.actionid
 * to send a type 3 reply into list_data and the first grid, and a type 4 reply into list_data_free
 * and the second grid. Each reply replaces what its grid showed before, so the two requests may
 * finish in either order.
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
import android.widget.GridView;
import android.widget.Toast;

import com.veldenor.calendar.R;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.fragment.BaseFragment;
import com.veldenor.calendar.view.widget.itemview_app_shuxiang;

import java.util.ArrayList;
import java.util.List;

public class freetoolsFragment extends BaseFragment {
    getListPresenter presenter;

    /**
     * Typed as newsFragment's listener interface, not the one declared in this class; onAttach
     * checks for that same type.
     */
    private newsFragment.OnFragmentInteractionListener mListener;
    /**
     * adapter backs gv_list1 with type 3 data, and adapter_free backs gv_list2 with type 4 data.
     */
    private adapter_news adapter, adapter_free;
    private GridView gv_list1, gv_list2;
    private int mtype = 0;
    int pageindex = 1, pagesize = 10;
    boolean islast = false;
    boolean loaded = false;
    /**
     * Latest parsed reply for each grid; each list is cleared before a new reply is copied in.
     */
    List<Com_Applist> list_data = new ArrayList<>();
    List<Com_Applist> list_data_free = new ArrayList<>();
    boolean isgeting = false;

    public freetoolsFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_freetools;
    }

    public static freetoolsFragment newInstance() {
        freetoolsFragment fragment = new freetoolsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        presenter = new getListPresenter(PressenterCallback);
    }

    /**
     * dtype selects the list on the server and also becomes the action id that routes the reply in
     * PressenterCallback.
     */
    private void LoadData(int dtype) {
        try {
            String url = Config.URL_applist;
            String datatime = CommonUtils.getDateTimeStr();
            // typeid is fixed at -1. Because the left side is already a String, + appends the text
            // "-1", so dtype 3 gives "&dtype=3&typeid=-1".
            url += "&timetamp=" + datatime + "&dtype=" + dtype + "&typeid=" + -1;
            // The signature joins the timestamp, the action name, dtype, -1 and a fixed suffix as
            // text, then hashes the result with MD5. With timestamp T and dtype 3, the input
            // begins "Tgetapp_list3-1". The same timestamp goes into the URL.
            String codestr = datatime + "getapp_list" + dtype + -1 + "YOUR_SIGN_SALT";
            codestr = MD5ArithmeticUtils.getMd5(codestr);
            url += "&code=" + codestr;
            // both lists are requested in parallel, so the busy flag does not block here
            isgeting = true;
            presenter.getdata(url, "", dtype);
        } catch (Exception e) {
            Log.e("LoadData", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View ll = inflater.inflate(R.layout.fragment_freetools, container, false);
        super.initView(ll);
        gv_list1 = (GridView) ll.findViewById(R.id.gv_list1);
        gv_list2 = (GridView) ll.findViewById(R.id.gv_list2);
        adapter = new adapter_news(getContext());
        adapter_free = new adapter_news(getContext());
        gv_list1.setAdapter(adapter);
        gv_list2.setAdapter(adapter_free);
        // Both requests start on every view creation, so a recreated view is filled again from new
        // replies.
        LoadData(3);
        LoadData(4);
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
                    // Replies are told apart only by actionid; a reply with any other id is
                    // ignored.
                    if (result.actionid == 3) {
                        // A non-zero code leaves the grid showing its previous data.
                        if (result.code == 0) {
                            List<Com_Applist> tmp = CommonParser.parseListFromString(Com_Applist.class, result.data);
                            // The list is cleared even when parsing gives null or an empty list,
                            // so such a reply empties the grid.
                            list_data.clear();
                            if (tmp != null) {
                                if (tmp.size() > 0) {
                                    list_data.addAll(tmp);
                                }
                            }
                            // Passing true makes the adapter clear its copy and take the whole of
                            // list_data. The grid therefore shows the latest reply.
                            adapter.setData(list_data, true);
                        }
                    } else if (result.actionid == 4) {
                        if (result.code == 0) {
                            List<Com_Applist> tmp = CommonParser.parseListFromString(Com_Applist.class, result.data);
                            list_data_free.clear();
                            if (tmp != null) {
                                if (tmp.size() > 0) {
                                    list_data_free.addAll(tmp);
                                }
                            }
                            adapter_free.setData(list_data_free, true);
                        }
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
        }

    };

    /**
     * Grid adapter over its own list of Com_Applist, with one itemview_app_shuxiang per cell.
     * Every cell view it creates is recorded so that onDestroy can release it.
     */
    public class adapter_news extends BaseAdapter {
        protected List<Com_Applist> mDatas;
        protected Context mContext;
        protected List<itemview_app_shuxiang> mViews = new ArrayList<>();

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
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final Com_Applist bean = mDatas.get(i);
            itemview_app_shuxiang itemview;
            // A non-null convertView is a cell view the grid recycled, and it is reused with the
            // new bean's data.
            itemview = (itemview_app_shuxiang) convertView;
            if (itemview == null) {
                itemview = new itemview_app_shuxiang(mContext);
                if (mViews == null)
                    mViews = new ArrayList<>();
                // Only newly created views are recorded, so each view appears once in mViews.
                mViews.add(itemview);
            }
            itemview.setData(bean);
            return itemview;
        }

        /**
         * A null list is ignored. With isrefresh false the items are appended after the current
         * ones; with true they replace them. The items are copied into mDatas, so later additions
         * to or removals from the caller's list do not show until setData is called again.
         */
        public void setData(List<Com_Applist> list, boolean isrefresh) {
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
         * Drops the context and the data and calls onDestroy on every cell view created;
         * afterwards getCount returns 0.
         */
        public void onDestroy() {
            mContext = null;
            if (mDatas != null) {
                mDatas.clear();
            }
            mDatas = null;
            if (mViews != null) {
                for (itemview_app_shuxiang item : mViews) {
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
        // Attaching throws unless the host implements newsFragment.OnFragmentInteractionListener.
        if (context instanceof newsFragment.OnFragmentInteractionListener) {
            mListener = (newsFragment.OnFragmentInteractionListener) context;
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
