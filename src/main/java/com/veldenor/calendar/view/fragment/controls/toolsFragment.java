/*
 * One page of the home grid of apps. SetViews copies the given list, stores it in the arguments
 * while the state is not yet saved, and pushes it to the adapter if the view already exists.
 * initBundle restores the list from the arguments only when nothing was set directly, and
 * initWidget creates the adapter and binds whatever list_data holds. SetViews can therefore be
 * called before or after the view is created.
 */
package com.veldenor.calendar.view.fragment.controls;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_fragmentmain;
import com.veldenor.calendar.module.bean.fragmentmain;
import com.veldenor.calendar.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门应用的一页(最多10个),网格显示,点击由 itemview_fmmain 打开应用页面。
 * 用法: new toolsFragment() 后调用 SetViews(本页的应用)。
 */
public class toolsFragment extends BaseFragment {

    private static final String ARG_LIST = "list";

    private GridView gv_tools;
    private adapter_fragmentmain adapter;
    private ArrayList<fragmentmain> list_data = new ArrayList<>();

    public toolsFragment() {
    }

    /**
     * 复制一份本页的数据(调用方给的可能是 subList 视图);同时放进 arguments,页面重建后还在
     */
    public void SetViews(List<fragmentmain> list) {
        list_data = list == null ? new ArrayList<fragmentmain>() : new ArrayList<>(list);
        // Fragment.setArguments throws once the state has been saved, so the arguments are skipped
        // then and only the in-memory copy is updated.
        if (!isStateSaved()) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_LIST, list_data);
            setArguments(args);
        }
        if (adapter != null)
            adapter.setData(list_data, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initBundle(Bundle bundle) {
        // Only used when list_data is still empty, so a list set directly by SetViews wins over
        // the stored arguments.
        if (bundle != null && list_data.isEmpty() && bundle.getSerializable(ARG_LIST) != null)
            list_data = (ArrayList<fragmentmain>) bundle.getSerializable(ARG_LIST);
    }

    @Override
    protected void initWidget(View view) {
        gv_tools = view.findViewById(R.id.gv_tools);
        adapter = new adapter_fragmentmain(getContext());
        gv_tools.setAdapter(adapter);
        adapter.setData(list_data, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.onDestroy();
        // Cleared so that a later SetViews call skips the adapter.
        adapter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tools;
    }
}
