/*
 * Single access point to the local xUtils database, built from DataBaseOpenHelper with a fixed
 * name and version. It saves and updates news columns, subscriptions, events, goods and redeem
 * history. It also reads lookup tables: event types, regions, visit types, responsibility types
 * and handles. Event lists are enriched by joining in memory through getEventType, findRegion and
 * findVisitType. Subscription state and pending events are tied to Launcher.getNowUser(). Every
 * DbException is caught and printed, and the method returns its default (0, null or an empty
 * list).
 */
package com.taltator.mqedt.util;

import com.taltator.mqedt.control.DataBaseOpenHelper;
import com.taltator.mqedt.control.DatabaseHelper;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.EventType;
import com.taltator.mqedt.model.EventTypePA;
import com.taltator.mqedt.model.Goods;
import com.taltator.mqedt.model.Handle;
import com.taltator.mqedt.model.MapNewsUser;
import com.taltator.mqedt.model.NewsColumn;
import com.taltator.mqedt.model.RedeemHistory;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.ResponsibilityType;
import com.taltator.mqedt.model.VisitType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class XUtilDB {

	/**
	 * Name and version handed to DataBaseOpenHelper when the single DbManager is created.
	 */
	private static final String DB_NAME = "ICC-DB.db";

	public static final int VERSION = 3;

	private static final String FIELD_NEWS_COLUMN_IS_ONLINE = "isOnline";

	private static final String FIELD_NEWS_COLUMN_SEQ_NO = "seqNo";

    //设置不显示在手机端的栏目id
    private static Set<Integer> NEWS_COLUMN_EXCLUDE_IDS = DatabaseHelper.NEWS_COLUMN_EXCLUDE_IDS;

	private static final String FIELD_EVENT_CREATE_DATE = "eventDate";

	private static final String FIELD_EVENT_ID = "eventID";

	private static final String FIELD_EVENT_NO = "eventNO";

	private static final String FIELD_EVENT_PROCESS = "process";

	private static final String FIELD_STATE = "state";

	private static final String FIELD_EVENT_TYPE_ID = "eventTypeID";

	private static final String FIELD_EVENT_TYPE_NAME = "eventTypeName";

	private static final String FIELD_PARENT_ID = "parentID";

	private static final String FIELD_DESCRIPTION = "description";

	private static final String FIELD_REGION_ID = "regionID";

	private static final String FIELD_REGION_NAME = "regionName";

	private static final String FIELD_VISITTYPE_ID = "visitTypeID";

    private static final String FIELD_USER_ID = "userID";

	private static final String FIELD_FINISH = "isFinish";

	
	/**
	 * Column names of the MapNewsUser link table that ties a news column ID to a user ID.
	 */
	private static final String FIELD_MAP_NEWS_USER_NCID = "NCID";
	private static final String FIELD_MAP_NEWS_USER_UID = "UserID";


	private static final String FIELD_EVENT_UPDATE_TIME = "updateTime";

	private DbManager db;

	private static XUtilDB xUtilDB;
	
	public static final String FIELD_RESPONSIBILITY_RTID = "RTID";

	public static final String FIELD_RESPONSIBILITY_PARENTID = "ParentID";

	public static final String FIELD_RESPONSIBILITY_REGIONID = "RegionID";

	public static final String FIELD_RESPONSIBILITY_RTNAME = "RTName";



	/**
	 * Created on first call; every caller after that shares the same DbManager.
	 */
	public static XUtilDB getInstance() {
		if (xUtilDB == null) {
			xUtilDB = new XUtilDB();
		}
		return xUtilDB;
	}

	private XUtilDB() {
		DataBaseOpenHelper dataBaseOpenHelper = new DataBaseOpenHelper(DB_NAME, VERSION);
		db = x.getDb(dataBaseOpenHelper.getDaoConfig());
	}
	
	public void saveOrUpdateNewsColumn(NewsColumn newsColumn) {
		try {
			db.saveOrUpdate(newsColumn);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the column's subscribed flag for the current Launcher user as an added or removed
	 * link row.
	 */
	public void saveSubscribeNews(NewsColumn newsColumn){
		if(newsColumn.isSubscribe()){
			subscribe(Launcher.getNowUser().getUserID(), newsColumn.getId());
		}else{
			unSubscribe(Launcher.getNowUser().getUserID(), newsColumn.getId());
		}
	}

	public void subscribe(int userID, int ncID){
		try {
			MapNewsUser mapNewsUser = new MapNewsUser();
			mapNewsUser.setNcID(ncID);
			mapNewsUser.setUserID(userID);
			// One link row per call. saveOrUpdate decides between insert and update.
			db.saveOrUpdate(mapNewsUser);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void unSubscribe(int userID, int ncID){
		try {
			// Deletes every link row matching both the column and the user, so duplicate rows are
			// all removed.
			List<MapNewsUser> mapNewsUserList = db.selector(MapNewsUser.class).where(FIELD_MAP_NEWS_USER_NCID, "=", ncID).and(FIELD_MAP_NEWS_USER_UID, "=", userID).findAll();
			if(mapNewsUserList != null){
				db.delete(mapNewsUserList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private boolean isSubscribe(int userID, int ncID){
		List<MapNewsUser> mapNewsUserList = new ArrayList<>();
		try {
			mapNewsUserList = db.selector(MapNewsUser.class).where(FIELD_MAP_NEWS_USER_NCID, "=", ncID).and(FIELD_MAP_NEWS_USER_UID, "=", userID).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A missing result, an empty result or a DbException (the list stays empty) all give
		// false.
		return mapNewsUserList != null && mapNewsUserList.size() > 0;
	}

	public long getNewsColumnLastUpdateTime(){
		NewsColumn newsColumn;
		long lastTime = 0;
		try {
			// The true flag sorts descending, so findFirst gives the row with the newest update
			// time.
			newsColumn = db.selector(NewsColumn.class).orderBy(DatabaseHelper.FIELD_NEWS_COLUMN_UPDATE_TIME, true).findFirst();
			if(newsColumn == null) return 0;
			lastTime = newsColumn.getUpdateTime();
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		// The stored time is in milliseconds and is returned in seconds, e.g. 1500000 becomes
		// 1500. The latest row's time is read. No rows gives 0.
		return lastTime / 1000;
	}

	/**
	 * Returns online columns in seqNo order. A column is kept when its ID is not in the exclude
	 * set, an equal column is not already in the list, and either isFilter is false, the column is
	 * subscribed, or userId is the guest's. Example: isFilter true, a non-guest userId and an
	 * unsubscribed column, so the column is dropped.
	 */
	public List<NewsColumn> getNewsColumns(int userId, boolean isFilter) {
		List<NewsColumn> newsColumnList = new ArrayList<NewsColumn>();
		try {
			List<NewsColumn> AllList = db.selector(NewsColumn.class).where(FIELD_NEWS_COLUMN_IS_ONLINE, "=", 1).orderBy(FIELD_NEWS_COLUMN_SEQ_NO).findAll();
			if (AllList != null) {
				for (NewsColumn newsColumn : AllList) {
					// Subscription is read for Launcher's current user rather than the userId
					// argument, with one query per column.
					newsColumn.setSubscribe(isSubscribe(Launcher.getNowUser().getUserID(), newsColumn.getId()));
					if(!NEWS_COLUMN_EXCLUDE_IDS.contains(newsColumn.getId()) && !newsColumnList.contains(newsColumn) && (!isFilter || newsColumn.isSubscribe() || userId == Launcher.GUEST.getUserID())){
						newsColumnList.add(newsColumn);
					}

				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return newsColumnList;
	}

	public void saveOrUpdateEvents(Event event) {
		try {
			db.saveOrUpdate(event);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	//获取第一条事件的id
	public int getEventID(){
		int eventID = 0;
		try {
			Event event = db.findFirst(Event.class);
			if(event != null){
				eventID = event.getEventID();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return eventID;
	}

	/**
	 * Loads the event by primary key. It sets the number, state 1 and the current time in
	 * milliseconds, and writes only those three columns.
	 */
	public void updateEvents(int eventID, String eventNO) {
		try {
			Event event = db.findById(Event.class, eventID);
			event.setEventNO(eventNO);
			event.setStateID(1);
			event.setUpdateTime(new Date().getTime());
			db.update(event, FIELD_EVENT_NO, FIELD_STATE, FIELD_EVENT_UPDATE_TIME);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void updateEventProgress(int eventId, String process, int userID) {
		try {
			// Matches on both event ID and user ID, so another user's event with the same ID is
			// left alone. Only the process column is written.
			Event event = db.selector(Event.class).where(FIELD_EVENT_ID, "=", eventId).and(FIELD_USER_ID, "=", userID).findFirst();
			if(event != null){
				event.setProcess(process);
				db.update(event, FIELD_EVENT_PROCESS);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void updateEventState(String eventNo, int userID, int status) {
		try {
			// Finds the event by its number and user, and writes only the state column. No match
			// changes nothing.
			Event event = db.selector(Event.class).where(FIELD_EVENT_NO, "=", eventNo).and(FIELD_USER_ID, "=", userID).findFirst();
			if(event != null){
				event.setStateID(status);
				db.update(event, FIELD_STATE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void finishEvent(String eventNo, int userID) {
		try {
			// Same lookup as updateEventState, but sets only the finish flag.
			Event event = db.selector(Event.class).where(FIELD_EVENT_NO, "=", eventNo).and(FIELD_USER_ID, "=", userID).findFirst();
			if(event != null){
				event.setFinish(true);
				db.update(event, FIELD_FINISH);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	public List<Event> getNoSubmitEvents(){
		List<Event> eventList = new ArrayList<Event>() ;
		try {
			// Unsubmitted means the current user's events with state 0 and no event number, newest
			// eventDate first.
			List<Event> AllList = db.selector(Event.class).where(FIELD_USER_ID, "=", Launcher.getNowUser().getUserID()).and(FIELD_STATE, "=", 0).and(FIELD_EVENT_NO, "=",null).orderBy(FIELD_EVENT_CREATE_DATE, true).findAll();
			if (AllList != null) {
				for (Event event : AllList) {
					EventType subType = null;
					int typeID = event.getEventTypeID();
					// A type ID of 0 means no sub type, so no main type is looked up either.
					// Otherwise the main type is the sub type's parent.
					if(typeID != 0){
						subType = getEventType(typeID);
						event.setSubType(subType);
					}
					if(subType != null){
						EventType mainType = getEventType(subType.getParentID());
						event.setMainType(mainType);
					}

					event.setRegion(findRegion(event.getRegionID()));
					event.setVisitType(findVisitType(event.getVisitTypeID()));
					// Relies on Event.equals to skip rows equal to one already added.
					if (!eventList.contains(event)) {
						eventList.add(event);
					}
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return eventList;
	}

	public EventType getEventType(int typeID){
		EventType eventType = null;
		try {
			// Reads by primary key, then writes the type ID, parent ID and name columns of that
			// row with the values just set.
			eventType = db.findById(EventType.class, typeID);
			if(eventType != null){
				eventType.setTypeID(typeID);
				eventType.setParentID(eventType.getParentID());
				eventType.setTypeName(eventType.getTypeName());
				db.update(eventType, FIELD_EVENT_TYPE_ID, FIELD_PARENT_ID, FIELD_EVENT_TYPE_NAME);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return eventType;
	}

	public List<EventType> getEventTypes(){
		List<EventType> eventTypeList = new ArrayList<EventType>();
		try {
			eventTypeList = db.selector(EventType.class).findAll();

		} catch (DbException e) {
			e.printStackTrace();
		}
		return eventTypeList;
	}

	public List<ArrayAdapterItem> getEventTypePAs(String parentName){
		List<ArrayAdapterItem> typesList = new ArrayList<>();
		try {
			// Filters by a parent name string rather than a numeric ID, and wraps each match for
			// list adapters. No rows give an empty list.
			List<EventTypePA> eventTypePAList =  db.selector(EventTypePA.class).where(FIELD_PARENT_ID,"=",parentName).findAll();
			if(eventTypePAList != null){
				for(EventTypePA eventTypePA:eventTypePAList){
					typesList.add(new ArrayAdapterItem(eventTypePA));
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return typesList;
	}

	public List<Region> getRegions(int parentID){
		List<Region> regionList = new ArrayList<>();
		try {
			// On DbException the empty list from the line above is returned.
			regionList = db.selector(Region.class).where(FIELD_PARENT_ID, "=", parentID).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}

		return regionList;
	}

	public Region findRegion(int regionID){
		Region region = null;
		try {
			// After the read, the row's ID, parent, name and description are copied into the
			// fields, and the four columns are written back.
			region = db.findById(Region.class, regionID);
			if(region != null){
				region.setRegionID(regionID);
				region.setParentID(region.getIntParentID());
				region.setVal(region.getRegionName());
				region.setDes(region.getDescription());
				db.update(region, FIELD_REGION_ID, FIELD_PARENT_ID, FIELD_REGION_NAME, FIELD_DESCRIPTION);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return region;
	}

	//获取布控点街道编号
	public int getStreetID(int regionID){
		List<Region> regionList;
		int streetID = 0;
		try {
			regionList = db.selector(Region.class).where(FIELD_REGION_ID, "=", regionID).findAll();
			if(regionList == null) return regionID;
			for(Region region:regionList){
				streetID = region.getIntParentID();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		if(streetID != 0){
			regionID = streetID;
		}

		return regionID;
	}

	public String getRegionName(int regionID){
		String regionName = null;
		try {
			// The last matching row wins. The name stays null when nothing matches or the query
			// fails.
			List<Region> regionList = db.selector(Region.class).where(FIELD_REGION_ID, "=", regionID).findAll();
			if(regionList != null){
				for(Region region:regionList){
					regionName = region.getRegionName();
				}

			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return regionName;
	}

	public List<VisitType> getVisitTypes(){
		List<VisitType> visitTypeList = new ArrayList<>();
		try {
			visitTypeList = db.selector(VisitType.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}

		return visitTypeList;
	}

	public VisitType findVisitType(int visitTypeID){
		VisitType visitType = null;
		try {
			// Like getRegionName, the last row with this visit type ID is returned, or null.
			List<VisitType> visitTypeList = db.selector(VisitType.class).where(FIELD_VISITTYPE_ID, "=", visitTypeID).findAll();
			if(visitTypeList != null){
				for(VisitType visitTypeItem:visitTypeList){
					visitType = visitTypeItem;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return visitType;
	}


	public void saveOrUpdateGoods(Goods goods){
		try {
			db.saveOrUpdate(goods);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveOrUpdateRedeemHistory(RedeemHistory redeemHistory){
		try {
			db.saveOrUpdate(redeemHistory);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<ResponsibilityType> getResponsibilityTypes(int parentID){
		List<ResponsibilityType> responsibilityTypeList = new ArrayList<>();
		try {
			// The false flag sorts RTID ascending.
			responsibilityTypeList = db.selector(ResponsibilityType.class).where(FIELD_PARENT_ID,"=",parentID).orderBy(FIELD_RESPONSIBILITY_RTID,false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return responsibilityTypeList;
	}


	public List<Handle> getHandles(int parentID){
		List<Handle> handleList =  new ArrayList<>();
		try {
			// Parent 4 is additionally narrowed to handles whose region equals the street ID
			// stored by SaveStreetID.
			if(parentID == 4){
				handleList = db.selector(Handle.class).where(FIELD_PARENT_ID, "=", parentID).and(FIELD_REGION_ID, "=", SaveStreetID.getInstence().loadStreetID()).findAll();
			}else{
				handleList = db.selector(Handle.class).where(FIELD_PARENT_ID, "=", parentID).findAll();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return handleList;
	}

	public int findHandleOutputID(int handleID){
		int outputID = 0;
		try {
			// Reads the handle by primary key. A DbException leaves the result at 0.
			Handle handle = db.findById(Handle.class, handleID);
			outputID = handle.getOutputID();
		} catch (DbException e) {
			e.printStackTrace();
		}

		return outputID;
	}

}
