package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Youth Banner 1.4 (com.youth.banner.Banner): a FrameLayout that holds one ImageView per
 * image (filled through the ImageLoader) and shows one at a time; after start() it turns to the next
 * image every delayTime ms (main-thread Handler, paused while detached from the window). A tap on the
 * banner calls OnBannerClick with the position of the image shown.
 */
public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> imageUrls = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int currentItem;
    private boolean started;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                showItem((currentItem + 1) % getChildCount());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && currentItem < getChildCount()) {
                    listener.OnBannerClick(currentItem);
                }
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) this.imageUrls.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** 按当前的图片列表重建并从第一张开始轮播 */
    public Banner start() {
        handler.removeCallbacks(task);
        removeAllViews();
        for (Object url : imageUrls) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) imageLoader.displayImage(getContext(), url, iv);
        }
        started = true;
        showItem(0);
        handler.postDelayed(task, delayTime);
        return this;
    }

    /**
     * Images change by visibility alone, with no slide between them, and the user cannot swipe to
     * another image; Youth Banner pages with a ViewPager, so swipes and animated slides work
     * there.
     */
    private void showItem(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(task);
        if (started) handler.postDelayed(task, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }
}
