/*
 * Part of the backend stand-in (see BackendServer): Property.asmx, property files (NHWY).
 * Table nhwy_files: FileID, FileNO, State (1 待审批, 2 待派单, 3 待结案, 4 待评价, 5 已评价), CreateTime (Unix
 * seconds), CommunityID, ComponentID, RepairsID, UserID, Address, FileContent, Path and VerifyPath (the
 * photos' paths by their id, the AFMID), FileFunding, ApprovalOpinion, ApprovalFunding, UnitsID, UnitsName,
 * UnitsPhone, VerifySituation, VerifyName, VerifyPhone, RContent, SWContent, UMPContent, SRContent.
 * Tables nhwy_component_types (ComponentID, ComponentsName), nhwy_repairs (RepairsID, ComponentID,
 * RepairsName); nhwy_components, nhwy_addresses, nhwy_units: a community's (CommunityID) managed
 * components, addresses and construction units. A RegionID is a community or its street.
 * GetPropertyFile(UserID, RegionID, FileType 0 all / 1-3 that state / 4 states 4 and 5, SkipNumber,
 * TakeNumber): Body.PropertyFiles of the region, newest first: FileID, FileNO, State, CreateTime, Address,
 * RepairsName, CommunityName.
 * GetPropertyFileDetail(FileID, UserID): Body.PropertyFileDetail, every field of the file with
 * RepairsName, ComponentName, CommunityName and IsCompile (its funding is still to approve: state 1).
 * GetComponent(): Body.Componen, the component types: ComponentID, ComponentsName.
 * GetRepair(ComponentID): Body.Repair, that type's repairs: RepairsID, RepairsName.
 * GetUnit(): Body.ConstructionUnits, every unit: UnitsID, UnitName, UnitNO, CreateTime, CommunityName,
 * Name (the contact), UnitsPhone.
 * GetComponents / GetAddress / GetConstructionUnit(RegionID[, Search], SkipNumber, TakeNumber):
 * Body.Components / Address / ConstructionUnits, the region's whose name or number holds Search, newest
 * first: ComponentsName / AddressName / UnitName, ComponentsNO / AddressNO / UnitNO, CreateTime,
 * CommunityName, PathType.
 * CreateFile(Address, FileContent, RepairsID, RegionID (the community), ComponentID, UserID, Path
 * (comma-joined base64 pictures)): Body.Status 1, a new file WY<FileID> in state 1; 0 without content or
 * with a repair type not of the component.
 * The edits of a file, each with FileID and UserID, answer Body.Status 1:
 * UpdateFile(RepairsID, ComponentID, RegionID, AFMID (the photos to drop: "3, 7"), Address, FileContent,
 * Path (new pictures)); FundingApproval(FileFunding, ApprovalOpinion, ApprovalFunding): in state 1 it
 * is stored and the file moves to 2, later Status -1 (approved before, unchanged); UpdateUnit(UnitsID,
 * UnitsName, UnitsPhone): state 2 moves to 3; UpdateVerify(VerifySituation, VerifyName, VerifyPhone,
 * VerifyAFMID, Path): state 3 moves to 4; EvaluationFile(RContent, SWContent, UMPContent, SRContent):
 * state 4 moves to 5. Body.ErrorCode instead for an unknown file, an unknown unit, or (UpdateFile) an
 * empty FileContent or a repair type not of the component.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

class Property extends Service {

	private static final String[] FILE_ROW = {"FileID", "FileNO", "State", "CreateTime", "Address"};

	Property(Store store) {
		super("Property", store);
		on("GetPropertyFile", this::files);
		on("GetPropertyFileDetail", this::detail);
		on("GetComponent", p -> list("Componen", store.table("nhwy_component_types"), "ComponentID", "ComponentsName"));
		on("GetRepair", p -> list("Repair", store.where("nhwy_repairs", "ComponentID", p.integer("ComponentID")), "RepairsID", "RepairsName"));
		on("GetUnit", this::units);
		on("GetComponents", p -> managed(p, "nhwy_components", "Components", "ComponentsName", "ComponentsNO"));
		on("GetAddress", p -> managed(p, "nhwy_addresses", "Address", "AddressName", "AddressNO"));
		on("GetConstructionUnit", p -> managed(p, "nhwy_units", "ConstructionUnits", "UnitName", "UnitNO"));
		on("CreateFile", this::create);
		on("UpdateFile", p -> edit(p, 0));
		on("FundingApproval", p -> edit(p, 1));
		on("UpdateUnit", p -> edit(p, 2));
		on("UpdateVerify", p -> edit(p, 3));
		on("EvaluationFile", p -> edit(p, 4));
	}

	private JSONObject files(Params p) throws Exception {
		int type = p.integer("FileType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject file : store.table("nhwy_files")) {
			int state = file.getInt("State");
			if (inRegion(file, p.integer("RegionID")) && (type == 0 || type == state || type == 4 && state == 5)) {
				rows.add(file);
			}
		}
		Store.sort(rows, "CreateTime", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray files = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			files.put(names(page.getJSONObject(i), Store.pick(page.getJSONObject(i), FILE_ROW)));
		}
		return new JSONObject().put("PropertyFiles", files);
	}

	private JSONObject detail(Params p) throws Exception {
		JSONObject file = store.find("nhwy_files", "FileID", p.integer("FileID"));
		if (file == null) {
			return new JSONObject().put("ErrorCode", "案卷不存在");
		}
		JSONObject detail = names(file, new JSONObject(file.toString())).put("IsCompile", file.getInt("State") == 1);
		return new JSONObject().put("PropertyFileDetail", detail);
	}

	/** The file's repair, component and community names put into the reply row. */
	private JSONObject names(JSONObject file, JSONObject row) throws Exception {
		return row.put("RepairsName", store.find("nhwy_repairs", "RepairsID", file.getInt("RepairsID")).getString("RepairsName"))
				.put("ComponentName", store.find("nhwy_component_types", "ComponentID", file.getInt("ComponentID")).getString("ComponentsName"))
				.put("CommunityName", community(file));
	}

	private String community(JSONObject record) throws Exception {
		return store.find("regions", "RegionID", record.getInt("CommunityID")).getString("RegionName");
	}

	private boolean inRegion(JSONObject record, int regionID) {
		JSONObject community = store.find("regions", "RegionID", record.optInt("CommunityID"));
		return record.optInt("CommunityID") == regionID || community != null && community.optInt("ParentID") == regionID;
	}

	private static JSONObject list(String key, List<JSONObject> rows, String... keys) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject row : rows) {
			items.put(Store.pick(row, keys));
		}
		return new JSONObject().put(key, items);
	}

	private JSONObject units(Params p) throws Exception {
		JSONObject units = list("ConstructionUnits", store.table("nhwy_units"), "UnitsID", "UnitName", "UnitNO", "CreateTime", "Name", "UnitsPhone");
		for (int i = 0; i < store.table("nhwy_units").size(); i++) {
			units.getJSONArray("ConstructionUnits").getJSONObject(i).put("CommunityName", community(store.table("nhwy_units").get(i)));
		}
		return units;
	}

	private JSONObject managed(Params p, String table, String key, String name, String number) throws Exception {
		String search = p.has("Search") ? p.text("Search") : null;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.table(table)) {
			if (inRegion(row, p.integer("RegionID")) && (search == null || row.getString(name).contains(search) || row.getString(number).contains(search))) {
				rows.add(row);
			}
		}
		Store.sort(rows, "CreateTime", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray items = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			items.put(Store.pick(page.getJSONObject(i), name, number, "CreateTime", "PathType").put("CommunityName", community(page.getJSONObject(i))));
		}
		return new JSONObject().put(key, items);
	}

	private JSONObject create(Params p) throws Exception {
		if (!valid(p)) {
			return status(0);
		}
		int id = store.nextId("nhwy_files", "FileID");
		JSONObject file = new JSONObject().put("FileID", id).put("FileNO", "WY" + id).put("State", 1)
				.put("CreateTime", System.currentTimeMillis() / 1000).put("CommunityID", p.integer("RegionID"))
				.put("ComponentID", p.integer("ComponentID")).put("RepairsID", p.integer("RepairsID")).put("UserID", p.integer("UserID"))
				.put("Address", p.text("Address")).put("FileContent", p.text("FileContent")).put("Path", new JSONObject())
				.put("FileFunding", 0).put("ApprovalOpinion", "").put("ApprovalFunding", 0).put("UnitsID", 0).put("VerifyPath", new JSONObject());
		for (String key : new String[] {"UnitsName", "UnitsPhone", "VerifySituation", "VerifyName", "VerifyPhone", "RContent", "SWContent", "UMPContent", "SRContent"}) {
			file.put(key, "");
		}
		photos(file.getJSONObject("Path"), null, p.text("Path"));
		store.insert("nhwy_files", file);
		return status(1);
	}

	/** One tab's edit of a file (0 report, 1 funding, 2 unit, 3 check, 4 evaluation); the stage moves the file on from its state. */
	private JSONObject edit(Params p, int stage) throws Exception {
		JSONObject file = store.find("nhwy_files", "FileID", p.integer("FileID"));
		if (file == null) {
			return new JSONObject().put("ErrorCode", "案卷不存在");
		}
		int state = file.getInt("State");
		if (stage == 0) {
			if (!valid(p)) {
				return new JSONObject().put("ErrorCode", "案卷内容或报修类型有误");
			}
			file.put("RepairsID", p.integer("RepairsID")).put("ComponentID", p.integer("ComponentID")).put("CommunityID", p.integer("RegionID"))
					.put("Address", p.text("Address")).put("FileContent", p.text("FileContent"));
			photos(file.getJSONObject("Path"), p.text("AFMID"), p.text("Path"));
		} else if (stage == 1) {
			if (state != 1) {
				return status(-1);
			}
			file.put("FileFunding", Double.parseDouble(p.text("FileFunding"))).put("ApprovalOpinion", p.text("ApprovalOpinion"))
					.put("ApprovalFunding", Double.parseDouble(p.text("ApprovalFunding")));
		} else if (stage == 2) {
			if (store.find("nhwy_units", "UnitsID", p.integer("UnitsID")) == null) {
				return new JSONObject().put("ErrorCode", "施工单位不存在");
			}
			file.put("UnitsID", p.integer("UnitsID")).put("UnitsName", p.text("UnitsName")).put("UnitsPhone", p.text("UnitsPhone"));
		} else if (stage == 3) {
			file.put("VerifySituation", p.text("VerifySituation")).put("VerifyName", p.text("VerifyName")).put("VerifyPhone", p.text("VerifyPhone"));
			photos(file.getJSONObject("VerifyPath"), p.text("VerifyAFMID"), p.text("Path"));
		} else {
			file.put("RContent", p.text("RContent")).put("SWContent", p.text("SWContent")).put("UMPContent", p.text("UMPContent")).put("SRContent", p.text("SRContent"));
		}
		if (state == stage) {
			file.put("State", stage + 1);
		}
		return status(1);
	}

	/** Whether the file has content and a repair type of its component. */
	private boolean valid(Params p) {
		return p.text("FileContent") != null && !p.text("FileContent").trim().isEmpty()
				&& store.find("nhwy_repairs", "RepairsID", p.integer("RepairsID"), "ComponentID", p.integer("ComponentID")) != null;
	}

	/** Drops the photos whose ids are listed in drop ("3, 7") and stores the comma-joined base64 pictures as new ones. */
	private void photos(JSONObject paths, String drop, String pictures) throws Exception {
		for (String id : drop == null ? new String[0] : drop.split(",")) {
			paths.remove(id.trim());
		}
		for (String picture : pictures == null ? new String[0] : pictures.split(",")) {
			if (!picture.trim().isEmpty()) {
				int id = 1;
				List<JSONObject> owners = new ArrayList<JSONObject>();
				for (JSONObject file : store.table("nhwy_files")) {
					owners.add(file.getJSONObject("Path"));
					owners.add(file.getJSONObject("VerifyPath"));
				}
				owners.add(paths);
				for (JSONObject owner : owners) {
					for (Iterator<String> ids = owner.keys(); ids.hasNext(); ) {
						id = Math.max(id, Integer.parseInt(ids.next()) + 1);
					}
				}
				String path = "Attachments/Property/" + id + ".jpg";
				store.picture(path, Base64.getMimeDecoder().decode(picture.trim()));
				paths.put(String.valueOf(id), path);
			}
		}
	}
}
