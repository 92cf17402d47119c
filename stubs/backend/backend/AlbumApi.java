// Part of the backend stand-in: the older version's album endpoints.
package backend;

class AlbumApi {

    static void register(BackendServer s) {
    }
}
