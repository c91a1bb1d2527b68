/*
 * Minimal description of something to download: its URL and a numeric data type.
 */
package com.veldenor.calendar.controller.operator;

public interface IDownloadInfo {

    String getUrl();

    int getDataType();
}
