package ygg.supper.net;

import com.garleno.bean.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A reply whose code is below 0, 201 or 401 (refused, or the session is lost) goes to OnFail;
 * every other reply to OnSuccess; errors of the request itself to OnFail.
 */
public abstract class DefaultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        OnDisposable(d);
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseEntity) {
            BaseEntity<?> entity = (BaseEntity<?>) t;
            int code = entity.getCode();
            if (code < 0 || code == 201 || code == 401) {
                OnFail(new ExceptionHandle.ResponeThrowable(code, entity.getMessage()));
                return;
            }
        }
        OnSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        OnFail(ExceptionHandle.handleException(e));
    }

    @Override
    public void onComplete() {
        OnCompleted();
    }

    public abstract void OnSuccess(T t);

    public abstract void OnFail(ExceptionHandle.ResponeThrowable e);

    public abstract void OnCompleted();

    public abstract void OnDisposable(Disposable d);
}
