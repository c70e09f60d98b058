/*
 * Represents one case record that is stored through the xUtils ORM in the Events table and is
 * built either from local input or from server JSON. Only @Column fields are persisted, so getters
 * rebuild the in-memory objects from their column counterparts: getPhotoPaths and getVoicePaths
 * from the two path columns, getLongLat from the float coordinates, and getVoiceFile1/2 from the
 * voice paths. Each constructor fills a different subset of fields, and most derive eventState
 * from a state ID through EventState.getState. The JSON constructor looks up region, visit type
 * and event types in the local database through a shared XUtilDB instance. Equality and hashing
 * use eventID, eventNO and userID.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.XUtilDB;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 事件实体类
 *
 */
@Table(name = "Events")
public class Event implements Serializable {
	/**
	 * Shared by all instances and created lazily by the JSON constructor on first use; the other
	 * constructors do not touch it.
	 */
	private static XUtilDB helper;
	@Column(name = "height")
	private int height;// 状态图标的高度
	@Column(name = "latitude")
	private float latitude;// 纬度
	@Column(name = "longitude")
	private float longitude;// 经度
	/**
	 * Written only by setStateID, which also sets eventState; getStateID reads eventState rather
	 * than this field.
	 */
	@Column(name = "state")
	private int stateID;
	/**
	 * Primary key column; it stays 0 when no ID is supplied.
	 */
	@Column(isId = true, name = "eventID")
	private int eventID = 0;// 个案ID
	@Column(name = "eventNO")
	private String eventNO = null;// 个案编号
	@Column(name = "content")
	private String content = null;// 个案内容
	@Column(name = "userID")
	private int userID = 0;// 事件所属用户的ID
	@Column(name = "creatUserID")
	private int creatUserID = 0;// 事件录入人的ID
	@Column(name = "address")
	private String address = null;// 事件发生的地址
	@Column(name = "process")
	private String process = null;// 处理情况
	@Column(name = "regionID")
	private int regionID = 1;// 个案所在区域的ID，默认为1
	@Column(name = "isFinish")
	private boolean isFinish = false;// 个案是否办结
	private ArrayAdapterItem region = null;// 个案所在区域
	private LongLat longLat = null;// 事件发生时的经纬度
	private List<String> photoPaths = null;// 图片路径
	private List<String> voicePaths = null;// 语音路径
	/**
	 * Starts as SUBIMT, but most constructors replace it with the result of EventState.getState,
	 * which is null for an ID outside 0 to 4.
	 */
	private EventState eventState = EventState.SUBIMT;// 事件处理状态
	@Column(name = "photoPath1")
	private String photoPath1;// 图片路径
	@Column(name = "photoPath2")
	private String photoPath2;// 图片路径
	@Column(name = "eventDate")
	private long eventDate;// 事件发生的日期
	@Column(name = "updateTime")
	private long updateTime;// 案件变更时间
	private EventType eventSubType;// 事件类型
	private VisitType visitType;// 走访划分
	@Column(name = "eventTypeID")
	private int eventTypeID;// 事件类型
	@Column(name = "visitTypeID")
	private int visitTypeID;// 走访划分类型
	private File voiceFile1;// 音频文件1
	private File voiceFile2;// 音频文件2
	@Column(name = "voicePath1")
	private String voicePath1;// 音频文件1的路径
	@Column(name = "voicePath2")
	private String voicePath2;// 音频文件2的路径
	private EventType eventMainType;// 事件父类型
	/**
	 * 是否已转发
	 */
	@Column(name = "isForward")
	private boolean isForward;

	public Event() {
		super();
	}

