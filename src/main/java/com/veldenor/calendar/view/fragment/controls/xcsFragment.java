/*
 * Lists the apps of one category. newInstance stores the tModule in the arguments, initBundle
 * reads it back and creates the presenter, and initWidget sets up the list and calls LoadData to
 * send one signed request. The callback fills the adapter and shows an empty-state text when the
 * list stays empty. After onDestroy the adapter is null, so late callbacks do nothing.
 */
package com.veldenor.calendar.view.fragment.controls;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldenor.calendar.R;
import com.veldenor.calendar.adapter.adapter_applist;
import com.veldenor.calendar.common.Config;
import com.veldenor.calendar.module.bean.Com_Applist;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.tModule;
import com.veldenor.calendar.presenter.IgetListPresenter;
import com.veldenor.calendar.presenter.impl.getListPresenter;
import com.veldenor.calendar.tools.CommonParser;
import com.veldenor.calendar.tools.MD5ArithmeticUtils;
import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.view.fragment.BaseFragment;

import java.util.List;

/**
 * 测算页(calculateFragment)的一个分类:列出该分类(typeid = 模块 id)的应用,点击由 itemview_app 打开应用页面。
 * 分类 -2 是固定的"热门推荐",列推荐应用。
 */
public class xcsFragment extends BaseFragment {

    private static final String ARG_MODULE = "module";

    private tModule mModule;
    private ListView lv_list;
    private TextView tv_empty;
    private adapter_applist adapter;
    getListPresenter presenter;

    public xcsFragment() {
    }

    public static xcsFragment newInstance(tModule module) {
        xcsFragment fragment = new xcsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODULE, module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null)
            mModule = (tModule) bundle.getSerializable(ARG_MODULE);
        // LoadData sends its request through this presenter.
        presenter = new getListPresenter(PressenterCallback);
    }

    @Override
    protected void initWidget(View view) {
        lv_list = view.findViewById(R.id.lv_list);
        tv_empty = view.findViewById(R.id.tv_empty);
        adapter = new adapter_applist(getContext());
        lv_list.setAdapter(adapter);
        LoadData();
    }

    private void LoadData() {
        // Without a module nothing is requested, and the list and empty text stay as laid out.
        if (mModule == null)
            return;
        try {
            String url = Config.URL_applist;
            String datatime = CommonUtils.getDateTimeStr();
            // 热门推荐(-2)取推荐应用(dtype 1),其他分类取该分类的全部应用(dtype -1)
            int dtype = mModule.id == -2 ? 1 : -1;
            url += "&timetamp=" + datatime + "&dtype=" + dtype + "&typeid=" + mModule.id;
            // The pieces are joined as text, not added together: category 5 gives dtype -1, so the
            // digest input reads datatime + "getapp_list" + "-15" + salt, while the hot category
            // gives "1-2".
            String codestr = datatime + "getapp_list" + dtype + mModule.id + "YOUR_SIGN_SALT";
            codestr = MD5ArithmeticUtils.getMd5(codestr);
            url += "&code=" + codestr;
            presenter.getdata(url, "", 0);
        } catch (Exception e) {
            Log.e("LoadData", e.toString());
        }
    }

    private IgetListPresenter.Callback PressenterCallback = new IgetListPresenter.Callback() {
        @Override
        public void onSubSuccess(DoResult result) {
            // The adapter is null after onDestroy, so a response that arrives late is ignored.
            if (adapter == null)
                return;
            List<Com_Applist> tmp = null;
            try {
                if (result != null && result.data != null && result.code == 0)
                    tmp = CommonParser.parseListFromString(Com_Applist.class, result.data);
            } catch (Exception e) {
                Log.e("getdata", e.toString());
            }
            // A parse failure or a non-zero code keeps the items already shown.
            if (tmp != null)
                adapter.setData(tmp, true);
            if (adapter.getCount() == 0) {
                // Shows the server message when the code is non-zero and the message is non-empty,
                // and "暂无内容" otherwise.
                tv_empty.setText(result != null && result.code != 0 && result.msg != null && result.msg.length() > 0 ? result.msg : "暂无内容");
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                tv_empty.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSubFailed(DoResult result) {
            // The failure text appears only when nothing is listed, so earlier items stay visible.
            if (tv_empty != null && adapter != null && adapter.getCount() == 0) {
                tv_empty.setText("请求失败");
                tv_empty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onComplate(DoResult result) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed along with the fragment.
        if (presenter != null)
            presenter.destroy();
        if (adapter != null)
            adapter.onDestroy();
        adapter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xcs;
    }
}
