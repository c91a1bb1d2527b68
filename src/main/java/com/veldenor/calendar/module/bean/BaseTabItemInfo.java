/*
 * Holds a tab item's display name, normal and pressed icon resource ids and a class name string,
 * read only through getters.
 */
package com.veldenor.calendar.module.bean;

import java.io.Serializable;

public class BaseTabItemInfo implements Serializable {
    /**
     * Protected with no setters or constructor, so only subclasses or classes in the same package
     * can assign these values.
     */
    protected String mShowName;
    protected int mNormalIconRes;
    protected int mPressedIconRes;
    protected String mClassName;
    public String getShowName() {
        return mShowName;
    }

    public int getNormalIconRes() {
        return mNormalIconRes;
    }

    public int getPressedIconRes() {
        return mPressedIconRes;
    }

    public String getClassName() {
        return mClassName;
    }
}
