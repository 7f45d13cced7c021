// Stand-in for nucleus5 (konmik/nucleus, RxJava 2 flavour): nucleus5.presenter.RxPresenter, restartable
// RxJava 2 requests whose results reach the view while it is attached (first, latest cached, or replayed).
package nucleus5.presenter;

import android.os.Bundle;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiConsumer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unlike nucleus's RxPresenter, this stub offers only the restartable calls that take both onNext
 * and onError, plus start and stop; view(), add, remove, isDisposed and the deliver transformers
 * are absent, and the general restartable(id, factory) is private here.
 */
public class RxPresenter<View> extends Presenter<View> {
    private static final String REQUESTED_KEY = RxPresenter.class.getName() + "#requested";
    private static final int FIRST = 0, LATEST_CACHE = 1, REPLAY = 2;

    private final HashMap<Integer, Restartable<?>> restartables = new HashMap<>();
    private final ArrayList<Integer> requested = new ArrayList<>();
    private View view;

    public <T> void restartableFirst(int restartableId, Factory<Observable<T>> observableFactory,
                                     BiConsumer<View, T> onNext, BiConsumer<View, Throwable> onError) {
        restartable(new Restartable<>(restartableId, FIRST, observableFactory, onNext, onError));
    }

    public <T> void restartableLatestCache(int restartableId, Factory<Observable<T>> observableFactory,
                                           BiConsumer<View, T> onNext, BiConsumer<View, Throwable> onError) {
        restartable(new Restartable<>(restartableId, LATEST_CACHE, observableFactory, onNext, onError));
    }

    public <T> void restartableReplay(int restartableId, Factory<Observable<T>> observableFactory,
                                      BiConsumer<View, T> onNext, BiConsumer<View, Throwable> onError) {
        restartable(new Restartable<>(restartableId, REPLAY, observableFactory, onNext, onError));
    }

    private void restartable(Restartable<?> restartable) {
        Restartable<?> old = restartables.put(restartable.id, restartable);
        if (requested.contains(restartable.id)) {
            if (old != null) old.dispose();
            restartable.start();
        }
    }

    public void start(int restartableId) {
        stop(restartableId);
        requested.add(restartableId);
        Restartable<?> restartable = restartables.get(restartableId);
        if (restartable != null) restartable.start();
    }

    public void stop(int restartableId) {
        requested.remove(Integer.valueOf(restartableId));
        Restartable<?> restartable = restartables.get(restartableId);
        if (restartable != null) restartable.dispose();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        if (savedState != null && savedState.getIntegerArrayList(REQUESTED_KEY) != null) {
            requested.addAll(savedState.getIntegerArrayList(REQUESTED_KEY));
        }
    }

    @Override
    protected void onDestroy() {
        for (Restartable<?> restartable : restartables.values()) restartable.dispose();
        restartables.clear();
    }

    @Override
    protected void onSave(Bundle state) {
        state.putIntegerArrayList(REQUESTED_KEY, new ArrayList<>(requested));
    }

    @Override
    protected void onTakeView(View view) {
        this.view = view;
        for (Restartable<?> restartable : new ArrayList<>(restartables.values())) restartable.deliverAll();
    }

    @Override
    protected void onDropView() {
        view = null;
    }

    private final class Restartable<T> implements Observer<T> {
        final int id, mode;
        final Factory<Observable<T>> factory;
        final BiConsumer<View, T> onNext;
        final BiConsumer<View, Throwable> onError;
        final ArrayList<Notification<T>> items = new ArrayList<>();
        Disposable upstream;

        Restartable(int id, int mode, Factory<Observable<T>> factory, BiConsumer<View, T> onNext, BiConsumer<View, Throwable> onError) {
            this.id = id;
            this.mode = mode;
            this.factory = factory;
            this.onNext = onNext;
            this.onError = onError;
        }

        void start() {
            dispose();
            Observable<T> observable = factory.create();
            (mode == FIRST ? observable.take(1) : observable).subscribe(this);
        }

        void dispose() {
            if (upstream != null) upstream.dispose();
            upstream = null;
            items.clear();
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream = d;
        }

        @Override
        public void onNext(T value) {
            add(Notification.createOnNext(value));
        }

        @Override
        public void onError(Throwable e) {
            add(Notification.<T>createOnError(e));
        }

        @Override
        public void onComplete() {}

        private void add(Notification<T> item) {
            if (mode != REPLAY) items.clear();
            items.add(item);
            if (view == null) return;
            if (mode == FIRST) deliverAll(); else send(item);
        }

        void deliverAll() {
            if (view == null || items.isEmpty()) return;
            ArrayList<Notification<T>> pending = new ArrayList<>(items);
            if (mode == FIRST) {
                items.clear();
                requested.remove(Integer.valueOf(id));
            }
            for (Notification<T> item : pending) send(item);
        }

        private void send(Notification<T> item) {
            try {
                if (item.isOnNext()) onNext.accept(view, item.getValue());
                // As nucleus's Delivery.split: an error with no onError consumer is dropped.
                else if (onError != null) onError.accept(view, item.getError());
            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        }
    }
}
