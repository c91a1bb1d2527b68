package com.wj.refresh;

/**
 * Stand-in for PullRefreshLayout (com.wj.refresh): what a pull down / pull up asks the app to do.
 */
public interface OnRefreshListener {
    void onPullDownRefresh();

    void onPullUpRefresh();
}
