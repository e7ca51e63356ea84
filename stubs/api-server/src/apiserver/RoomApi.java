// Part of the stand-in API server (see ApiServer): learn rooms and the room relay (issue L).
package apiserver;

class RoomApi {
    static void register(ApiServer server) {
        Store store = server.store;
    }
}
