/*
 * Sends community activity data to the SocialWorkActivity SOAP service and posts each result to
 * the given Handler. create() builds at most one static instance, wired to a
 * CommunityCampaignHandler. The constructor is also public, so other instances can be made
 * directly. submitCommunityCampaign re-encodes up to two attached photos, joins their Base64 text
 * with a comma and sends everything in one request. getCommunityCampaignNext asks for one page of
 * activities by skip and take counts. Both calls block the calling thread.
 */
package com.taltator.mqedt.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.CommunityCampaign;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.UnitConverter;

import java.io.File;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommunityCampaignWebService extends WebService {
    private static final String URL = getWebServiceUrl() + "SocialWorkActivity.asmx";
    /**
     * Only create() sets this, and once it is set, later calls keep the first handler and its
     * context.
     */
    private static CommunityCampaignWebService communityCampaignWebService;


    public CommunityCampaignWebService(Handler handler) {
        super(handler);
    }

    public static void create(Context context) {
        if (communityCampaignWebService == null) {
            communityCampaignWebService = new CommunityCampaignWebService(new CommunityCampaignHandler(context));
        }
    }


    public void submitCommunityCampaign(CommunityCampaign ComActivity) {
        SoapObject request = new SoapObject(
                "http://tempuri.org/", "CreateActivity");
        request.addProperty("RegionID", Launcher.getNowUser().getRegion().getRegionID());
        request.addProperty("UserID", Launcher.getNowUser().getUserID());
        request.addProperty("ActivityTitle", ComActivity.getTitle());
        request.addProperty("ActivityContent", ComActivity.getContent());
        request.addProperty("ActivityType", ComActivity.getType());
        request.addProperty("ActivityPersonnel", ComActivity.getPerson());
        request.addProperty("ActivityTime",  ComActivity.getTime());
        PhotoTools photoTools= new PhotoTools();
        File tempFile1=null,tempFile2=null;
        String data="";
        // Case 2 falls through into case 1, so with two photos the second is processed first and
        // then the first. A list of zero, or more than two, matches no case, and no photo data is
        // sent.
        switch (ComActivity.getPhotoPaths().size()){   //图片可能为一张，或者2张，优化图片不能设置过大，否则很容易溢出空间
            case 2:
                String  picPath2=ComActivity.getPhotoPaths().get(1);
                // Each photo goes through PhotoTools with the arguments 600, 800 and quality 90.
                // The File returned by saveBitmap, not the original path, is what gets encoded
                // below.
                Bitmap  bitmap2 = photoTools.convertToBitmap(picPath2, 600, 800, false);
                tempFile2 = new File(picPath2);
                tempFile2 = photoTools.saveBitmap(bitmap2, tempFile2, 90);
            case 1:
                String  picPath1=ComActivity.getPhotoPaths().get(0);
                Bitmap  bitmap1 = photoTools.convertToBitmap(picPath1, 600, 800, false);
                tempFile1 = new File(picPath1);
                tempFile1 = photoTools.saveBitmap(bitmap1, tempFile1, 90);
                break;
        }
        if(tempFile1!=null){
             data=  UnitConverter.byte2base64(UnitConverter.file2byte(tempFile1));
        }
        // The second photo's Base64 text is appended after a comma, so two photos encoding as
        // "AAA" and "BBB" give "AAA,BBB". With one photo, the value is "AAA" alone.
        if(tempFile2!=null){
            data=(data==""?"":data+",") ;
            data+= UnitConverter.byte2base64(UnitConverter.file2byte(tempFile2));
        }
        request.addProperty("ActivityPath",data);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        try {
            // This allows 100 seconds, ten times the paging call's timeout, because the request
            // may carry photo data.
            HttpTransportSE ht = new HttpTransportSE(URL, 100000);
            ht.call("http://tempuri.org/CreateActivity", envelope);
            String result = envelope.getResponse().toString();
            JSONObject dataJson = getJsonBody(result);

            Message msg = new Message();
            msg.what = CommunityCampaignHandler.CREAT_COMMUNITY_ACTIVITY;
            msg.arg1 = 1;
            // The activity's own ID goes back in arg2. The failure message below does not include
            // it.
            msg.arg2 = ComActivity.getID();
            msg.obj = dataJson;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = CommunityCampaignHandler.CREAT_COMMUNITY_ACTIVITY;
            // -1 matches CommunityCampaignHandler.ERR_NET, which the handler treats in its default
            // branch.
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }

    public void getCommunityCampaignNext(int skipNumber,int takeNumber){
        SoapObject request = new SoapObject(
                "http://tempuri.org/", "GetSocialWorkActivity");
        // The user must be logged in and have a region; both IDs are read from it here.
        User user=Launcher.getNowUser();
        request.addProperty("UserID", user.getUserID());
        request.addProperty("RegionID", user.getRegion().getRegionID());
        // SkipNumber is how many records to pass over and TakeNumber is the page size. For
        // example, a skip of 20 with a take of 10 asks for the third page of ten.
        request.addProperty("SkipNumber", skipNumber);
        request.addProperty("TakeNumber", takeNumber);
        SoapSerializationEnvelope envelope = getEnvelope(request);
        // 1 when loading from the start, 0 when loading a following page
        int first=skipNumber==0?1:0;
        try {
            HttpTransportSE ht = new HttpTransportSE(URL, 10000);
            ht.call("http://tempuri.org/GetSocialWorkActivity", envelope);
            String result = envelope.getResponse().toString();
            JSONObject dataJson = getJsonBody(result);
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = first;
            msg.obj = dataJson;
            // An empty Bundle is attached, so getData() on this message holds no entries.
            Bundle bundle=new Bundle();
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            // On failure, only arg1 is set: arg2 stays 0 and there is no obj, whatever the skip
            // value was.
            msg.arg1 = -1;
            handler.sendMessage(msg);
        }
    }
}
