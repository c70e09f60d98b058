/*
 * Part of the backend stand-in (see BackendServer): its records, in memory. Each table is a list
 * of JSON objects seeded from the data file backend/<table>.json on the classpath (the folder
 * stubs/server/data); a table without a file starts empty. Uploaded pictures are kept by path.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** The server's own root, http://127.0.0.1:PORT/, for the addresses it hands out. */
	String root = "";

	synchronized List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			InputStream in = Store.class.getResourceAsStream("/backend/" + name + ".json");
			if (in != null) {
				try {
					JSONArray rows = new JSONArray(new String(BackendServer.read(in), "UTF-8"));
					for (int i = 0; i < rows.length(); i++) {
						table.add(rows.getJSONObject(i));
					}
				} catch (IOException | JSONException e) {
					throw new IllegalStateException("bad data file backend/" + name + ".json", e);
				}
			}
			tables.put(name, table);
		}
		return table;
	}

	/** The records whose fields equal the given key/value pairs (compared as text). */
	List<JSONObject> where(String table, Object... keyValues) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			boolean match = true;
			for (int i = 0; i < keyValues.length && match; i += 2) {
				match = String.valueOf(keyValues[i + 1]).equals(row.optString((String) keyValues[i], null));
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first record matching, or null. */
	JSONObject find(String table, Object... keyValues) {
		List<JSONObject> found = where(table, keyValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** One more than the largest value of the key in the table. */
	int nextId(String table, String key) {
		int max = 0;
		for (JSONObject row : table(table)) {
			max = Math.max(max, row.optInt(key));
		}
		return max + 1;
	}

	void insert(String table, JSONObject record) {
		table(table).add(record);
	}

	void delete(String table, JSONObject record) {
		table(table).remove(record);
	}

	synchronized byte[] picture(String path) {
		return pictures.get(path);
	}

	synchronized void picture(String path, byte[] content) {
		pictures.put(path, content);
	}

	/** Sorts the records by the number under key (stable: equal ones keep their order). */
	static void sort(List<JSONObject> rows, String key, boolean descending) {
		Collections.sort(rows, (a, b) -> {
			int order = Long.compare(a.optLong(key), b.optLong(key));
			return descending ? -order : order;
		});
	}

	/** The records from skip on, at most take of them. */
	static JSONArray page(List<JSONObject> rows, int skip, int take) {
		JSONArray page = new JSONArray();
		for (int i = Math.max(skip, 0); i < rows.size() && page.length() < take; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	/** A copy of the record with only the given keys (JSON null where it has none). */
	static JSONObject pick(JSONObject record, String... keys) throws JSONException {
		JSONObject copy = new JSONObject();
		for (String key : keys) {
			copy.put(key, record.has(key) ? record.get(key) : JSONObject.NULL);
		}
		return copy;
	}
}
