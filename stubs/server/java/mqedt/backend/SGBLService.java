/*
 * Part of the backend stand-in (see BackendServer): SGBLService.asmx, the social workers' cases
 * (the table events, see Events), residents and grids. A community is a region under a street;
 * its residential compounds (sgbl_compounds: CommunityID, CommunityName, RegionID) hold houses
 * (sgbl_houses: DetailsAddressID, CommunityID, FloorNo, UnitNo, DoorNo, Personnels[PersonnelID,
 * PersonnelName, SexName, Birthday (Unix seconds)]); sgbl_grids: a community's GridNOs and its
 * 平安365 GridAccount and GridPassword.
 * SubmitStaffEventAddJournals(regionID, mainBizClassID, subBizClassID, createUserID, eventContent,
 * eventAddress, visitType, photo1, photo2, longitude, latitude, voice1, voice2, detialAddressID,
 * personnelID, visitors; the region, types and place optional): stores a case in hand (EPTID 1)
 * in that community with its visit type (VTID); Body.EventNO. Refused (fault) as Events says, or
 * for a resident (personnelID) unknown or not living at detialAddressID.
 * PullDownMyEvent(UserID, LastTime, SkipNumber): Body.Events, the user's own events (as Events.list).
 * PullDownMyDutyByRegion(UserID, LastTime, SkipNumber, RegionID = street): Body.Events, the events
 * of the street's communities that others reported.
 * GetPersonnelList(communityID, name, skipNumber, takeNumber): Body.ResidentList, the residents of
 * that community whose name contains name: DetailsAddressID, RegionName, CommunityName, FloorName,
 * UnitName, DoorName, PersonnelID, PersonnelName, SexName, Birthday.
 * GetCommunitiesByRegion(regionID): Body.Communities (CommunityID, CommunityName) of the community.
 * GetResidenceList(communityID, floorNo, unitName, doorName, skipNumber, takeNumber; 0 = any):
 * Body.Residences (DetailsAddressID, CommunityName, FloorName, UnitName, DoorName, Personnels with
 * PersonnelID, PersonnelName, PersonnelAddress, PersonnelState 0).
 * GetGridNOs(RegionID): Body.GridNOs. EventHandleFor365GetAccount(CommunityNum): Body.GridAccount,
 * GridPassword (ErrorCount 1 and neither for a community without one).
 * EventHandleForContent(eventNO, content, address): Body.Status 1 set, -1 content or address empty;
 * ErrorCode for an unknown event.
 * EventHandle(EventNO, UserID, ProcessModeID, ProcessMethodID, ProcessContent) and
 * EventHandleAddGridNO(the same with GridNO): the handling is logged in Processes and the event
 * gets EPTID 2 closed (mode 1; IsHandle), 3 suspended (mode 3) or stays 1; Body.EPTID. ErrorCode
 * for an unknown event or user, an event already closed, or a grid number no community has.
 * EventHandleFor365ByGrid(EventNO, UserID, ProcessContent, OCallName, OContactTel, OTYPE, OTYPELIST,
 * OREPORTTYPE, GirdNO, UserName, UserPassword): hands the event to 平安365 (EPTID 3, IsHandle);
 * Body.Status 3; -4 a field empty, -2 no such event, -3 event already closed, -1 the grid's
 * community has no such account and password.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SGBLService extends Service {

	SGBLService(Store store) {
		super("SGBLService", store);
		on("SubmitStaffEventAddJournals", this::submitStaffEvent);
		on("PullDownMyEvent", p -> Events.list(p, store.where("events", "CreateUserID", p.integer("UserID"))));
		on("PullDownMyDutyByRegion", this::duty);
		on("GetPersonnelList", this::personnel);
		on("GetCommunitiesByRegion", this::compounds);
		on("GetResidenceList", this::residences);
		on("GetGridNOs", p -> new JSONObject().put("GridNOs", grids(p.integer("RegionID")).optJSONArray("GridNOs")));
		on("EventHandleFor365GetAccount", this::account);
		on("EventHandleForContent", this::content);
		on("EventHandle", p -> handle(p, null));
		on("EventHandleAddGridNO", p -> handle(p, p.text("GridNO")));
		on("EventHandleFor365ByGrid", this::handle365);
	}

	private JSONObject submitStaffEvent(Params p) throws Exception {
		int personnelID = p.integer("personnelID");
		if (personnelID > 0 && !p.text("detialAddressID").equals(house(personnelID).optString("DetailsAddressID"))) {
			throw new ClientError("Resident " + personnelID + " does not live at " + p.text("detialAddressID"));
		}
		JSONObject event = Events.create(store, p, p.text("createUserID"), p.text("eventContent"), p.text("eventAddress"),
				p.text("photo1"), p.text("photo2"), p.text("voice1"), p.text("voice2"));
		if (p.has("regionID")) {
			event.put("RegionID", p.integer("regionID"));
		}
		return new JSONObject().put("EventNO", event.put("VTID", p.has("visitType") ? p.integer("visitType") : null)
				.put("MainBizClassID", p.has("mainBizClassID") ? p.integer("mainBizClassID") : 0)
				.put("SubBizClassID", p.has("subBizClassID") ? p.integer("subBizClassID") : 0)
				.put("DetialAddressID", p.integer("detialAddressID")).put("PersonnelID", personnelID)
				.put("Visitors", p.text("visitors")).getString("EventNO"));
	}

	private JSONObject duty(Params p) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject event : store.table("events")) {
			JSONObject region = store.find("regions", "RegionID", event.getInt("RegionID"));
			if (event.getInt("CreateUserID") != p.integer("UserID") && region != null
					&& (region.getInt("RegionID") == p.integer("RegionID") || region.getInt("ParentID") == p.integer("RegionID"))) {
				rows.add(event);
			}
		}
		return Events.list(p, rows);
	}

	private JSONObject personnel(Params p) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String region = store.find("regions", "RegionID", p.integer("communityID")).getString("RegionName");
		for (JSONObject compound : store.where("sgbl_compounds", "RegionID", p.integer("communityID"))) {
			for (JSONObject house : store.where("sgbl_houses", "CommunityID", compound.getInt("CommunityID"))) {
				JSONArray people = house.getJSONArray("Personnels");
				for (int i = 0; i < people.length(); i++) {
					if (people.getJSONObject(i).getString("PersonnelName").contains(p.text("name"))) {
						found.add(place(Store.pick(people.getJSONObject(i), "PersonnelID", "PersonnelName", "SexName", "Birthday"), compound, house)
								.put("RegionName", region));
					}
				}
			}
		}
		return new JSONObject().put("ResidentList", Store.page(found, p.integer("skipNumber"), p.integer("takeNumber")));
	}

	private JSONObject compounds(Params p) throws Exception {
		JSONArray compounds = new JSONArray();
		for (JSONObject compound : store.where("sgbl_compounds", "RegionID", p.integer("regionID"))) {
			compounds.put(Store.pick(compound, "CommunityID", "CommunityName"));
		}
		return new JSONObject().put("Communities", compounds);
	}

	private JSONObject residences(Params p) throws Exception {
		JSONObject compound = store.find("sgbl_compounds", "CommunityID", p.integer("communityID"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject house : store.where("sgbl_houses", "CommunityID", p.integer("communityID"))) {
			if (matches(house, "FloorNo", p.integer("floorNo")) && matches(house, "UnitNo", p.integer("unitName"))
					&& matches(house, "DoorNo", p.integer("doorName"))) {
				JSONObject residence = place(new JSONObject(), compound, house);
				JSONArray people = new JSONArray();
				for (int i = 0; i < house.getJSONArray("Personnels").length(); i++) {
					people.put(Store.pick(house.getJSONArray("Personnels").getJSONObject(i), "PersonnelID", "PersonnelName")
							.put("PersonnelAddress", compound.getString("CommunityName") + residence.getString("FloorName")
									+ residence.getString("UnitName") + residence.getString("DoorName"))
							.put("PersonnelState", 0));
				}
				found.add(residence.put("Personnels", people));
			}
		}
		return new JSONObject().put("Residences", Store.page(found, p.integer("skipNumber"), p.integer("takeNumber")));
	}

	private static boolean matches(JSONObject house, String key, int wanted) {
		return wanted == 0 || house.optInt(key) == wanted;
	}

	/** The record with the house's place: DetailsAddressID, CommunityName, FloorName, UnitName, DoorName. */
	private static JSONObject place(JSONObject record, JSONObject compound, JSONObject house) throws Exception {
		return record.put("DetailsAddressID", house.getInt("DetailsAddressID")).put("CommunityName", compound.getString("CommunityName"))
				.put("FloorName", house.getInt("FloorNo") + "幢").put("UnitName", house.getInt("UnitNo") + "单元")
				.put("DoorName", String.valueOf(house.getInt("DoorNo")));
	}

	/** The house a resident lives in (an empty record if none). */
	private JSONObject house(int personnelID) throws Exception {
		for (JSONObject house : store.table("sgbl_houses")) {
			JSONArray people = house.getJSONArray("Personnels");
			for (int i = 0; i < people.length(); i++) {
				if (people.getJSONObject(i).getInt("PersonnelID") == personnelID) {
					return house;
				}
			}
		}
		return new JSONObject();
	}

	private JSONObject grids(int regionID) {
		JSONObject grids = store.find("sgbl_grids", "RegionID", regionID);
		return grids == null ? new JSONObject() : grids;
	}

	private JSONObject account(Params p) throws Exception {
		JSONObject grids = grids(p.integer("CommunityNum"));
		if (!grids.has("GridAccount")) {
			return new JSONObject().put("ErrorCount", 1);
		}
		return Store.pick(grids, "GridAccount", "GridPassword");
	}

	/** The community (its sgbl_grids record) that has the grid number, or null. */
	private JSONObject gridOwner(String gridNO) throws Exception {
		for (JSONObject grids : store.table("sgbl_grids")) {
			for (int i = 0; i < grids.getJSONArray("GridNOs").length(); i++) {
				if (grids.getJSONArray("GridNOs").getString(i).equals(gridNO)) {
					return grids;
				}
			}
		}
		return null;
	}

	private JSONObject content(Params p) throws Exception {
		JSONObject event = store.find("events", "EventNO", p.text("eventNO"));
		if (event == null) {
			return new JSONObject().put("ErrorCount", 1).put("ErrorCode", "案卷不存在");
		}
		if (Events.empty(p.text("content")) || Events.empty(p.text("address"))) {
			return status(-1);
		}
		event.put("EventContent", p.text("content")).put("EventAddress", p.text("address")).put("UpdateTime", Events.now());
		return status(1);
	}

	private JSONObject handle(Params p, String gridNO) throws Exception {
		JSONObject event = store.find("events", "EventNO", p.text("EventNO"));
		JSONObject user = store.find("users", "UserID", p.integer("UserID"));
		String error = event == null ? "案卷不存在" : user == null ? "用户不存在" : closed(event) ? "案卷已办结"
				: gridNO != null && gridOwner(gridNO) == null ? "网格号不存在" : null;
		if (error != null) {
			return new JSONObject().put("ErrorCount", 1).put("ErrorCode", error);
		}
		int mode = p.integer("ProcessModeID");
		log(event, user, p.text("ProcessContent"), mode == 1 ? 2 : mode == 3 ? 3 : 1, mode == 1);
		if (gridNO != null) {
			event.put("GridNO", gridNO);
		}
		return new JSONObject().put("EPTID", event.getInt("EPTID"));
	}

	private JSONObject handle365(Params p) throws Exception {
		String[] fields = {"ProcessContent", "OCallName", "OContactTel", "OTYPE", "OTYPELIST", "GirdNO", "UserName", "UserPassword"};
		for (String field : fields) {
			if (Events.empty(p.text(field))) {
				return status(-4);
			}
		}
		JSONObject event = store.find("events", "EventNO", p.text("EventNO"));
		JSONObject grids = gridOwner(p.text("GirdNO"));
		if (p.integer("OREPORTTYPE") == 0) {
			return status(-4);
		} else if (event == null) {
			return status(-2);
		} else if (closed(event)) {
			return status(-3);
		} else if (grids == null || !p.text("UserName").equals(grids.getString("GridAccount"))
				|| !p.text("UserPassword").equals(grids.getString("GridPassword"))) {
			return status(-1);
		}
		log(event, store.find("users", "UserID", p.integer("UserID")), "流转平安365：" + p.text("ProcessContent"), 3, true);
		JSONObject handOver = new JSONObject();
		for (String field : fields) {
			handOver.put(field, p.text(field));
		}
		event.put("PA365", handOver.put("OREPORTTYPE", p.integer("OREPORTTYPE")));
		return status(3);
	}

	private static boolean closed(JSONObject event) throws Exception {
		return event.optBoolean("IsHandle") || event.getInt("EPTID") % 2 == 0;
	}

	/** Logs the handling in the event's Processes and sets its state. */
	private static void log(JSONObject event, JSONObject user, String content, int state, boolean handled) throws Exception {
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		event.put("Processes", event.optString("Processes") + when + " " + (user == null ? "" : user.getString("NickName")) + "：" + content + "\n")
				.put("EPTID", state).put("IsHandle", handled).put("UpdateTime", Events.now());
	}
}
