/*
 * Single shared coordinator that keeps download records in the database, runs each download on an
 * RxJava IO thread, and relays progress, success and failure to registered listeners on the main
 * thread. addDownload makes sure a record exists, then downloadCommon marks the URL as busy and
 * calls DataGetter.download with the internal mDownloadListener. That listener updates the
 * matching in-memory record, saves it, and posts a Message to DispatchHandler, which passes the
 * event to every registered listener. Separate monitors guard the busy URLs, the listeners, and
 * (through the instance lock) the record list.
 */
package com.veldenor.calendar.controller.operator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veldenor.calendar.controller.common.CommonFun;
import com.veldenor.calendar.tools.db.DbInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public enum DownloadManager {
    INSTANCE;

    private static final String Tag = "DownloadManager";
    /**
     * Message.what codes that tell DispatchHandler which listener method to call.
     */
    private static final int SUCCESS = 0;
    private static final int PROGRESS = 1;
    private static final int FAIL = 2;
    /**
     * Bundle keys; each message fills only the keys its event needs.
     */
    private static final String TOTAL = "TOTAL";
    private static final String NOW = "NOW";
    private static final String URL = "URL";
    private static final String PATH = "PATH";
    private static final String ERROR = "ERROR";

    /**
     * A URL stays here from the check in downloadCommon until the IO task's finally block removes
     * it.
     */
    private ArrayList<String> mDownloadingUrls = new ArrayList<>();
    /**
     * Iterated only in DispatchHandler, on the main thread.
     */
    private ArrayList<IDownloadListener> mDownloadListeners = new ArrayList<>();
    /**
     * In-memory mirror of stored records. Callbacks look records up here, so callbacks for a URL
     * not in this list are dropped before reaching listeners. Adds and lookups hold the manager's lock.
     */
    private List<DownloadInfo> mDownloadInfoList = new ArrayList<>();

    /**
     * Can run on whatever thread the downloader reports from, so it never calls outside listeners
     * directly and always goes through the handler.
     */
    private IDownloadListener mDownloadListener = new IDownloadListener() {
        @Override
        public void onProgress(String url, long total, long now) {
            DownloadInfo downloadInfo = getInfoByUrl(url);
            if (downloadInfo == null) {
                return;
            }

            Log.d(Tag, "onProgress:" + url);
            downloadInfo.now = now;
            downloadInfo.total = total;
            downloadInfo.isDownloading = true;
            // Setting isdone to 1 keeps this row from being purged by DeleteFailDownInfo the next
            // time the manager is built.
            downloadInfo.isdone = 1;
            DbInstance.INSTANCE.saveOrUpdate(downloadInfo);

            Message message = mDispatchHandler.obtainMessage(PROGRESS);
            Bundle bundle = new Bundle();
            bundle.putLong(TOTAL, total);
            bundle.putLong(NOW, now);
            bundle.putString(URL, url);
            message.setData(bundle);
            mDispatchHandler.sendMessage(message);
        }

        @Override
        public void onSuccess(String url, String path) {
            DownloadInfo downloadInfo = getInfoByUrl(url);
            if (downloadInfo == null) {
                return;
            }

            Log.d(Tag, "onSuccess:" + url);
            downloadInfo.path = path;
            // now is copied from total instead of taken from the callback; isFinish still also
            // requires the file length to equal total.
            downloadInfo.now = downloadInfo.total;
            downloadInfo.isDownloading = false;
            DbInstance.INSTANCE.saveOrUpdate(downloadInfo);

            Message message = mDispatchHandler.obtainMessage(SUCCESS);
            Bundle bundle = new Bundle();
            bundle.putString(URL, url);
            bundle.putString(PATH, path);
            message.setData(bundle);
            mDispatchHandler.sendMessage(message);
        }

        @Override
        public void onFail(String url, String error) {
            DownloadInfo downloadInfo = getInfoByUrl(url);
            if (downloadInfo == null) {
                return;
            }

            Log.d(Tag, "onFail:" + url);
            // Only the in-memory flag changes here; the stored row keeps its earlier isdone and
            // progress values.
            downloadInfo.isDownloading = false;

            Message message = mDispatchHandler.obtainMessage(FAIL);
            Bundle bundle = new Bundle();
            bundle.putString(URL, url);
            bundle.putString(ERROR, error);
            message.setData(bundle);
            mDispatchHandler.sendMessage(message);
        }
    };

    /**
     * Bound to the main looper, so every listener call made in handleMessage runs on the UI
     * thread, whichever thread posted the message.
     */
    private DispatchHandler mDispatchHandler = new DispatchHandler(Looper.getMainLooper());

    /**
     * Runs once, on whichever thread first uses the enum, and does its database work on that
     * thread.
     */
    DownloadManager() {
        DownloadInfoOperator.INSTANCE.DeleteFailDownInfo();//删除下载失败的记录

        mDownloadInfoList = DownloadInfoOperator.INSTANCE.getDownloadInfoList();
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<>();

        } else {
            // 删除本地文件已不存在的记录
            boolean needUpdate = false;
            // Deletions here touch only the database, so the list being walked keeps its size and
            // indices; it is reloaded afterwards instead of being edited in place.
            for (int i = 0; i < (mDownloadInfoList).size(); i ++) {
                DownloadInfo info = mDownloadInfoList.get(i);
                try {
                    // An empty or missing path, or a file no longer on disk, marks the row as
                    // stale; any exception while checking deletes the row as well.
                    if (info.path == null || info.path.equals("") || !(new File(info.path)).exists()) {
                        DownloadInfoOperator.INSTANCE.DeleteDownInfoOne(info);
                        needUpdate = true;
                    }
                } catch (Exception e) {
                    Log.e(Tag, e.toString());
                    DownloadInfoOperator.INSTANCE.DeleteDownInfoOne(info);
                    needUpdate = true;
                }
            }

            if (needUpdate) {
                mDownloadInfoList = DownloadInfoOperator.INSTANCE.getDownloadInfoList();
                if (mDownloadInfoList == null) {
                    mDownloadInfoList = new ArrayList<>();
                }
            }

        }
    }

    /**
     * Adding the same listener twice is ignored, so each listener receives each event once.
     */
    public void addDownloadListener(IDownloadListener listener) {
        synchronized (mDownloadListeners) {
            if (mDownloadListeners.contains(listener)) {
                return;
            }

            mDownloadListeners.add(listener);
        }
    }

    public void removeDownloadListener(IDownloadListener listener) {
        synchronized (mDownloadListeners) {
            mDownloadListeners.remove(listener);
        }
    }
    /**
     * Clears every stored record, then swaps in a new empty in-memory list.
     */
    public void DeleteDownInfoAll() {
        try {
            DownloadInfoOperator.INSTANCE.DeleteDownInfo();
            mDownloadInfoList = new ArrayList<DownloadInfo>();
        } catch (Exception e) {
            Log.e(Tag, e.toString());
        }
    }

    public boolean isDownloading(String url) {
        synchronized (mDownloadingUrls) {
            if (mDownloadingUrls.contains(url)) {
                return true;
            }
            return false;
        }
    }

    private void addUrl(String url) {
        synchronized (mDownloadingUrls) {
            if (!mDownloadingUrls.contains(url)) {
                Log.d(Tag, "addUrl:" + url);
                mDownloadingUrls.add(url);
            }
        }
    }

    /**
     * addUrl never adds a duplicate, so this single remove fully clears the URL.
     */
    private void removeUrl(String url) {
        synchronized (mDownloadingUrls) {
            Log.d(Tag, "removeUrl:" + url);
            mDownloadingUrls.remove(url);
        }
    }

    /**
     * A record is created only when the database has none for this URL, and it joins the in-memory
     * list only if the save succeeds. The download is started in either case; downloadCommon drops
     * the call if the URL is already busy.
     */
    public void addDownload(IDownloadInfo model) {
        if (model == null || TextUtils.isEmpty(model.getUrl())) {
            return;
        }

        if (DownloadInfoOperator.INSTANCE.getDownloadInfo(model.getUrl()) == null) {
            // not exist, new one.
            DownloadInfo download = new DownloadInfo();

            download.url = model.getUrl();
            download.isDownloading = true;
            if(DbInstance.INSTANCE.saveOrUpdate(download)) {
                synchronized (this) {
                    mDownloadInfoList.add(download);
                }
            }
        }
        downloadCommon(model.getUrl());
    }

    /**
     * Linear scan for an exact URL match under the instance lock, the same lock addDownload holds
     * while appending.
     */
    public synchronized DownloadInfo getInfoByUrl(String url) {
        if (mDownloadInfoList == null || mDownloadInfoList.isEmpty() || TextUtils.isEmpty(url)) {
            return null;
        }

        for (DownloadInfo info : mDownloadInfoList) {
            if (url.equals(info.url)) {
                return info;
            }
        }

        return null;
    }

    /**
     * False when no in-memory record exists for the URL; otherwise the answer comes from isFinish,
     * which checks the file on disk.
     */
    public boolean isDownloadFinish(String url) {
        DownloadInfo downloadInfo = getInfoByUrl(url);
        if (downloadInfo != null) {
            return downloadInfo.isFinish();
        }

        return false;
    }

    /**
     * Holds the listener lock while it loops, so add and remove calls from other threads wait
     * until the loop ends.
     */
    private class DispatchHandler extends Handler {
        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            // Events posted while no listener is registered are discarded, not queued.
            if (mDownloadListeners.isEmpty()) {
                return;
            }

            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            // Keys a message did not set read as 0 or null; a SUCCESS message reads total and now
            // as 0, but those values are passed on only in the PROGRESS case.
            String url = bundle.getString(URL);
            long total = bundle.getLong(TOTAL);
            long now = bundle.getLong(NOW);
            String path = bundle.getString(PATH);
            String error = bundle.getString(ERROR);

            switch (msg.what) {
                case SUCCESS:
                    synchronized (mDownloadListeners) {
                        for (IDownloadListener listener : mDownloadListeners) {
                            listener.onSuccess(url, path);
                        }
                    }
                    break;
                case PROGRESS:
                    synchronized (mDownloadListeners) {
                        for (IDownloadListener listener : mDownloadListeners) {
                            listener.onProgress(url, total, now);
                        }
                    }
                    break;
                case FAIL:
                    synchronized (mDownloadListeners) {
                        for (IDownloadListener listener : mDownloadListeners) {
                            listener.onFail(url, error);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 在IO线程中下载, 下载期间同一url不会重复下载
     */
    private void downloadCommon(final String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(Tag, "download nothing");
            return;
        }

        // Holding the monitor across the check and the add makes them a single step, so two
        // threads asking for the same URL cannot both start it. The nested locks taken in
        // isDownloading and addUrl are allowed because Java monitors are reentrant.
        synchronized (mDownloadingUrls) {
            if (isDownloading(url)) {
                Log.e(Tag, url + " is downloading");
                return;
            }
            addUrl(url);
        }

        Log.e(Tag, "start download:" + url);

        // call runs on an IO thread, and subscribe() returns without waiting for the download.
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    // The URL, marked before the subscribe, stays marked while DataGetter.download
                    // runs. The finally block unmarks it whether the call returns or throws.
                    String path = CommonFun.getDownloadPath(url);

                    // Anything thrown here, including from getDownloadPath, reaches onFail through
                    // the catch, with the exception message, which may be null, as the error.
                    DataGetter.download(url, path, mDownloadListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    mDownloadListener.onFail(url, e.getMessage());
                } finally {
                    removeUrl(url);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }
}
