package com.veldenor.calendar.assembly.calendar.cons;

/**
 * 日历的选择模式。
 * SINGLE: a tap picks one day and reports it; the picked day is drawn as selected.
 */
public enum DPMode {
    SINGLE
}
