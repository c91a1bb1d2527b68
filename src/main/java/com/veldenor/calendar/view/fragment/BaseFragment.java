/*
 * Base for fragments that inflate their layout once and reuse it across view recreations, binding
 * views with ButterKnife and registering with the default EventBus for the fragment's lifetime.
 * onCreate passes the arguments to initBundle before anything else. onCreateView inflates
 * getLayoutId() only on the first call, and runs initWidget only then. initView is a helper that
 * subclasses call themselves to wire the shared member and search header views.
 */
package com.veldenor.calendar.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldenor.calendar.R;
import com.veldenor.calendar.view.activity.MemberActivity;
import com.veldenor.calendar.view.activity.SearchActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    protected View mRoot;
    protected Unbinder mUnBinder;
    protected Bundle mBundle;

    private ImageView iv_member;
    private TextView tv_search_top;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();

        //初始化参数
        initBundle(mBundle);


        try {
            // EventBus throws when the class has no subscriber methods. The exception is ignored
            // so such fragments still work, and onDestroy checks isRegistered before
            // unregistering.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused mRoot may still be attached to the previous container. A view can have only one
        // parent, so adding it to the new container would fail unless it is removed first.
        if (mRoot != null) {
            // 复用已创建的根布局，先从旧的父容器中移除
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null)
                parent.removeView((mRoot));
        } else {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            // Binding and initWidget run only on first inflation, so they happen once per fragment
            // instance.
            mUnBinder = ButterKnife.bind(this, mRoot);
            initWidget(mRoot);
        }

        return mRoot;
    }

    protected void setToolbarToActivity(Toolbar toolbar) {
        // Only hosts implementing FragmentToActivityInterface receive the toolbar; for any other
        // host the call does nothing.
        if (getActivity() != null && getActivity() instanceof FragmentToActivityInterface) {
            ((FragmentToActivityInterface) getActivity()).setToolbar(toolbar);
        }
    }


    protected void initView(View v) {
        // A layout may lack either view, so each click listener is attached only when its view is
        // found.
        iv_member = v.findViewById(R.id.iv_member);
        tv_search_top = v.findViewById(R.id.tv_search_top);

        if (iv_member != null) {
            iv_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MemberActivity.class);
                    startActivity(intent);
                }
            });
        }
        
        if (tv_search_top != null) {
            tv_search_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    startActivity(intent);
                }
            });
        }


    }


    protected void initWidget(View view) {
    }

    protected void initData() {
    }

    protected void initBundle(Bundle bundle) {
    }


    /**
     * 当前Fragment绑定的布局
     */
    protected abstract int getLayoutId();

    public interface FragmentToActivityInterface {
        void setToolbar(Toolbar toolbar);
    }

}
