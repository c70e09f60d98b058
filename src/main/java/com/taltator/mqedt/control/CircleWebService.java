/*
 * Client wrapper for one SOAP web service that handles circles, their activities, topics, votes
 * and member rankings. Each public method follows the same path: it builds a SoapObject named
 * after the remote operation, adds named parameters, wraps it with the inherited getEnvelope,
 * makes a blocking HttpTransportSE call, and turns the reply into a JSONObject with the inherited
 * getJsonBody. The outcome goes to the inherited handler as a Message. On success arg1 is 1 and
 * obj holds the JSON. On any caught exception arg1 is -1 and obj is left unset. A single static
 * instance is built by create(Context) and returned by getInstance, so every caller's results
 * arrive at the same handler and are told apart only by what, arg2 or the Bundle.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.util.UnitConverter;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CircleWebService extends WebService{
	/**
	 * Computed once, when the class is initialised, from the inherited base address plus the
	 * service file name. A later change to what getWebServiceUrl returns does not reach this
	 * field.
	 */
	private final static String URL = getWebServiceUrl() + "CirclesService.asmx";
	/**
	 * Shared instance handed out by getInstance. It stays null until create has run, so
	 * getInstance returns null before that point.
	 */
	private static CircleWebService loginWebService;

	/**
	 * Passes the handler to WebService. The handler field that every method below posts to is
	 * inherited, so all replies from this object go to this one handler.
	 */
	public CircleWebService(Handler handler) {
		super(handler);
	}

	/**
	 * Returns the instance built by create without building one. Callers must make sure create has
	 * already run, or they get null back.
	 */
	public static CircleWebService getInstance() {
		return loginWebService;
	}

	/**
	 * Builds the instance only on the first call. Later calls, even with a different Context, keep
	 * the first LauncherHandler, so results keep going to the handler made from the first context.
	 */
	public static void create(Context context) {
		if(loginWebService == null) {
			loginWebService = new CircleWebService(new LauncherHandler(context));
		}
	}

	/**
	 * Fetches one circle's detail for a user. The Message leaves what at its default of 0, so the
	 * handler can only check arg1 to tell success (1) from failure (-1).
	 */
	public void getCircle(int userID) {
		String methodName = "GetQYCircleDetail";
		// The namespace given here and the SOAPAction string passed to transport.call are both the
		// same prefix plus methodName. If the operation name changes, both stay in step because
		// they are built from this one variable.
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		// getEnvelope is inherited and wraps the request object. Its exact SOAP settings are
		// defined in WebService.
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			// Connection timeout is 10000 ms. The call blocks the current thread until the reply
			// arrives, the timeout expires or an exception is thrown.
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			// If the service returns no body, toString on null throws a NullPointerException. That
			// exception is caught below and reported as arg1 = -1 rather than escaping the method.
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			// A reply that getJsonBody cannot parse throws here. It goes down the same failure
			// path, so no partially built success message is ever sent.
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e){
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Requests the circles for a region and a user. The streetID argument is sent under the
	 * parameter name RegionID. The reply carries no what code.
	 */
	public void getFixedCircles(int streetID, int userID) {
		String methodName = "GetCirclesOfHome";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("RegionID", streetID);
		property.addProperty("UserID", userID);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e){
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through the circles a user has joined: SkipNumber items are skipped and then
	 * TakeNumber items are taken. Example: the third page of 10 items uses skip 20, take 10.
	 */
	public void getJoinedCircles(int userID, int skipNumber, int takeNumber) {
		String methodName = "GetJoinedCircles";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		// Marks whether this request is the first page. With skip 0, arg2 becomes 1; with skip 20,
		// arg2 becomes 0. The failure message never sets arg2, so there it is always 0.
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e){
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fetches the list of circle types. The request carries no parameters, so only the operation
	 * name reaches the server.
	 */
	public void getCircleTypes() {
		String methodName = "GetCircleTypes";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			// Prints the raw response text to standard error before parsing. This happens even
			// when getJsonBody then fails on that text.
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e){
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through circles filtered by type. The caller's method code is echoed in what so that a
	 * shared handler can route the reply. takeNumber is echoed in the Bundle.
	 */
	public void getCircleListNext(int method, int userID, int circleTypeID, int skipNumber, int takeNumber) {
		String methodName = "GetCircles";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		property.addProperty("CircleTypeID", circleTypeID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		// Same first-page rule as the other paged calls: skip 0 gives arg2 = 1, and any other skip
		// value gives 0.
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			// The Bundle key "takeNumber" is read by the handler side. Renaming it here without
			// changing the reader would silently make that value come back as the Bundle default.
			Bundle data = new Bundle();
			data.putInt("takeNumber", takeNumber);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends flag as the IsApply parameter. This one operation covers both applying to and leaving
	 * a circle, depending on the value the caller passes.
	 */
	public void applyOrQuitCircle(int method, int userID, int circleID, int flag) {
		String methodName = "ApplyOrQuitCircle";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		property.addProperty("CircleID", circleID);
		property.addProperty("IsApply", flag);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through the people who have applied to a circle. The reply carries the first-page flag
	 * in arg2 but sets no what code.
	 */
	public void getCircleApplicantListNext(int circleID, int skipNumber, int takeNumber) {
		String methodName = "GetApplyMembersOfCircle";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CircleID", circleID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Submits a decision on an application. The status value is sent as the CUAID parameter and is
	 * also echoed in arg2 on success, so the handler knows which decision the reply belongs to.
	 */
	public void auditApplication(int method, int circleID, int userID, int status) {
		String methodName = "ProcessApplication";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CircleID", circleID);
		property.addProperty("UserID", userID);
		property.addProperty("CUAID", status);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			// Only the success message echoes status. The failure message leaves arg2 at 0.
			msg.arg2 = status;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through a circle's members. It uses the same skip/take paging and arg2 first-page flag
	 * as the other list calls, with no what code.
	 */
	public void getCircleMemeberListNext(int circleID, int skipNumber, int takeNumber) {
		String methodName = "GetMembersOfCircle";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CircleID", circleID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through a circle's activities for a user. what carries the caller's method code, arg2
	 * the first-page flag, and the Bundle the page size.
	 */
	public void getCircleActListNext(int method, int userID, int circleID, int skipNumber, int takeNumber) {
		String methodName = "GetActivitiesOfCircle";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		property.addProperty("CircleID", circleID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			Bundle data = new Bundle();
			data.putInt("takeNumber", takeNumber);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Creates a circle activity. imgStrList is passed to the service as one string under
	 * PhotoList, not as a list. endTime is a boxed Long, so a null can reach addProperty.
	 */
	public void createCircleActivity(int userID, int circleID,
			String circleActTitle, int circleActTypeID,
			String circleActContent, String imgStrList,
			Long endTime) {
		// The operation name must match the server's operation exactly, because it is used for
		// both the request element and the SOAPAction.
		String methodName = "CreateCircleActivitiesAddEndTime";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		property.addProperty("CircleID", circleID);
		property.addProperty("CATitle", circleActTitle);
		property.addProperty("CATID", circleActTypeID);
		property.addProperty("CAContent", circleActContent);
		property.addProperty("PhotoList", imgStrList);
		property.addProperty("EndTime", endTime);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through evaluations of one activity. An empty Bundle is attached, so the Bundle's
	 * presence carries no page size here, unlike the calls that store takeNumber.
	 */
	public void getCircleEvalActNext(int circleActID, int skipNumber, int takeNumber) {
		String methodName = "GetEvaluatedActivityList";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			Bundle data = new Bundle();
			msg.setData(data);
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Applies the given user to an activity. The reply is routed by the caller's method code in
	 * what.
	 */
	public void applyCircleActivity(int method, int circleActID, int userID) {
		String methodName = "ApplyActivity";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("UserID", userID);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Asks whether a user has already commented on an activity. The activity id is echoed in arg2
	 * on success, so a handler serving many activities can match the reply to its item.
	 */
	public void isEvalCircleActivity(int method, int circleActID, int userID) {
		String methodName = "IsCommentActivity";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("UserID", userID);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.arg2 = circleActID;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fetches statistics for one activity. Success and failure both carry the method code in what;
	 * arg2 is unused.
	 */
	public void getCircleActStatistics(int method, int circleActID) {
		String methodName = "GetActivityOfStatistics";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Submits an evaluation with text and a score. The score is sent as given, because this code
	 * does no range check before the call.
	 */
	public void evalCircleActivity(int circleActID, int userID,
			String evalContent, int evalScore) {
		String methodName = "EvaluateActivity";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("UserID", userID);
		property.addProperty("EvaluateContent", evalContent);
		property.addProperty("EvaluateScore", evalScore);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through comments on an activity, with the skip 0 first-page flag in arg2 and no what
	 * code.
	 */
	public void getCircleActCommListNext(int circleActID, int skipNumber, int takeNumber) {
		String methodName = "GetCommentedActivityList";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts a comment on an activity under the given user. The text goes out as the CCContent
	 * parameter.
	 */
	public void commentCircleAct(int method, int circleActID, int userID,
			String commentContent) {
		String methodName = "CommentActivity";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("UserID", userID);
		property.addProperty("CCContent", commentContent);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through the members who can be evaluated for an activity. The reply is routed by what,
	 * with the first-page flag in arg2.
	 */
	public void getCirclerListNext(int method, int circleActID,
			int skipNumber, int takeNumber) {
		String methodName = "GetEvaluateMembers";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends all member scores in a single call. circlerScoreList is passed unchanged as the
	 * EvaluateMemberJson string, so building its JSON text is the caller's job.
	 */
	public void evalCircler(int method, int circleActID,
			String circlerScoreList) {
		String methodName = "EvaluateMembers";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", circleActID);
		property.addProperty("EvaluateMemberJson", circlerScoreList);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Uploads one picture for an activity. The user id comes from Launcher's current user rather
	 * than a parameter. what is always 0 and picNo is echoed in arg2, so the handler can tell
	 * which of several pictures a reply belongs to.
	 */
	public void uploadPhoto(int actID, String picPath, int picNo) {
		String methodName = "SubmitPhotos";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CAID", actID);
		// Runs before the try block. Anything thrown while reading the current user, or while
		// reading and encoding the file on the next lines, leaves this method without a message
		// being sent to the handler.
		property.addProperty("UserID", Launcher.getNowUser().getUserID());
		String photoString;
		byte[] fileData = UnitConverter.file2byte(new File(picPath));
		// The whole file is held in memory, first as bytes and then as a base64 string that is
		// about four thirds the size. Example: a 3 MB image becomes roughly 4 MB of text inside
		// the envelope.
		photoString = UnitConverter.byte2base64(fileData);
		property.addProperty("Photo", photoString);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 100000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 1;
			msg.arg2 = picNo;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fetches overall circle statistics with no parameters. The reply is routed only by the method
	 * code in what.
	 */
	public void getCircleOfStatistics(int method) {
		String methodName = "CircleOfStatistics";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through the member rankings. Unlike the other paged calls it computes no first-page
	 * flag, so arg2 is 0 on both outcomes; the page size travels in the Bundle.
	 */
	public void getCirclerRankListNext(int method, int skipNumber, int takeNumber) {
		String methodName = "GetCircleMemberRankings";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			Bundle data = new Bundle();
			data.putInt("takeNumber", takeNumber);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through a circle's topics, with the first-page flag in arg2 and no what code.
	 */
	public void getCircleTopicListNext(int circleID, int skipNumber, int takeNumber) {
		String methodName = "GetTopics";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CircleID", circleID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Creates a topic. imgStrList is sent as one PicList string, and the description goes out as
	 * TopicContent.
	 */
	public void createCircleTopic(int userID, int circleID,
			String topicTitle,	String topicDesc, String imgStrList) {
		String methodName = "SubmitTopic";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		property.addProperty("CircleID", circleID);
		property.addProperty("TopicTitle", topicTitle);
		property.addProperty("TopicContent", topicDesc);
		property.addProperty("PicList", imgStrList);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through the comments on a topic. what carries the caller's method code and arg2 the
	 * skip 0 first-page flag.
	 */
	public void getCircleTopicComment(int method, int topicID,
			int skipNumber, int takeNumber) {
		String methodName = "GetCommentedTopics";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("TopicID", topicID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Posts a comment on a topic. The text goes out as the CTContent parameter, and the reply is
	 * routed by the method code in what.
	 */
	public void submitCircleTopicComment(int method, int topicID,
			int userID, String commentContent) {
		String methodName = "CommentTopic";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("TopicID", topicID);
		property.addProperty("UserID", userID);
		property.addProperty("CTContent", commentContent);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Creates a vote. The operation name and the option parameter name must stay spelled exactly
	 * as the service expects, or the call fails and arrives as arg1 = -1. voteOptions is passed as
	 * one string.
	 */
	public void createCircleVote(int userID, int circleID,
			String voteName, String voteDesc, int voteType, String voteOptions) {
		String methodName = "SumbitVote";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("UserID", userID);
		property.addProperty("CircleID", circleID);
		property.addProperty("VoteName", voteName);
		property.addProperty("VoteContent", voteDesc);
		property.addProperty("VoteType", voteType);
		property.addProperty("VotintOptions", voteOptions);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Pages through a circle's votes for a user, with the first-page flag in arg2 and no what
	 * code.
	 */
	public void getCircleVoteListNext(int circleID, int userID, int skipNumber,
			int takeNumber) {
		String methodName = "GetVotes";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("CircleID", circleID);
		property.addProperty("UserID", userID);
		property.addProperty("SkipNumber", skipNumber);
		property.addProperty("TakeNumber", takeNumber);
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		int ifRefresh = skipNumber == 0 ?
				1 : 0;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = ifRefresh;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Submits the chosen options as the JSON text of optionList. That text is produced before the
	 * try block, so a null optionList throws to the caller with no message sent.
	 */
	public void submitCircleVote(int method, int voteID, int userID,
			JSONArray optionList) {
		String methodName = "SubmitVotingOptions";
		SoapObject property = new SoapObject("http://tempuri.org/", methodName);
		property.addProperty("VoteID", voteID);
		property.addProperty("UserID", userID);
		property.addProperty("OptionList", optionList.toString());
		SoapSerializationEnvelope envelope = getEnvelope(property);
		String response = null;
		try {
			HttpTransportSE transport = new HttpTransportSE(
					URL, 10000);
			transport.call("http://tempuri.org/" + methodName, envelope);
			Object wholeBody = envelope.getResponse();
			response = wholeBody.toString();
			System.err.println(response);
			JSONObject jsonObj = getJsonBody(response);
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = 1;
			msg.obj = jsonObj;
			handler.sendMessage(msg);
		} catch(Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = method;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}
}
