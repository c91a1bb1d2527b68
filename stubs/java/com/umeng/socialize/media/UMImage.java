package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share (com.umeng.socialize): a share thumbnail, from a drawable/mipmap id
 * or an image url (kept as given; the stand-in shares text only).
 */
public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
