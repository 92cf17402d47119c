/*
 * Drives PostInterceptor and LogInterceptor through a fake chain whose next step is a lambda, so
 * each test sees exactly the request that leaves the interceptor and controls the reply or
 * failure. The first test rebuilds the expected signature on its own and compares it with what was
 * sent. The second counts how often a failing post reaches the network step.
 */
package com.dordavio.camera.newnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.dordavio.camera.newnet.interceptor.LogInterceptor;
import com.dordavio.camera.newnet.interceptor.PostInterceptor;
import com.dordavio.camera.utils.MD5Util;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostInterceptorTest {

    interface Proceed {
        Response proceed(Request r) throws IOException;
    }

    /** The rest of the client's chain, as an interceptor sees it, answered by the given step. */
    static Interceptor.Chain chain(Request request, Proceed step) {
        // Only request and proceed do work; connection and call are null, timeouts are 0, and the
        // with* methods return the same chain.
        return new Interceptor.Chain() {
            public Request request() { return request; }
            public Response proceed(Request r) throws IOException { return step.proceed(r); }
            public okhttp3.Connection connection() { return null; }
            public okhttp3.Call call() { return null; }
            public int connectTimeoutMillis() { return 0; }
            public Interceptor.Chain withConnectTimeout(int t, java.util.concurrent.TimeUnit u) { return this; }
            public int readTimeoutMillis() { return 0; }
            public Interceptor.Chain withReadTimeout(int t, java.util.concurrent.TimeUnit u) { return this; }
            public int writeTimeoutMillis() { return 0; }
            public Interceptor.Chain withWriteTimeout(int t, java.util.concurrent.TimeUnit u) { return this; }
        };
    }

    /** Sends a form post through the interceptor and returns the form that leaves it. */
    private static Map<String, String> send(PostInterceptor interceptor, FormBody body) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1/x").post(body).build();
        Map<String, String> sent = new LinkedHashMap<>();
        // Records each form field of the outgoing request in order, then answers 200 with an empty
        // text body; the cast expects the body to still be a FormBody.
        interceptor.intercept(chain(request, r -> {
            FormBody f = (FormBody) r.body();
            for (int i = 0; i < f.size(); i++) sent.put(f.name(i), f.value(i));
            return new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
        }));
        return sent;
    }

    private static String sign(String joined, String timestamp) {
        // Double MD5 that keeps the middle 16 hex characters each time: chars 8 to 23 of
        // md5(joined), plus the timestamp, are hashed again and cut the same way, giving a
        // 16-character sign.
        return MD5Util.md5(MD5Util.md5(joined).substring(8, 24) + timestamp).substring(8, 24);
    }

    @Test
    public void signsTrimmedSortedFormWithSessionAndTimestamp() throws Exception {
        // The session values come from SharedPreferences, so they are saved before the request is
        // sent.
        SharedPreferenceUtil.saveToSp("user_id", "42");
        SharedPreferenceUtil.saveToSp("token", "tok");
        Map<String, String> sent = send(new PostInterceptor(),
                new FormBody.Builder().add("b", " 2 ").add("a", "x y").add("userid", "forged").build());
        String ts = sent.get("timestamp");
        // the session's userid overrides a form field of the same name; values are trimmed and encoded
        assertEquals("42", sent.get("userid"));
        assertEquals("2", sent.get("b"));
        // The signed string lists fields sorted by name (a, b, timestamp, token, userid), with "x
        // y" encoded as x%20y and " 2 " trimmed, and includes token=tok.
        assertEquals(sign("a=x%20y&b=2&timestamp=" + ts + "&token=tok&userid=42", ts), sent.get("sign"));

        // without the session, only the timestamp joins the form; the previous request's fields are gone
        Map<String, String> bare = send(new PostInterceptor(false), new FormBody.Builder().add("a", "1").build());
        String ts2 = bare.get("timestamp");
        // Three fields: a, timestamp and sign.
        assertEquals(3, bare.size());
        assertEquals(sign("a=1&timestamp=" + ts2, ts2), bare.get("sign"));
        assertNotEquals(sent.get("sign"), bare.get("sign"));
    }

    @Test
    public void aPostThatFailsOnTheWayIsNotSentAgain() {
        Request request = new Request.Builder().url("http://127.0.0.1/x").post(new FormBody.Builder().add("a", "1").build()).build();
        // A one-element array, so the lambda can count sends.
        int[] sends = {0};
        try {
            new LogInterceptor().intercept(chain(request, r -> {
                sends[0]++;
                throw new IOException("timeout");
            }));
            // Reached only if the IOException does not come out of intercept.
            fail();
        } catch (IOException expected) {
        }
        // Exactly one send means the interceptor passed the failure on without trying the post
        // again.
        assertEquals(1, sends[0]);
    }
}
