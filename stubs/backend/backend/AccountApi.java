// Part of the backend stand-in: account endpoints (register, SMS codes, password reset, third-party sign-in, profile, logout)
// and the object storage (OSS) that avatars are uploaded to.
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class AccountApi {

    static final int WRONG_CODE = 11003;
    static final int USER_EXISTS = 11004;
    static final int THIRD_UNBOUND = 11035;
    static final String BUCKET = "/bucket-oss-dordavio/";

    static void register(BackendServer s) {
        Store st = s.store;
        Random random = new Random();
        s.on("/sms/txsms/send", c -> {
            String phone = c.get("username");
            // smstype 2 from a logged-out caller: a password reset, only for an existing account
            if (c.getInt("smstype", 0) == 2 && c.user == null && st.byPhone(phone) == null) {
                return error(SsoApi.NO_SUCH_USER, "user does not exist");
            }
            st.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return ok(new LinkedHashMap<>());
        });
        s.on("/sso/sms/validate", c -> codeMatches(st, c) ? ok(new LinkedHashMap<>()) : error(WRONG_CODE, "wrong code"));
        s.on("/sso/register", c -> {
            if (!codeMatches(st, c)) {
                return error(WRONG_CODE, "wrong code");
            }
            String phone = c.get("username");
            if (st.byPhone(phone) != null) {
                return error(USER_EXISTS, "user already exists");
            }
            st.smsCodes.remove(phone);
            Store.User u = st.addUser(phone, c.get("password"), "");
            u.registetime = Store.now();
            st.login(u);
            return ok(SsoApi.loginContent(u));
        });
        s.on("/user/password/reset", c -> {
            Store.User u = st.byPhone(c.get("username"));
            if (u == null) {
                return error(SsoApi.NO_SUCH_USER, "user does not exist");
            }
            if (!codeMatches(st, c)) {
                return error(WRONG_CODE, "wrong code");
            }
            st.smsCodes.remove(u.username);
            u.password = c.get("password");
            return ok(new LinkedHashMap<>());
        });
        s.on("/sso/third", c -> {
            Store.User u = st.users.get(st.thirdLogins.get(c.get("loginType") + ":" + c.get("thirdId")));
            if (u == null) {
                return error(THIRD_UNBOUND, "no account bound to this identity");
            }
            st.login(u);
            return ok(SsoApi.loginContent(u));
        });
        s.on("/sso/third/register", c -> {
            if (!codeMatches(st, c)) {
                return error(WRONG_CODE, "wrong code");
            }
            String phone = c.get("username");
            st.smsCodes.remove(phone);
            // binds the identity to the phone's account, made here if the phone is new
            Store.User u = st.byPhone(phone);
            if (u == null) {
                u = st.addUser(phone, "", c.get("nickname"));
                u.registetime = Store.now();
            }
            st.thirdLogins.put(c.get("loginType") + ":" + c.get("thirdId"), u.guid);
            st.login(u);
            return ok(SsoApi.loginContent(u));
        });
        s.on("/user/update", c -> {
            Store.User u = c.user;
            if (u == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (c.params.containsKey("nickname")) {
                u.nickname = c.get("nickname");
            }
            if (c.params.containsKey("gender")) {
                u.gender = c.getInt("gender", u.gender);
            }
            if (c.params.containsKey("avatar")) {
                u.avatar = c.get("avatar");
            }
            if (c.params.containsKey("profession")) {
                u.profession = c.get("profession");
            }
            if (c.params.containsKey("introduction")) {
                u.introduction = c.get("introduction");
            }
            return ok(u.info());
        });
        s.on("/sso/logout", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            c.user.token = null;
            return ok(new LinkedHashMap<>());
        });

        // OSS, path-style (/bucket/key): the SDK's resumable upload (init, parts, complete), and GET.
        Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();
        s.on(BUCKET, c -> {
            String key = c.path.substring(BUCKET.length());
            if (c.method.equals("GET")) {
                byte[] object = st.objects.get(c.path);
                // A missing key gives 404 with an empty body in this stub, whereas OSS answers
                // with an XML NoSuchKey error; a found object is always served as image/png here,
                // while OSS returns the content type it was stored with.
                return object == null ? new BackendServer.Reply(404, "application/xml", new byte[0])
                        : new BackendServer.Reply(200, "image/png", object);
            }
            if (c.method.equals("POST") && c.params.containsKey("uploads")) {
                String id = st.newId("upload");
                uploads.put(id, new TreeMap<>());
                return xml("<InitiateMultipartUploadResult><Bucket>" + BUCKET.replace("/", "") + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            }
            TreeMap<Integer, byte[]> parts = uploads.get(c.get("uploadId"));
            if (c.method.equals("PUT") && parts != null) {
                // This stub replies to a part upload without an ETag header, unlike OSS, which
                // returns each part's ETag for the completing request to list.
                parts.put(c.getInt("partNumber", 1), c.body);
                return new BackendServer.Reply(200, "text/plain", new byte[0]);
            }
            if (c.method.equals("POST") && parts != null) {
                // This stub ignores the part list in the completing request's body and joins every
                // stored part in part-number order, whereas OSS builds the object only from the
                // listed parts and checks their ETags.
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (byte[] part : parts.values()) {
                    whole.write(part, 0, part.length);
                }
                uploads.remove(c.get("uploadId"));
                st.objects.put(c.path, whole.toByteArray());
                return xml("<CompleteMultipartUploadResult><Location>" + s.url() + c.path + "</Location><Bucket>"
                        + BUCKET.replace("/", "") + "</Bucket><Key>" + key + "</Key><ETag/></CompleteMultipartUploadResult>");
            }
            return new BackendServer.Reply(400, "application/xml", new byte[0]);
        });
    }

    /** Whether the code sent is the one last issued to the phone sent. */
    private static boolean codeMatches(Store st, BackendServer.Call c) {
        String code = st.smsCodes.get(c.get("username"));
        return code != null && code.equals(c.get("smscode"));
    }

    private static BackendServer.Reply xml(String body) {
        return new BackendServer.Reply(200, "application/xml", body.getBytes(StandardCharsets.UTF_8));
    }
}
