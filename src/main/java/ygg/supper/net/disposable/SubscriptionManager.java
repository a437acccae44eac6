/*
 * Keeps one app-wide CompositeDisposable; add registers a running request's subscription and
 * cancel removes it.
 */
package ygg.supper.net.disposable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the subscriptions of running requests.
 */
public class SubscriptionManager {

    private static final SubscriptionManager INSTANCE = new SubscriptionManager();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    public void add(Disposable disposable) {
        // A CompositeDisposable that had itself been disposed would dispose the new item at once
        // instead of holding it.
        disposables.add(disposable);
    }

    /**
     * Disposes the subscription and forgets it.
     */
    public void cancel(Disposable disposable) {
        disposables.remove(disposable);
    }
}
