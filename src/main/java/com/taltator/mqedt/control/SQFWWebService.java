/*
 * Wraps SOAP calls to the community service endpoint. Each method builds a SoapObject of named
 * parameters, wraps it with the base class's getEnvelope, and posts it through HttpTransportSE
 * with a 10-second timeout. It then turns the string reply into JSON with getJsonBody. Results go
 * back through the inherited handler as a Message whose arg1 is 1 with the JSON in obj, or -1
 * after any exception. Some methods also put a caller code in what and a refresh flag or the
 * requested state in arg2. Every call blocks the current thread, so these methods belong on a
 * background thread, and getConfig returns its result directly instead of posting a Message.
 */
package com.taltator.mqedt.control;

import android.os.Handler;
import android.os.Message;

import com.zennera.android.api.log.TZLog;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Title: SQFWWebService
 * Description:社区服务WebService
 */

public class SQFWWebService  extends  WebService{


    /**
     * Constructs the service without passing a Handler to the base; getConfig, unLockCoupon and
     * getAlipayApply are the methods here that post no Message.
     */
    public SQFWWebService() {
    }

    /**
     * Sent as the terminal type parameter by handleServiceOrder, handleALiPayServiceOrder,
     * handlePayServiceOrder and getAlipayApply, so all four requests carry the same fixed value of
     * 1.
     */
    private static final int TERMINAL_TYPE = 1;

    /**
     * An instance field, so the endpoint is computed from getWebServiceUrl() each time a service
     * object is constructed; every method in this class posts to this one address.
     */
    private final String URL = getWebServiceUrl() + "CommunityService.asmx";


    public SQFWWebService(Handler handler) {
        super(handler);

    }

