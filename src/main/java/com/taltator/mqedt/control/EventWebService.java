/*
 * Sends event, staff-record and lookup requests to SOAP web services and reports each outcome to a
 * Handler as a Message instead of returning it. Each method builds a SoapObject under the
 * tempuri.org namespace, wraps it with the inherited getEnvelope, and calls HttpTransportSE
 * synchronously, so the calling thread blocks until the reply or the timeout. Most methods parse
 * the reply with getJsonBody. Message.what tells which request finished, and arg1 is usually 1 on
 * success and -1 when any exception is caught. One shared instance is built by create with an
 * EventHandler and handed out by getInstance.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.model.EventType;
import com.taltator.mqedt.model.VisitType;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.UnitConverter;

import java.io.File;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 事件相关操作的webservice
 * 
 */
public class EventWebService extends WebService {	
	/**
	 * Shared instance; it stays null until create has run once.
	 */
	private static EventWebService eventWebService;
	/** 返回当前片区的人员列表*/
	private static final String GET_PERSONNELLIST = "GetPersonnelList";
	/**WLBLService的网络请求地址*/
	private static final String URL = getWebServiceUrl() + "WLBLService.asmx";
	
	/**
	 * Returns null if create has not been called yet.
	 */
	public static EventWebService getInstance() {
		return eventWebService;
	}

	/**
	 * Only the first call builds the instance, so later calls ignore their context and the
	 * EventHandler keeps the context from that first call.
	 */
	public static void create(Context context) {
		if(eventWebService == null)
			eventWebService = new EventWebService(new EventHandler(context));
	}
	
	public EventWebService(Handler handler){
		super(handler);
	}

	/**
	 * 上传事件
	 * @param event
	 */
	public void submitEvent(Event event) {
		//定下soap服务
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "SubmitEventByRegionAddSpeech");
		
		// The user ID, content and address are sent as given; null values are not filtered here.
		soapObject.addProperty("createUserID", event.getUserID());
		soapObject.addProperty("eventContent", event.getContent());
		soapObject.addProperty("eventAddress", event.getAddress());
		PhotoTools photo1 = new PhotoTools();
		File fileDst1 = null;
		File fileDst2 = null;
		// 两张照片时先压缩第二张，再继续处理第一张
		switch (event.getPhotoPaths().size()) {
		// Case 2 falls through into case 1, so with two paths both photos are handled, second
		// first; with any other count, including zero, both files stay null. Each photo is turned
		// into a Bitmap by convertToBitmap with the arguments 600 and 800, then written by
		// saveBitmap with quality 90 to a File built from its own path.
		case 2:
			String photoPath = event.getPhotoPaths().get(1);
			Bitmap bitmapDst = photo1.convertToBitmap(photoPath, 600, 800, false);
			fileDst2 = photo1.saveBitmap(bitmapDst,new File(photoPath), 90);
		case 1:
			String photoPath1 = event.getPhotoPaths().get(0);
			Bitmap bitmapDst1 = photo1.convertToBitmap(photoPath1, 600, 800, false);
			fileDst1 = photo1.saveBitmap(bitmapDst1,new File(photoPath1), 90);
			break;
		default:
			break;
		}
		// With no file, the photo properties are sent as null, whereas submitStaffEvent sends an
		// empty string in that case.
		String cautionPic1=null;
		String cautionPic2=null;
		if (fileDst1!=null) {
			cautionPic1=UnitConverter.byte2base64(UnitConverter.file2byte(fileDst1));
		}
		if (fileDst2!=null) {
			cautionPic2=UnitConverter.byte2base64(UnitConverter.file2byte(fileDst2));
		}
		
