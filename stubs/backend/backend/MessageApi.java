// Part of the backend stand-in: message centre and push endpoints.
package backend;

class MessageApi {

    static void register(BackendServer s) {
    }
}
