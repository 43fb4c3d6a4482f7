// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JSON tree.
// Host stub written for this project; not Mojang's code.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        if (input instanceof JsonObject o && o.has(key)) return DataResult.success(o.get(key));
        return DataResult.error("No key " + key + " in " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) {
            return DataResult.success(input.getAsString());
        }
        return DataResult.error("Not a string: " + input);
    }
}
