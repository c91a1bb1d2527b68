package com.youth.banner.listener;

/**
 * Stand-in for Youth Banner 1.4: a tap on the banner, with the position (0-based) of the image shown.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
