// Stand-in for xUtils 2 HttpHandler (not served): runs one OkHttp call and reports it to the RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHandler<T> implements Callback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // Download progress is posted at most this often.
    private static final long PROGRESS_INTERVAL_NS = 200_000_000L;

    private final Call call;
    private final RequestCallBack<T> callBack;
    private final File target;
    private final long resumeFrom;
    private boolean finished;

    /**
     * target is null for a text reply; otherwise the reply is written to it, appended after
     * resumeFrom bytes when the server answers 206.
     */
    public HttpHandler(Call call, RequestCallBack<T> callBack, File target, long resumeFrom) {
        this.call = call;
        this.callBack = callBack;
        this.target = target;
        this.resumeFrom = resumeFrom;
    }

    public HttpHandler<T> start() {
        MAIN.post(callBack::onStart);
        call.enqueue(this);
        return this;
    }

    /** Stops the request; onCancelled follows unless it has already ended. */
    public void cancel() {
        if (finish()) {
            call.cancel();
            MAIN.post(callBack::onCancelled);
        }
    }

    // True for the first of success, failure and cancel only, so just one of them is reported.
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    private synchronized boolean isFinished() {
        return finished;
    }

    @Override
    public void onFailure(Call c, IOException e) {
        fail(new HttpException(e));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call c, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                fail(new HttpException(response.code(), response.message()));
                return;
            }
            Object result = target == null ? body.string() : save(body, response.code() == 206);
            if (finish()) {
                ResponseInfo<T> info = new ResponseInfo<>((T) result);
                MAIN.post(() -> callBack.onSuccess(info));
            }
        } catch (IOException e) {
            fail(new HttpException(e));
        }
    }

    private File save(ResponseBody body, boolean append) throws IOException {
        long done = append ? resumeFrom : 0;
        long length = body.contentLength();
        long total = length < 0 ? -1 : done + length;
        long lastPost = System.nanoTime();
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target, append)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isFinished()) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, n);
                done += n;
                long now = System.nanoTime();
                if (now - lastPost >= PROGRESS_INTERVAL_NS) {
                    lastPost = now;
                    long current = done;
                    MAIN.post(() -> callBack.onLoading(total, current, false));
                }
            }
        }
        long current = done;
        MAIN.post(() -> callBack.onLoading(total, current, false));
        return target;
    }

    private void fail(HttpException error) {
        if (finish()) {
            MAIN.post(() -> callBack.onFailure(error, error.getMessage()));
        }
    }
}
