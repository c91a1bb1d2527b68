/*
 * Login contract: submit a code and password, release work with destroy, and get the user or a
 * failure through Callback.
 */
package com.veldenor.calendar.presenter;

import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.UserInfo;

public interface ILoginPresenter {
    void submit(String code, String pwd);

    void destroy();

    interface Callback {
        void onSubSuccess(UserInfo o);

        void onSubFailed(DoResult result);
    }
}
