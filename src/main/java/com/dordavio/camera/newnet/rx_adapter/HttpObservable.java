/*
 * Adapts a Retrofit call into a one-shot RxJava Observable. subscribeActual clones the call and
 * hands the subscriber a CallDisposable that wraps the clone. It then runs the call synchronously
 * and either emits the body and completes, or signals one error. Disposing cancels the clone, and
 * an error after disposal or after completion never reaches the subscriber.
 */
package com.dordavio.camera.newnet.rx_adapter;

import com.dordavio.camera.newnet.response.ResponseException;
import com.dordavio.camera.newnet.response.model.BaseModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs one Retrofit call per subscription and emits its body once. An HTTP error status, or a body
 * whose errcode is not 0, ends the stream with a ResponseException carrying that code.
 */
public class HttpObservable<T> extends Observable<T> {

    private final Call<T> originalCall;

    public HttpObservable(Call<T> call) {
        this.originalCall = call;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // Each subscriber gets its own copy of the call, so the observable can be subscribed again.
        Call<T> call = originalCall.clone();
        CallDisposable disposable = new CallDisposable(call);
        observer.onSubscribe(disposable);
        // The subscriber may dispose inside onSubscribe, and the call is then never executed.
        if (disposable.isDisposed()) {
            return;
        }
        boolean terminated = false;
        try {
            // execute blocks the subscribing thread until the response or a failure arrives.
            Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                throw new ResponseException(response);
            }
            T body = response.body();
            // The errcode check comes first, and a null body is not a BaseModel, so it falls
            // through to the null check below.
            if (body instanceof BaseModel && ((BaseModel) body).errcode != 0) {
                throw new ResponseException((BaseModel) body);
            }
            if (body == null) {
                throw new NullPointerException("Response body is null");
            }
            if (!disposable.isDisposed()) {
                observer.onNext(body);
            }
            if (!disposable.isDisposed()) {
                // This is set before onComplete, so an exception thrown from onComplete goes to
                // RxJavaPlugins instead of becoming a second terminal event.
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            // Fatal errors such as VirtualMachineError are rethrown rather than delivered.
            Exceptions.throwIfFatal(t);
            if (terminated) {
                RxJavaPlugins.onError(t);
            } else if (!disposable.isDisposed()) {
                observer.onError(t);
            }
        }
    }

    private static final class CallDisposable implements Disposable {
        private final Call<?> call;
        /**
         * The field is volatile because dispose may run on another thread while execute blocks.
         */
        private volatile boolean disposed;

        CallDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            // The flag is set before cancel, so the exception that the cancelled execute throws is
            // not passed on.
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