    /**
     * Requests one page of evaluations for a service, passing the skip and take counts straight to
     * the server.
     */
    public void getServiceEvalList(int serviceID, int skipNumber, int takeNumber) {
        //固定命名空间
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetEvaluationCommunityServices";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("CServiceID", serviceID);
        soapObject.addProperty("SkipNumber", skipNumber);
        soapObject.addProperty("TakeNumber", takeNumber);

        // A skipNumber of 0 marks the first page, so arg2 becomes 1; for example, skipNumber 20
        // with takeNumber 20 gives arg2 0, letting the receiver tell a first load from a later
        // page.
        boolean isRefresh = skipNumber == 0;

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        // The second argument is the timeout in milliseconds, so a server that stays silent for
        // ten seconds ends in the catch branch with arg1 -1.
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            // The SOAP action is the namespace followed by the method name; this call blocks until
            // the reply arrives or the timeout expires.
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            // A null response, or a body that getJsonBody cannot read, throws inside the try and
            // is reported as a failure rather than escaping the method.
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonObject = getJsonBody(soapResult);

            // arg1 of 1 signals success, and obj holds the parsed reply.
            Message message = new Message();
            message.arg1 = 1;
            message.arg2 = isRefresh ? 1 : 0;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    //  创建社区服务请求订单
    public void createServiceOrder(int serviceID, int userID) {
        //命名空间
        final String NAMESPACE = "http://tempuri.org/";
        //调用的方法名称
        final String METHOD_NAME = "CreateOrder";

        //创建SoapObject对象
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("CServiceID", serviceID);  //社区服务ID
        soapObject.addProperty("UserID", userID);  //用户ID
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);

        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelope);
            String soapResult = envelope.getResponse().toString();
            JSONObject jsonObject = getJsonBody(soapResult);
            Message message = new Message();
            // No what or arg2 is set here, so both are 0 in the posted Message.
            message.arg1 = 1;
            message.obj = jsonObject;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message messgaem = new Message();
            messgaem.arg1 = -1;
            handler.sendMessage(messgaem);
        }
    }

    /**
     * Requests a page of a user's orders filtered by orderTypeID, which is sent as TypeOrder;
     * paging and the arg2 first-page flag work as in getServiceEvalList.
     */
    public void getServiceOrderList(int userID, int orderTypeID, int skipNumber, int takeNumber) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetOrder";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("UserID", userID);
        soapObject.addProperty("TypeOrder", orderTypeID);
        soapObject.addProperty("SkipNumber", skipNumber);
        soapObject.addProperty("TakeNumber", takeNumber);
        boolean isRefresh = skipNumber == 0;

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonObject = getJsonBody(soapResult);
            Message messgaem = new Message();
            messgaem.arg1 = 1;
            messgaem.arg2 = isRefresh ? 1 : 0;
            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message messgaem = new Message();
            messgaem.arg1 = -1;
            handler.sendMessage(messgaem);
        }
    }


    /**
     * The method argument is not sent to the server. It is copied into what on both the success
     * and the failure Message, so one handler can route replies from several kinds of request.
     */
    public void getServiceOrderDetail(int method, int orderID) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetCommunityServiceOrdelDetail";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("OrderID", orderID);

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonObject = getJsonBody(soapResult);

            Message messgaem = new Message();
            messgaem.what = method;
            messgaem.arg1 = 1;

            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = method;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }






    /**
     * Asks the server to move an order to nextState with the coupon couponID attached. The success
     * Message carries method in what and nextState in arg2, so the receiver knows which transition
     * went through. On failure only what and arg1 -1 are set, and arg2 stays 0.
     */
    public void handleServiceOrder(int method, int orderID, int userID, int nextState, int couponID) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "HandleOrderAddCouponID";

        // These parameter names are capitalised, while handleALiPayServiceOrder uses lower-case
        // names for a different server method. ksoap2 sends them as element names, so each set
        // must match what its own server method expects.
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("OrderID", orderID);
        soapObject.addProperty("UserID", userID);
        soapObject.addProperty("State", nextState);
        soapObject.addProperty("CID", couponID);
        soapObject.addProperty("TerminalType", TERMINAL_TYPE); //默认是1

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            // The raw reply is written to standard error before parsing, so it appears even when
            // getJsonBody then fails.
            System.err.print(soapResult);
            JSONObject jsonObject = getJsonBody(soapResult);

            Message messgaem = new Message();
            messgaem.what = method;
            messgaem.arg1 = 1;
            messgaem.arg2 = nextState;
            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message messgaem = new Message();
            messgaem.what = method;
            messgaem.arg1 = -1;
            handler.sendMessage(messgaem);
        }

    }

    /**
     * Makes the same state change as handleServiceOrder but adds a paidType and posts to a
     * different server method; the reply Message has the same shape, with method in what and
     * nextState in arg2.
     */
    public void handleALiPayServiceOrder(int method, int orderID, int userID, int nextState, int CID, int PaidType) {


        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "HandleOrderAddCouponIDForAndriod";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("orderID", orderID);
        soapObject.addProperty("userID", userID);
        soapObject.addProperty("state", nextState);
        soapObject.addProperty("cID", CID);
        soapObject.addProperty("terminalType", TERMINAL_TYPE); //默认是1
        soapObject.addProperty("paidType", PaidType); //支付方式

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);

        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            System.err.print(soapResult);
            JSONObject jsonObject = getJsonBody(soapResult);

            Message messgaem = new Message();
            messgaem.what = method;
            messgaem.arg1 = 1;
            messgaem.arg2 = nextState;
            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message messgaem = new Message();
            messgaem.what = method;
            messgaem.arg1 = -1;
            handler.sendMessage(messgaem);
        }

    }


    /**
     * Extends the request of handleALiPayServiceOrder with paymentAmount. That value is a String,
     * so it goes to the server exactly as the caller formatted it. method and nextState come back
     * in what and arg2.
     */
    public void handlePayServiceOrder(int method , int orderID , int userID ,  int nextState ,   int CID ,  int PaidType , String paymentAmount) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "HandleOrderAddPaymentAmount";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("orderID", orderID);
        soapObject.addProperty("userID", userID);
        soapObject.addProperty("state", nextState);
        soapObject.addProperty("cID", CID);
        soapObject.addProperty("terminalType", TERMINAL_TYPE); //默认是1
        soapObject.addProperty("paidType", PaidType); //支付方式
        soapObject.addProperty("paymentAmount", paymentAmount);

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);

        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            System.err.print(soapResult);
            JSONObject jsonObject = getJsonBody(soapResult);

            Message messgaem = new Message();
            messgaem.what = method;
            messgaem.arg1 = 1;
            messgaem.arg2 = nextState;
            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message messgaem = new Message();
            messgaem.what = method;
            messgaem.arg1 = -1;
            handler.sendMessage(messgaem);
        }

    }



    /**
     * 评价
     */
    public void evaluateService(int orderID,
                         int userID,
                         String content,
                         int score) {
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "EvaluationCommunityServices";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("OrderID", orderID);
        soapObject.addProperty("UserID", userID);
        // The content is sent as given and the score as an int, with no range check in this
        // method.
        soapObject.addProperty("EvaluationContent", content);
        soapObject.addProperty("Score", score);

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonObject = getJsonBody(soapResult);
            Message messgaem = new Message();
            // Only arg1 and obj are set, so what is 0 on success and on failure alike.
            messgaem.arg1 = 1;
            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = -1;
            handler.sendMessage(message);
        }

    }

    /**
     * Requests a page of a user's coupons. what is fixed at 2 on both outcomes instead of taking a
     * caller code, and arg2 is 1 only when skipNumber is 0.
     */
    public void getServiceCouponList(int userID , int skipNumber , int takeNumber) {
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetCoupons";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("UserID", userID);
        soapObject.addProperty("SkipNumber", skipNumber);
        soapObject.addProperty("TakeNumber", takeNumber);
        boolean isRefresh = skipNumber == 0;

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            JSONObject jsonObject = getJsonBody(soapResult);
            Message messgaem = new Message();
            messgaem.what = 2;
            messgaem.arg1 = 1;
            messgaem.arg2 = isRefresh ? 1 : 0;
            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message messgaem = new Message();
            messgaem.what = 2;
            messgaem.arg1 = -1;
            handler.sendMessage(messgaem);
        }

    }

    /**
     * Releases a coupon by its CID. The outcome is only logged: no Message is posted, and an
     * exception is printed and swallowed, so the caller gets no signal either way.
     */
    public void unLockCoupon(int couponID) {
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "CouponsUnbind";
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("CID", couponID);
        TZLog.e("解锁couponsID", String.valueOf(couponID));
        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            TZLog.e("解绑结果", soapResult + "===" + couponID);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends the order ID and terminal type and waits for the call to finish. The reply is not read
     * and failures are only printed, so this method reports nothing.
     */
    public void getAlipayApply(int orderID) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "GetAlipayApply";

        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("OrderID", orderID);
        soapObject.addProperty("TerminalType", TERMINAL_TYPE); //默认是1

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);
        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 获得服务器端配置的商家信息，用于支付宝客户端支付
     */
    public JSONObject getConfig() {
        // Unlike the other methods, this one returns its JSON directly. The value stays null if
        // any step inside the try throws, so callers must handle a null result.
        JSONObject jsonObject = null;
        try {
            final String NAMESPACE = "http://tempuri.org/";
            final String METHOD_NAME = "GetAlipayConfiguration";
            SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
            SoapSerializationEnvelope envelop = getEnvelope(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);

            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            jsonObject = getJsonBody(soapResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Sends an actual price for an order, as a String, together with a remark. The reply has a
     * fixed what of 2 and no arg2, with arg1 1 and the JSON, or -1 on failure.
     */
    public void setPrice(int orderID, int userID, String price,String remark) {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "CreateServicePrice";

        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        soapObject.addProperty("orderID", orderID);
        soapObject.addProperty("userID", userID);
        soapObject.addProperty("actualPrice", price);
        soapObject.addProperty("remark", remark);

        SoapSerializationEnvelope envelop = getEnvelope(soapObject);
        HttpTransportSE httpTransportSE = new HttpTransportSE(URL, 10000);


        try {
            httpTransportSE.call(NAMESPACE + METHOD_NAME, envelop);
            String soapResult = envelop.getResponse().toString();
            System.err.print(soapResult);
            JSONObject jsonObject = getJsonBody(soapResult);

            Message messgaem = new Message();
            messgaem.what = 2;
            messgaem.arg1 = 1;
            messgaem.obj = jsonObject;
            handler.sendMessage(messgaem);
        } catch (Exception e) {
            e.printStackTrace();
            Message messgaem = new Message();
            messgaem.what = 2;
            messgaem.arg1 = -1;
            handler.sendMessage(messgaem);
        }
    }


}
