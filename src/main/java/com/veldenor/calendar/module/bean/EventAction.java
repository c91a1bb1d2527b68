/*
 * Bundles an event's type and subtype with module and key ids, text info, an arbitrary object
 * payload and an isok flag.
 */
package com.veldenor.calendar.module.bean;

import com.veldenor.calendar.module.enums.EventActionEnum;

public class EventAction {
    public EventActionEnum action; //事件类型
    public EventActionEnum actiondo; //事件的子类型
    public int moduleid = 0;
    public int keyid = 0;
    public String info = "";
    public Object object = null;
    public int isok = 0;
}
