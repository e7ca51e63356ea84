// Part of the stand-in API server (see ApiServer): one request's parameters.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Req {
    /** Query parameters and JSON body fields (the body wins), or multipart text fields. */
    public final JsonObject params = new JsonObject();
    /** Multipart file parts: file name -> bytes. */
    public final Map<String, byte[]> files = new HashMap<>();

    public boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public long lng(String key, long def) {
        if (!has(key)) return def;
        JsonElement e = params.get(key);
        return e.isJsonPrimitive() ? (long) Double.parseDouble(e.getAsString()) : def;
    }

    public int integer(String key, int def) {
        return (int) lng(key, def);
    }

    public JsonElement json(String key) {
        return params.get(key);
    }

    /** The caller: uid from the common parameters; a guest is -1. */
    public long uid() {
        return lng("uid", -1);
    }

    /** The device id from the common parameters. */
    public String cuid() {
        return str("cuid");
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
