/*
 * Holds one repair case, built either from form values for submission or from a server JSON record
 * for display. The form constructor fills the IDs, address, content and index-keyed photo paths.
 * The JSON constructor fills names, state, time, number and address, and only when both RepairsID
 * and CommunityID are present does it go on to the full detail, including the approval, dispatch
 * order, verification and evaluation parts held in the inner classes. Getters expose display text
 * and IDs through the three ArrayAdapterItem fields.
 */
package com.taltator.mqedt.nhwy;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.util.TimeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Entity for a repair case file.
 */
public class NHWYFile implements Serializable {

    /**
     * From JSON this is FileID; the form constructor stores its first argument here, which the
     * creation page fills with the user's ID.
     */
    private int id;
    private ArrayAdapterItem aaiRepair = new ArrayAdapterItem();
    private ArrayAdapterItem aaiRegion = new ArrayAdapterItem();
    private ArrayAdapterItem aaiComponent = new ArrayAdapterItem();
    private String address;
    /**
     * Milliseconds; the JSON constructor converts the server's seconds.
     */
    private long time;
    /**
     * Used as an index into the labels of getStateStr, so only 0 to 4 are valid.
     */
    private int state;
    /**
     * Photo paths keyed by their index as a string.
     */
    private ArrayMap<String, String> photoPaths;
    private String content;
    private String number;
    public Approval approval = new Approval();
    public DealOrder order = new DealOrder();
    public Verify verify = new Verify();
    public Evaluation evaluation = new Evaluation();

    /**
     * Inner classes, so each instance belongs to its NHWYFile; all four keep their default values
     * unless the detailed JSON branch runs.
     */
    public class Approval implements Serializable {
        public float fileFunding;
        public String opinion;
        public float funding;
        public boolean isCompile;
    }

    public class DealOrder implements Serializable {
        public int cid;
        public String name;
        public String phone;
    }

    public class Verify implements Serializable {
        public String content;
        public String name;
        public String phone;
        public ArrayMap<String, String> path;
    }

    public class Evaluation implements Serializable {
        public String rContent;
        public String sRContent;
        public String sWContent;
        public String uMPContent;
    }

    public NHWYFile() {
    }

    public NHWYFile(int id, int intType, int intCommunity, String address, int intComponent, String content, List<String> photoPaths) {
        this.id = id;
        this.aaiRepair.setID(intType);
        this.aaiRegion.setID(intCommunity);
        this.aaiComponent.setID(intComponent);
        this.address = address;
        this.content = content;
        //photo paths keyed by their index
        ArrayMap<String, String> map = new ArrayMap<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            map.put(i + "", photoPaths.get(i));
        }
        this.photoPaths = map;
    }

    /**
     * constructor
     *
     * @param json
     */
    public NHWYFile(JSONObject json) {

        // A missing required key such as RepairsName or Address throws a JSONException; the catch
        // keeps the fields set before that point and leaves the rest at their defaults.
        try {
            if (json.has("FileID"))
                this.id = json.getInt("FileID");
            this.aaiRepair.setVal(json.getString("RepairsName"));
            this.aaiRegion.setVal(json.getString("CommunityName"));
            if (json.has("State"))
                this.state = json.getInt("State");
            if (json.has("CreateTime"))
                this.time = json.getLong("CreateTime") * 1000;
            if (json.has("FileNO"))
                this.number = json.getString("FileNO");
            this.address = json.getString("Address");
            if (json.has("RepairsID")) {
                this.aaiRepair.setID(json.getInt("RepairsID"));
                if (json.has("ComponentID")) {
                    // Replaces the default item, so the component's ID and name are set together.
                    this.aaiComponent = new ArrayAdapterItem(json.getInt("ComponentID"), json.getString("ComponentName"));
                }
                if (json.has("CommunityID")) {
                    this.aaiRegion.setID(json.getInt("CommunityID"));
                    this.content = json.getString("FileContent");
                    // Path holds an object mapping photo index to path; its text is parsed into an
                    // ArrayMap by parsePhotoPathMap.
                    this.photoPaths = parsePhotoPathMap(json.get("Path").toString());

                    // Read through toString and then parsed, so both a JSON number and a numeric
                    // string are accepted.
                    approval.fileFunding = Float.parseFloat(json.get("FileFunding").toString());
                    approval.opinion = json.getString("ApprovalOpinion");
                    approval.funding = Float.parseFloat(json.get("ApprovalFunding").toString());
                    approval.isCompile = json.getBoolean("IsCompile");

                    order.cid = json.getInt("UnitsID");
                    order.name = json.getString("UnitsName");
                    order.phone = json.getString("UnitsPhone");

                    verify.content = json.getString("VerifySituation");
                    verify.name = json.getString("VerifyName");
                    verify.phone = json.getString("VerifyPhone");
                    verify.path = parsePhotoPathMap(json.get("VerifyPath").toString());

                    evaluation.uMPContent = json.getString("UMPContent");
                    evaluation.rContent = json.getString("RContent");
                    evaluation.sRContent = json.getString("SRContent");
                    evaluation.sWContent = json.getString("SWContent");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRepairName() {
        return aaiRepair.getVal();
    }

    public String getStateStr() {
        // state indexes the array directly: 0 gives the empty string and 1 to 4 give the stage
        // labels, while any other value throws ArrayIndexOutOfBoundsException.
        String[] stateStr = {"", "待审批", "待派单", "待结案", "已完成"};
        return stateStr[state];
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTime() {
        return TimeConverter.date2Str(time, "yyyy-MM-dd HH:mm:ss");
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRegionName() {
        return aaiRegion.getVal();
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getRepairID() {
        return aaiRepair.getIntID();
    }

    public Integer getRegionID() {
        return aaiRegion.getIntID();
    }

    public ArrayList<String> getPhotoPaths() {
        // Builds a new list in the map's index order, and returns it empty when no paths were set.
        ArrayList<String> list = new ArrayList<>();
        if (photoPaths != null) {
            for (int i = 0; i < photoPaths.size(); i++) {
                list.add(photoPaths.valueAt(i));
            }
        }
        return list;
    }

    public ArrayMap<String, String> getPhotoPathMap() {
        return photoPaths;
    }

    public ArrayMap<String, String> getVerifyPhotoPathMap() {
        return verify.path;
    }


    public void setPhotoPaths(ArrayMap<String, String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public ArrayMap<String, String> parsePhotoPathMap(String paths) {
        // The anonymous TypeReference subclass keeps the generic type, so fastjson builds an
        // ArrayMap of strings instead of a plain JSON object.
        ArrayMap<String, String> map = JSON.parseObject(paths,
                new TypeReference<ArrayMap<String, String>>() {
                });
        return map;
    }

    public String getComponentName() {
        return aaiComponent.getVal();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getComponentID() {
        return aaiComponent.getIntID();
    }

    public ArrayAdapterItem getAAIRepair() {
        return aaiRepair;
    }

    public ArrayAdapterItem getAAIRegion() {
        return aaiRegion;
    }

    public ArrayAdapterItem getAAIComponent() {
        return aaiComponent;
    }
}
