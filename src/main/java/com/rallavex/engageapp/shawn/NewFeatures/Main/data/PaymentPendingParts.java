package com.rallavex.engageapp.shawn.NewFeatures.Main.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the server's map of course (or master batch) id to payment ids into a HashMap keyed by the
 * int id. Each value is a JsonArray of whole numbers, so get(0).toString() parses as an int; a
 * single id becomes a one-element array.
 */
public class PaymentPendingParts {

    public HashMap<Integer, JsonArray> getCoursesPaymentParts(JsonObject parts) {
        HashMap<Integer, JsonArray> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : parts.entrySet()) {
            JsonArray ids = new JsonArray();
            if (e.getValue().isJsonArray()) {
                for (JsonElement id : e.getValue().getAsJsonArray())
                    ids.add(id.getAsLong());
            } else {
                ids.add(e.getValue().getAsLong());
            }
            map.put(Integer.parseInt(e.getKey()), ids);
        }
        return map;
    }

    /**
     * The same from Gson's untyped map, where numbers arrive as doubles (812.0).
     */
    public HashMap<Integer, JsonArray> getCoursesPaymentParts(Map<?, ?> parts) {
        HashMap<Integer, JsonArray> map = new HashMap<>();
        for (Map.Entry<?, ?> e : parts.entrySet()) {
            JsonArray ids = new JsonArray();
            if (e.getValue() instanceof List) {
                for (Object id : (List<?>) e.getValue())
                    ids.add((long) Double.parseDouble(id.toString()));
            } else {
                ids.add((long) Double.parseDouble(e.getValue().toString()));
            }
            map.put((int) Double.parseDouble(e.getKey().toString()), ids);
        }
        return map;
    }
}
