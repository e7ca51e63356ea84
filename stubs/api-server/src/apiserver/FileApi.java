// Part of the stand-in API server (see ApiServer): file uploads.
package apiserver;

class FileApi {
    static void register(ApiServer server) {
        Store store = server.store;
    }
}
