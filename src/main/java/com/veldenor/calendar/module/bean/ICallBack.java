/*
 * Declares a single callback that receives a boolean outcome.
 */
package com.veldenor.calendar.module.bean;

public interface ICallBack {
    void doAction(boolean isok);
}
