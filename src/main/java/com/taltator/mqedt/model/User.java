/*
 * Holds a user profile built either from explicit fields or from a server JSON object. The full
 * JSON constructor looks up the region through the shared XUtilDB instance. As a side effect, it
 * also stores the street ID through SaveStreetID. Several text getters replace a blank value with
 * a placeholder and write it back into the field. Equality rests on userId and userName.
 */
package com.taltator.mqedt.model;

import android.content.Context;

import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.XUtilDB;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;
    // 本人身份证号码、地址、本人邮箱、本人电话号码、地址、姓名、用户名、昵称
    private int userId;
    private String userName;
    private String name;
    private String nickName;
    private String phoneNum;
    private String password;
    private String headPath;
    /**
     * Filled by the JSON constructor from a database lookup of RegionID; otherwise set only
     * through setRegion.
     */
    private Region region;
    private String IDCard;
    private String address;
    private String email;
    private int isStaff;
    private int isAuthentication;
    private int tempHead;
    /**
     * Set and read only through its accessors; neither constructor fills it.
     */
    private File imgFile;
    private boolean djzrThor;
    private boolean sqfwThor;
    private boolean zsyxThor;
    /**
     * Static and created lazily on the first full JSON construction, then shared by every
     * instance. Being static, it is not part of the serialized state.
     */
    private static XUtilDB helper = null;

    /**
     * headRes, a drawable resource ID, is stored in tempHead.
     */
    public User(int userId, String userName, int headRes) {
        super();
        this.userId = userId;
        this.userName = userName;
        tempHead = headRes;
    }

    public User(int userId, String userName, String name, String nickName, String phoneNum, int isStaff, int isAuthentication, int headRes) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.name = name;
        this.phoneNum = phoneNum;
        this.isStaff = isStaff;
        this.isAuthentication = isAuthentication;
        tempHead = headRes;
    }

    /**
     * Keys are read in order, and getInt, getString and getBoolean throw when a key is missing.
     * The catch only prints the trace, so everything after the failing key keeps its default. For
     * example, if "NickName" is absent, the name, ID card, address, email, picture path and all
     * three authority flags stay unset, while earlier fields remain filled. Phone, RegionID and
     * PicPath are guarded with isNull, so an absent or JSON null value simply skips them.
     */
    public User(JSONObject jsonObj) {
        if (helper == null) {
            helper = XUtilDB.getInstance();
        }
        try {
            userId = jsonObj.getInt("UserID");
            userName = jsonObj.getString("Account");
            if (!jsonObj.isNull("Phone")) {
                phoneNum = jsonObj.getString("Phone");
            }
            isStaff = jsonObj.getInt("IsSocialWorker");
            isAuthentication = jsonObj.getInt("IsAuthentication");
            if (!jsonObj.isNull("RegionID")) {
                int regionID = jsonObj.getInt("RegionID");
                region = helper.findRegion(regionID);
                // Each user built here with a RegionID overwrites the saved street ID, so the last
                // such user constructed decides it.
                SaveStreetID.getInstence().saveStreetID(helper.getStreetID(regionID));
            }
            nickName = jsonObj.getString("NickName");
            name = jsonObj.getString("Name");
            IDCard = jsonObj.getString("IDCard");
            address = jsonObj.getString("Address");
            email = jsonObj.getString("Email");
            if (!jsonObj.isNull("PicPath")) {
                headPath = jsonObj.getString("PicPath");
            }
            djzrThor = jsonObj.getBoolean("PartyBuildingAuthority");
            sqfwThor = jsonObj.getBoolean("CommunityServiceAuthority");
            zsyxThor = jsonObj.getBoolean("MoveMailAuthority");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only UserID and Account, and lets a JSONException reach the caller instead of catching
     * it.
     */
    public User(JSONObject jsonObj, Context context, int flag) throws JSONException {
        userId = jsonObj.getInt("UserID");
        userName = jsonObj.getString("Account");
    }

    public File getImgFile() {
        return imgFile;
    }

    public void setImgFile(File imgFile) {
        this.imgFile = imgFile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public int getUserID() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * When the field is null, empty or the text "null", it is replaced in place by the placeholder
     * text. From then on the field holds that text, so later checks no longer see it as blank.
     */
    public String getPhoneNum() {
        if (isNull(phoneNum)) {
            phoneNum = "未填写";
        }
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Returns the integer taken from IsSocialWorker, not a boolean, despite the is-prefix.
     */
    public int isStaff() {
        return isStaff;
    }

    public void setIsStaff(int isStaff) {
        this.isStaff = isStaff;
    }

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public boolean isZsyxThor() {
        return zsyxThor;
    }

    public void setZsyxThor(boolean zsyxThor) {
        this.zsyxThor = zsyxThor;
    }

    public int getTemp() {
        return tempHead;
    }

    public void setTemp(int temp) {
        tempHead = temp;
    }

    /**
     * Same in-place placeholder replacement as getPhoneNum; getIDCard, getAddress, getEmail and
     * getNickName behave the same way.
     */
    public String getName() {
        if (isNull(name)) {
            name = "未填写";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIDCard() {
        if (isNull(IDCard)) {
            IDCard = "未填写";
        }
        return IDCard;
    }

    public void setIDCard(String iDCard) {
        IDCard = iDCard;
    }

    public String getAddress() {
        if (isNull(address)) {
            address = "未填写";
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        if (isNull(email)) {
            email = "未填写";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getNickName() {
        if (isNull(nickName)) {
            nickName = "未填写";
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isDjzrThor() {
        return djzrThor;
    }

    public void setDjzrThor(boolean djzrThor) {
        this.djzrThor = djzrThor;
    }

    public boolean isSqfwThor() {
        return sqfwThor;
    }

    public void setSqfwThor(boolean sqfwThor) {
        this.sqfwThor = sqfwThor;
    }

    /**
     * The null test comes first so that the later string checks never run on null. A string of
     * only spaces, such as " ", returns false.
     */
    private boolean isNull(String str) {
        if ((str == null) || ("null".equals(str)) || ("".equals(str)) || (str.length() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Compares only userId and userName, with the name compared null-safely. For example, two
     * users with ID 7 and account "a" are equal even if their other fields differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        User user = (User) o;
        if (userId != user.userId)
            return false;
        return userName != null ? userName.equals(user.userName) : user.userName == null;
    }

    /**
     * Computes 31 × userId plus the name's hash, or plus 0 for a null name. For example, userId 2
     * with a null name gives 62, matching the fields equals uses.
     */
    @Override
    public int hashCode() {
        int result = userId;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }
}
