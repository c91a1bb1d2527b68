/*
 * Keeps a process-wide stack of live FragmentActivity instances; the synchronized static methods
 * guard the shared Stack.
 */
package com.veldenor.calendar.utils;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

/**
 * 打开中的 Activity 栈：onCreate 入栈，onDestroy 出栈
 */
public class StackManager {

    private static final Stack<FragmentActivity> mActivityStack = new Stack<>();

    /**
     * 入栈
     */
    public static synchronized void putFragmentActivity(FragmentActivity activity) {
        if (activity == null) return;
        // Removing first keeps each activity in the stack at most once and moves a re-added one to
        // the top.
        mActivityStack.remove(activity);
        mActivityStack.push(activity);
    }

    /**
     * 出栈(任意位置)
     */
    public static synchronized void pullFragmentActivity(FragmentActivity activity) {
        if (activity == null) return;
        mActivityStack.remove(activity);
    }
}
