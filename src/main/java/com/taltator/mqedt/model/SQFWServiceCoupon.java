/*
 * Models a discount coupon that can be built from a server JSON object or directly from an amount
 * and expiry, and passed between Android components as a Parcelable. Times arrive as seconds and
 * are multiplied by 1000 before TimeConverter formats them as yyyy-MM-dd. Two placeholder money
 * labels stand for the no-coupon choices; the display getters map them to zero or show them
 * unchanged.
 */
package com.taltator.mqedt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class SQFWServiceCoupon implements Parcelable {
   int id;
   String money;
   String time;
   Long endtime;

   /**
    * Leaves time null and id 0, so getTime returns null and equals treats every coupon made this
    * way as the same.
    */
   public SQFWServiceCoupon(String money, Long endtime) {
      this.id = 0;
      this.money = money;
      this.endtime = endtime;
   }

   public SQFWServiceCoupon(JSONObject coupon) {
      // A missing or mistyped key stops parsing at that point after printing the trace, leaving
      // later fields at their defaults.
      try {
         setId(coupon.getInt("RPID"));
         setMoney(coupon.getString("Money"));
         setTime(coupon.getLong("StartTime"), coupon.getLong("EndTime"));
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getMoney() {
      return money;
   }

   public String getDouMoney() {
      // Both placeholder labels map to "0" so the value can be used as an amount; any other text
      // is returned as is.
      return money.equals("不使用红包")?"0":money.equals("暂无红包可用")?"0":money;
   }

   public String getStrMoney() {
      return money.equals("不使用红包")?money:money.equals("暂无红包可用")?money:String.format("¥%s元\n现金抵扣券", money);
   }

   public void setMoney(String money) {
      this.money = money;
   }

   public String getTime() {
      return time;
   }

   /**
    * Builds the validity range text from both bounds and also stores endTime, which getEndTime
    * reformats with an expiry suffix.
    */
   public void setTime(Long startTime, Long endTime) {
      time = "使用期限"
              .concat("\n")
              .concat(TimeConverter.date2Str(startTime * 1000, "yyyy-MM-dd"))
              .concat("-\n")
              .concat(TimeConverter.date2Str(endTime * 1000, "yyyy-MM-dd"));
      endtime = endTime;
   }

   public String getEndTime(){
      return endtime == null? null: String.format("%s到期", TimeConverter.date2Str(endtime * 1000, "yyyy-MM-dd"));
   }

   @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SQFWServiceCoupon that = (SQFWServiceCoupon) o;

      return id == that.id;

   }

   @Override public int hashCode() {
      return id;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Field order here must match the Parcel constructor below; writeValue lets a null endtime
      // survive the round trip.
      dest.writeInt(this.id);
      dest.writeString(this.money);
      dest.writeString(this.time);
      dest.writeValue(this.endtime);
   }

   public static final Parcelable.Creator<SQFWServiceCoupon> CREATOR = new Parcelable.Creator<SQFWServiceCoupon>() {
      @Override
      public SQFWServiceCoupon createFromParcel(Parcel source) {
         return new SQFWServiceCoupon(source);
      }

      @Override
      public SQFWServiceCoupon[] newArray(int size) {
         return new SQFWServiceCoupon[size];
      }
   };

   protected SQFWServiceCoupon(Parcel in) {
      this.id = in.readInt();
      this.money = in.readString();
      this.time = in.readString();
      this.endtime = (Long) in.readValue(Long.class.getClassLoader());
   }
}
