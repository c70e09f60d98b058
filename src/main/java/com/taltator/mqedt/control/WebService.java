/*
 * Central plumbing for the app's remote calls: it holds two ICCServer endpoint sets, the active
 * server picked when the class loads, the relative .asmx service file names, the remote operation
 * name strings, and helpers for subclasses, whose constructors are protected. The static getters
 * read the mutable server field on every call, so they follow any later reassignment, while
 * SERVICE_ZMXF and SERVICE_BMFW are built once during class initialization. Instances keep an
 * Android Handler for subclasses. getEnvelope builds a ksoap2 SOAP 1.1 request, getJsonBody and
 * isEnable unpack a JSON reply whose error state sits in Body.ErrorCount, and postURL posts raw
 * XML through Apache HttpClient and returns the reply text.
 */
package com.taltator.mqedt.control;

import android.os.Handler;

import com.taltator.mqedt.model.ICCServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WebService {

	/**
	 * Endpoint set whose nine arguments follow the same order as ICC_SERVER below; the two differ
	 * in ports and path prefixes, and which argument feeds which getter is decided inside
	 * ICCServer.
	 */
	public static final ICCServer ICC_SERVER_TEST = new ICCServer("http://203.0.113.10:8090/",
			"http://203.0.113.10:8081/ICCWapTest/Discounts/DiscountsScanSuccess_wap?decryptString=",
			"http://203.0.113.10:8090/ImgHandler.ashx?Path=",
			"http://203.0.113.10:8080/WebAPITest/api/Remind/",
			"http://203.0.113.10:8081/TestSocial/zhuhuinfos/studyjlselect?Userid=",
			"http://203.0.113.10:8084/",
			"http://203.0.113.10:8081/Yuqingtest/feelstudios/feelindex?userid=",
			"http://203.0.113.10:8081/TestSocial/PocketMailboxsWap/Index?UserID=",
			"http://203.0.113.10:8081/Testsocial/DailyAccounts/index?UserID=");

	/**
	 * Same argument order as ICC_SERVER_TEST; this is the set the active server field is derived
	 * from at class load.
	 */
	public static final ICCServer ICC_SERVER = new ICCServer("http://203.0.113.10/",
			"http://203.0.113.10:8080/Discounts/DiscountsScanSuccess_wap?decryptString=",
			"http://203.0.113.10/ImgHandler.ashx?Path=",
			"http://203.0.113.10:8080/WebAPI/api/Remind/",
			"http://203.0.113.10:8089/zhuhuinfos/studyjlselect?userid=",
			"http://203.0.113.10:8080/",
			"http://203.0.113.10:8085/Feelstudios/Feelindex?userid=",
			"http://203.0.113.10:8089/PocketMailboxsWap/Index?UserID=",
			"http://203.0.113.10:8089/DailyAccounts/index?UserID=");
	/**
	 * Active endpoint set, taken from ICC_SERVER.local() when the class loads; being public,
	 * static and not final, any code may swap it, and every getter below reads it afresh. Java
	 * runs static initializers in text order, so this declaration must stay above SERVICE_ZMXF and
	 * SERVICE_BMFW; below them, getWebServiceUrl() would meet a null server during class loading
	 * and throw.
	 */
	public static ICCServer server = ICC_SERVER.local();

	/**
	 * 10*1000 evaluates to 10000; its unit depends on whichever caller applies it.
	 */
	protected static final int TIME_OUT = 10*1000;
	/**
	 * Default namespace that ASP.NET ASMX services use when none is configured on the service.
	 */
	public static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Service file names here are relative, meant to be joined to the web service root;
	 * SERVICE_HOME_PAGE and SERVICE_HOMEPAGE hold the same value.
	 */
	public static final String SERVICE_USER = "JCSJService.asmx";
	public static final String SERVICE_CIRCLE = "CirclesService.asmx";
	public static final String SERVICE_SQHD = "SocialWorkActivity.asmx";
	public static final String SERVICE_TASK_LIST = "LVRYService.asmx";
	public static final String SERVICE_HOME_PAGE = "HomePageService.asmx";
	public static final String SERVICE_HOMEPAGE = "HomePageService.asmx";
	public static final String SERVICE_USER_HEAD = "UserHeadService.asmx";
	public static final String SERVICE_REDEEM_POINTS = "RedeemPointsService.asmx";
	public static final String SERVICE_DJZR = "PartyBuildingService.asmx";
	public static final String SERVICE_STUDY = "StudyBankService.asmx";
	public static final String SERVICE_SDXF = "SDXFWebService.asmx";
	public static final String SERVICE_UPDATE = "UpgradeVersionService.asmx";
	public static final String SERVICE_SQFW = "CommunityService.asmx";
	public static final String SERVICE_MESSAGE = "RemindService.asmx";
	public static final String SERVICE_NEWS = "NewsService.asmx";
	public static final String SERVICE_SCORE_MESSAGE = "MyScoresService.asmx";
	/**
	 * Unlike its neighbours this is an absolute URL, fixed once at class initialization from the
	 * server selected then; reassigning server afterwards does not update it or SERVICE_BMFW.
	 */
	public static final String SERVICE_ZMXF=getWebServiceUrl()+"ZMXFService.asmx";
	public static final String SERVICE_BMFW= getWebServiceUrl()+"BMFWService.asmx";
	public static final String SERVICE_DISCOUNTS = "EverydayDiscountsService.asmx";
	public static final String SERVICE_WYGL = "Property.asmx";
	public static final String SERVICE_MY_EVENT = "WLBLService.asmx";
	public static final String SERVICE_STAFF_EVENT = "SGBLService.asmx";
	public static final String SERVICE_SMS = "SMSService.asmx";

	/**
	 * Remote operation name strings. Several pairs share a value (SIGN_IN and GET_SIGNIN,
	 * DELETE_PHOTOS and DELETE_CIRCLE_PHOTOS, SUBMIT_PHOTOS and SUBMIT_CIRCLE_PHOTOS, GET_PHOTOS
	 * and GET_CIRCLE_PHOTOS, TASK_LIST_MY_NEXT and GET_CROWD_MY_EVENT_LIST), so a switch or map
	 * keyed on these values cannot tell the members of a pair apart.
	 */
	protected static final String REGISTER = "Register";
	public static final String SIGN_IN = "SignIn";
	protected static final String GET_SIGNIN="SignIn";
	public static final String GET_ADDRESS = "GetAddress";
	public static final String RECORD_SPOT = "RecordSpot";
	protected static final String COMMAND_QUERY_COLUMN = "RELATIVE_FOLDER_QUERY";
	protected static final String COMMAND_QUERY_VIDEO = "RELATIVE_CONTENT_QUERY";
	protected static final String COMMAND_QUERY_VIDEO_INFO = "CONTENT_QUERY";

	protected static final String COMMAND_PLAY_RECORD_SEARCHER = "PLAY_RECORD_SEARCHER";
	protected static final String COMMAND_INSERT_PLAY_RECORD = "INSERT_PLAY_RECORD";
	protected static final String COMMAND_QUERY_USER = "ARERCODE_USER_QURERY";

	protected static final String COMMAND_USER_INFO = "USER_INFO";
	protected static final String COMMAND_LOGIN_USER = "USER_LOGIN";
	protected static final String UNLOCK_COUPON = "CouponsUnbind";
//************任务列表*************
	protected static final String TASK_LIST = "TaskList";
	protected static final String TASK_LIST_NEXT = "PullDownTaskListByRegion";
	protected static final String TASK_LIST_MY_PRE = "PullUpMyTask";
	public static final String GET_CROWD_MY_EVENT_LIST = "PullDownMyTask";
	/**
	 * 关注
	 */
	public static final String SUBSCRIBE = "IsSubscribe";
	public static final String SUBSCRIBE_NEWS_TYPE = "CustomNewsColumn";

	/**
	 * 行业公告
	 */
	public static final String GET_NEWS_COLUMNS = "GetNewsColumnsByRegion";
	public static final String GET_NEWS_TYPES = "GetCustomNewsColumns";
	public static final String GET_NEWS_LIST_NEXT = "PullDownNewsList";
	public static final String GET_NEWS_RECOMMEND = "GetTodayCustomNewsByRegion";
	protected static final String GET_NEWS_ADVERTISEMENTS = "GetAdvertisementsOfNewsColumnByRegion";
	protected static final String GET_APP_ADVERTISEMENTS = "GetAdvertisementsOfApplyByRegion";
	
	/**
	 * 我的事连接口
	 */
	public static final String MY_EVENTS = "MyEvent";
	public static final String MY_EVENTS_NEXT = "PullDownMyEvent";
	public static final String GET_STORE_LIST_NEXT = "PullDownStoresListByRegion";
	public static final String GET_DISCOUNT_LIST_NEXT = "PullDownDiscountsList";

	public static final String GET_CIRCLES = "GetCircles";
	/**
	 * 获取圈子分类列表
	 */
	public static final String GET_CIRCLE_TYPES = "GetCircleTypes";
	/**
	 * 我加入的圈子
	 */
	public static final String GET_JOINED_CIRCLES = "GetJoinedCircles";
	/**
	 * 获取添加“固定圈子”
	 */
	public static final String GET_FIXED_CIRCLES = "GetCirclesOfHome";
	public static final String SUBMIT_VOLUNTEER_COMMENT = "VolunteerCommentActivity";
	public static final String GET_VOLUNTEER_LIST = "GetVolunteerActivityList";
	public static final String GET_NEW_ACTIVITY = "GetNewActivities";
	public static final String GET_COMPONENTS = "GetComponents";
	public static final String GET_PERSONAL_TRAJECTORY = "GetPersonalTrajectorys";
	public static final String GET_PARTY_TRAJECTORY = "GetPartyTrajectorys";
	public static final String GET_VOLUNTEER_COMMENT_LIST = "GetVolunteerDetailCommentedList";
	public static final String Get_Volunteer_Trajectory_List = "GetVolunteerTrajectoryList";
	public static final String Get_Volunteer_Trajectory_Locations = "GetVolunteerTrajectoryLocations";
	public static final String Get_Volunteer_Trajectory_Data = "GetVolunteerTrajectoryData";
	public static final String VOLUNTEER_NOW_TIME = "GetVolunteerNowTime";
	/**志愿活动详情*/
	public static final String GET_VOLUNTEER_DETAIL = "GetVolunteerDetail";
	/**志愿活动列表*/
	public static final String RECOMMEND_LIST = "ZMXFActivityRecommendList";
	/**点击志愿服务活动记录*/
	public static final String CLICK_VOLUNTEER_ACTIVITY = "ClickVolunteerActivity";
	/**参与志愿服务活动记录*/
	public static final String APPLY_ACTIVITY = "ApplyVolunteerActivity ";
	public static final String GET_DEBRIEFINGS = "GetDebriefings";
	public static final String GET_DEBRIEFING_DETAIL = "GetDebriefingDetail";
	public static final String GET_CONVENIENCE_SERVICES_LIST = "GetConvenienceServicesList";
	public static final String GET_CONSTRUCTOR = "GetConstructionUnit";
	public static final String GET_COMMUNITY_CAMPAIGN_LIST="GetSocialWorkActivity";
	protected static final String CREAT_COMMUNITY_CAMPAIGN = "CreateActivity";
	public static final String GET_CIRCLE = "GetQYCircleDetail";
	/**
	 * 获取圈子成员 */
	public static final String GET_CIRCLE_MEMBER = "GetMembersOfCircle";
	/**
	 * 获取圈子话题列表 */
	public static final String GET_CIRCLE_TOPIC_LIST = "GetTopics";
	/**
	 * 获取圈子活动 */
	public static final String GET_CIRCLE_ACTIVITY = "GetActivitiesOfCircle";
	protected static final String GET_CIRCLE_MEMBER_RANK = "GetCircleMemberRankings";
	protected static final String GET_COMMUNITY_RANK = "GetCommunityCompassionsRankingAddYear";
	protected static final String GET_PERSONAL_RANK = "GetAchieveRanking";
	protected static final String GET_RANK = "GetRankByRegion";
	protected static final String GET_LOVE_RELAY_STATICS = "GetCompassionsCount";
	protected static final String DELETE_PHOTOS = "DeletePhotos";
	protected static final String GET_COMMUNITIES_BY_REGION = "GetCommunitiesByRegion";
	/**
	 * HANDLE_ERR is -1, the same number WebServiceHandler uses for ERR_NET, while that class uses
	 * 0 for ERR; a receiver checking both sets of codes cannot tell HANDLE_ERR from ERR_NET.
	 */
	public static final int HANDLE_OK = 1;
	public static final int HANDLE_ERR = -1;
	protected static final String GET_RESIDENCES = "GetResidenceList";
	protected static final String GET_PHOTOS = "GetPhotos";
	protected static final String GET_REPAIR_TYPE_LIST = "GetRepair";
	protected static final String GET_FIXEDNEWSCOLUMN = "GetFixedNewsColumnsByRegion";
	protected static final String GET_TASK_LIST = "GetTasks";
	protected static final String CREATE_SERVICE_PRICE = "CreateServicePrice";
	protected static final String DELETE_CIRCLE_PHOTOS = "DeletePhotos";
	protected static final String GET_CREATESCOUTS = "CreateScouts";
	protected static final String CREATE_SERVICE_ORDER = "CreateOrder";
	protected static final String HANDLE_SERVICE_ORDER = "HandleOrderAddCouponID";
	/** * 支付宝 */
	protected static final String HANDLE_SERVICE_ORDER_ALIPAY = "HandleOrderAddCouponIDForAndriod";
	protected static final String GET_SERVICE_EVAL_LIST = "GetEvaluationCommunityServices";
	protected static final String EVALUATE_SERVICE = "EvaluationCommunityServices";
	protected static final String SUBMIT_PHOTOS = "SubmitPhotos";
	protected static final String GET_SCORE_HISTORY = "GetScoreLogsBySSID";
	public static final String GET_SCORE = "GetScoreDetails";
	protected static final String GET_SCORE_MESSAGE = "GetMyScoresMessage";
	protected static final String SEND_SCORE = "sendScore";

	protected static final String CREATE_CIRCLE_ACTIVITY = "CreateCircleActivitiesAddEndTime";
	protected static final String GET_CIRCLE_ACTIVITY_DETAIL = "GetActivityDetail";
	protected static final String APPLY_QUIT_CIRCLE = "ApplyOrQuitCircle";
	protected static final String COMMENTED_CIRCLE_ACTIVITY = "CommentActivity";
	protected static final String EVALUATED_CIRCLE_ACTIVITY = "EvaluateActivity";
	protected static final String GET_CIRCLE_ACTIVITY_STATISTICS = "GetActivityOfStatistics";
	protected static final String AUDIT_CIRCLE_APPLICATION = "ProcessApplication";
	protected static final String GET_CIRCLE_STATISTICS = "CircleOfStatistics";
	protected static final String GET_CIRCLE_APPLY_MEMBER = "GetApplyMembersOfCircle";
	protected static final String SUBMIT_CIRCLE_PHOTOS = "SubmitPhotos";
	protected static final String GET_CIRCLE_PHOTOS = "GetPhotos";
	protected static final String APPLY_CIRCLE_ACTIVITY = "ApplyActivity";
	protected static final String EVALUATED_CIRCLE_MEMBER = "EvaluateMembers";
	protected static final String GET_EVALUATE_CIRCLE_MEMBER = "GetEvaluateMembers";
	protected static final String IS_EVALUATED_CIRCLE_ACTIVITY = "IsCommentActivity";
	protected static final String GET_CIRCLE_ACTIVITY_EVALUATED = "GetEvaluatedActivityList";
	protected static final String GET_CIRCLE_ACTIVITY_COMMENTED = "GetCommentedActivityList";

	protected static final String CREATE_CIRCLE_TOPIC = "SubmitTopic";
	protected static final String CREATE_CIRCLE_VOTE = "SumbitVote";
	protected static final String APPLY_TASK = "ApplyTask";
	protected static final String FINISH_TASK = "FinishTask";
	protected static final String CREATE_ASSIGNED_TASK = "SumbitAssignedTask";
	protected static final String GET_EXECUTORS = "getExecutors";

	protected static final String GET_MATERIAL_TASK_LIST = "GetMaterialTaskList";
	protected static final String GET_MATERIAL_TASK_PERSONNEL_LIST = "GetMaterialTaskPersonnelList";
	protected static final String HANDLE_MATERIAL_TASK = "HandleMaterialTask";
	protected static final String FINISH_MATERIAL_TASK = "FinishMaterialTask";

	protected static final String GET_TASK_MSG_COUNT = "GetDataStatisticsOfTask";
	protected static final String CREATE_CIRCLE_TOPIC_COMMENT = "GetCommentedTopics";
	protected static final String SUBMIT_CIRCLE_TOPIC_COMMENT = "CommentTopic";
	protected static final String SUBMIT_CIRCLE_VOTE = "SubmitVotingOptions";

	protected static final String GET_CIRCLE_VOTE_LIST = "GetVotes";
	protected static final String VERSION_UPDATE = "GetNewVersion";
	protected static final String GET_SERVICE_ORDER_LIST = "GetOrder";
	protected static final String GET_SERVICE_ORDER_DETAIL = "GetCommunityServiceOrdelDetail";
	protected static final String GET_SERVICE_COUPON_LIST = "GetCoupons";
	protected static final String GET_USER_WEALTH = "GetUserWealth";

	protected static final String GET_PLAN_ESTIMATES = "GetEvaluationLogs";
	protected static final String MODIFY_USER_INFO = "ModifyUserInformaction";
	protected static final String SMS = "SMSNotification";


	protected static final String SUBMIT_FILE = "CreateFile";
	protected static final String GET_FILE_DETAIL = "GetPropertyFileDetail";

	public static final String GET_FILES = "GetPropertyFile";
	protected static final String GET_STUDY_BOOK_LIST = "GetBooks";
	protected static final String GET_STUDY_NEWS_LIST = "GetNewsStations";
	protected static final String GET_STUDY_SCORE_RANK_LIST = "GetUserRankingList";
	protected static final String GET_STUDY_HOURS_RANK = "GetUserRankingDetail";
	protected static final String GET_STUDY_BOOK_RECORD_LIST = "GetLearningTimes";
	protected static final String GET_STUDY_BOOK_RECORD_CAPTURE_RESULT = "SumbitLearnRecords";

	protected static final String TASK_LIST_SELECT_NEXT = "PullDownSelectedTaskList";
	protected static final String TASK_LIST_MY_NEXT = "PullDownMyTask";
	protected static final String SELECT_TASK = "SelectTask";
	protected static final String LOGIN = "Login";
	protected static final String MODIFY_HEAD = "ModifyHead";
	protected static final String REDEEM_COINS = "RedeemCoins";
	protected static final String GET_COIN_RECORDS = "PullDownCoinRecords";
	protected static final String GET_DJZR_TASK_INFO = "GetTaskDetail";
	public static final String GET_DJZR_RANK_SECRETARY = "GetResponsiblePersonRank";
	protected static final String SUBMIT_EVENT = "SubmitEventByRegionAddSpeech";
	protected static final String SUBMIT_DJZR_PLAN = "HandleTask";
	protected static final String SUBMIT_DJZR_EVALUATION = "EvaluateTask";
	/**数据统计*/
	protected static final String GET_DATA_STATISTICS = "GetDataStatistics";
	protected static final String SELECT_AROUND_TASKS = "SelectAroundTasks";
	protected static final String SUBMIT_TASK = "SubmitCompassionPlus";
	protected static final String SUBMIT_DEBRIEFING = "SumbitDebriefing";
	protected static final String GET_ALIPAY_CONFIG = "GetAlipayConfiguration";
	protected static final String GET_ALIPAY_APPLY = "GetAlipayApply";
	protected static final String EVENT_DUTY_NEXT = "PullDownMyDutyByRegion";
	protected static final String HANDLE_ORDER_ADD_PAYMENT_AMOUNT = "HandleOrderAddPaymentAmount";

	protected static final String GET_MESSAGE_TYPES = "GetRemindTypes";
	protected static final String GET_MESSAGE_HISTORYS = "GetRemindHistoryLogs";

	protected static final String GRID_NUMBER = "GetGridNOs";

	protected static final String SUBMIT_OTHER_EVENT = "SubmitOtherEvent";
	protected static final String SUBMIT_STAFF_EVENT = "SubmitStaffEventAddJournals";

	protected static final String EVENT_BIZ_CLASS = "GetEventBizClass";
	protected static final String EVENT_HANDLE = "EventHandle";
	protected static final String EVENT_HANDLE_FOR_CONTENT = "EventHandleForContent";
	protected static final String EVENT_HANDLE_GRID = "EventHandleAddGridNO";
	protected static final String EVENT_HANDLE_PA = "EventHandleFor365ByGrid";
	protected static final String EVENT_HANDLE_PA_GET_ACCOUNT = "EventHandleFor365GetAccount";

	protected static final String SDXF_BIND_USER = "RegisteredUsers";
	protected static final String SDXF_GET_USER = "GetSDXFUser";

    /**街镇下面的类别*/
	protected static final String GET_UNIT_LIST="GetUnit";
	/**街镇下面的列次小区*/
	protected static final String GET_COMPONENT_LIST="GetComponent";
	protected static final String GET_GOODS="PullDownGoodsByRegion";



	/**
	 * Each getter below forwards to the current server, so its answer changes whenever server is
	 * reassigned, and a null server makes every one of them throw NullPointerException.
	 */
	public static String getPicUrl(){
		return server.getPictureRoot();
	}

	public static String getWebServiceUrl(){
		return server.getWebServiceRoot();
	}

	public static String getWebSiteDiscountRoot(){
		return server.getWebSiteDiscountRoot();
	}

	public static String getMessageRoot(){
		return server.getMessageRoot();
	}

	public static String getVisiServicerUrl(){
		return server.getVisiServicerUrl();
	}

	public static String getAccessoryFileUrl(){
		return server.getAccessoryFileUrl();
	}

	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null, so
	 * subclasses built that way must not post messages to it.
	 */
	protected Handler handler;

	/**
	 * Protected constructors mean instances come only from subclasses or from code in this
	 * package.
	 */
	protected WebService(Handler handler) {
		this.handler = handler;
	}

	protected WebService() {}

	protected SoapSerializationEnvelope getEnvelope(SoapObject soapObject) {
		// Sets a process-wide system property that turns off persistent connections for java.net
		// HTTP connections everywhere in the app, not just for this envelope, and it is set again
		// on every call.
		System.setProperty("http.keepAlive", "false");
		// SOAP 1.1 envelope with dotNet enabled, which makes ksoap2 write parameters in the form
		// ASP.NET services expect; the caller still chooses the transport and URL.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		return envelope;
	}

	public JSONObject getJsonBody(Object result) throws JSONException {
		// The raw result must already be a String holding JSON; any other type fails here with
		// ClassCastException.
		String strResponse = (String) result;
		// Returns the object under the top-level Body key, e.g. {"Body":{"ErrorCount":0}} yields
		// {"ErrorCount":0}; invalid JSON, or a Body that is missing or not an object, throws
		// JSONException.
		return new JSONObject(strResponse).getJSONObject("Body");
	}

	public boolean isEnable(JSONObject jsonBody) throws JSONException {
		// getInt also accepts a numeric string such as "0", and throws JSONException when
		// ErrorCount is absent or not numeric, so callers get an exception, not false, for a
		// malformed body.
		int errCode = jsonBody.getInt("ErrorCount");
		// Only exactly zero counts as success; 1, 3 or -1 all return false.
		return errCode == 0 ? true : false;
	}

	/**
	 * Posts strParam as a UTF-8 text/xml body to url and returns the reply text, or an empty
	 * string when the status is outside 200 to 299, the reply has no entity, or anything throws;
	 * an empty successful reply also yields an empty string, so callers cannot tell it from a
	 * failure.
	 */
	public String postURL(String url,String strParam){
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

		String result="";
		HttpClient postClient = null;
		InputStream inputstream = null;
		try{

			HttpPost httppost = new HttpPost(url);

			// strParam is encoded as UTF-8 here, and the reply is decoded as UTF-8 below whatever
			// charset the server declares.
			StringEntity stringentity = new StringEntity(strParam, "UTF-8");
			stringentity.setContentType("text/xml");
			httppost.setHeader("Content-Type", "text/xml");
			httppost.setEntity(stringentity);

			// A fresh client per call, shut down in finally, so no connections are pooled between
			// calls.
			postClient = new DefaultHttpClient();
			HttpResponse response = postClient.execute(httppost);
			int tempcode = response.getStatusLine().getStatusCode();
			//取出应答字符串
			HttpEntity entity = response.getEntity();
			// A 204 or 404 skips the read entirely and result stays empty; 299 passes this check
			// and 300 does not.
			if(entity != null && tempcode >= 200 && tempcode < 300) {
				inputstream = entity.getContent();
				// Bytes are gathered whole and decoded once at the end, so a multi-byte UTF-8
				// character split across two 8192-byte reads still decodes correctly.
				byte[] byteArr = new byte[8192];
				int totalRead = 0;
				// read returns -1 only at end of stream; each pass copies exactly the count it
				// got, so a short last chunk adds no padding.
				while ((totalRead = inputstream.read(byteArr, 0, byteArr.length)) != -1) {
					bytearrayoutputstream.write(byteArr, 0, totalRead);
				}
				byte[] out = bytearrayoutputstream.toByteArray();
				// result is assigned only after the full read, so a read that fails midway leaves
				// it empty rather than partial.
				result = new String(out, "utf-8");
			}
			// Closing sits inside the main try, so if reading throws, this block is skipped and
			// the stream is released only by the connection manager shutdown in finally.
			try {
				if (null != inputstream) {
					inputstream.close();
					inputstream = null;
				}
				bytearrayoutputstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including an exception thrown before postClient was assigned,
			// which is why shutdownHttpClient accepts null.
			shutdownHttpClient(postClient);
		}
		// Logs the whole reply body, empty or not, to standard error on every call.
		System.err.println("postURL:" + result);
		return result;
	}

	/**
	 * 关闭http client 释放资源
	 *
	 * @param client
	 * 要关闭的client
	 */
	private void shutdownHttpClient(HttpClient client) {
		// Skips a null client, e.g. when HttpPost rejected a malformed URL before any client
		// existed; otherwise shutdown closes every connection that client's manager holds.
		if (client != null && client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
		}
	}

}
