/*
 * Downloads a page from the test server through the DownloadManager singleton and records each
 * listener event as a line of text. It then opens the download database again and builds a second
 * manager, to show the finished record is read back from storage. The IO scheduler is swapped for
 * a queue, so both adds of the same URL happen before any download work runs.
 */
package com.veldenor.calendar.core;

import com.veldenor.calendar.AppTestBase;
import com.veldenor.calendar.controller.operator.DownloadInfo;
import com.veldenor.calendar.controller.operator.DownloadManager;
import com.veldenor.calendar.controller.operator.IDownloadListener;
import com.veldenor.calendar.tools.db.DbInstance;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DownloadManager + DownloadInfoOperator + DbInstance + DbUtils with a real download from the server. */
public class DownloadManagerTest extends AppTestBase {

    @Test
    public void aDownloadIsHeardAndItsRecordOutlivesARestart() throws Throwable {
        String url = server.baseUrl() + "page/gywm";
        List<String> heard = new ArrayList<>();
        IDownloadListener listener = new IDownloadListener() {
            @Override
            public void onProgress(String u, long total, long now) {
                heard.add("progress " + now + "/" + total);
            }

            @Override
            public void onSuccess(String u, String path) {
                heard.add("success " + path);
            }

            @Override
            public void onFail(String u, String error) {
                heard.add("fail " + error);
            }
        };
        DownloadInfo wanted = new DownloadInfo();
        wanted.url = url;
        DownloadManager.INSTANCE.addDownloadListener(listener);
        List<Runnable> io = new ArrayList<>();
        // Work scheduled on the IO scheduler is only queued in io; it runs later on this thread
        // when the queue is drained.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.from(io::add));
        try {
            // two quick adds of one URL: both come before the IO thread starts; it is downloaded once
            DownloadManager.INSTANCE.addDownload(wanted);
            DownloadManager.INSTANCE.addDownload(wanted);
            io.forEach(Runnable::run);
            waitUntil("the download's end", () -> !heard.isEmpty() && !heard.get(heard.size() - 1).startsWith("progress"));
        } finally {
            // The hook and the listener are global, so they are reset even when the wait fails;
            // otherwise later tests would inherit them.
            RxJavaHooks.setOnIOScheduler(null);
            DownloadManager.INSTANCE.removeDownloadListener(listener);
        }
        // Exactly one success shows the second add did not start another download.
        assertEquals(1, heard.stream().filter(h -> h.startsWith("success ")).count());
        String last = heard.get(heard.size() - 1);
        assertTrue(last, last.startsWith("success "));
        File file = new File(last.substring("success ".length()));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("关于我们"));
        // The last progress event before success reports the whole file, with now equal to total.
        assertEquals("progress " + file.length() + "/" + file.length(), heard.get(heard.size() - 2));

        // a restart: the database is opened again and a new manager loads (and prunes) the stored records
        DbInstance.INSTANCE.init(RuntimeEnvironment.getApplication(), "calendar_download.db", 1);
        // A second instance made through the private (String, int) constructor with the same
        // arguments as INSTANCE, so it must load the record from the database rather than share
        // memory with the singleton.
        DownloadManager restarted = (DownloadManager) MethodHandles.privateLookupIn(DownloadManager.class, MethodHandles.lookup())
                .findConstructor(DownloadManager.class, MethodType.methodType(void.class, String.class, int.class))
                .invoke("INSTANCE", 0);
        assertTrue(restarted.isDownloadFinish(url));
        assertEquals(file.getPath(), restarted.getInfoByUrl(url).path);
    }
}
