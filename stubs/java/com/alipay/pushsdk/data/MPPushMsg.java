/*
 * Stand-in for the mPaaS push SDK's message (com.alipay.pushsdk.data.MPPushMsg, not served by any
 * registry): one push message with its id, title, content and the analytics text the push server
 * attaches to it.
 */
package com.alipay.pushsdk.data;

public class MPPushMsg {
    private final String id;
    private final String title;
    private final String content;
    private final String analytics;

    public MPPushMsg(String id, String title, String content, String analytics) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.analytics = analytics;
    }

    public String getId() {
        return id;
    }

    /**
     * As the push server sent it; null when the message carries none.
     */
    public String getAnalytics() {
        return analytics;
    }

    @Override
    public String toString() {
        return "MPPushMsg{id='" + id + "', title='" + title + "', content='" + content
                + "', analytics=" + analytics + "}";
    }
}
