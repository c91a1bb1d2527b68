package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for Umeng share (com.umeng.socialize): the share targets, each with the name shown on the board.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** 分享面板上的一项 */
    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mKeyword = name().toLowerCase();
        platform.mShowWord = showWord;
        platform.mPlatform = this;
        return platform;
    }
}
