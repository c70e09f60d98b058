/*
 * Part of the backend stand-in (see BackendServer): BMFWService.asmx, convenience service stations.
 * GetConvenienceServicesList(CSCID, longitude, latitude, range): Body.CoordinateList, the stations
 * (bmfw_stations) of the category within range metres of the position, nearest first: CSID,
 * CSName, Address, Latitude, Longitude, Distance (metres, along the earth's surface).
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class BMFWService extends Service {

	BMFWService(Store store) {
		super("BMFWService", store);
		on("GetConvenienceServicesList", this::stations);
	}

	private JSONObject stations(Params p) throws Exception {
		double latitude = Double.parseDouble(p.text("latitude"));
		double longitude = Double.parseDouble(p.text("longitude"));
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject station : store.where("bmfw_stations", "CSCID", p.integer("CSCID"))) {
			double distance = distance(latitude, longitude, station.getDouble("Latitude"), station.getDouble("Longitude"));
			if (distance <= p.integer("range")) {
				near.add(Store.pick(station, "CSID", "CSName", "Address", "Latitude", "Longitude").put("Distance", distance));
			}
		}
		near.sort((a, b) -> Double.compare(a.optDouble("Distance"), b.optDouble("Distance")));
		return new JSONObject().put("CoordinateList", new JSONArray(near));
	}

	/** Metres between two positions (haversine, earth radius 6371 km). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
