// Stand-in for the app's backend server (not available here): a small HTTP server on 127.0.0.1
// that keeps its state in memory and answers the app's two network stacks with
// {"errcode":0,"errmsg":..,"content":..} replies computed from the requests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BackendServer {

    /** The setting that points the app at this server: RequestUtils.HOST, NetConfig.BASE_URL and the upload endpoints read it. */
    public static final String HOST_PROPERTY = "sycamera.host";

    /** One handler per path; it reads the request's parameters and returns the reply. */
    public interface Handler {
        Reply handle(Call call);
    }

    /** A request as the handlers see it: path, parameters (query and form body) and the caller's session. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final Store.User user;

        Call(String method, String path, Map<String, String> params, byte[] body, Store.User user) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.user = user;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final MockWebServer server = new MockWebServer();

    public BackendServer() {
        SsoApi.register(this);
        AccountApi.register(this);
        TopicApi.register(this);
        SearchApi.register(this);
        PublishApi.register(this);
        DiaryApi.register(this);
        InteractionApi.register(this);
        UserApi.register(this);
        PayApi.register(this);
        MessageApi.register(this);
        AlbumApi.register(this);
        LegacyApi.register(this);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Starts on 127.0.0.1 and points the app at it (the system property HOST_PROPERTY). */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty(HOST_PROPERTY, url);
        return url;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** When the server last answered a request (for the host to wait until the app's traffic settles). */
    static volatile long lastReply;

    private MockResponse serve(RecordedRequest request) {
        try {
            return answer(request);
        } finally {
            lastReply = System.currentTimeMillis();
        }
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        byte[] body = request.getBody().readByteArray();
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = url.encodedPath();
        Handler handler = handlers.get(path);
        int slash = path.indexOf('/', 1);
        if (handler == null && slash > 0) {
            // object storage: one handler, registered as "/bucket/", serves every key in the bucket
            handler = handlers.get(path.substring(0, slash + 1));
        }
        Reply reply;
        if (handler == null) {
            reply = new Reply(404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            Store.User user;
            synchronized (store) {
                user = store.session(params.get("userid"), params.get("token"));
            }
            try {
                synchronized (store) {
                    reply = handler.handle(new Call(request.getMethod(), path, params, body, user));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new MockResponse().setResponseCode(reply.status)
                .setHeader("Content-Type", reply.contentType)
                .setBody(new okio.Buffer().write(reply.body));
    }

    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Reply ok(Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("errmsg", "ok");
        m.put("content", content);
        return json(m);
    }

    public static Reply error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        m.put("content", null);
        return json(m);
    }

    static Reply json(Object o) {
        return new Reply(200, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
