/*
 * Callbacks for one URL's progress (total and current amount), its finished file path, or an error
 * message.
 */
package com.veldenor.calendar.controller.operator;

public interface IDownloadListener {

    void onProgress(String url, long total, long now);

    void onSuccess(String url, String path);

    void onFail(String url, String error);

}
