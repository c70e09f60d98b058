/*
 * Represents a service order built either from a list-style JSON object (ID, name, price, state,
 * start time, path) or from a detail JSON object with people, amounts, coupon and remark. Most
 * getters wrap raw fields in labelled display text, so setters store raw values while callers read
 * formatted strings. The order is Parcelable, and equality and hashing depend only on the order
 * ID.
 */
package com.taltator.mqedt.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class SQFWServiceOrder implements Parcelable {
   int id;
   private String num;
   String name;
   private String servicerNamePhone;
   private String userNamePhone;
   private String paidAmount;
   private String originalPrice;

   /**
    * Stored raw; getStrActualPrice and setRedPrice add the label and the colouring.
    */
   private String ActualPrice;
   private int couponID;
   private String couponInfo;
   private int state;
   private boolean isEvaluated;
   private String time;
   private String Remark;
   String path;

   /**
    * List-form constructor: only the fields for a summary row are read, so num, amounts, coupon
    * info and remark stay null, and the getters that format them need an order built by the detail
    * constructor.
    */
   public SQFWServiceOrder(JSONObject order) {
      try {
         // Keys are read in order; a JSONException stops at the failing key after printing the
         // trace, leaving later fields unset.
         setID(order.getInt("OrderID"));
         setName(order.getString("CServiceName"));
         setOriginalPrice(order.getString("Price"));
         setState(order.getInt("State"));
         // StartTime is read only here; the detail constructor leaves time null.
         setTime(order.getLong("StartTime"));
         setPath(order.getString("Path"));
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public SQFWServiceOrder(int orderType, JSONObject order) {
      try {
         setID(order.getInt("OrderID"));
         setNum(order.getString("OrderNO"));
         setName(order.getString("CServiceName"));
         // The contact setters format name and phone into labelled blocks at parse time, so the
         // stored fields already hold display text.
         setServicerNamePhone(order.getString("SPName"), order.getString("Phone"));
         setUserNamePhone(order.getString("UserIDName"), order.getString("UserPhone"));
         setPaidAmount(order.getString("PaidAmount"));
         setOriginalPrice(order.getString("Price"));
         setCouponInfo(order.getString("Coupons"));
         setState(order.getInt("State"));
         setIsEvaluated(order.getBoolean("IsEvaluate"));
         setPath(order.getString("Path"));
         setCouponID(order.getInt("CID"));
         setActualPrice(order.getString("ActualPrice"));
         setRemark(order.getString("Remark"));
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public String getActualPrice() {
      return ActualPrice;
   }

   public String getStrActualPrice() {
      return "实际价格：\n".concat(ActualPrice).concat("\n\n");
   }

   public void setActualPrice(String actualPrice) {
      ActualPrice = actualPrice;
   }

   /**
    * Colours the first occurrence of the price red. With ActualPrice "30" and remark "null", text
    * is "实际价格：\n30\n\n备注：\n无"; the label takes 6 chars, so fstart = 6 and fend = 8. The label
    * holds no digits, so indexOf lands on the price itself.
    */
   public SpannableStringBuilder setRedPrice() {
      String text = String.format("%s%s", getStrActualPrice(), getStrRemark());
      SpannableStringBuilder style = new SpannableStringBuilder(text);
      //设置文字的颜色
      int fstart = text.indexOf(ActualPrice);
      int fend = fstart + ActualPrice.length();
      style.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      return style;
   }

   public String getRemark() {
      return Remark;
   }

   public String getStrRemark() {
      // The literal text "null" is shown as "无"; any other remark is appended after the label.
      return Remark.equals("null") ? "备注：\n".concat("无") : "备注：\n".concat(Remark);
   }

   public void setRemark(String remark) {
      Remark = remark;
   }

   public int getID() {
      return id;
   }

   public void setID(int id) {
      this.id = id;
   }

   public String getNum() {
      return "订单编号：\n".concat(num).concat("\n\n");
   }

   public void setNum(String num) {
      this.num = num;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getServicerNamePhone() {
      return servicerNamePhone;
   }

   public void setServicerNamePhone(String name, String phone) {
      // Same layout as concatPhone but ends with two newlines, adding a blank line after the
      // servicer block; a "null" or empty phone becomes the no-contact text.
      this.servicerNamePhone = String.format("%s：\n%s\n%s\n\n", "服务人员联系方式", name, phone.equals("null") || TextUtils.isEmpty(phone) ? "无联系方式" : phone);
   }

   public String getUserNamePhone() {
      return userNamePhone;
   }

   public void setUserNamePhone(String name, String phone) {
      this.userNamePhone = concatPhone("服务对象联系方式", name, phone);
   }

   private String concatPhone(String title, String name, String phone) {
      return String.format("%s：\n%s\n%s\n", title, name, phone.equals("null") || TextUtils.isEmpty(phone) ? "无联系方式" : phone);
   }

   public String getPaidAmount() {
      return paidAmount;
   }

   public void setPaidAmount(String paidAmount) {
      this.paidAmount = paidAmount;
   }

   public boolean isFree() {
      // Parses paidAmount as a double, so "0" and "0.00" both count as free.
      return Double.valueOf(paidAmount) == 0;
   }

   public String getOriginalPrice() {
      return "¥ ".concat(originalPrice);
   }

   public void setOriginalPrice(String originalPrice) {
      this.originalPrice = originalPrice;
   }

   public String getCouponInfo() {
      return "红包抵扣了".concat(couponInfo).concat("元");
   }

   public void setCouponInfo(String couponInfo) {
      this.couponInfo = couponInfo;
   }

   public int getState() {
      return state;
   }

   public void setState(int state) {
      this.state = state;
   }

   public boolean isEvaluated() {
      return isEvaluated;
   }

   public void setIsEvaluated(boolean isEvaluated) {
      this.isEvaluated = isEvaluated;
   }

   public String getTime() {
      return time;
   }

   public void setTime(Long time) {
      // Converts seconds to milliseconds before formatting with TimeConverter's default pattern.
      this.time = TimeConverter.date2Str(time * 1000);
   }

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SQFWServiceOrder that = (SQFWServiceOrder) o;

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
      // Write order must match the Parcel constructor's read order exactly; ActualPrice, Remark
      // and couponID sit at the end in both.
      dest.writeInt(this.id);
      dest.writeString(this.num);
      dest.writeString(this.name);
      dest.writeString(this.servicerNamePhone);
      dest.writeString(this.userNamePhone);
      dest.writeString(this.paidAmount);
      dest.writeString(this.originalPrice);
      dest.writeString(this.couponInfo);
      dest.writeInt(this.state);
      // The boolean travels as a byte, 1 for true and 0 for false, and is read back as != 0.
      dest.writeByte(this.isEvaluated ? (byte) 1 : (byte) 0);
      dest.writeString(this.time);
      dest.writeString(this.path);
      dest.writeString(this.ActualPrice);
      dest.writeString(this.Remark);
      dest.writeInt(this.couponID);
   }

   protected SQFWServiceOrder(Parcel in) {
      this.id = in.readInt();
      this.num = in.readString();
      this.name = in.readString();
      this.servicerNamePhone = in.readString();
      this.userNamePhone = in.readString();
      this.paidAmount = in.readString();
      this.originalPrice = in.readString();
      this.couponInfo = in.readString();
      this.state = in.readInt();
      this.isEvaluated = in.readByte() != 0;
      this.time = in.readString();
      this.path = in.readString();
      this.ActualPrice = in.readString();
      this.Remark = in.readString();
      this.couponID = in.readInt();
   }

   public static final Parcelable.Creator<SQFWServiceOrder> CREATOR = new Parcelable.Creator<SQFWServiceOrder>() {
      @Override
      public SQFWServiceOrder createFromParcel(Parcel source) {
         return new SQFWServiceOrder(source);
      }

      @Override
      public SQFWServiceOrder[] newArray(int size) {
         return new SQFWServiceOrder[size];
      }
   };

   /**
    * Plain overloads that store preformatted text directly, bypassing the labelled formatting done
    * by the two-argument versions.
    */
   public void setServicerNamePhone(String servicerNamePhone) {
      this.servicerNamePhone = servicerNamePhone;
   }

   public void setUserNamePhone(String userNamePhone) {
      this.userNamePhone = userNamePhone;
   }

   public void setEvaluated(boolean evaluated) {
      isEvaluated = evaluated;
   }

   /**
    * Stores an already formatted time string, unlike setTime(Long), which converts seconds.
    */
   public void setTime(String time) {
      this.time = time;
   }

   public int getCouponID() {
      return couponID;
   }

   public void setCouponID(int couponID) {
      this.couponID = couponID;
   }

   public boolean hasCoupons() {
      // Compares the raw strings, so any textual difference counts as a coupon; e.g. price "30"
      // and paid "25" gives true.
      return !originalPrice.equals(paidAmount);
   }
}
