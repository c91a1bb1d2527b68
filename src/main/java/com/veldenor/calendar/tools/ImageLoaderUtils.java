/*
 * Wraps Universal Image Loader behind a lazily created singleton that builds display options,
 * initializes the library on demand and catches loading errors. Call getImageLoaderInstance or
 * getImageLoaderUtilInstance before displaying, because the display and sync-load methods call the
 * library directly and do not initialize it themselves. Every display path here uses
 * getDefaultImageOptions: one placeholder drawable for loading, an empty URI and failure, no
 * memory cache, RGB_565 bitmaps, and disk caching chosen by the caller.
 */
package com.veldenor.calendar.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.veldenor.calendar.tools.interfaces.InitImageLoaderImp;
import com.veldenor.calendar.tools.interfaces.InterfaceInitImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtils {

    private static final String TAG = ImageLoaderUtils.class.getName();


    /**
     * SingletonHolder
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, which gives a lazy
         * singleton without locking.
         */
        private static final ImageLoaderUtils INSTANCE = new ImageLoaderUtils();
    }


    /**
     * get ImageLoaderUtils instance
     */
    public static ImageLoaderUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ImageLoaderUtils() {

    }




    /**
     * Builds a new options object on each call. RGB_565 uses two bytes per pixel instead of four,
     * giving up alpha and colour depth to save memory.
     */
    public DisplayImageOptions getDefaultImageOptions(final int defaultDrawableId, boolean cacheOnDisc){
        DisplayImageOptions displayimageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawableId) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(defaultDrawableId)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defaultDrawableId)  //设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(false)  //设置图片在加载前是否重置、复位
                .cacheInMemory(false) //设置下载的图片是否缓存在内存中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片以如何的编码方式显示
                .cacheOnDisk(cacheOnDisc)//设置下载的图片是否缓存在SD卡中
                .build();
        return  displayimageOptions;
    }

    /**
     * 获取imageloader初始化实例,初始化后再返回
     */
    public ImageLoader getImageLoaderInstance(Context context, InterfaceInitImageLoader onInitImageLoaderImp) {

        // Skipped once the library reports it is initialized; a null initializer falls back to
        // InitImageLoaderImp.
        if (!ImageLoader.getInstance().isInited()) {
            if (onInitImageLoaderImp == null) {
                onInitImageLoaderImp = new InitImageLoaderImp();
            }
            onInitImageLoaderImp.initImageLoader(context);
        }

        return ImageLoader.getInstance();
    }

    /**
     * the imageloader init
     */
    public ImageLoaderUtils getImageLoaderUtilInstance(Context context, InterfaceInitImageLoader onInitImageLoaderImp) {
        // Initializes as a side effect and returns this so calls can be chained, as in
        // getInstance().getImageLoaderUtilInstance(context, null).displayImage(...).
        getImageLoaderInstance(context, onInitImageLoaderImp);
        return this;
    }


    /**
     * displayImage数据异常的捕获处理
     */
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        // Exceptions from the library are logged rather than rethrown.
        try {
            ImageLoader.getInstance().displayImage(uri, imageAware, options, listener);
        }catch (Exception e){
            Log.e(TAG, "displayeImage error : " + e.toString());
        }
    }

    public void displayImage(String uri, int defaultDrawableId, boolean cacheOnDisc, ImageAware imageAware, ImageLoadingListener listener){
       try {
           // Builds the default options from the placeholder and disk-cache flag, then passes them
           // to the four-argument overload; anything thrown here is dropped without a log.
           DisplayImageOptions diso = getDefaultImageOptions(defaultDrawableId, cacheOnDisc);
           displayImage(uri, imageAware, diso, listener);
       } catch (Exception e){
       }
    }


    /**
     * Loads on the calling thread and waits for the result. Returns null when loading throws.
     */
    public Bitmap loadImageSync(String uri, int defaultDrawableId, boolean cacheOnDisc, ImageSize imageSize) {
        Bitmap bitmap = null;
        try {
            DisplayImageOptions diso = getDefaultImageOptions(defaultDrawableId, cacheOnDisc);
            bitmap = ImageLoader.getInstance().loadImageSync(uri, imageSize, diso);
        }catch (Exception e){
            Log.e(TAG, "displayeImage error : " + e.toString());
        }
        return bitmap;

    }
}