		soapObject.addProperty("photo1", cautionPic1);
		soapObject.addProperty("photo2", cautionPic2);
		// Appending an empty string sends the coordinates as text rather than as numbers.
		soapObject.addProperty("longitude", event.getLongLat().getLongitude() + "");
		soapObject.addProperty("latitude", event.getLongLat().getLatitude() + "");
	
		
		File speech1 = event.getVoiceFile1();
		File speechFile2=event.getVoiceFile2();
		byte[] speechByte1 = null;
		byte[] speechByte2 =null;
		// A missing recording is sent as an empty string; a present one is read to bytes and
		// Base64-encoded.
		String voice1="";
		String voice2="";
		if (speech1 != null) {
			speechByte1 = UnitConverter.file2byte(speech1);
			voice1=UnitConverter.byte2base64(speechByte1);
		}
		if (speechFile2!=null) {
			speechByte2=UnitConverter.file2byte(speechFile2);
			 voice2=UnitConverter.byte2base64(speechByte2);
		}
		soapObject.addProperty("voice1", voice1);
		soapObject.addProperty("voice2", voice2);
				//设置soap 访问对象的信息及属性
		SoapSerializationEnvelope soapEnvelope = getEnvelope(soapObject);
		try {
			// The timeout is 100000 ms (100 s), ten times the 10000 ms used by the lookup requests
			// below.
			HttpTransportSE ht = new HttpTransportSE(URL,100000);
			ht.call("http://tempuri.org/SubmitEventByRegionAddSpeech", soapEnvelope);
			String jsonMessage=soapEnvelope.getResponse().toString();
			JSONObject jsonBean=getJsonBody(jsonMessage);
			
			// Success message: what 0, arg1 1, the local event ID in arg2 and the parsed JSON in
			// obj.
			Message message = new Message();
			message.what = 0;
			message.arg1 = 1;
			message.arg2 = event.getEventID();
			message.obj = jsonBean;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 0;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	/**
	 * 上传人员工作记录
	 * @param event 事件
	 * @param detialAddressID 选择的房屋信息ID
	 */
	public void submitStaffEvent(Event event, int detialAddressID,int personnelID,String visitors) { 
	
	
		//定下soap服务
		 VisitType visitType = event.getVisitType();
		ArrayAdapterItem region = event.getRegion();
		EventType eventtype=event.getSubType();
		// The region, business type, visit type and coordinates are added only when present, so a
		// missing one is left out of the request instead of being sent as null.
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "SubmitStaffEventAddJournals");
		if (region!=null) {
			soapObject.addProperty("regionID", region.getIntID());
		}
		if (eventtype!=null) {
			// The main class comes from the subtype's parent ID and the subclass from the
			// subtype's own ID.
			soapObject.addProperty("mainBizClassID",eventtype.getParentID() );
			soapObject.addProperty("subBizClassID",eventtype.getTypeID() );
		}
		soapObject.addProperty("createUserID", event.getUserID());
		soapObject.addProperty("eventContent", event.getContent());
		soapObject.addProperty("eventAddress", event.getAddress());
		if (visitType!=null) {
		soapObject.addProperty("visitType", visitType.getVisitTypeID());
		}
		PhotoTools photo1 = new PhotoTools();
		File fileDst1=null;
		File fileDst2=null;
		// Unlike submitEvent, a null photo list is tolerated here and simply sends no photos. The
		// same fall-through as in submitEvent handles one or two paths.
		if (event.getPhotoPaths()!=null) {
			switch (event.getPhotoPaths().size()) {
			case 2:
				Bitmap bitmapDst = photo1.convertToBitmap(event.getPhotoPaths().get(1), 600, 800, false);
				fileDst2 = photo1.saveBitmap(bitmapDst, new File(event.getPhotoPaths().get(1)), 90);
			case 1:
				Bitmap bitmapDst1 = photo1.convertToBitmap(event.getPhotoPaths().get(0), 600, 800, false);
				fileDst1 = photo1.saveBitmap(bitmapDst1, new File(event.getPhotoPaths().get(0)), 90);
				break;
			default:
				break;
			}
		}
		// Absent photos are sent as empty strings here, not null.
		String cautionPic1="";
		String cautionPic2="";
		if (fileDst1!=null) {
			cautionPic1=UnitConverter.byte2base64(UnitConverter.file2byte(fileDst1));
		}
		if (fileDst2!=null) {
			cautionPic2=UnitConverter.byte2base64(UnitConverter.file2byte(fileDst2));
		}
		soapObject.addProperty("photo1", cautionPic1);
		soapObject.addProperty("photo2", cautionPic2);
		if (event.getLongLat()!=null) {
			soapObject.addProperty("longitude", event.getLongLat().getLongitude() + "");
			soapObject.addProperty("latitude", event.getLongLat().getLatitude() + "");
		}
		File speech1 = event.getVoiceFile1();
		File speechFile2=event.getVoiceFile2();
		byte[] speechByte1 = null;
		byte[] speechByte2 = null;
		String voice1="";
		String voice2="";
		if (speech1 != null) {
			speechByte1 = UnitConverter.file2byte(speech1);
			voice1=UnitConverter.byte2base64(speechByte1);
		}
		if (speechFile2!=null) {
			speechByte2=UnitConverter.file2byte(speechFile2);
			 voice2=UnitConverter.byte2base64(speechByte2);
		}
		soapObject.addProperty("voice1", voice1);
		soapObject.addProperty("voice2", voice2);
		// The chosen residence, the personnel ID and the visitors text are passed through
		// unchanged.
		soapObject.addProperty("detialAddressID",detialAddressID);
		soapObject.addProperty("personnelID",personnelID);
		soapObject.addProperty("visitors", visitors);
		//设置soap 访问对象的信息及属性
		SoapSerializationEnvelope soapEnvelope = getEnvelope(soapObject);
		try {
			// This request goes to SGBLService.asmx instead of URL, with the same 100 s timeout.
			HttpTransportSE ht = new HttpTransportSE( getWebServiceUrl() + "SGBLService.asmx",100000);
			ht.call("http://tempuri.org/SubmitStaffEventAddJournals", soapEnvelope);
			String jsonMessage=soapEnvelope.getResponse().toString();
			JSONObject jsonBean=getJsonBody(jsonMessage);
			
			Message message = new Message();
			// Results are reported with what 3, using the same arg1 and arg2 scheme as
			// submitEvent.
			message.what = 3;
			message.arg1 = 1;
			message.arg2 = event.getEventID();
			message.obj = jsonBean;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 3;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	
	/**
	 * 上传其他事件
	 * @param name		主题
	 * @param content		事件内容
	 * @param type		事件类型
	 */
	public void submitOtherEvent(String name, String content, int type) {
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "SubmitOtherEvent");
		soapObject.addProperty("Name", name);
		soapObject.addProperty("Content", content);
		// The creator comes from Launcher.getNowUser, which returns the guest account when nobody
		// has logged in.
		soapObject.addProperty("CreateUserID",Launcher.getNowUser().getUserID() );
		soapObject.addProperty("EventType", type);
		SoapSerializationEnvelope envelope = getEnvelope(soapObject);
		// The reply is never read. Success posts what 1 and failure posts what 0, and neither sets
		// arg1.
		try {
			HttpTransportSE ht = new HttpTransportSE(URL,100000);
			ht.call("http://tempuri.org/SubmitOtherEvent", envelope);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	}
	
	
	
	/**
	 * 上传认证
	 * @param event 事件
	 */
	public void uploadAuthen(Event event) {
		// This uses the same SOAP action as submitEvent, but with capitalised property names for
		// the creator, content, address and coordinates. It sends no voice fields.
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "SubmitEventByRegionAddSpeech");
		soapObject.addProperty("CreateUserID",event.getUserID() );
		soapObject.addProperty("EventContent", event.getContent());
		soapObject.addProperty("EventAddress",event.getAddress());
		File  fileDst1=null,fileDst2=null;
		String path1=null,path2=null;
		
		// The paths are collected first, with the same fall-through, so a single path fills only
		// path1.
		switch (event.getPhotoPaths().size()) {
		case 2:
			path2 =event.getPhotoPaths().get(1);
		case 1:
			path1 =event.getPhotoPaths().get(0);
			break;
		default:
			break;
		}
		
		PhotoTools photo1 = new PhotoTools();
		String pic1=null,pic2=null;
		
		// Each path is compressed and encoded on its own. A missing second path leaves pic2 null.
		if (path1!=null) {
			Bitmap bitmapDst = photo1.convertToBitmap(path1, 600, 800, false);
			fileDst1 = photo1.saveBitmap(bitmapDst, new File(path1), 90);
			pic1=UnitConverter.byte2base64(UnitConverter.file2byte(fileDst1));
		}
		if (path2!=null) {
			Bitmap bitmapDst1 = photo1.convertToBitmap(path2, 600, 800, false);
			fileDst2 = photo1.saveBitmap(bitmapDst1, new File(path2), 90);
			pic2=UnitConverter.byte2base64(UnitConverter.file2byte(fileDst2));
		}

		soapObject.addProperty("photo1", pic1);
		soapObject.addProperty("photo2", pic2);
		soapObject.addProperty("Longitude", event.getLongLat().getLongitude() + "");
		soapObject.addProperty("Latitude", event.getLongLat().getLatitude() + "");

		//设置soap 访问对象的信息及属性
		SoapSerializationEnvelope soapEnvelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(URL,100000);
			ht.call("http://tempuri.org/SubmitEventByRegionAddSpeech", soapEnvelope);
			String jsonMessage=soapEnvelope.getResponse().toString();
			JSONObject jsonBean=getJsonBody(jsonMessage);
			Message message = new Message();
			// Results are reported with what 4, following the submitEvent scheme.
			message.what = 4;
			message.arg1 = 1;
			message.arg2 = event.getEventID();
			message.obj = jsonBean;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 4;
			message.arg1 = -1;
			handler.sendMessage(message);
		}
	}

	
	
