/*
 * Routes tagged events through one serialized PublishSubject shared by every user of the
 * singleton. Each post wraps its tag and value in an Event, and each register filters that stream
 * down to one tag and one value type. Sticky values live in a separate map guarded by its own
 * lock, and the sticky register reads that map lazily at each subscription.
 */
package com.velvino.android.rxbus;

import java.util.HashMap;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 按 tag 分发事件的总线（RxJava 2），可在任意线程发送，订阅方自行 observeOn。
 * register 只收到注册之后的事件；registertoObservableSticky 还会先收到该 tag 最近一次的粘性事件。
 * postSticky 保存粘性事件；同一 tag 已有粘性事件时，post 也会更新它，保证粘性事件总是最新的。
 */
public class RxBus {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built bus to
     * other threads.
     */
    private static volatile RxBus mInstance;

    /**
     * Serialized so that post calls from several threads hand their events to subscribers one at a
     * time.
     */
    private final Subject<Event> mBus = PublishSubject.<Event>create().toSerialized();
    private final HashMap<Object, Object> mStickyEvents = new HashMap<Object, Object>();

    private static class Event {
        final Object tag;
        final Object value;

        Event(Object tag, Object value) {
            this.tag = tag;
            this.value = value;
        }
    }

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object tag, Object event) {
        synchronized (mStickyEvents) {
            // Refreshes a sticky value only for tags that already have one, so a plain post never
            // creates a sticky entry.
            if (mStickyEvents.containsKey(tag)) {
                mStickyEvents.put(tag, event);
            }
        }
        mBus.onNext(new Event(tag, event));
    }

    public void postSticky(Object tag, Object event) {
        synchronized (mStickyEvents) {
            mStickyEvents.put(tag, event);
        }
        mBus.onNext(new Event(tag, event));
    }

    /**
     * tag 相同且事件为 type 类型的事件
     */
    public <T> Observable<T> register(final Object tag, final Class<T> type) {
        return mBus.filter(new Predicate<Event>() {
            @Override
            public boolean test(Event event) {
                // Matching calls tag.equals, so tag must not be null. Events whose value is null
                // or of another type are dropped here, so the cast below cannot fail.
                return tag.equals(event.tag) && type.isInstance(event.value);
            }
        }).map(new Function<Event, T>() {
            @Override
            public T apply(Event event) {
                return type.cast(event.value);
            }
        });
    }

    /**
     * 同 register，订阅时先发出该 tag 保存的粘性事件（类型相符时）
     */
    public <T> Observable<T> registertoObservableSticky(final Object tag, final Class<T> type) {
        // The sticky map is read at each subscription, not when this method is called, so a later
        // postSticky is seen by later subscribers. A sticky value stored as null fails isInstance
        // and emits nothing.
        return Observable.defer(new Callable<ObservableSource<T>>() {
            @Override
            public ObservableSource<T> call() {
                Observable<T> observable = register(tag, type);
                Object sticky;
                synchronized (mStickyEvents) {
                    sticky = mStickyEvents.get(tag);
                }
                if (type.isInstance(sticky)) {
                    return observable.mergeWith(Observable.just(type.cast(sticky)));
                }
                return observable;
            }
        });
    }
}
