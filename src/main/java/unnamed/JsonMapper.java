/*
 * Serialises with Gson and reparses the text, so the array holds plain JSON values. By Gson's
 * default, null fields are left out.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;

/**
 * Turns model lists into org.json arrays through Gson, with the models' field names as keys.
 */
public class JsonMapper {
	private final Gson gson = new Gson();

	public JSONArray toJsonArray(List<?> list) throws JSONException {
		return new JSONArray(gson.toJson(list));
	}
}
