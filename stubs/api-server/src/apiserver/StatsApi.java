// Part of the stand-in API server (see ApiServer): push registration and statistics events (issue N).
package apiserver;

class StatsApi {
    static void register(ApiServer server) {
        Store store = server.store;
    }
}
