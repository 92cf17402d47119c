// Part of the backend stand-in: search endpoints.
package backend;

class SearchApi {

    static void register(BackendServer s) {
    }
}
