package com.dordavio.camera.newnet;

import android.util.SparseArray;

import com.dordavio.camera.utils.Logger;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Disposables of running requests per key, so a screen can cancel its own requests.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";

    private static SparseArray<List<Disposable>> mRequestManager = new SparseArray<List<Disposable>>();

    /**
     * 添加请求
     *
     * @param key  activity||fragment的id
     * @param disposable
     */
    public static void addRequest(int key, Disposable disposable) {
        if (mRequestManager != null) {
            List<Disposable> disposables = mRequestManager.get(key);
            if (disposables != null) {
                disposables.add(disposable);
            } else {
                disposables = new ArrayList<>();
                disposables.add(disposable);
                mRequestManager.put(key, disposables);
            }
        }
    }

    /**
     * 取消请求
     *
     * @param key activity||fragment的id
     */
    public static void removeRequest(int key) {
        // Disposes the requests and removes the list from the map. Later requests under the same key
        // start a new list.
        List<Disposable> disposables = mRequestManager.get(key);
        if(disposables == null){
            return;
        }
        for(Disposable disposable: disposables){
            // Null entries and already finished requests are skipped.
            if(disposable == null || disposable.isDisposed()){
                continue;
            }
            Logger.e(TAG, "disposed !");
            disposable.dispose();
        }
        mRequestManager.remove(key);
    }

}
