/*
 * A process-wide event bus: post pushes any object into one shared subject, and register returns a
 * stream filtered to a given type, or to Object for every event. Subscribers see only events
 * posted after they subscribe, because a PublishSubject keeps no history.
 */
package com.sunmi.devicemanager.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Name：RxBus
 */

public class RxBus {

    private final Subject bus;

    private static RxBus getDefault() {
        return RxBusInstance.INSTANCE;
    }

    /**
     * The holder class is loaded, and the bus created, on the first getDefault call; class
     * initialization makes this thread-safe.
     */
    private static class RxBusInstance {
        private static final RxBus INSTANCE = new RxBus();
    }

    private RxBus() {
        // toSerialized lets post be called from several threads at once without breaking onNext's
        // ordering rules.
        bus = PublishSubject.create().toSerialized();
    }

    public static void post(Object o) {
        getDefault().postInternal(o);
    }

    public static <T> Observable<T> register(Class<T> eventType) {
        return getDefault().toObservable(eventType);
    }

    public static Observable<Object> register() {
        return getDefault().toObservable(Object.class);
    }

    private void postInternal(Object o) {
        bus.onNext(o);
    }

    private <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
