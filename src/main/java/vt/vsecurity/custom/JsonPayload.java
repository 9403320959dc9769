/*
 * Reads the string under the "data" key of a JSON object and parses it with Gson into the given
 * class, kept in a final field.
 */
package vt.vsecurity.custom;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;

public class JsonPayload<T> {
	private final T value;

	public JsonPayload(Class<T> clazz, JSONObject obj) throws JSONException {
		String json = obj.getString("data");
		value = new GsonBuilder().create().fromJson(json, clazz);
	}

	public T getValue() {
		return value;
	}
	
}
