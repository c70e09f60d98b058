/*
 * Part of the backend stand-in (see BackendServer): WZFFService.asmx, material distribution by
 * the social workers. Tables: material_tasks (TaskID, UserID = the social worker, TaskTitle,
 * TaskContent, State 1 unfinished / 2 finished), material_personnel (TaskID, PersonnelID,
 * PersonnelName, PersonnelAddress, PersonnelState 0 not yet issued / 1 issued, IssueTime in Unix
 * seconds), material_photos (AttachID, TaskID, UserID, Path: the signature pictures).
 * GetMaterialTaskList(userID, taskState, takeNumber, skipNumber): Body.MaterialTasks, the user's
 * tasks in that state, by TaskID, paged: TaskID, TaskTitle, TaskContent, FinishNumber (issued),
 * AllNumber (people).
 * GetMaterialTaskPersonnelList(taskID, takeNumber, skipNumber): Body.PersonnelList, the task's
 * people, paged: PersonnelID, PersonnelName, PersonnelAddress, PersonnelState.
 * HandleMaterialTask(taskID, userID = PersonnelID): issues to that person; Body.Status 1, -2 no such
 * task or person in it, -1 already issued or the task finished.
 * FinishMaterialTask(taskID): Body.Status 1 finished, -2 no such task, -3 already finished, -4 not
 * everyone issued.
 * GetPhotos(taskID, takeNumber, skipNumber): Body.Photos (AttachID, Path) of the task, paged.
 * SubmitPhotos(taskID, userID, photo = base64 picture): stores it; Body.Status 1, -1 no such task or
 * an empty picture. DeletePhotos(taskID, attachID): Body.Status 1, -1 no such picture of the task.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class WZFFService extends Service {

	WZFFService(Store store) {
		super("WZFFService", store);
		on("GetMaterialTaskList", this::tasks);
		on("GetMaterialTaskPersonnelList", this::personnel);
		on("HandleMaterialTask", this::issue);
		on("FinishMaterialTask", this::finish);
		on("GetPhotos", this::photos);
		on("SubmitPhotos", this::submitPhoto);
		on("DeletePhotos", this::deletePhoto);
	}

	private JSONObject tasks(Params p) throws Exception {
		List<JSONObject> rows = store.where("material_tasks", "UserID", p.integer("userID"), "State", p.integer("taskState"));
		JSONArray page = Store.page(rows, p.integer("skipNumber"), p.integer("takeNumber"));
		JSONArray tasks = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject task = page.getJSONObject(i);
			tasks.put(Store.pick(task, "TaskID", "TaskTitle", "TaskContent")
					.put("FinishNumber", store.where("material_personnel", "TaskID", task.getInt("TaskID"), "PersonnelState", 1).size())
					.put("AllNumber", store.where("material_personnel", "TaskID", task.getInt("TaskID")).size()));
		}
		return new JSONObject().put("MaterialTasks", tasks);
	}

	private JSONObject personnel(Params p) throws Exception {
		JSONArray page = Store.page(store.where("material_personnel", "TaskID", p.integer("taskID")), p.integer("skipNumber"), p.integer("takeNumber"));
		JSONArray people = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			people.put(Store.pick(page.getJSONObject(i), "PersonnelID", "PersonnelName", "PersonnelAddress", "PersonnelState"));
		}
		return new JSONObject().put("PersonnelList", people);
	}

	private JSONObject issue(Params p) throws Exception {
		JSONObject task = store.find("material_tasks", "TaskID", p.integer("taskID"));
		JSONObject person = store.find("material_personnel", "TaskID", p.integer("taskID"), "PersonnelID", p.integer("userID"));
		if (task == null || person == null) {
			return status(-2);
		} else if (task.getInt("State") == 2 || person.getInt("PersonnelState") == 1) {
			return status(-1);
		}
		person.put("PersonnelState", 1).put("IssueTime", Events.now());
		return status(1);
	}

	private JSONObject finish(Params p) throws Exception {
		JSONObject task = store.find("material_tasks", "TaskID", p.integer("taskID"));
		if (task == null) {
			return status(-2);
		} else if (task.getInt("State") == 2) {
			return status(-3);
		} else if (!store.where("material_personnel", "TaskID", p.integer("taskID"), "PersonnelState", 0).isEmpty()) {
			return status(-4);
		}
		task.put("State", 2);
		return status(1);
	}

	private JSONObject photos(Params p) throws Exception {
		JSONArray page = Store.page(store.where("material_photos", "TaskID", p.integer("taskID")), p.integer("skipNumber"), p.integer("takeNumber"));
		JSONArray photos = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			photos.put(Store.pick(page.getJSONObject(i), "AttachID", "Path"));
		}
		return new JSONObject().put("Photos", photos);
	}

	private JSONObject submitPhoto(Params p) throws Exception {
		if (store.find("material_tasks", "TaskID", p.integer("taskID")) == null || Events.empty(p.text("photo"))) {
			return status(-1);
		}
		JSONObject photo = new JSONObject();
		synchronized (store) {
			photo.put("AttachID", store.nextId("material_photos", "AttachID"));
			store.insert("material_photos", photo);
		}
		String path = Events.save(store, "Upload/Material/" + p.integer("taskID") + "_" + photo.getInt("AttachID") + "_", ".jpg",
				p.text("photo")).getString(0);
		photo.put("TaskID", p.integer("taskID")).put("UserID", p.integer("userID")).put("Path", path);
		return status(1);
	}

	private JSONObject deletePhoto(Params p) throws Exception {
		JSONObject photo = store.find("material_photos", "TaskID", p.integer("taskID"), "AttachID", p.integer("attachID"));
		if (photo == null) {
			return status(-1);
		}
		store.delete("material_photos", photo);
		return status(1);
	}
}
