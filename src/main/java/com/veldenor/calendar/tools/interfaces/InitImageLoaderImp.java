/*
 * Sets up the process-wide Universal Image Loader singleton once, behind the
 * InterfaceInitImageLoader contract. Later calls return at once because the loader reports itself
 * initialized. The configuration combines the application context, MD5-named disk cache files,
 * newest-first task order and a lowered thread priority. Its default display options come from
 * CommonUtils.getOption, with the empty icon as the placeholder.
 */
package com.veldenor.calendar.tools.interfaces;

import android.content.Context;

import com.veldenor.calendar.R;
import com.veldenor.calendar.utils.CommonUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 全局 ImageLoader 的初始化：应用启动时调用，也是 ImageLoaderUtils 的默认方式
 */
public class InitImageLoaderImp implements InterfaceInitImageLoader {

    @Override
    public void initImageLoader(Context context) {
        // Repeated calls do nothing, so the first configuration stays in force for the life of the
        // process.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The application context is preferred so the singleton does not hold an Activity; the
        // passed context is used only when no application context is returned.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Thread priority works out to 5 - 2 = 3. The downloader gets a 5000 ms connect timeout
        // and a 100000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(CommonUtils.getOption(R.mipmap.icon_empty))
                .imageDownloader(new BaseImageDownloader(app, 5 * 1000, 100 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
