/*
 * Callback contract that delivers either one result of type T or a list of them.
 */
package com.veldenor.calendar.controller.observer;

import java.util.List;

public interface IRequestObserver<T> {

    void onRequestResult(T result);

    void onRequestListResult(List<T> resultList);
}
