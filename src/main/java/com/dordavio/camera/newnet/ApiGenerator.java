/*
 * Builds Retrofit service proxies from one shared pair of OkHttp and Retrofit builders. The single
 * instance holds both builders and a token flag. withToken or withoutToken sets that flag on the
 * instance and returns it. create reads the flag when it installs a PostInterceptor, so the
 * flag-setting call must come directly before create.
 */
package com.dordavio.camera.newnet;

import com.dordavio.camera.newnet.interceptor.PostInterceptor;
import com.dordavio.camera.newnet.rx_adapter.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiGenerator {

    private OkHttpClient.Builder okHttpClientBuilder;
    private Retrofit.Builder retrofitBuilder;
    private boolean isWithToken;

    /**
     * Holder idiom: the JVM builds the instance when Inner is first touched, which happens on the
     * first withToken or withoutToken call.
     */
    private static class Inner{
        private static final ApiGenerator instance = new ApiGenerator();
    }

    private ApiGenerator(){
        init();
    }

    public static ApiGenerator withToken(){
        Inner.instance.isWithToken = true;
        return Inner.instance;
    }

    public static ApiGenerator withoutToken(){
        Inner.instance.isWithToken = false;
        return Inner.instance;
    }

    private void init(){
        okHttpClientBuilder = new OkHttpClient.Builder().connectTimeout(NetConfig.TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(NetConfig.TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(NetConfig.TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);
       retrofitBuilder = new Retrofit.Builder().baseUrl(NetConfig.BASE_URL).addConverterFactory(GsonConverterFactory.create(NetConfig.GSON));
    }

    public <T> T create(Class<T> cls){
        // Without this clear, each create would add another PostInterceptor to the shared builder,
        // and one with the opposite flag would still run.
        okHttpClientBuilder.interceptors().clear();  // 清除 OkHttpClient 所有的 Interceptors
        okHttpClientBuilder.addInterceptor(new PostInterceptor(isWithToken)); // 添加 PostInterceptor
        return retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okHttpClientBuilder.build()).build().create(cls);
    }

}
