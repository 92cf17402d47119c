// Part of the backend stand-in: sign-in, session and upload-credential endpoints.
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class SsoApi {

    static final int TOKEN_ERR = 10006;
    static final int NO_SUCH_USER = 11001;
    static final int WRONG_PASSWORD = 11002;

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("/sso/osstoken", c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accesskeyid", "STS." + UUID.randomUUID().toString().substring(0, 8));
            m.put("accesskeysecret", UUID.randomUUID().toString().replace("-", ""));
            m.put("securitytoken", UUID.randomUUID().toString());
            m.put("erxpiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .format(new Date(System.currentTimeMillis() + 3600_000L)));
            m.put("requestid", UUID.randomUUID().toString());
            return ok(m);
        });
        s.on("/sso/token", c -> c.user == null ? error(TOKEN_ERR, "token invalid") : ok(loginContent(c.user)));
        s.on("/sso/plogin", c -> {
            Store.User u = st.byPhone(c.get("username"));
            if (u == null) {
                return error(NO_SUCH_USER, "user does not exist");
            }
            if (!u.password.equals(c.get("password"))) {
                return error(WRONG_PASSWORD, "wrong password");
            }
            st.login(u);
            return ok(loginContent(u));
        });
        s.on("/user/exist", c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            // the app sends this one as "userName"
            m.put("exist", st.byPhone(c.get("userName")) != null ? 1 : 0);
            return ok(m);
        });
        s.on("/push/device/token", c -> {
            if (c.user == null) {
                return error(TOKEN_ERR, "token invalid");
            }
            c.user.deviceToken = c.get("devicetoken");
            return ok(null);
        });
    }

    static Map<String, Object> loginContent(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", u.token);
        m.put("userinfo", u.info());
        m.put("cachetype", u.cachetype);
        m.put("usertype", u.usertype);
        m.put("bindingstatus", u.bindingstatus);
        m.put("introduction", u.introduction);
        return m;
    }
}
