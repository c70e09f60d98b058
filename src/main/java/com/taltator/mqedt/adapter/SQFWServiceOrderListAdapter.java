/*
 * Binds service orders to rows of item_list7 with picture, name, original price, time and a state
 * label whose text and background both come from the order's numeric state. Rows are recycled
 * through a ViewHolder in the view tag. Every bind replaces the row's click listener, so a reused
 * row opens the order it currently shows. A click starts ServiceOrderDetailActivity with the order
 * ID and the adapter's order type ID.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.communityService.ServiceOrderDetailActivity;
import com.taltator.mqedt.model.SQFWServiceOrder;

import java.util.List;

/**
 * 服务订单适配器
 */
public class SQFWServiceOrderListAdapter extends ICCAdapter {

    /**
     * Parallel to bgResources: both are indexed by the order state, with slot 0 holding null and
     * 0, and states 1 to 6 each having a label and a drawable.
     */
    private final String[] states = new String[]{null, "支付待确认",
            "派单待确认", "支付已确认", "派单已确认",
            "派单已取消", "价格已确认"};

    /**
     * Set once at construction and forwarded unchanged as the orderTypeID extra of every detail
     * screen opened from this list.
     */
    private int orderTypeID;
    private final int[] bgResources = new int[]{0, R.drawable.bg_sqfw_order_state1,
            R.drawable.bg_sqfw_order_state2, R.drawable.bg_sqfw_order_state3,
            R.drawable.bg_sqfw_order_state4, R.drawable.bg_sqfw_order_state5,
            R.drawable.bg_sqfw_order_state6};

    public SQFWServiceOrderListAdapter(Activity activity, List<?> objs, int orderTypeID) {
        super(activity, objs);
        this.orderTypeID = orderTypeID;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SQFWServiceOrder order = (SQFWServiceOrder) objs.get(position);

        int state = order.getState();

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = View.inflate(activity, R.layout.item_list7, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        cacheImg(viewHolder.imageView, order.getPath(), R.drawable.ico_loading_photo);
        viewHolder.nameText.setText(order.getName());
        viewHolder.contentText.setText(order.getOriginalPrice());
        viewHolder.timeText.setText(order.getTime());
        // State 3, for example, gets states[3] as text and bg_sqfw_order_state3 as background.
        // State 0 gets null text and resource 0, which removes the background. A state below 0 or
        // above 6 throws ArrayIndexOutOfBoundsException.
        viewHolder.stateText.setText(states[state]);
        viewHolder.stateText.setBackgroundResource(bgResources[state]);
        // The listener is set on every bind rather than only at inflation, because it captures
        // this position's order and a recycled row must not open the previous one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ServiceOrderDetailActivity.class);
                intent.putExtra("orderID", order.getID());
                intent.putExtra("orderTypeID", orderTypeID);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        TextView stateText;
    }

}
