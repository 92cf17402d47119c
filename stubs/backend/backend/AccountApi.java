// Part of the backend stand-in: account endpoints (register, SMS codes, password reset, third-party sign-in, profile, logout).
package backend;

class AccountApi {

    static void register(BackendServer s) {
    }
}
