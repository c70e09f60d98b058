/*
 * Calls SOAP methods of Property.asmx and reports each result to the Handler given to the
 * constructor. Every method builds a SoapObject, wraps it with getEnvelope, makes a blocking HTTP
 * call and parses the reply with getJsonBody. It then sends a Message with arg1 set to 1 and the
 * parsed data in obj, or arg1 set to -1 on any exception. Because the calls block, these methods
 * are meant to run off the main thread.
 */
package com.taltator.mqedt.nhwy;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.util.UnitConverter;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NHWYWebService extends WebService {

    /**
     * Built once when the class loads, so a later change to getWebServiceUrl does not reach this
     * class.
     */
    private static final String URL = getWebServiceUrl() + "Property.asmx";

    public NHWYWebService(Handler handler) {
        super(handler);
    }

    /**
     * 提交案卷
     */
    public void submitFile(NHWYFile file, int what) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "CreateFile");
        soapObject.addProperty("Address", file.getAddress());
        soapObject.addProperty("FileContent", file.getContent());
        soapObject.addProperty("RepairsID", file.getAAIRepair().getIntID());
        soapObject.addProperty("RegionID", file.getAAIRegion().getIntID());
        soapObject.addProperty("ComponentID", file.getAAIComponent().getIntID());
        soapObject.addProperty("UserID", Launcher.getNowUser().getUserID());

        // Requires at least two entries, a null entry for each empty photo slot, or get(1) throws
        // before any request is sent.
        List<String> list = file.getPhotoPaths();
        String path1 = list.get(0);
        String path2 = list.get(1);
        String pic = "";
        if (path1 != null)
            pic = UnitConverter.byte2base64(UnitConverter.file2byte(new File(path1)));
        if (path2 != null) {
            // The comma is added only when the first photo was encoded, so a single photo is sent
            // without a separator.
            if (pic != "")
                pic += ",";
            pic += UnitConverter.byte2base64(UnitConverter.file2byte(new File(path2)));
        }
        soapObject.addProperty("Path", pic);
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);
        try {
            // The timeout is 100000 ms.
            HttpTransportSE ht = new HttpTransportSE(URL, 100000);
            ht.call("http://tempuri.org/CreateFile", envelope);
            String json = envelope.getResponse().toString();
            JSONObject jsonBody = getJsonBody(json);
            Message msg = new Message();
            msg.what = what;
            // The caller's what identifies the request; arg1 1 means success and obj holds the
            // parsed body.
            msg.arg1 = 1;
            msg.obj = jsonBody;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 按方法名调用接口，参数取自map
     */
    public void update(ArrayMap<String, Object> map, String name, int what) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", name);

        // Parameters are added in the map's index order, and each key becomes a SOAP parameter
        // name.
        for (int i = 0; i < map.size(); i++) {
            soapObject.addProperty(map.keyAt(i), map.valueAt(i));
        }

        SoapSerializationEnvelope envelope = getEnvelope(soapObject);
        try {
            HttpTransportSE ht = new HttpTransportSE(URL, 100000);
            // The SOAP action is the namespace plus the method name, so name must match the server
            // method exactly.
            ht.call("http://tempuri.org/" + name, envelope);
            String json = envelope.getResponse().toString();
            JSONObject jsonBody = getJsonBody(json);
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = 1;
            msg.obj = jsonBody;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取构件列表
     */
    public void getComponentType(int what) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetComponent");
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);
        // The same Message is reused in catch, so a missing Componen key also arrives as failure
        // with arg1 -1.
        Message msg = new Message();
        try {
            HttpTransportSE ht = new HttpTransportSE(URL, 100000);
            ht.call("http://tempuri.org/GetComponent", envelope);
            String json = envelope.getResponse().toString();
            JSONObject jsonBody = getJsonBody(json);
            msg.what = what;
            msg.arg1 = 1;
            msg.obj = jsonBody.getJSONArray("Componen");
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = what;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 按构件获取报修类型
     */
    public void getReqType(int componentID, int what) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetRepair");
        soapObject.addProperty("ComponentID", componentID);
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);
        Message msg = new Message();
        try {
            HttpTransportSE ht = new HttpTransportSE(URL, 100000);
            ht.call("http://tempuri.org/GetRepair", envelope);
            String json = envelope.getResponse().toString();
            JSONObject jsonBody = getJsonBody(json);
            msg.what = what;
            msg.arg1 = 1;
            // A reply without a Repair array is reported as failure.
            msg.obj = jsonBody.getJSONArray("Repair");
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = what;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }


    public void getDetail(int fileID) {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetPropertyFileDetail");
        soapObject.addProperty("FileID", fileID);
        soapObject.addProperty("UserID", Launcher.getNowUser().getUserID());
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);
        Message msg = new Message();
        try {
            HttpTransportSE ht = new HttpTransportSE(URL, 100000);
            ht.call("http://tempuri.org/GetPropertyFileDetail", envelope);
            String json = envelope.getResponse().toString();
            JSONObject jsonBody = getJsonBody(json);
            // what is always -1 here, so the handler must tell this reply apart by that value.
            msg.what = -1;
            msg.arg1 = 1;
            msg.obj = jsonBody.getJSONObject("PropertyFileDetail");
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = -1;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    public void getUnits() {
        SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetUnit");
        SoapSerializationEnvelope envelope = getEnvelope(soapObject);
        Message msg = new Message();
        try {
            HttpTransportSE ht = new HttpTransportSE(URL, 100000);
            ht.call("http://tempuri.org/GetUnit", envelope);
            String json = envelope.getResponse().toString();
            JSONObject jsonBody = getJsonBody(json);
            // what is fixed at 4000, and obj is the ConstructionUnits array whose items NHWYUnit
            // parses.
            msg.what = 4000;
            msg.arg1 = 1;
            msg.obj = jsonBody.getJSONArray("ConstructionUnits");
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 4000;
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }
}
