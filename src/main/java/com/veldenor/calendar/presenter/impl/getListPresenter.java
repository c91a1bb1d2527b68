/*
 * Fetches data from a URL with optional posted JSON on the io scheduler and reports on the main
 * thread. Each result is stamped with the caller's action id, so one callback can tell several
 * requests apart. onNext passes the fetched DoResult to onSubSuccess. An error becomes a
 * resultCode 1 DoResult for onSubFailed. Completion sends a fresh DoResult holding only the action
 * id to onComplate. destroy cancels through the shared composite and clears the callback.
 */
package com.veldenor.calendar.presenter.impl;

import com.veldenor.calendar.controller.operator.DataGetter;
import com.veldenor.calendar.module.bean.DoResult;
import com.veldenor.calendar.presenter.IgetListPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class getListPresenter implements IgetListPresenter {
    private IgetListPresenter.Callback mCallback;
    /**
     * Raised on the io thread when a fetch starts and cleared on the main thread by any terminal
     * event.
     */
    private boolean misDoingData;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Subscription mOrderSubscription;

    public getListPresenter(IgetListPresenter.Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void getdata(String  url, String postjsondata) {
        // Action -1 marks a request that has no caller-supplied action id.
        getdata(url,postjsondata,-1);
    }
    @Override
    public void getdata(String  url, String postjsondata,int action) {
        // Each call starts an independent request; overlapping requests share one callback and
        // differ only by actionid.
        mOrderSubscription = Observable.create(new Observable.OnSubscribe<DoResult>() {
            @Override
            public void call(Subscriber<? super DoResult> subscriber) {
                misDoingData = true;
                try {
                    // Blocking fetch on the io thread; a thrown exception is delivered through
                    // onError.
                    DoResult result = DataGetter.getdatalist(url,postjsondata);
                    subscriber.onNext(result);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DoResult>() {
                    @Override
                    public void onCompleted() {
                        misDoingData = false;
                        // Completion carries no data, only the action id; getdata(url, json, 3)
                        // ends with onComplate receiving actionid 3.
                        DoResult result = new DoResult();
                        result.actionid=action;
                        mCallback.onComplate(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        misDoingData = false;
                        if (mCallback != null) {
                            DoResult result = new DoResult();
                            result.resultCode = 1;
                            result.msg = e == null ? "" : e.getMessage();
                            // Failures carry the action too, so the callback knows which request
                            // failed.
                            result.actionid=action;
                            mCallback.onSubFailed(result);
                        }
                    }

                    @Override
                    public void onNext(DoResult result) {
                        misDoingData = false;
                        // Overwrites whatever actionid the fetched result had with the caller's
                        // action.
                        result.actionid=action;
                        if (mCallback != null) {
                            mCallback.onSubSuccess(result);
                        }
                    }
                });
        // Kept in the composite so destroy can cancel every request this presenter has started.
        mCompositeSubscription.add(mOrderSubscription);
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) mCompositeSubscription.unsubscribe();
        if (mOrderSubscription != null && !mOrderSubscription.isUnsubscribed())
            mOrderSubscription.unsubscribe();
        // Cleared last, after cancellation, so late deliveries that check it are dropped.
        mCallback = null;
    }
}
