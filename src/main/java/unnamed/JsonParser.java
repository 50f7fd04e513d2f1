package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object, read with org.json; each value is given as a string.
 */
public final class JsonParser {

    private final JSONObject object;

    public JsonParser(String text) throws JsonException {
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public final String get(String key) throws JsonException {
        try {
            return object.get(key).toString();
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
