/*
 * Binds circle topics to rows showing creator, time, title, description and up to three photos.
 * getItemViewType turns each topic's photo count into one of four types, and convert uses that
 * type to decide how many photo slots to fill. Tapping a row opens CircleTopicActivity with the
 * topic passed as an extra.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleTopic;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.view.CircleTopicActivity;

import java.util.List;

public class CircleTopicListAdapter extends TZCommonAdapter<CircleTopic> {

    private final static int TYPE_WITHOUT_PHOTO = 0;
    private final static int TYPE_WITH_PHOTO_ONE = 1;
    private final static int TYPE_WITH_PHOTO_TWO = 2;
    private final static int TYPE_WITH_PHOTO_THREE = 3;
    /**
     * Same list handed to the base class, read here by getItemViewType to count each topic's
     * photos.
     */
    private List<CircleTopic> mLists;

    private Context mContext;

    public CircleTopicListAdapter(Context context, List<CircleTopic> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
        mLists = datas;
    }


    private class ViewHolder {
        private LinearLayout photoLayout;
        private TextView createTime;
        private TextView name;
        private TextView description;
        private TextView createrName;
        private ImageView createrPic;
    }


    @Override
    public void convert(TZViewHolder holder, final CircleTopic circleTopic, int position) {
        int type = getItemViewType(position);
        holder.setText(R.id.circle_title, circleTopic.getCreaterName());
        holder.setText(R.id.circle_act_createTime, circleTopic.getCreateTimeStr());
        holder.setText(R.id.circle_act_title, circleTopic.getName());
        holder.setText(R.id.circle_act_content, circleTopic.getDescription());
        // Picture URLs are built as the WebService base URL plus the stored path.
        holder.setCircleImage(R.id.circle_image, WebService.getPicUrl() + circleTopic.getCreaterPic(), R.drawable.ico_rank_picture);
        // The photo area is shown by default and hidden again only for the no-photo type.
        holder.setVisible(R.id.circle_act_photo, true);

        // 图片数量多的类型依次落到更少的类型，逐张设置
        switch (type) {
            case TYPE_WITHOUT_PHOTO:
                holder.setVisible(R.id.circle_act_photo, false);
                break;
            // With two paths the type is 2, so filling starts at the middle case, sets index 1 and
            // then index 0, and leaves the right slot untouched.
            case TYPE_WITH_PHOTO_THREE:
                holder.setImage(R.id.ivLoverelayPhotoRight, WebService.getPicUrl() + circleTopic.getPathArray()[2]);
            case TYPE_WITH_PHOTO_TWO:
                holder.setImage(R.id.ivLoverelayPhotoMiddle, WebService.getPicUrl() + circleTopic.getPathArray()[1]);
            case TYPE_WITH_PHOTO_ONE:
                holder.setImage(R.id.ivLoverelayPhotoLeft, WebService.getPicUrl() + circleTopic.getPathArray()[0]);
                break;
            default:
                break;

        }

        // The click opens the topic this row is bound to.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CircleTopicActivity.class);
                // Passing the topic as an extra needs CircleTopic to be Serializable or
                // Parcelable.
                intent.putExtra("circleTopic", circleTopic);
                mContext.startActivity(intent);
            }
        });

    }


    @Override
    public int getViewTypeCount() {
        // Four types, matching the constants 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // More than three paths falls to the else branch: 4 photos gives TYPE_WITHOUT_PHOTO, so
        // convert hides the photo area for that topic.
        int photo_count = mLists.get(position).getPathArray().length;

        if (photo_count == 0)
            return TYPE_WITHOUT_PHOTO;
        else if (photo_count == 1)
            return TYPE_WITH_PHOTO_ONE;
        else if (photo_count == 2)
            return TYPE_WITH_PHOTO_TWO;
        else if (photo_count == 3)
            return TYPE_WITH_PHOTO_THREE;
        else
            return TYPE_WITHOUT_PHOTO;
    }


}