	/**
	 * 
	 * @param eventID  个案ID，为0时保留默认值
	 * @param eventDate  事件发生的日期
	 * @param updateTime  更新时间
	 * @param content  事件内容
	 * @param address  事件地址
	 * @param longlat  经纬度
	 * @param photoPath  上传的图片（可多个）
	 * @param voice1  语音文件路径
	 * @param voice2  语音文件路径
	 * @param userID  当前登录用户ID
	 * @param region  所在区域
	 * @param subType   事件类型
	 * @param vt   走访分类
	 */
	public Event(int eventID,long eventDate, long updateTime,
			String content, String address, LongLat longlat,
			List<String> photoPath, String voice1, String voice2, int userID,
			ArrayAdapterItem region, EventType subType, VisitType vt) {
		if (eventID != 0)
			this.eventID = eventID;//个案id

		this.content = content;//事件内容
		this.address = address;//个案地址
		this.userID = userID;//用户ID
		this.region = region;//当前登录用户区域
		setLongLat(longlat);//个案发生的经纬度
		this.photoPaths = photoPath;//图片
		// Only the first two photos are copied into the columns. With three paths, the third stays
		// in photoPaths alone and is not stored.
		if (photoPath != null && photoPath.size() > 0) {//图片是按文件路径存储的
			if (photoPath.size() >= 1)
				photoPath1 = photoPath.get(0);//图片路径1
			if (photoPath.size() >= 2)
				photoPath2 = photoPath.get(1);//图片路径2
		}
		this.eventDate = eventDate;//事件发生的日期
		this.updateTime = updateTime;
		this.eventSubType = subType;//事件类型
		

		this.visitType = vt;//走访分类
		// The stateID field is still 0 at this point, so this yields SUBIMT.
		this.eventState = EventState.getState(stateID);
		
		// subType and vt must be non-null, because both are dereferenced here.
		this.eventTypeID = subType.getTypeID();
		this.visitTypeID = vt.getVisitTypeID();
		
		// A File is made only for a non-null path, but both path columns are copied even when
		// null, so getVoicePaths later skips the missing one.
		if (null != voice1) {
			this.voiceFile1 = new File(voice1);//音频文件1
		}

		if (null != voice2) {
			this.voiceFile2 = new File(voice2);//音频文件2
		}
		this.voicePath1 = voice1;
		this.voicePath2 = voice2;
	}

	/**
	 * Fills photoPaths but not the photoPath1/photoPath2 columns or the type and visit ID columns,
	 * and takes the state from the stateID parameter.
	 */
	public Event(int eventID,String eventNO, long eventDate, long updateTime,
			String content, String address, LongLat longLat,
			List<String> photoPath, String process, int userID, Region region,
			EventType mainType, EventType sub, int stateID,boolean isFinish) {
		
		this.eventID = eventID;
		this.eventNO = eventNO;
		this.eventDate = eventDate;
		this.updateTime = updateTime;
		this.content = content;
		this.address = address;
		this.userID = userID;
		this.process = process;
		this.region = region;
		setLongLat(longLat);
		this.photoPaths = photoPath;
		this.eventSubType = sub;
		this.eventMainType = mainType;
		// An ID with no matching state, such as 7, leaves eventState null, which makes getStateID
		// throw.
		this.eventState = EventState.getState(stateID);
		this.isFinish = isFinish;

	}
	/**
	 * 个案转发构造函数
	 */
	public Event(int userID, String eventNO, EventType eventType,
			long eventDate, long updateTime, String content, String address,
			int stateID ,boolean isForward) {

		// No location is given, so getLongLat later builds one from the zero-valued coordinate
		// fields.
		this.userID = userID;
		this.eventNO = eventNO;
		this.eventSubType = eventType;
		this.eventDate = eventDate;
		this.updateTime = updateTime;
		this.content = content;
		this.address = address;
		this.eventState =  EventState.getState(stateID); 
		this.isForward = isForward;

	}


	/**
	 * 
	 * @param eventDate
	 * @param updateTime
	 * @param content
	 * @param address
	 * @param longLat
	 * @param photoPath
	 * @param userID
	 */
	public Event(long eventDate, long updateTime, String content,
			String address, LongLat longLat, List<String> photoPath,
			   int userID,ArrayAdapterItem region,EventType subType,
				  VisitType vt) {

		this.content = content;
		this.address = address;
		this.userID = userID;
		this.region = region;
		setLongLat(longLat);
		this.photoPaths = photoPath;
		this.eventDate = eventDate;
		this.updateTime = updateTime;
		this.eventSubType = subType;

		this.visitType = vt;
		// The state is set to SUBIMT without a lookup; eventTypeID and visitTypeID stay 0 even
		// though subType and vt are stored.
		this.eventState = EventState.SUBIMT;

	}

