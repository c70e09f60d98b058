/*
 * Holds one payment record of the user, filled from a JSON object by the constructor. Each field
 * is read only if its key is present; otherwise it keeps 0 or null. A value of the wrong type
 * raises a JSONException, which is printed and stops the reading of later keys.
 */
package com.taltator.mqedt.communityService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的支付实体
 */
public class CSMyPay {

    private String orderNO;
    /**
     * The pay list tells only 1 apart and shows it as cash; every other value, including the
     * default 0, gets the other label.
     */
    private int payType;
    private double coupons;
    private double actualPay;
    private long confirmPayTime;
    private String serviceName;
    private int serviceID;
    private String url;

    public CSMyPay(JSONObject obj) {
        try {
            if (obj.has("OrderNO")) {
                orderNO = obj.getString("OrderNO");
            }
            if (obj.has("PaidType")) {
                payType = obj.getInt("PaidType");
            }
            if (obj.has("CouponsAmount")) {
                coupons = obj.getDouble("CouponsAmount");
            }
            if (obj.has("PaidAmount")) {
                actualPay = obj.getDouble("PaidAmount");
            }
            if (obj.has("CreateTime")) {
                // CreateTime is in seconds and is kept in milliseconds, e.g. 90 becomes 90000.
                confirmPayTime = obj.getLong("CreateTime") * 1000;
            }
            if (obj.has("CServiceName")) {
                serviceName = obj.getString("CServiceName");
            }
            if (obj.has("CServiceID")) {
                serviceID = obj.getInt("CServiceID");
            }
            if (obj.has("UrlForPhone")) {
                url = obj.getString("UrlForPhone");
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public String getOrderNO() {
        return orderNO;
    }

    public int getPayType() {
        return payType;
    }

    public double getCoupons() {
        return coupons;
    }

    public double getActualPay() {
        return actualPay;
    }

    public long getConfirmPayTime() {
        return confirmPayTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceID() {
        return serviceID;
    }

    public String getUrl() {
        return url;
    }
}
