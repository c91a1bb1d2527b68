/*
 * Runs one login request off the main thread with RxJava and reports the outcome to a callback on
 * the main thread. submit wraps DataGetter.userlogin in an Observable on the io scheduler. The
 * main-thread subscriber turns a non-null user into onSubSuccess. A null user or a thrown
 * exception becomes onSubFailed with resultCode 1. Every subscription joins a composite so destroy
 * can cancel pending work and drop the callback. misDoingData is raised when the background call
 * starts and cleared on each terminal event.
 */
package com.veldenor.calendar.presenter.impl;

import com.veldenor.calendar.controller.operator.DataGetter;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.module.bean.UserInfo;
import com.veldenor.calendar.presenter.ILoginPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements ILoginPresenter {

    /**
     * Cleared by destroy; onNext and onError check it for null before delivering.
     */
    private ILoginPresenter.Callback mCallback;
    /**
     * Set on the io thread when the call starts and cleared on the main thread by onNext, onError
     * or onCompleted.
     */
    private boolean misDoingData;

    /**
     * Once this composite is unsubscribed by destroy, any later subscription added to it is
     * unsubscribed at once, so a submit after destroy delivers nothing.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Only the latest submit's subscription; earlier ones remain reachable through the composite.
     */
    private Subscription mOrderSubscription;

    public LoginPresenter(ILoginPresenter.Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void submit(String code, String pwd) {
        mOrderSubscription = Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(Subscriber<? super UserInfo> subscriber) {
                misDoingData = true;
                try {
                    // Blocking network call on the io thread; an exception it throws is routed to
                    // onError and its message is shown to the callback.
                    UserInfo result = DataGetter.userlogin(code, pwd);
                    subscriber.onNext(result);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {
                        misDoingData = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        misDoingData = false;
                        if (mCallback != null) {
                            DoResult result = new DoResult();
                            result.resultCode = 1;
                            // Only a null throwable gives an empty string; an exception whose own
                            // message is null leaves msg null.
                            result.msg = e == null ? "" : e.getMessage();
                            mCallback.onSubFailed(result);
                        }
                    }

                    @Override
                    public void onNext(UserInfo result) {
                        misDoingData = false;
                        // A null user counts as a failure and gets a fixed message with resultCode
                        // 1 rather than a success.
                        if (result != null) {
                            if (mCallback != null) {
                                mCallback.onSubSuccess(result);
                            }
                        } else {
                            if (mCallback != null) {
                                DoResult result1 = new DoResult();
                                result1.resultCode = 1;
                                result1.msg = "登录失败001";
                                mCallback.onSubFailed(result1);
                            }
                        }
                    }
                });
        // Registering here lets destroy cancel this request along with any others started earlier.
        mCompositeSubscription.add(mOrderSubscription);
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) mCompositeSubscription.unsubscribe();
        if (mOrderSubscription != null && !mOrderSubscription.isUnsubscribed())
            mOrderSubscription.unsubscribe();
        // With the callback gone, an onNext or onError that is already queued on the main thread
        // reaches no view.
        mCallback = null;
    }
}
