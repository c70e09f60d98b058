/*
 * Parses the response JSON and keeps its Body object; parseBody passes it to the subclass's
 * doParseBody, skipping invalid JSON or a missing Body.
 */
package com.taltator.mqedt.model.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRet {

	private JSONObject Body;
	
	public BaseRet(String json) {
		JSONObject root = null;
		try {
			root = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (root != null) {
			Body = root.optJSONObject("Body");
		}
	}
	
	public void parseBody() {
		if (Body != null) {
			doParseBody(Body);
		}
	}
	
	protected abstract void doParseBody(JSONObject body);

}
