/*
 * Pairs a key with a value, both starting as empty strings.
 */
package com.veldenor.calendar.module.bean;

public class UrlParam {
    public UrlParam() {

    }
    public String key = "";
    public String value = "";
}
