/*
 * Keeps one SQLite database that ships in the app's assets: it is copied into the app's databases
 * folder when the file there is missing or lacks the expected version row, and every later read
 * and write goes through one handle opened at construction. Events are the main writable data.
 * They are inserted or updated by local ID or by event number, and many of these writes also
 * filter on a user ID. Lookup tables (event types, regions, visit types, handles, responsibility
 * types) are turned into model objects by per-row cursor readers. News columns and a per-user
 * subscription table support insert, delete and filtered listing, and getInstance must be used so
 * the copy step runs before the database is opened.
 */
package com.taltator.mqedt.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.EventType;
import com.taltator.mqedt.model.EventTypePA;
import com.taltator.mqedt.model.Goods;
import com.taltator.mqedt.model.Handle;
import com.taltator.mqedt.model.LongLat;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.model.RedeemHistory;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.ResponsibilityType;
import com.taltator.mqedt.model.VisitType;
import com.taltator.mqedt.util.SaveStreetID;
import com.zennera.android.api.base.TZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide singleton. The constructor is private, so getInstance is the only way to obtain it,
 * and it holds one open SQLiteDatabase shared by all callers.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements Serializable {

	/**
	 * Created lazily by getInstance with the application context and never cleared afterwards, so
	 * every caller shares this object and its db handle.
	 */
	private static DatabaseHelper instance;

	/**
	 * Passed to SQLiteOpenHelper. When the stored database reports a lower version, opening it
	 * calls onUpgrade with newVersion equal to this value.
	 */
	private static final int VERSION = 3;
	/**
	 * Used both as the asset name in copyDataBase and as the file name checked, deleted and
	 * opened, so the bundled asset and the on-disk file must share this name.
	 */
	public static final String DB_NAME = "ICC-DB.db";
	// DB Path: the app's own databases folder, the one SQLiteOpenHelper opens
	private static final String DB_PATH = TZApplication.getInstance().getDatabasePath(DB_NAME).getParent() + "/";

	/**
	 * Both constants start with a space so they can be appended straight after a column name in an
	 * orderBy string, as in "RTID ASC".
	 */
	private static final String ASC = " ASC";
	private static final String DESC = " DESC";

	private static final String TAB_EVENTS = "Events";
	private static final String TAB_HANDLES = "Handles";
	private static final String TAB_EVENT_TYPES = "EventTypes";
	private static final String TAB_PINGAN_TYPES = "PA365Types";
	private static final String TAB_RESPONSIBILITY_TYPES = "ResponsibilityTypes";
	private static final String TAB_VERSION = "Version";
	private static final String TAB_REDDEM_HISTORY = "RedeemHistory";
	private static final String TAB_GOODS = "Goods";
	private static final String TAB_REGIONS = "Regions";
	private static final String TAB_VISITTYPES = "VisitTypes";
	private static final String TAB_NEWS_COLUMNS = "NewsColumns";
	/**
	 * Maps news column IDs to user IDs; one row means that user subscribes to that column.
	 */
	public static final String TAB_MAP_NEWS_USER = "MapNewsColumnsUser";

	private static final String FIELD_VERSION_DB = "DBversion";

	public static final String FIELD_EVENT_ID = "eventID";
	public static final String FIELD_USER_ID = "userID";
	public static final String FIELD_EVENT_NO = "eventNO";
	public static final String FIELD_EVENT_CREATE_DATE = "eventDate";
	public static final String FIELD_EVENT_UPDATE_TIME = "updateTime";
	public static final String FIELD_EVENT_CONTENT = "content";
	public static final String FIELD_EVENT_ADDRESS = "address";
	public static final String FIELD_EVENT_PROCESS = "process";
	public static final String FIELD_REGION_ID = "regionID";
	public static final String FIELD_EVENT_TYPE_ID = "eventTypeID";
	public static final String FIELD_VISIT_TYPE = "visitType";
	public static final String FIELD_LONGITUDE = "longitude";
	public static final String FIELD_LATITUDE = "latitude";
	public static final String FIELD_HEIGHT = "height";
	public static final String FIELD_PHOTO_PATH1 = "photoPath1";
	public static final String FIELD_PHOTO_PATH2 = "photoPath2";
	public static final String FIELD_VOICE_PATH1 = "voicePath1";
	public static final String FIELD_VOICE_PATH2 = "voicePath2";
	public static final String FIELD_FORWARD = "isForward";
	
	public static final String FIELD_EVENT_TYPE_NAME = "eventTypeName";
	public static final String FIELD_PARENT_ID = "parentID";
	
	public static final String FIELD_REGION_NAME = "regionName";
	public static final String FIELD_DESCRIPTION = "description";

	public static final String FIELD_HANDLE_ID = "handleID";
	public static final String FIELD_HANDLE_NAME = "handleName";
	public static final String FIELD_HANDLE_OUTPUT_ID = "outputID";
	
	public static final String FIELD_VISITTYPE_ID = "visitTypeID";
	public static final String FIELD_VISITTYPE_NAME = "visitTypeName";
	
	/**
	 * Same column name as FIELD_EVENT_UPDATE_TIME and FIELD_NEWS_COLUMN_UPDATE_TIME. This is valid
	 * because each is used only against its own table.
	 */
	public static final String FIELD_GOODS_UPDATE_TIME = "updateTime";
	
	public static final String FIELD_STATE = "state";
	public static final String FIELD_FINISH = "isFinish";
	
	public static final String FIELD_CREAT_USER_ID = "creatUserID";
	
	public static final String FIELD_RESPONSIBILITY_RTID = "RTID";

	public static final String FIELD_MAIN_TYPE = "eventMainType";
	public static final String FIELD_SUB_TYPE = "eventSubType";
	
	public static final String FIELD_NEWS_COLUMN_ID = "newsColumnID";
	public static final String FIELD_NEWS_COLUMN_TITlE = "newsColumnTitle";
	public static final String FIELD_NEWS_COLUMN_DESCRIPTION = "description";
	public static final String FIELD_NEWS_COLUMN_IS_ONLINE = "isOnline";
	public static final String FIELD_NEWS_COLUMN_SEQ_NO = "seqNo";
	public static final String FIELD_NEWS_COLUMN_CREAT_TIME = "creatTime";
	public static final String FIELD_NEWS_COLUMN_UPDATE_TIME = "updateTime";
	public static final String FIELD_NEWS_COLUMN_IMAGE_PATH = "imagePath";
	public static final String FIELD_NEWS_COLUMN_ICO_PATH = "icoPath";
	public static final String FIELD_NEWS_COLUMN_IS_SUBSCRIBE = "isSubscribe";
	public static final String FIELD_NEWS_COLUMN_IS_DELETE = "isDelete";
	
	// News column IDs that are never listed
	public static Set<Integer> NEWS_COLUMN_EXCLUDE_IDS = new HashSet<Integer>();
	
	public static final String FIELD_MAP_NEWS_USER_NCID = "NCID";
	public static final String FIELD_MAP_NEWS_USER_UID = "UserID";
	
	public static final String FIELD_REDEEM_ID = "redeemID";
	public static final String FIELD_REDEEM_SOURCE_ID = "sourceID";
	public static final String FIELD_REDEEM_COINS = "coins";
	public static final String FIELD_REDEEM_CREATE_TIME = "createdTime";
	
	public static final String FIELD_GOODS_ID = "goodsID";
	public static final String FIELD_GOODS_NAME = "goodsName";
	public static final String FIELD_GOODS_IMG_PATH = "imgPath";
	public static final String FIELD_GOODS_START_TIME = "startTime";
	public static final String FIELD_GOODS_END_TIME = "endTime";
	public static final String FIELD_GOODS_CONTENT = "goodsContent";
	public static final String FIELD_GOODS_ACTIVITY_CONTENT = "activityCoentent";
	public static final String FIELD_GOODS_COIN = "coin";
	public static final String FIELD_GOODS_IS_ONLINE = "isOnLine";
	
	/**
	 * Projection for every event query. getEvent reads columns by name from cursors built with
	 * this array, so a column it reads has to stay in this list or getColumnIndex returns -1.
	 */
	private static final String[] FIELDS_EVENTS = { 
		FIELD_EVENT_ID, FIELD_USER_ID, FIELD_EVENT_NO, 
		FIELD_EVENT_CREATE_DATE, FIELD_EVENT_UPDATE_TIME, FIELD_EVENT_CONTENT, 
		FIELD_EVENT_ADDRESS, FIELD_EVENT_PROCESS, FIELD_REGION_ID,
		FIELD_EVENT_TYPE_ID, FIELD_LONGITUDE, FIELD_LATITUDE, 
		FIELD_HEIGHT, FIELD_PHOTO_PATH1, FIELD_PHOTO_PATH2, 
		FIELD_STATE, FIELD_CREAT_USER_ID, FIELD_FORWARD, FIELD_FINISH 
	};

	private static final String[] FIELDS_EVENT_TYPES = { 
		FIELD_EVENT_TYPE_ID,
		FIELD_EVENT_TYPE_NAME, 
		FIELD_PARENT_ID 
	};

	private static final String[] FIELDS_REGIONS = { 
		FIELD_REGION_ID,
		FIELD_PARENT_ID, 
		FIELD_REGION_NAME, 
		FIELD_DESCRIPTION 
	};

	private static final String[] FIELDS_VISITTYPES = { 
		FIELD_VISITTYPE_ID, 
		FIELD_PARENT_ID, 
		FIELD_VISITTYPE_NAME 
	};

	/**
	 * Includes outputID so that findHandleOutputID can reuse this projection. The regionID filter
	 * in getHandles does not need the column here, because a WHERE clause can use any column of
	 * the table.
	 */
	private static final String[] FIELDS_HANDLES = { 
		FIELD_HANDLE_ID,
		FIELD_PARENT_ID,
		FIELD_HANDLE_NAME, 
		FIELD_DESCRIPTION,
		FIELD_HANDLE_OUTPUT_ID,
	};
	
	private static final String[] FIELDS_NEWS_COLUMNS = { 
		FIELD_NEWS_COLUMN_ID, 
		FIELD_NEWS_COLUMN_TITlE, 
		FIELD_NEWS_COLUMN_DESCRIPTION,
		FIELD_NEWS_COLUMN_IS_ONLINE, 
		FIELD_NEWS_COLUMN_SEQ_NO, 
		FIELD_NEWS_COLUMN_CREAT_TIME,
		FIELD_NEWS_COLUMN_UPDATE_TIME, 
		FIELD_NEWS_COLUMN_IMAGE_PATH, 
		FIELD_NEWS_COLUMN_ICO_PATH 
	};
	
	private static final String[] FIELDS_MAP_NEWS_USER = {
		FIELD_MAP_NEWS_USER_NCID,
		FIELD_MAP_NEWS_USER_UID
	};
	
	/**
	 * Read by position elsewhere: [0] is the ID and sort key, [1] the name, [2] the parent used in
	 * the WHERE clause, [3] the region. Reordering this array silently changes what
	 * getResponsibilityTypes filters on and what getResponsibilityType reads.
	 */
	private static final String[] FIELDS_RESPONSIBILITY_TYPES = {
			FIELD_RESPONSIBILITY_RTID, "RTName", "ParentID","RegionID"
	};

	/**
	 * Needed by copyDataBase to open the bundled asset.
	 */
	private Context context;
	/**
	 * Opened once in the constructor and shared by every query and write below. SQLiteOpenHelper's
	 * readable database is normally the same writable object, which is why updates and inserts
	 * also go through it.
	 */
	private SQLiteDatabase db;

	/**
	 * Order matters here. createDataBase must finish before getReadableDatabase, or the helper
	 * would open, or create empty through onCreate, a file without the bundled tables. During
	 * construction db is still null, so the close call in cleanDataBase does nothing.
	 */
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
		createDataBase();
		this.db = getReadableDatabase();
	}

	// the only one interface that user can use this singleton class
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(TZApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Left empty because the schema and data come from the bundled file. If the copy failed, the
	 * helper would create a database here with no tables, and later queries would fail.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The switch is on newVersion, not oldVersion, so any upgrade that ends at version 3 runs
		// this statement once, whatever the starting version was.
		switch (newVersion) {
		case 3:
			// Sets the name of the region with ID 52 to a fixed literal. The literal is inlined
			// into the SQL, not bound as an argument.
			db.execSQL("update " + TAB_REGIONS + " set " + FIELD_REGION_NAME + " = '" + "\u957f\u660e\u5bfa\u5df7\u793e\u533a" + "' where " + FIELD_REGION_ID + " = 52;");
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the database with the bundled copy when the current one is missing or outdated.
	 */
	public void createDataBase() {
		// Example: on first install the folder may not exist, so it is created and the asset is
		// copied. If a file exists but has no matching version row, it is deleted and replaced by
		// the asset.
		boolean dbExist = checkDataBase();
		if (dbExist == false) {
			File dbFile = new File(DB_PATH);
			if (!dbFile.exists()) {
				dbFile.mkdirs();
			} else {
				cleanDataBase();
			}
			copyDataBase();
		}
	}

    /**
     * Closes the shared handle before deleting the file so the open connection does not keep using
     * the removed database. The boolean returned by delete is ignored.
     */
    public void cleanDataBase(){
        if(db !=null)db.close();
        File f = new File(DB_PATH, DB_NAME);
        if(f.exists()){
            f.delete();
        }
    }

	// The existing database is usable only if it carries the expected version row
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		
		String myPath = new File(DB_PATH, DB_NAME).getAbsolutePath();
		try {
			// Opened read-only and separately from the helper, so this check never creates a file
			// or triggers onCreate or onUpgrade.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READONLY);
			Cursor c = null;
			try {
				// Any failure, such as a missing file or a missing Version table, throws and ends
				// in the catch, so the method returns false and the asset copy runs.
				c=checkDB.rawQuery("SELECT * FROM Version WHERE DBversion = 20170811", null);
				return c.getCount() > 0;
			}finally {
				if(c != null)
					c.close();
			}

		} catch (Exception e) {e.printStackTrace();
		} finally {
            // Runs even when the inner return fires, so the probe connection is closed before the
            // result reaches createDataBase.
            if (checkDB != null) {
				checkDB.close();
			}
		}
		return false;
	}

	// Copies the bundled database from the assets
	private void copyDataBase() {
		// Writes to DB_PATH + DB_NAME, the same file checkDataBase probes and SQLiteOpenHelper
		// opens. Try-with-resources closes both streams on success and on failure.
		try (InputStream myInput = context.getAssets().open(DB_NAME);
			 OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME)) {
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at end of stream. An IOException
			// prints and deletes whatever was written so far.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Deletes the partial copy so the next start finds no file, fails checkDataBase and
			// copies again.
			new File(DB_PATH, DB_NAME).delete();
		}
	}

	/**
	 * Current wall-clock time in milliseconds, the unit stored in the event time columns.
	 */
	public long getCreateTime() {
		return new Date().getTime();
	}

	/**
	 * Runs two separate updates because the old path may be stored in either photo column. An
	 * event holding it in both columns gets both replaced. Neither update filters by user.
	 */
	public void updatePhotoPath(String path, String pathNew){
		ContentValues cv = new ContentValues();
		cv.put(FIELD_PHOTO_PATH1, pathNew);
		db.update(TAB_EVENTS, cv, "photoPath1=?", new String[] { path });
		cv = new ContentValues();
		cv.put(FIELD_PHOTO_PATH2, pathNew);
		db.update(TAB_EVENTS, cv, "photoPath2=?", new String[] { path });
	}

	// Only rows whose photo paths still point to attachments are updated
	public void updatePhotos(Event event) {
		ContentValues cv = new ContentValues();
		{
			// With no paths there is nothing to write, so the method leaves before building the
			// WHERE clause.
			if (event.getPhotoPaths() == null
					|| event.getPhotoPaths().size() <= 0)
				return;
			List<String> paths = event.getPhotoPaths();
			if (paths.size() >= 1 && paths.get(0) != null)
				cv.put(FIELD_PHOTO_PATH1, paths.get(0));
			if (paths.size() >= 2 && paths.get(1) != null)
				cv.put(FIELD_PHOTO_PATH2, paths.get(1));
		}
		// Starts with AND because it is appended after the event-number condition. Each LIKE
		// receives a pattern that begins with "Attachments", so only rows whose stored path starts
		// that way match.
		String whereStr = "AND (" 
				+ FIELD_PHOTO_PATH1 + " like ? OR " + FIELD_PHOTO_PATH2 + " like ?)";
		
		cv.remove(FIELD_EVENT_ID);
		// Both list entries can be null, which leaves the ContentValues empty.
		// SQLiteDatabase.update rejects empty values with an IllegalArgumentException, so the
		// method returns first.
		if (cv.size() == 0)
			return;
		// The user ID is concatenated into the SQL, while the event number and both LIKE patterns
		// are bound in that order to the three placeholders.
		db.update(TAB_EVENTS, cv, FIELD_USER_ID + " = " + Launcher.getNowUser().getUserID() + " AND " + FIELD_EVENT_NO + " =? " + whereStr, 
				new String[] { event.getEventNO(), "Attachments%%", "Attachments%%" });
	}

	/**
	 * Storing a server event number also marks the row as state 1 and stamps updateTime with the
	 * current time. The row is matched by local eventID only, with no user filter.
	 */
	public void updateEventNO(int eventID, String eventNO) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_EVENT_NO, eventNO);
		cv.put(FIELD_STATE, 1);
		cv.put(FIELD_EVENT_UPDATE_TIME, getCreateTime());
		db.update(TAB_EVENTS, cv, FIELD_EVENT_ID + "=" + eventID, null);
	}

	public void updateEventProcess(int eventID, String process, int userID) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_EVENT_PROCESS, process);
		// Both IDs are integers concatenated into the WHERE clause, so no selection arguments are
		// needed.
		db.update(TAB_EVENTS, cv, FIELD_USER_ID + "=" + userID + " AND " + FIELD_EVENT_ID + "=" + eventID, null);
	}

	public void updateEventState(String eventNO, int state, int userID) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_STATE, state);
		db.update(TAB_EVENTS, cv, FIELD_USER_ID + "=" + userID + " AND " + FIELD_EVENT_NO + "=?", new String[] { eventNO });
	}

	/**
	 * Sets isFinish to 1, which removes the event from getEventResult, since that query requires
	 * isFinish = 0.
	 */
	public void finishEvent(String eventNO, int userID) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_FINISH, 1);
		db.update(TAB_EVENTS, cv, FIELD_USER_ID + "=" + userID + " AND " + FIELD_EVENT_NO + "=?", new String[] { eventNO });
	}

	/**
	 * Inserts the event, or updates it if it already exists.
	 * 
	 * @param event
	 * @return 1 if inserted, 0 if updated
	 */
	public int insert(Event event) {
		// update skips the photo columns, so updatePhotos runs afterwards and writes new paths
		// only where the stored ones still start with "Attachments".
		int state = 1;
		if (isExist(event)) {
			update(event);
			updatePhotos(event);
			state = 0;
		} else {
			db.insert(TAB_EVENTS, null, getValues(event));
		}
		return state;
	}

	public void update(Event event) {
		// Key choice: a non-zero eventID overrides the event number, and args is reset to null
		// because the ID is inlined. Example: eventID 12 with eventNO "A1" gives "eventID=12".
		String whereStr = "";
		String[] args = null;
		if (event.getEventNO() != null){
			whereStr = FIELD_EVENT_NO + "=?";
			args = new String[] { event.getEventNO() };
		}
		if (event.getEventID() != 0) {
			whereStr = FIELD_EVENT_ID + "=" + event.getEventID();
			args = null;
		}
		// ID and both photo paths are removed so an update never changes the key and never
		// replaces stored photo paths; updatePhotos handles those separately.
		ContentValues cv = getValues(event);
		cv.remove(FIELD_EVENT_ID);
		cv.remove(FIELD_PHOTO_PATH1);
		cv.remove(FIELD_PHOTO_PATH2);
		db.update(TAB_EVENTS, cv, FIELD_USER_ID + " = " + Launcher.getNowUser().getUserID() + " AND " + whereStr, args);
	}

	/**
	 * Uses the same key preference as update(Event) so that the existence check and the later
	 * update match the same row.
	 */
	private boolean isExist(Event event) {
		String whereStr = null;
		String[] args = null;
		if (event.getEventNO() != null){
			whereStr = FIELD_EVENT_NO + "=?";
			args =new String[] { event.getEventNO() };
		}
			
		if (event.getEventID() != 0) {
			whereStr = FIELD_EVENT_ID + "=" + event.getEventID();
			args = null;
		}
		// With neither an event number nor a non-zero ID there is no key, so the event counts as
		// new and insert adds it.
		if (whereStr == null)
			return false;
		Cursor c = null;
		try{
			c = 	db.query(TAB_EVENTS, FIELDS_EVENTS, 
				FIELD_USER_ID + " = " + Launcher.getNowUser().getUserID() + " AND " + whereStr, args, 
				null, null, null);
			return c.getCount() > 0;
		}finally {
			if(c != null) c.close();
		}
	}

	/**
	 * Runs the cursor from getEventResult and closes it here. contains depends on Event.equals to
	 * drop duplicates and costs a linear scan per row.
	 */
	public ArrayList<Event> getEvents(int userID, boolean bFilter, boolean bForward) {
		ArrayList<Event> events = new ArrayList<Event>();
		Cursor c = null;
		try{
			c = getEventResult(userID, bFilter, bForward);
			while (c.moveToNext()) {
				Event event = getEvent(c);
				if (!events.contains(event))
					events.add(event);
			}
		}finally {
			if(c != null) c.close();
		}
		return events;
	}

	public ArrayList<Event> getNoSubmitEvents(){
		ArrayList<Event> events = new ArrayList<Event>();
		Cursor c = null;
		try{
			// Unsubmitted events of the current user (state 0), newest creation date first.
			// Finished events are not excluded here.
			c = 	db.query(TAB_EVENTS, FIELDS_EVENTS, 
				FIELD_USER_ID + "=" + Launcher.getNowUser().getUserID() + " AND " + FIELD_STATE + " = 0", 
				null, null, null, FIELD_EVENT_CREATE_DATE + DESC);
			while (c.moveToNext()) {
				Event event = getEvent(c);
				if (!events.contains(event))
					events.add(event);
			}
		}finally{
			if(c!=null) c.close();
		}
		return events;
	}

	private ContentValues getValues(Event event) {
		ContentValues cv = new ContentValues();
		// An ID of 0 is left out so the database can assign one on insert.
		if (event.getEventID() != 0)
			cv.put(FIELD_EVENT_ID, event.getEventID());
		if(event.getEventNO() != null)
			cv.put(FIELD_EVENT_NO, event.getEventNO());
		cv.put(FIELD_USER_ID, event.getUserID());
		cv.put(FIELD_CREAT_USER_ID, event.getCreatUserID());
		cv.put(FIELD_EVENT_CREATE_DATE, event.getEventDate());
		cv.put(FIELD_EVENT_UPDATE_TIME, event.getUpdateTime());
		cv.put(FIELD_EVENT_CONTENT, event.getContent());
		// Optional fields are put only when non-null, so update(Event) leaves the stored values in
		// place instead of writing null.
		if(event.getProcess() != null)
			cv.put(FIELD_EVENT_PROCESS, event.getProcess());
		if (event.getAddress() != null)
			cv.put(FIELD_EVENT_ADDRESS, event.getAddress());
		// A missing region is stored as region 1.
		int regionId = event.getRegion() == null ? 1 : event.getRegion().getIntID();
		cv.put(FIELD_REGION_ID, regionId);
		// Only the sub type's ID is stored. getEvent rebuilds the main type from that sub type's
		// parentID.
		if (event.getSubType() != null)
			cv.put(FIELD_EVENT_TYPE_ID, event.getSubType().getTypeID());
		if (event.getVisitType() != null)
			cv.put(FIELD_VISITTYPE_ID, event.getVisitType().getVisitTypeID());
		if (event.getLongLat() != null)
			cv.putAll(event.getLongLat().getContentValues(FIELD_LONGITUDE, FIELD_LATITUDE, FIELD_HEIGHT));
		if (event.getPhotoPaths() != null) {
			List<String> paths = event.getPhotoPaths();
			if (paths.size() >= 1 && paths.get(0) != null)
				cv.put(FIELD_PHOTO_PATH1, paths.get(0));
			if (paths.size() >= 2 && paths.get(1) != null)
				cv.put(FIELD_PHOTO_PATH2, paths.get(1));
		}
		if (event.getEventState() != null)
			cv.put(FIELD_STATE, event.getEventState().getStateID());
		// The boolean is stored as 1 or 0 to match the isForward = 0/1 filters in getEventResult.
		cv.put(FIELD_FORWARD, event.isForward() ? 1 : 0);
		return cv;
	}

	/**
	 * Queries the unfinished events of a user.
	 * 
	 * @param userID
	 * @param bFilter only events with state 0
	 * @param bForward forwarded events instead of own ones
	 * @return
	 */
	public Cursor getEventResult(int userID, boolean bFilter, boolean bForward){
		// Example: userID 7, bFilter true, bForward false gives "userID=7 AND isFinish = 0 AND
		// state = 0 AND isForward = 0", newest first.
		String sql = " AND " + FIELD_FINISH + " = " + 0 + " ";
		if(bFilter)
			sql += " AND " + FIELD_STATE + " = " + 0 + " ";
		if(bForward)
			sql += " AND " + FIELD_STATE + " != " + 0 + " " + 
				" AND " + FIELD_FORWARD + " = " + 1 + " ";
		else sql += " AND " + FIELD_FORWARD + " = " + 0 + " ";
		// The caller owns the returned cursor and must close it, as getEvents does in its finally
		// block.
		Cursor c = db.query(TAB_EVENTS, FIELDS_EVENTS,
				FIELD_USER_ID + "=" + 
						userID + sql, null, null, null, FIELD_EVENT_CREATE_DATE + " DESC");
		return c;
	}

	public Event getEvent(Cursor c) {
		int eventID = c.getInt(c.getColumnIndex(FIELD_EVENT_ID));
		int userID = c.getInt(c.getColumnIndex(FIELD_USER_ID));
		String eventNO = c.getString(c.getColumnIndex(FIELD_EVENT_NO));
		long eventDate = c.getLong(c.getColumnIndex(FIELD_EVENT_CREATE_DATE));
		long updateTime = c.getLong(c.getColumnIndex(FIELD_EVENT_UPDATE_TIME));
		int eventTypeID = c.getInt(c.getColumnIndex(FIELD_EVENT_TYPE_ID));
		String content = c.getString(c.getColumnIndex(FIELD_EVENT_CONTENT));
		String address = c.getString(c.getColumnIndex(FIELD_EVENT_ADDRESS));
		String process = c.getString(c.getColumnIndex(FIELD_EVENT_PROCESS));
		
		// Always holds exactly two entries, either of which may be null, so callers get fixed
		// positions for photoPath1 and photoPath2.
		List<String> photoPaths = new ArrayList<String>();
		String path1 = c.getString(c.getColumnIndex(FIELD_PHOTO_PATH1));
		String path2 = c.getString(c.getColumnIndex(FIELD_PHOTO_PATH2));
		photoPaths.add(path1);
		photoPaths.add(path2);
		int regionID = c.getInt(c.getColumnIndex(FIELD_REGION_ID));
		// Each row triggers a region lookup and up to two event-type lookups, so reading N events
		// issues up to 3N further queries on the same handle.
		Region region = this.findRegion(regionID);
		
		LongLat ll = LongLat.getLongLatForResult(c, FIELD_LONGITUDE, FIELD_LATITUDE, FIELD_HEIGHT);
		int state = c.getInt(c.getColumnIndex(FIELD_STATE));
		EventType subType = null, mainType = null;
		// An event type ID of 0 means no type, so both types stay null.
		if (eventTypeID != 0)
			subType = getEventType(eventTypeID);
		if (subType != null)
			mainType = getEventType(subType.getParentID());
		
		// Any non-zero isFinish value counts as finished.
		int finish = c.getInt(c.getColumnIndex(FIELD_FINISH));
		Event event = new Event(eventID, eventNO, eventDate,
				updateTime, content, address, ll,
				photoPaths, process, userID, region, mainType, subType, state, finish != 0);

		return event;
	}

	public EventType getEventType(Cursor c) {
		int tID = c.getInt(c.getColumnIndex(FIELD_EVENT_TYPE_ID));
		String name = c.getString(c.getColumnIndex(FIELD_EVENT_TYPE_NAME));
		int pID = c.getInt(c.getColumnIndex(FIELD_PARENT_ID));
		EventType type = new EventType(tID, pID, name);
		return type;
	}

	/**
	 * Reads the IDs as strings, unlike getEventType. It is used with the PA365Types table, which
	 * shares the event type column names.
	 */
	public EventTypePA getEventTypePA(Cursor c) {
		String tID = c.getString(c.getColumnIndex(FIELD_EVENT_TYPE_ID));
		String name = c.getString(c.getColumnIndex(FIELD_EVENT_TYPE_NAME));
		String pID = c.getString(c.getColumnIndex(FIELD_PARENT_ID));
		EventTypePA type = new EventTypePA(tID, pID, name);
		return type;
	}

	public Handle getHandle(Cursor c){
		int handleID = c.getInt(c.getColumnIndex(FIELD_HANDLE_ID));
		int parentID = c.getInt(c.getColumnIndex(FIELD_PARENT_ID));
		String name = c.getString(c.getColumnIndex(FIELD_HANDLE_NAME));
		String depict = c.getString(c.getColumnIndex(FIELD_DESCRIPTION));
		Handle handle = new Handle(handleID, parentID, name, depict);
		return handle;
	}

	// Handles under parent 4 are additionally limited to the saved street
	public ArrayList<Handle> getHandles(int parentID){
		ArrayList<Handle> handles = new ArrayList<Handle>();
		Cursor c = null;
		try {
			if(4 == parentID){
				// For parent 4 the list is narrowed to the region ID stored by SaveStreetID, so
				// the result depends on that saved value.
				int streetID = SaveStreetID.getInstence().loadStreetID();
				c = db.query(TAB_HANDLES, FIELDS_HANDLES,
						FIELD_PARENT_ID + "=" + parentID + " AND " + FIELD_REGION_ID + " = " + streetID, null, null, null, null);
			}else{
				c = db.query(TAB_HANDLES, FIELDS_HANDLES, FIELD_PARENT_ID + "=" + parentID, null, null, null, null);
			}
			while (c.moveToNext()) {
				Handle handle = getHandle(c);
				// Duplicate check relies on Handle.equals.
				if (!handles.contains(handle))
					handles.add(handle);
			}
		}finally{
			if(c != null) c.close();
		}
		return handles;
	}

	/**
	 * Returns 0 when no handle has that ID, so 0 cannot be told apart from a stored outputID of 0.
	 */
	public int findHandleOutputID(int handleID) {
		int outputID = 0;
		Cursor c = null;
		try{
			c = db.query(TAB_HANDLES, FIELDS_HANDLES, FIELD_HANDLE_ID + "=" + handleID, null, null, null, null);
			if (c.moveToNext()) {
				outputID = c.getInt(c.getColumnIndex(FIELD_HANDLE_OUTPUT_ID));
			}
		}finally{
			if(c != null) c.close();
		}
		return outputID;
	}

	public ArrayList<EventType> getEventTypes() {
		ArrayList<EventType> types = new ArrayList<EventType>();
		Cursor c = null;
		try{
			c = db.query(TAB_EVENT_TYPES, FIELDS_EVENT_TYPES, null, null, null,
					null, null);
			while (c.moveToNext()) {
				EventType et = getEventType(c);
				if (!types.contains(et))
					types.add(et);
			}
		}finally{
			if(c != null) c.close();
		}
		return types;
	}

	/**
	 * Matches on event number alone, so rows of every user with that number receive the new state.
	 */
	public void updateSubmit(String eventNO, int state) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_STATE, state);
		db.update(TAB_EVENTS, cv, FIELD_EVENT_NO + "=?", new String[] { eventNO });
	}

	/**
	 * Returns null when the ID is unknown, which getEvent uses to leave the main type null.
	 */
	public EventType getEventType(int id) {
		EventType et = null;
		Cursor c = null;
		try{
			c = 	db.query(TAB_EVENT_TYPES, FIELDS_EVENT_TYPES,
				FIELD_EVENT_TYPE_ID + "=" + id, null, null, null, null);
			if (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex(FIELD_EVENT_TYPE_NAME));
				int pId = c.getInt(c.getColumnIndex(FIELD_PARENT_ID));
				et = new EventType(id, pId, name);
			}
		}finally{
			if(c != null) c.close();
		}
		return et;
	}

	public ArrayList<ArrayAdapterItem> getEventTypePAs(String pID) {
		ArrayList<ArrayAdapterItem> types = new ArrayList<ArrayAdapterItem>();
		Cursor c = null;
		try{
			// The parent ID is bound as a string argument, and this table is read with the event
			// type projection.
			c = db.query(TAB_PINGAN_TYPES, FIELDS_EVENT_TYPES, 
					FIELD_PARENT_ID + "= ?", new String[]{pID}, null, null, null);
			while (c.moveToNext()) {
				EventTypePA et = getEventTypePA(c);
				if (!types.contains(et))
					types.add(new ArrayAdapterItem(et));
			}
		}finally{
			if(c != null) c.close();
		}
		return types;
	}

	public Region getRegion(Cursor c) {
		int rID = c.getInt(c.getColumnIndex(FIELD_REGION_ID));
		int pID = c.getInt(c.getColumnIndex(FIELD_PARENT_ID));
		String name = c.getString(c.getColumnIndex(FIELD_REGION_NAME));
		String desc = c.getString(c.getColumnIndex(FIELD_DESCRIPTION));
		Region region = new Region(rID, pID, name, desc);
		return region;
	}

	public VisitType getVisitType(Cursor c) {
		int vID = c.getInt(c.getColumnIndex(FIELD_VISITTYPE_ID));
		int pID = c.getInt(c.getColumnIndex(FIELD_PARENT_ID));
		String name = c.getString(c.getColumnIndex(FIELD_VISITTYPE_NAME));
		VisitType visitType = new VisitType(vID, pID, name);
		return visitType;
	}

	/**
	 * synchronized, like several lookups below, so those calls are serialised on this instance;
	 * the unsynchronized methods are not.
	 */
	public synchronized ArrayList<VisitType> getVisitTypes() {
		ArrayList<VisitType> visitTypes = new ArrayList<VisitType>();
		Cursor c = null;
		try {
			c = db.query(TAB_VISITTYPES, FIELDS_VISITTYPES, null, null, null,
					null, null);
			while (c.moveToNext()) {
				VisitType visitType = getVisitType(c);
				if (!visitTypes.contains(visitType))
					visitTypes.add(visitType);
			}
		}finally{
			if(c != null) c.close();
		}
		return visitTypes;
	}

	public synchronized ArrayList<Region> getRegions(int parentID) {
		ArrayList<Region> regions = new ArrayList<Region>();
		Cursor c = null;
		try{
			c = db.query(TAB_REGIONS, FIELDS_REGIONS, FIELD_PARENT_ID
					+ " = " + parentID, null, null, null, null);
			while (c.moveToNext()) {
				Region region = getRegion(c);
				if (!regions.contains(region))
					regions.add(region);
			}
		}finally{
			if(c != null) c.close();
		}
		return regions;
	}

	/**
	 * Returns the parent region of the given region, or the ID itself if it has none.
	 * 
	 * @param id
	 * @return
	 */
	public synchronized int getStreetID(int id) {
		int streetID = 0;
		Cursor c = null;
		try {
			c = db.query(TAB_REGIONS, FIELDS_REGIONS, FIELD_REGION_ID + " = "
					+ id, null, null, null, null);
			if (c.moveToNext()) {
				streetID = getRegion(c).getIntParentID();
			}
		}finally{
			if(c != null) c.close();
		}
		return streetID != 0 ? streetID : id;
	}

	/**
	 * Returns null when no region has that ID.
	 */
	public synchronized String getRegionName(int id) {
		String regionName = null;
		Cursor c = null;
		try {
			c = db.query(TAB_REGIONS, FIELDS_REGIONS, FIELD_REGION_ID + " = "
					+ id, null, null, null, null);
			if (c.moveToNext()) {
				regionName = getRegion(c).getRegionName();
			}
		}finally{
			if(c != null) c.close();
		}
		return regionName;
	}

	public synchronized VisitType findVisitType(int visitTypeID) {
		VisitType visitType = null;
		Cursor c = null;
		try{
			c = db.query(TAB_VISITTYPES, FIELDS_VISITTYPES,
					FIELD_VISITTYPE_ID + "=" + visitTypeID, null, null, null,
					null);
			// moveToNext returns false on an empty result, so the method returns null.
			if (c != null && c.moveToNext()) {
				int pID = c.getInt(c.getColumnIndex(FIELD_PARENT_ID));
				String name = c.getString(c
						.getColumnIndex(FIELD_VISITTYPE_NAME));
				visitType = new VisitType(visitTypeID, pID, name);
			}
		}finally{
			if(c != null) c.close();
		}
		return visitType;
	}

	public synchronized Region findRegion(int regionID) {
		Cursor c = null;
		Region region = null;
		try{
			c = db.query(TAB_REGIONS, FIELDS_REGIONS, FIELD_REGION_ID + "=" + regionID, null, null, null, null);
			if (c != null && c.moveToNext()) {
				int pID = c.getInt(c.getColumnIndex(FIELD_PARENT_ID));
				String name = c.getString(c.getColumnIndex(FIELD_REGION_NAME));
				String description = c.getString(c.getColumnIndex(FIELD_DESCRIPTION));
				region = new Region(regionID, pID, name, description);
			}
		}finally{
			if(c != null) c.close();
		}
		return region;
	}

	/**
	 * ID and image path are removed, so the row is matched by ID and the stored image path is
	 * kept.
	 */
	public void update(Goods goods) {
		ContentValues cv = getValues(goods);
		cv.remove(FIELD_GOODS_ID);
		cv.remove(FIELD_GOODS_IMG_PATH);
		db.update(TAB_GOODS, cv, FIELD_GOODS_ID + " = " + goods.getGoodsID(), null);
	}

	private ContentValues getValues(Goods goods) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_GOODS_ID, goods.getGoodsID());
		cv.put(FIELD_GOODS_NAME, goods.getGoodsName());
		cv.put(FIELD_GOODS_IMG_PATH, goods.getImgPath());
		cv.put(FIELD_GOODS_START_TIME, goods.getStartTime());
		cv.put(FIELD_GOODS_END_TIME, goods.getEndTime());
		cv.put(FIELD_GOODS_UPDATE_TIME, goods.getUpdateTime());
		cv.put(FIELD_GOODS_CONTENT, goods.getGoodsContent());
		cv.put(FIELD_GOODS_ACTIVITY_CONTENT, goods.getActivityContent());
		cv.put(FIELD_GOODS_COIN, goods.getCoin());
		cv.put(FIELD_GOODS_IS_ONLINE, goods.isOnLine() ? 1 : 0);
		return cv;
	}

	public void update(RedeemHistory rHistory) {
		ContentValues cv = getValues(rHistory);
		cv.remove(FIELD_REDEEM_ID);
		// Only the redeem ID identifies the row; the user ID in the values is written but not used
		// to match.
		db.update(TAB_REDDEM_HISTORY, cv, FIELD_REDEEM_ID + " = " + rHistory.getRedeemID(), null);
	}

	private ContentValues getValues(RedeemHistory rHistory) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_REDEEM_ID, rHistory.getRedeemID());
		cv.put(FIELD_REDEEM_SOURCE_ID, rHistory.getSource().getSourceID());
		cv.put(FIELD_REDEEM_COINS, rHistory.getCoins());
		cv.put(FIELD_REDEEM_CREATE_TIME, rHistory.getCreatedTime());
		cv.put(FIELD_USER_ID, rHistory.getUserID());
		return cv;
	}

	/**
	 * Inserts a news column, or updates (or deletes) it if it already exists.
	 * 
	 * @param newsColumn
	 * @return 1 if inserted, otherwise 0
	 */
	public int insert(NewsColumn newsColumn) {
		// A column flagged as deleted is inserted only when absent and not deleted, so the return
		// value counts inserts only: an update or a delete returns 0.
		int state = 0;
		if (isExist(newsColumn)) {
			update(newsColumn);
		} else
			if (!newsColumn.isDelete()) {
			db.insert(TAB_NEWS_COLUMNS, null, getValues(newsColumn));
			state ++;
		}
		return state;
	}

	private boolean isExist(NewsColumn newsColumn) {
		Cursor c = null;
		try{
			String sql = "newsColumnID=" + newsColumn.getId();
			c = db.query(TAB_NEWS_COLUMNS, FIELDS_NEWS_COLUMNS, sql, null, null, null, null);
			// An exception from the query is caught and the method returns false, which sends
			// insert down the insert path.
			return c.getCount() > 0;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c != null) c.close();
		}
		return false;
	}

	public void update(NewsColumn newsColumn) {
		// A delete flag removes the row instead of updating it, so the server's deletion reaches
		// the local table.
		if(newsColumn.isDelete()){
			String deleteSql = FIELD_NEWS_COLUMN_ID + "=" + newsColumn.getId();
			db.delete(TAB_NEWS_COLUMNS, deleteSql, null);
		}else{
			ContentValues cv = getValues(newsColumn);
			cv.remove(FIELD_NEWS_COLUMN_ID);
			db.update(TAB_NEWS_COLUMNS, cv, FIELD_NEWS_COLUMN_ID + " = "
					+ newsColumn.getId(), null);
		}
	}

	private ContentValues getValues(NewsColumn newsColumn) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_NEWS_COLUMN_ID, newsColumn.getId());
		cv.put(FIELD_NEWS_COLUMN_TITlE, newsColumn.getTitle());
		cv.put(FIELD_NEWS_COLUMN_DESCRIPTION, newsColumn.getDescription());
		// The boolean is stored as 1 or 0, which is why getNewsColumn compares with 1 and
		// getNewsColumns filters on "= 1".
		cv.put(FIELD_NEWS_COLUMN_IS_ONLINE, newsColumn.isOnline());
		cv.put(FIELD_NEWS_COLUMN_SEQ_NO, newsColumn.getSeqNO());
		cv.put(FIELD_NEWS_COLUMN_CREAT_TIME, newsColumn.getCreatTime());
		cv.put(FIELD_NEWS_COLUMN_UPDATE_TIME, newsColumn.getUpdateTime());
		cv.put(FIELD_NEWS_COLUMN_IMAGE_PATH, newsColumn.getImagePath());
		cv.put(FIELD_NEWS_COLUMN_ICO_PATH, newsColumn.getIcoPath());
		return cv;
	}

	private NewsColumn getNewsColumn(Cursor c) {
		int id = c.getInt(c.getColumnIndex(FIELD_NEWS_COLUMN_ID));
		String title = c.getString(c
				.getColumnIndex(FIELD_NEWS_COLUMN_TITlE));
		String description = c.getString(c
				.getColumnIndex(FIELD_NEWS_COLUMN_DESCRIPTION));
		boolean isOnline = (c.getInt(c
				.getColumnIndex(FIELD_NEWS_COLUMN_IS_ONLINE))) == 1;
		int seqNO = c.getInt(c.getColumnIndex(FIELD_NEWS_COLUMN_SEQ_NO));
		long creatTime = c
				.getLong(c.getColumnIndex(FIELD_NEWS_COLUMN_CREAT_TIME));
		long updateTime = c.getLong(c
				.getColumnIndex(FIELD_NEWS_COLUMN_UPDATE_TIME));
		String imagePath = c.getString(c
				.getColumnIndex(FIELD_NEWS_COLUMN_IMAGE_PATH));
		String icoPath = c
				.getString(c.getColumnIndex(FIELD_NEWS_COLUMN_ICO_PATH));
		// The subscription flag is looked up for the current Launcher user, not for the userID
		// passed to getNewsColumns, at the cost of one extra query per row.
		NewsColumn newsColumn = new NewsColumn(id, title, description,
				imagePath, icoPath, isOnline, seqNO,
				isSubscribe(Launcher.getNowUser().getUserID(), id), creatTime, updateTime);
		return newsColumn;
	}

	/**
	 * Online news columns ordered by sequence number; with isFilter only subscribed ones
	 * (guests see all).
	 * 
	 * @return
	 */
	public ArrayList<NewsColumn> getNewsColumns(int userID, boolean isFilter) {
		ArrayList<NewsColumn> newsColumns = new ArrayList<NewsColumn>();
		Cursor c = null;
		try{
		c = db.query(TAB_NEWS_COLUMNS, FIELDS_NEWS_COLUMNS, 
					FIELD_NEWS_COLUMN_IS_ONLINE + " = 1", 
				null, null, null, FIELD_NEWS_COLUMN_SEQ_NO);
		while (c.moveToNext()) {
			NewsColumn newsColumn = getNewsColumn(c);
			if(NEWS_COLUMN_EXCLUDE_IDS.contains(newsColumn.getId()))
				continue;
			if (!newsColumns.contains(newsColumn)) {
				// Parsed as (isFilter && (subscribed || guest)) || !isFilter. Example: isFilter
				// true, unsubscribed, non-guest user means the column is skipped; with isFilter
				// false every remaining column is added.
				if(isFilter && (newsColumn.isSubscribe() || userID == Launcher.GUEST.getUserID()) || (!isFilter))
					newsColumns.add(newsColumn);
			}
		 }
		}finally{
			if(c != null) c.close();
		}
		return newsColumns;
	}

	/**
	 * Converted to seconds by getLastUpdateTime, and 0 when the table has no rows.
	 */
	public long getNewsColumnLastUpdateTime() {
		return getLastUpdateTime(TAB_NEWS_COLUMNS,
				FIELD_NEWS_COLUMN_UPDATE_TIME, null, null);
	}

	public boolean isSubscribe(int userID, int ncID) {
		Cursor c = null;
		try{
			c= db.query(TAB_MAP_NEWS_USER, FIELDS_MAP_NEWS_USER, 
					FIELD_MAP_NEWS_USER_NCID + "=" + ncID + " AND " + FIELD_MAP_NEWS_USER_UID + "=" + userID, null, 
					null, null, null);
			// Any number of matching rows counts as subscribed.
			return c.getCount() > 0;
		}finally{
			if(c != null) c.close();
		}
		
	}

	public void subscribe(int userID, int ncID) {
		// Checked first so the mapping table holds at most one row for each user and column
		// through this method.
		if (!isSubscribe(userID, ncID)) {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_MAP_NEWS_USER_NCID, ncID);
			cv.put(FIELD_MAP_NEWS_USER_UID, userID);
			db.insert(TAB_MAP_NEWS_USER, null, cv);
		}
	}

	public void unSubscribe(int userID, int ncID) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_MAP_NEWS_USER_NCID, ncID);
		cv.put(FIELD_MAP_NEWS_USER_UID, userID);
		// Deletes every mapping row for the pair, and does nothing if there is none. The
		// ContentValues built above are not used by the delete.
		db.delete(TAB_MAP_NEWS_USER, FIELD_MAP_NEWS_USER_NCID + "=" + ncID + " AND " + FIELD_MAP_NEWS_USER_UID + "=" + userID, null);
	}

	// Stores the column's subscription flag for the current user
	public void subscribe(NewsColumn newsColumn) {
		if (newsColumn.isSubscribe())
			subscribe(Launcher.getNowUser().getUserID(), newsColumn.getId());
		else
			unSubscribe(Launcher.getNowUser().getUserID(), newsColumn.getId());
	}

	/**
	 * Latest value of the given time column, divided by 1000.
	 * 
	 * @param tabName
	 * @param fieldUpdateTime
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public long getLastUpdateTime(String tabName, String fieldUpdateTime,
			String selection, String[] selectionArgs) {
		// On an empty table or selection, max() still returns one row with NULL, which getLong
		// reads as 0. Example: a maximum of 12345678 ms returns 12345.
		long lastTime = 0;
		Cursor c = null;
		try{
			c = db
					.query(tabName, new String[] { "max(" + fieldUpdateTime
							+ ") AS maxtime" }, selection, selectionArgs, null,
							null, null);
			if (c.moveToNext()) {
				lastTime = c.getLong(c.getColumnIndex("maxtime"));
			}
		}finally{
			if(c != null) c.close();
		}
		return (lastTime / 1000);
	}
	
	/**
	 * Children of the given parent, ordered by RTID ascending, with duplicates dropped through
	 * ResponsibilityType.equals.
	 */
	public ArrayList<ResponsibilityType> getResponsibilityTypes(int parentID){
		ArrayList<ResponsibilityType> responsibilityTypes = new ArrayList<ResponsibilityType>();
		Cursor c = null;
		try 
		{
			c = db.query(TAB_RESPONSIBILITY_TYPES, FIELDS_RESPONSIBILITY_TYPES, 
					FIELDS_RESPONSIBILITY_TYPES[2] + "=" + parentID , null, null, null, FIELDS_RESPONSIBILITY_TYPES[0] + ASC);
			while (c.moveToNext()) 
			{
				ResponsibilityType responsibilityType = getResponsibilityType(c);
				if (!responsibilityTypes.contains(responsibilityType))
					responsibilityTypes.add(responsibilityType);
			}
		}finally{
			if(c != null) c.close();
		}
		return responsibilityTypes;
	}

	public ResponsibilityType getResponsibilityType(Cursor c) 
	{
		// Columns are looked up through the shared array, so this reader stays in step with the
		// projection used by getResponsibilityTypes.
		int id = c.getInt(c.getColumnIndex(FIELDS_RESPONSIBILITY_TYPES[0]));
		String name = c.getString(c.getColumnIndex(FIELDS_RESPONSIBILITY_TYPES[1]));
		int parentID = c.getInt(c.getColumnIndex(FIELDS_RESPONSIBILITY_TYPES[2]));
		int regionID = c.getInt(c.getColumnIndex(FIELDS_RESPONSIBILITY_TYPES[3]));
		return new ResponsibilityType(id, name, parentID, regionID);
	}
}
