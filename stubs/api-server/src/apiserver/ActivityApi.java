// Part of the stand-in API server (see ApiServer): endpoint "activity".
package apiserver;

import com.google.gson.JsonObject;

import java.util.List;

class ActivityApi {
    static void register(ApiServer server) {
        Store store = server.store;
        server.on("activity", "list", req -> {
            // state / stage 99 ask for all; activities under review are not listed
            List<JsonObject> acts = store.where("activities", a -> !a.has("review") || !a.get("review").getAsBoolean());
            acts.sort((a, b) -> Long.compare(b.get("activity_id").getAsLong(), a.get("activity_id").getAsLong()));
            int stage = req.integer("stage", 99);
            if (stage != 99) acts.removeIf(a -> Store.actStage(a) != stage);
            JsonObject data = new JsonObject();
            data.add("list", Store.page(acts, req.integer("start_pos", 0), req.integer("size", 10), store::actItem));
            return data;
        });
    }
}
