/*
 * Registers with Retrofit so that service methods declared to return HttpObservable<T> get a
 * CallAdapter, which wraps each Call in an HttpObservable. get answers only for that raw type and
 * reports T to Retrofit as the body type.
 */
package com.dordavio.camera.newnet.rx_adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets Retrofit interfaces return HttpObservable&lt;T&gt;; T is the type the converter parses the
 * body into.
 */
public class RxJava2CallAdapterFactory extends CallAdapter.Factory {

    public static RxJava2CallAdapterFactory create() {
        return new RxJava2CallAdapterFactory();
    }

    private RxJava2CallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next registered factory.
        if (getRawType(returnType) != HttpObservable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("HttpObservable return type must be parameterized as HttpObservable<Foo>");
        }
        // For HttpObservable<? extends Foo> the upper bound gives Foo as the response type.
        return new HttpCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }

    private static final class HttpCallAdapter<R> implements CallAdapter<R, HttpObservable<R>> {
        private final Type responseType;

        HttpCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public HttpObservable<R> adapt(Call<R> call) {
            // The observable clones the call for each subscription, so the call passed in here is
            // never executed itself.
            return new HttpObservable<>(call);
        }
    }
}
