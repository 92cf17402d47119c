// Part of the backend stand-in: VIP endpoints (orders, payment confirmation, free trial).
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;

class PayApi {

    static final int FREE_USED = 12001;

    static void register(BackendServer s) {
        // The free temporary VIP: once per account; makes the account a trial member (usertype 7).
        s.on("/user/exchange/free", c -> {
            if (c.user == null) {
                return error(SsoApi.TOKEN_ERR, "token invalid");
            }
            if (c.user.freeUsed) {
                return error(FREE_USED, "free membership already claimed");
            }
            c.user.freeUsed = true;
            c.user.usertype = 7;
            // the new network stack drops replies whose content is null
            return ok(java.util.Collections.singletonMap("usertype", c.user.usertype));
        });
    }
}
