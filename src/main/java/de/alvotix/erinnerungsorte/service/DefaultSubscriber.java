package de.alvotix.erinnerungsorte.service;

import rx.Subscriber;

/**
 * Subscriber that ignores every event; subclasses override what they need.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
