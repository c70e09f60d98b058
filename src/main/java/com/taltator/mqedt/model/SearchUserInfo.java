/*
 * Describes a person found by a search, along with their address parts, and carries them between
 * Android components as a Parcelable. The JSON constructor fills every field except wholeAddress.
 * getWholeAddress assembles that field from the parts on first use and then caches it, and the
 * Parcel constructor restores it as well.
 */
package com.taltator.mqedt.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SearchUserInfo implements Parcelable {

    public long Birthday;
    public int DetailsAddressID;
    public String RegionName = "";
    public String CommunityName = "";
    public String FloorName = "";
    public String UnitName = "";
    public String DoorName = "";
    public int PersonnelID;
    public String PersonnelName = "";
    public String SexName = "";
    public String wholeAddress = "";//完整的地址

    /**
     * Reads fields in exactly the order writeToParcel writes them, Birthday after SexName and
     * wholeAddress last; a change to one side needs the same change on the other.
     */
    protected SearchUserInfo(Parcel in) {
        DetailsAddressID = in.readInt();
        RegionName = in.readString();
        CommunityName = in.readString();
        FloorName = in.readString();
        UnitName = in.readString();
        DoorName = in.readString();
        PersonnelID = in.readInt();
        PersonnelName = in.readString();
        SexName = in.readString();
        Birthday = in.readLong();
        wholeAddress = in.readString();
    }

    public static final Creator<SearchUserInfo> CREATOR = new Creator<SearchUserInfo>() {
        @Override
        public SearchUserInfo createFromParcel(Parcel in) {
            return new SearchUserInfo(in);
        }

        @Override
        public SearchUserInfo[] newArray(int size) {
            return new SearchUserInfo[size];
        }
    };

    public SearchUserInfo(JSONObject json){
        // The opt getters do not throw: a missing key gives 0 for numbers and an empty string for
        // text.
        DetailsAddressID = json.optInt("DetailsAddressID");
        RegionName = json.optString("RegionName");
        CommunityName = json.optString("CommunityName");
        FloorName = json.optString("FloorName");
        UnitName = json.optString("UnitName");
        DoorName = json.optString("DoorName");
        PersonnelID = json.optInt("PersonnelID");
        PersonnelName = json.optString("PersonnelName");
        SexName = json.optString("SexName");
        Birthday = json.optLong("Birthday");
    }

    /**
     * Builds and caches the address whenever it is null or empty. Unit gets a trailing space only
     * when non-blank; e.g. region "R", community "C", floor "F1", unit "U2", door "D3" gives
     * "RCF1U2 D3", and with a blank unit it gives "RCF1D3". Once cached, later changes to the
     * parts are not reflected.
     */
    public String getWholeAddress() {
        if (wholeAddress == null||wholeAddress.equals("")) {
            StringBuilder sb= new StringBuilder();
            sb.append(RegionName).append(CommunityName).append(FloorName);
            if (UnitName!=null&&!UnitName.trim().equals("")) {
                sb.append(UnitName).append(" ");
            }
            sb.append(DoorName);
            wholeAddress= sb.toString();
        }
        return wholeAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(DetailsAddressID);
        dest.writeString(RegionName);
        dest.writeString(CommunityName);
        dest.writeString(FloorName);
        dest.writeString(UnitName);
        dest.writeString(DoorName);
        dest.writeInt(PersonnelID);
        dest.writeString(PersonnelName);
        dest.writeString(SexName);
        dest.writeLong(Birthday);
        dest.writeString(wholeAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
