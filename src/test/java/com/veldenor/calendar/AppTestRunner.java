package com.veldenor.calendar;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all 15 still ships a handful of org.apache.http classes (HttpParams, SSLSocketFactory, ...)
 * and Robolectric's sandbox prefers android-all's copy, mixing them with httpclient 4.5's classes.
 * Loading org.apache.http.* from the normal class path (httpclient/httpcore) avoids that.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // Sandboxes are cached by InstrumentationConfiguration.equals(), which ignores
                // packagesToNotAcquire but not classesToNotAcquire: without this line a sandbox
                // made earlier by a plain RobolectricTestRunner class would be reused.
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