	/**
	 * 多案件录入时，只录入事件描述及位置
	 * 
	 * @param eventDate
	 * @param updateTime
	 * @param content
	 * @param address
	 * @param longLat
	 * @param photoPath
	 * @param userID
	 * @param region
	 */
	public Event(long eventDate, long updateTime, String content,
			String address, LongLat longLat, List<String> photoPath,
			int userID, Region region) {
		
		// getEventID and getEventNO return the fields as they stand, which are 0 and null at this
		// point.
		this.eventID = getEventID();
		
		this.eventNO = getEventNO();
		this.eventDate = eventDate;
		this.updateTime = updateTime;
		this.content = content;
		this.address = address;
		this.userID = userID;
		this.region = region;
		setLongLat(longLat);
		this.photoPaths = photoPath;
		if (photoPath != null && photoPath.size() > 0) {
			if (photoPath.size() >= 1)
				photoPath1 = photoPath.get(0);
			if (photoPath.size() >= 2)
				photoPath2 = photoPath.get(1);
		}

		// stateID is still 0 here, so this gives SUBIMT; the same holds in the two constructors
		// below.
		this.eventState = EventState.getState(stateID);
	}

	/**
	 * 多案件录入时，只录入事件描述及位置(在线)
	 * 
	 * @param eventDate
	 * @param updateTime
	 * @param content
	 * @param address
	 * @param longLat
	 * @param photoPath
	 * @param userID
	 * @param region
	 */
	public Event(long eventDate, long updateTime, String content,
			String address, LongLat longLat, List<String> photoPath,
			 int userID, Region region, EventType subType) {

		this.content = content;
		this.address = address;
		this.userID = userID;
		this.region = region;

		setLongLat(longLat);
		this.photoPaths = photoPath;
		this.eventDate = eventDate;
		this.updateTime = updateTime;
		// Only the subtype object is set; eventTypeID stays 0.
		this.eventSubType = subType;

		this.eventState = EventState.getState(stateID);
	}

	/**
	 * 个案列表用
	 * 
	 * @param eventDate
	 * @param updateTime
	 * @param content
	 * @param address
	 * @param longLat
	 * @param photoPath
	 * @param userID
	 * @param region
	 */
	public Event(long eventDate, long updateTime, String content,
			String address, LongLat longLat, List<String> photoPath,
			String voice1, String voice2, int userID, Region region) {
		this.eventID = getEventID();
		this.eventNO = getEventNO();

		this.eventDate = eventDate;
		this.updateTime = updateTime;
		this.content = content;
		this.address = address;
		this.userID = userID;
		this.region = region;

		setLongLat(longLat);

		this.photoPaths = photoPath;
		// Same two-column photo copy as in the first constructor.
		if (photoPath != null && photoPath.size() > 0) {
			if (photoPath.size() >= 1)
				photoPath1 = photoPath.get(0);
			if (photoPath.size() >= 2)
				photoPath2 = photoPath.get(1);
		}
		if (null != voice1) {
			this.voiceFile1 = new File(voice1);
		}

		if (null != voice2) {
			this.voiceFile2 = new File(voice2);
		}
		this.voicePath1 = voice1;
		this.voicePath2 = voice2;
		this.eventState = EventState.getState(stateID);
	}

