/*
 * Holds the app's custom permission names as string constants under the package prefix: four cover
 * push receiving, processing and provider read and write, and TT_PANGOLIN sits under an openadsdk
 * prefix.
 */
package com.veldenor.calendar;

public final class  Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.veldenor.calendar.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.veldenor.calendar.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.veldenor.calendar.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.veldenor.calendar.permission.PUSH_WRITE_PROVIDER";
        public static final String TT_PANGOLIN = "com.veldenor.calendar.openadsdk.permission.TT_PANGOLIN";
    }
}