	/**
	 * This looks up communities for a region on SGBLService with a 10 s timeout. It reports what
	 * 1, arg1 1 with the JSON, or arg1 -1.
	 */
	public void getCommunitiesByRegion(int regionID) {
		// 获取联动菜单的片区
		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"GetCommunitiesByRegion");
		soapObject.addProperty("regionID", regionID);
		SoapSerializationEnvelope soapEnvelope = getEnvelope(soapObject);
		try {
			HttpTransportSE ht = new HttpTransportSE(getWebServiceUrl()
					+ "SGBLService.asmx", 10000);
			ht.call("http://tempuri.org/GetCommunitiesByRegion", soapEnvelope);
			String jsonMessage = soapEnvelope.getResponse().toString();
			JSONObject jsonBean=getJsonBody(jsonMessage);
			Message message = new Message();
			message.arg1 = 1;
			message.what = 1;
			message.obj = jsonBean;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.arg1 = -1;
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	/** 
	 * 获取某个小区的房产信息信息
	 * @param communityID
	 * @param floorNo
	 * @param unitName
	 * @param doorName
	 * @param skipNumber
	 * @param takeNumber
	 */
	public void getResidences(int communityID,int floorNo,int unitName,int doorName,int
			skipNumber,int takeNumber){
		// skipNumber and takeNumber page the residence list. For example, skip 20 and take 10 asks
		// for entries 21 to 30.
		SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetResidenceList");
		soapObject.addProperty("communityID", communityID);
		soapObject.addProperty("floorNo", floorNo);
		soapObject.addProperty("unitName", unitName);
		soapObject.addProperty("doorName", doorName);
		soapObject.addProperty("skipNumber",skipNumber);
		soapObject.addProperty("takeNumber", takeNumber);
		SoapSerializationEnvelope soapEnvelope=getEnvelope(soapObject);
		try {
			HttpTransportSE httpTransportSE=new HttpTransportSE(getWebServiceUrl()
					+ "SGBLService.asmx",10000);
			httpTransportSE.call("http://tempuri.org/GetResidenceList", soapEnvelope);
			String jsonData=soapEnvelope.getResponse().toString();
			JSONObject jsonBean=getJsonBody(jsonData);
			Message message = new Message();
			message.arg1 = 1;
			// arg2 echoes skipNumber, so the receiver can tell which page this reply belongs to.
			message.arg2 = skipNumber;
			message.what = 2;
			message.obj = jsonBean;
			handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message=new Message();
				message.arg1=-1;
				message.what=2;
				handler.sendMessage(message);
			}
	}
	/**
	 * 返回当前片区的人员列表
	 * @param regionId
	 */
	public void getPersonnelList(int regionId,String name){
		// The regionId argument is sent under the property name communityID.
		SoapObject soapObject = new SoapObject("http://tempuri.org/", GET_PERSONNELLIST);
		soapObject.addProperty("communityID", regionId);
		soapObject.addProperty("name", name);
		// Skip and take are sent as the strings "0" and "100", so only the first page of at most
		// 100 people is asked for.
		soapObject.addProperty("skipNumber", "0");
		soapObject.addProperty("takeNumber", "100");
		SoapSerializationEnvelope soapEnvelope=getEnvelope(soapObject);
		try {
			HttpTransportSE httpTransportSE=new HttpTransportSE(getWebServiceUrl()
					+ "SGBLService.asmx",10000);
			httpTransportSE.call("http://tempuri.org/GetPersonnelList", soapEnvelope);
			String jsonMessage=soapEnvelope.getResponse().toString();

			// The raw response string is posted without JSON parsing. what is never set, so it
			// keeps its default of 0.
			Message message = new Message();
			message.arg1 = 1;
			message.obj = jsonMessage;
			handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message=new Message();
				message.arg1=-1;
				handler.sendMessage(message);
			}
	}
}
