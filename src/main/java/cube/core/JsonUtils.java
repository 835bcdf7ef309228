package cube.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

    /**
     * A JSON parser for objects.
     *
     * @param <E>
     */
    public abstract static class Parser<E> {
        /**
         * Parse from json string to object.
         *
         * @param json
         * @return
         */
        public abstract E parse(String json) throws JSONException;
    }

    /**
     * Builds a JSONObject from the bundle.
     *
     * @param bundle
     * @return the new JSONObject
     */
    public static JSONObject bundleToJson(Bundle bundle)
            throws JSONException {
        JSONObject json = new JSONObject();

        // A null or empty bundle yields an empty object.
        if (null == bundle || bundle.isEmpty()) {
            return json;
        }

        Set<String> keys = bundle.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object object = bundle.get(key);
            // Only these value types are copied. Floats, arrays, nested bundles and null values
            // are dropped without error.
            if (object instanceof String
                    || object instanceof Boolean
                    || object instanceof Integer
                    || object instanceof Long
                    || object instanceof Double) {
                json.put(key, object);
            }
        }

        return json;
    }

    /**
     * Builds a JSON string from the bundle.
     *
     * @param bundle
     * @return The JSON string of the bundle.
     * @throws JSONException
     */
    public static String bundleToJsonString(Bundle bundle)
            throws JSONException {
        return bundleToJson(bundle).toString();
    }

    /**
     * Parses the string to a object array.
     * @param array
     * @param parser
     * @return
     */
    public static <E> ArrayList<E> parseJsonArray(JSONArray array, JsonUtils.Parser<E> parser) {
        ArrayList<E> list = null;
        // Never returns null.
        if (null == array || 0 == array.length() || null == parser) {
            return new ArrayList<E>();
        }

        try {
            list = new ArrayList<E>();
            for (int i = 0; i < array.length(); ++i) {
                // getString() turns each element into text, so the parser receives an object
                // element as its JSON string.
                String json = array.getString(i);
                E object = parser.parse(json);
                list.add(object);
            }
        }
        catch (JSONException e) {
            LogUtil.d("fldy","===>:"+e.getMessage());
            // One failing element discards the whole result and returns an empty list.
            list = new ArrayList<E>();
        }

        return list;
    }

    /**
     * Pretty print json string.
     * @param json
     * @return
     */
    public static String prettyPrintJson(String json) {
        try {
            // Input that does not parse, or parses to a plain value, is returned unchanged.
            // Objects and arrays are re-indented by 4 spaces.
            Object json2 = new JSONTokener(json).nextValue();
            if (json2 instanceof JSONObject)
                json = ((JSONObject) json2).toString(4);
            else if (json2 instanceof JSONArray)
                json = ((JSONArray) json2).toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Pretty print json object.
     * @param jsonObject
     * @return
     */
    public static String jsonObjectToString(JSONObject jsonObject) {
        String s = null;
        try {
            // Returns null if serialization fails.
            s = jsonObject.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

}
