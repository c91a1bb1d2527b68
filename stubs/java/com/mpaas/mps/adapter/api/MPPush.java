/*
 * Stand-in for the mPaaS push SDK's entry point (com.mpaas.mps.adapter.api.MPPush, not served by
 * any registry). setup(Application) registers the application with the push SDK; until it has run,
 * the push service (MPPushMsgServiceAdapter) drops what is handed to it, as the real SDK delivers
 * nothing before setup. There is no push server here: messages and tokens are handed to the
 * service with an Intent (see MPPushMsgServiceAdapter).
 */
package com.mpaas.mps.adapter.api;

import android.app.Application;
import android.content.Context;

public class MPPush {

    private static volatile Context sContext;

    private MPPush() {
    }

    /**
     * Called from Application.attachBaseContext.
     */
    public static void setup(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("MPPush.setup: application is null");
        }
        sContext = application;
    }

    /**
     * True once setup has run in this process.
     */
    public static boolean isSetup() {
        return sContext != null;
    }
}
