/*
 * List-fetch contract: request a URL with posted JSON, optionally tagged with an action id, and
 * get completion, success and failure through Callback.
 */
package com.veldenor.calendar.presenter;

import com.veldenor.calendar.module.bean.DoResult;

public interface IgetListPresenter {
    void getdata(String  url, String postjsondata);
    void getdata(String  url, String postjsondata, int action);
    void destroy();
    interface Callback {
        void onComplate(DoResult result);
        void onSubSuccess(DoResult result);

        void onSubFailed(DoResult result);
    }
}
