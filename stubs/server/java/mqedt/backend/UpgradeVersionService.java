/*
 * Part of the backend stand-in (see BackendServer): UpgradeVersionService.asmx.
 * GetNewVersion(): Body holds the newest app version (highest VersionCode): VersionCode,
 * VersionName, VersionSize (KB), VersionURL (a path under the web service root).
 */
package mqedt.backend;

import org.json.JSONObject;

class UpgradeVersionService extends Service {

	UpgradeVersionService(Store store) {
		super("UpgradeVersionService", store);
		on("GetNewVersion", this::newVersion);
	}

	private JSONObject newVersion(Params p) throws Exception {
		JSONObject newest = null;
		for (JSONObject version : store.table("versions")) {
			if (newest == null || version.getInt("VersionCode") > newest.getInt("VersionCode")) {
				newest = version;
			}
		}
		return Store.pick(newest, "VersionCode", "VersionName", "VersionSize", "VersionURL");
	}
}