	/**
	 * 从服务端获取的Event预处理
	 * 
	 * @param event
	 */
	public Event(JSONObject event,Boolean isForward) {
		if (helper==null) {
			helper = XUtilDB.getInstance();
		}
		try {
		    this.isForward = isForward;
			this.eventNO = event.getString("EventNO");
			this.content = event.getString("EventContent");//事件描述
			// The owner ID comes from Launcher.getNowUser(), not from the JSON.
			this.userID = Launcher.getNowUser().getUserID();//所属人id
			this.creatUserID = event.getInt("CreateUserID");//录入人id
			if(!event.isNull("EPTID"))//案件状态
			this.eventState = EventState.getState(event.getInt("EPTID"));
			if(!event.isNull("RegionID"))
			this.region = helper.findRegion(event.getInt("RegionID"));
			if(!event.isNull("VTID"))//走访分类
			this.visitType = helper.findVisitType(event.getInt("VTID"));
			this.eventDate = event.getLong("EventTime");//事件时间
			// For example, an EventTime of 1000 becomes 1000000.
			this.eventDate = eventDate * 1000; // 秒转毫秒
			this.updateTime = event.getLong("UpdateTime");//最后更新时间
			this.updateTime = updateTime * 1000; // 秒转毫秒
			if(!event.isNull("Address"))
			this.address = event.getString("Address");
			// When both keys are present, EventAddress wins because it is applied second.
			if (!event.isNull("EventAddress"))
				this.address = event.getString("EventAddress");
			if (!event.isNull("Processes"))
				this.process = event.getString("Processes");
			// 0 means no subtype: an absent key or a value of 0 skips the database lookup.
			int subTypeID = 0;
			if (!event.isNull("SubBizClassID"))
				subTypeID = event.getInt("SubBizClassID");
			if(subTypeID!=0)
			this.eventSubType=helper.getEventType(subTypeID);//从本地数据库查找事件类型
			// The main type is looked up only when a subtype was found and its parent ID is
			// non-zero; otherwise eventMainType stays null.
			if(eventSubType != null)
			if(eventSubType.getParentID() != 0){
				this.eventMainType=helper.getEventType(eventSubType.getParentID());
			}
			
			
			// Path and Voice are required arrays. A missing one throws and skips everything after
			// it, including IsHandle. At most two entries are taken.
			JSONArray jsonArray = event.getJSONArray("Path");
			photoPaths = new ArrayList<String>();
			if(jsonArray.length()>0){
				photoPaths.add(jsonArray.getString(0));
				if(jsonArray.length()>=2){
					photoPaths.add(jsonArray.getString(1));
				}
			}
			
			JSONArray Voicejson = event.getJSONArray("Voice");
			this.voicePaths = new ArrayList<String>();
			if(Voicejson.length()>0){
				voicePaths.add(Voicejson.getString(0));
				if(Voicejson.length() >= 2){
					this.voicePaths.add(Voicejson.getString(1));
				}
			}
			// isFinish stays false when IsHandle is absent or null.
			if(!event.isNull("IsHandle"))
			this.isFinish=event.getBoolean("IsHandle");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public int getVisitTypeID() {
		return visitTypeID;
	}

	public String getPhotoPath1() {
		return photoPath1;
	}

	public String getPhotoPath2() {
		return photoPath2;
	}

	/**
	 * Built once from the two path columns and then cached. For example, voicePath1 "a" with
	 * voicePath2 null gives ["a"]; later setVoicePath1/2 calls do not change a list that is
	 * already built.
	 */
	public List<String> getVoicePaths() {
		if (voicePaths == null)
			voicePaths = paths(voicePath1, voicePath2);
		return voicePaths;
	}

	/** The given paths that are set (an event read back from the database has only these columns). */
	private static List<String> paths(String... paths) {
		List<String> list = new ArrayList<String>();
		for (String path : paths)
			if (path != null)
				list.add(path);
		return list;
	}
	

	/**
	 * When only the path is set, a new File is returned on every call and is not stored in
	 * voiceFile1; getVoiceFile2 does the same.
	 */
	public File getVoiceFile1() {
		return voiceFile1 == null && voicePath1 != null ? new File(voicePath1) : voiceFile1;
	}

	public File getVoiceFile2() {
		return voiceFile2 == null && voicePath2 != null ? new File(voicePath2) : voiceFile2;
	}

	public String getVoicePath1() {
		return voicePath1;
	}

	public void setVoicePath1(String voicePath1) {
		this.voicePath1 = voicePath1;
	}

	public String getVoicePath2() {
		return voicePath2;
	}

	public void setVoicePath2(String voicePath2) {
		this.voicePath2 = voicePath2;
	}

	public int getEventTypeID() {
		return eventTypeID;
	}

	public void setEventTypeID(int eventTypeID) {
		this.eventTypeID = eventTypeID;
	}

	public int getCreatUserID() {
		return creatUserID;
	}

	public void setCreatUserID(int creatUserID) {
		this.creatUserID = creatUserID;
	}

	public int getEventID() {
		return eventID;
	}

	

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	

	/**
	 * Same lazy fallback as getVoicePaths: when no list was given, the one or two stored photo
	 * paths are gathered and the list is then cached.
	 */
	public List<String> getPhotoPaths() {
		if (photoPaths == null)
			photoPaths = paths(photoPath1, photoPath2);
		return photoPaths;
	}

	public void setPhotoPaths(List<String> photoPaths) {
		this.photoPaths = photoPaths;
	}

	public List<String> getPhotoURLs() {
		return getPhotoPaths();
	}

	public String getEventNO() {
		return eventNO;
	}

	public void setEventNO(String eventNO) {
		this.eventNO = eventNO;
	}

	public long getEventDate() {
		return eventDate;
	}

	public String getEventDateStr() {
		return TimeConverter.date2Str(eventDate);
	}

	public void setEventDate(long caseDate) {
		this.eventDate = caseDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 获取用户ID
	 * @return
	 */
	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	/**
	 * Returns an empty string instead of null, so callers can display it directly.
	 */
	public String getProcess() {
		if(process == null)
			return ""; 
		return this.process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public ArrayAdapterItem getRegion() {
		return this.region;
	}

	/**
	 * regionID is not updated here; getRegionID copies the region's ID the next time it is called.
	 */
	public void setRegion(Region region) {
		this.region = region;
	}


	public VisitType getVisitType() {
		return visitType;
	}

	public void setVisitType(VisitType visitType) {
		this.visitType = visitType;
	}

	public EventType getSubType() {
		return this.eventSubType;
	}

	public void setSubType(EventType caseType) {
		this.eventSubType = caseType;
	}

	public EventType getMainType() {
		return this.eventMainType;
	}

	public void setMainType(EventType caseType) {
		this.eventMainType = caseType;
	}

	public EventState getEventState() {
		return this.eventState;
	}

	public void setEventState(EventState caseState) {
		this.eventState = caseState;
	}

	/**
	 * Without a stored LongLat, for example after a database read, a new object is made on each
	 * call from the float columns, with 0 as the third argument.
	 */
	public LongLat getLongLat() {
		return this.longLat == null ? new LongLat(longitude, latitude, 0) : this.longLat;
	}

	/**
	 * Also fills the longitude and latitude columns, so an event read back from the database keeps
	 * its location.
	 */
	public void setLongLat(LongLat longLat) {
		this.longLat = longLat;
		if (longLat != null) {
			// The cast to float keeps about seven significant digits, so 116.397128 is stored as
			// roughly 116.39713.
			this.longitude = (float) longLat.getLongitude();
			this.latitude = (float) longLat.getLatitude();
		}
	}

	public boolean isForward() {
		return this.isForward;
	}

	public void setForward(boolean isForward) {
		this.isForward = isForward;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Copies the region's ID into regionID before returning it. A region with ID 5 returns and
	 * stores 5; without a region, the stored value (default 1) is returned.
	 */
	public int getRegionID() {
		if (getRegion() != null)
			return regionID = getRegion().getIntID();
		else
			return regionID;
	}

	public void setRegionID(int regionID) {
		this.regionID = regionID;
	}
	/**
	 * Derived from eventState, which setStateID keeps in step. It throws NullPointerException when
	 * eventState is null.
	 */
	public int getStateID() {
		 return getEventState().getStateID(); 	
	}

	/**
	 * An unknown ID such as 9 is stored, but eventState becomes null.
	 */
	public void setStateID(int stateID) {
		this.stateID = stateID;
		this.eventState = EventState.getState(stateID);
	}

	@Override
	public String toString() {
		return "Event [eventID=" + eventID + ", eventNO=" + eventNO
				+ ", content=" + content + ", isForward=" + isForward
				+ ", isFinish=" + isFinish + "]";
	}

	/**
	 * Uses exactly the fields compared in equals, so equal events hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + eventID;
		result = prime * result + ((eventNO == null) ? 0 : eventNO.hashCode());
		result = prime * result + userID;
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Event other = (Event) obj;
		if (eventID != other.eventID)
			return false;
		if (eventNO == null) {
			if (other.eventNO != null)
				return false;
		} else if (!eventNO.equals(other.eventNO))
			return false;
		if (userID != other.userID)
			return false;
		return true;
	}

}
