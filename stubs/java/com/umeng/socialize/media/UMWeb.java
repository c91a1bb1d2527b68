package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share (com.umeng.socialize): a web page to share. The stand-in's share intent carries
 * the link and the title; thumbnail and description are kept as given.
 */
public class UMWeb {
    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
