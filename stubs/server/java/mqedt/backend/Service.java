/*
 * Part of the backend stand-in (see BackendServer): one .asmx service of the app's backend and
 * its methods by name. A subclass registers each method with on(name, method) in its constructor.
 */
package mqedt.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

abstract class Service {

	interface Method {
		JSONObject call(Params params) throws Exception;
	}

	/** A request the service refuses (answered with a soap:Client fault). */
	static class ClientError extends RuntimeException {
		ClientError(String message) {
			super(message);
		}
	}

	/** The method's parameters as sent (text, or null for xsi:nil). */
	static class Params {
		private final Map<String, String> values;

		Params(Map<String, String> values) {
			this.values = values;
		}

		boolean has(String name) {
			return values.containsKey(name);
		}

		String text(String name) {
			if (!values.containsKey(name)) {
				throw new ClientError("Missing parameter " + name);
			}
			return values.get(name);
		}

		int integer(String name) {
			return (int) number(name);
		}

		long number(String name) {
			try {
				return Long.parseLong(text(name).trim());
			} catch (RuntimeException e) {
				throw new ClientError("Parameter " + name + " is not a number: " + values.get(name));
			}
		}
	}

	final String name;
	final Store store;
	private final Map<String, Method> methods = new HashMap<String, Method>();

	Service(String name, Store store) {
		this.name = name;
		this.store = store;
	}

	void on(String method, Method implementation) {
		methods.put(method, implementation);
	}

	/** The reply's Body; ErrorCount 0 unless the method set it. */
	JSONObject call(String method, Params params) throws Exception {
		Method implementation = methods.get(method);
		if (implementation == null) {
			throw new ClientError("Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + method + ".");
		}
		JSONObject body = implementation.call(params);
		if (!body.has("ErrorCount")) {
			body.put("ErrorCount", 0);
		}
		return body;
	}

	static JSONObject status(int status) throws JSONException {
		return new JSONObject().put("Status", status);
	}
}
