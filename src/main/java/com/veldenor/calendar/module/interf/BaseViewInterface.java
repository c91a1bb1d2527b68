/*
 * Screen contract covering data setup, view setup and the right-button click.
 */
package com.veldenor.calendar.module.interf;

public interface BaseViewInterface {

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化UI
     */
    void initView();

    /**
     * 右边按钮点击
     */
    void ClickRightBtn();

}
