/*
 * Lists service coupons, each row showing the amount text and the time text. The amount's
 * background color is picked from the coupon id, so a given id always gets the same color. setList
 * swaps the list and notifies the view at once. Row views are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SQFWServiceCoupon;

import java.util.List;

public class SQFWServiceCouponListAdapter extends BaseAdapter {

    private Context context;
    private List<SQFWServiceCoupon> coupons;

    /**
     * Ten entries, indexed by id % 10: last digits 0 to 2 give text1, 3 to 5 give text2, 6 and 7
     * give text3, and 8 and 9 give text4.
     */
    private final int[] bgResources = {
            R.color.bg_sqfw_coupon_text1,
            R.color.bg_sqfw_coupon_text1,
            R.color.bg_sqfw_coupon_text1,
            R.color.bg_sqfw_coupon_text2,
            R.color.bg_sqfw_coupon_text2,
            R.color.bg_sqfw_coupon_text2,
            R.color.bg_sqfw_coupon_text3,
            R.color.bg_sqfw_coupon_text3,
            R.color.bg_sqfw_coupon_text4,
            R.color.bg_sqfw_coupon_text4
    };

    public SQFWServiceCouponListAdapter(Context context, List<SQFWServiceCoupon> coupons) {
        this.coupons = coupons;
        this.context = context;
    }

    /**
     * Replaces the list and redraws at once through notifyDataSetChanged.
     */
    public void setList(List<SQFWServiceCoupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SQFWServiceCoupon coupon = coupons.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, the case the SuppressLint annotation on this method
            // covers.
            convertView = View.inflate(context, R.layout.item_service_coupon, null);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.moneyText.setText(coupon.getStrMoney());
        // Example: coupon id 27 gives 27 % 10 = 7, so bgResources[7], which is
        // bg_sqfw_coupon_text3, is used; a recycled row is recolored here on every bind.
        holder.moneyText.setBackgroundResource(bgResources[coupon.getId() % 10]);
        holder.timeText.setText(coupon.getTime());
        return convertView;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView moneyText;
        TextView timeText;
    }
}
