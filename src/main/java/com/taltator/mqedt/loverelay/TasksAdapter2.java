/*
 * Feeds a ListView with task rows of four view types: a text-only row, or a photo row showing one,
 * two or three remote images. getItemViewType picks the type from the task's photo flag and path
 * count. getView inflates a row for that type or reuses one, through a view holder kept as the
 * view's tag, then fills its text, starts Glide loads for the photo slots and attaches a click
 * that opens TasksDetailActivity for the task. The list is held by reference, so a caller that
 * changes it and calls notifyDataSetChanged gets the new rows.
 */
package com.taltator.mqedt.loverelay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.LoveTask;

import java.util.ArrayList;
import java.util.List;

public class TasksAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LoveTask> loveTasks = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private Context context;
    /**
     * Passed unchanged to the detail screen under the key "flag"; TasksAllFragment passes 0.
     */
    private int flag;

    public TasksAdapter2(Context context, List<LoveTask> simpleTasks, int flag) {
        inflater = LayoutInflater.from(context);
        // Keeps the given list itself, not a copy, so TasksAllFragment can clear and refill that
        // same list and then only needs to notify the adapter.
        this.loveTasks = simpleTasks;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return loveTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return loveTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so a row's id changes whenever tasks are inserted or removed
        // before it.
        return position;
    }

    /**
     * The values 1 to 3 double as photo counts: getItemViewType compares the path count against
     * them, and getView uses them to decide how many image slots to fill.
     */
    private static final int TYPE_WITHOUT_PHOTO = 0;
    private static final int TYPE_WITH_PHOTO_ONE = 1;
    private static final int TYPE_WITH_PHOTO_TWO = 2;
    private static final int TYPE_WITH_PHOTO_THREE = 3;
    private static final int VIEW_TYPE = 4;

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_WITHOUT_PHOTO;
        // A zero photo flag takes precedence over the paths, so such a task gets the text-only row
        // even when it has photo paths.
        if (loveTasks.get(position).getWithPhoto() == 0) {
            type = TYPE_WITHOUT_PHOTO;
        } else {
            // No paths give the text-only row; any other count than one or two maps to the
            // three-photo type, so a task with five paths shows only its first three.
            int photoNum = loveTasks.get(position).getPhotoPaths().size();
            if (photoNum == 0)
                type = TYPE_WITHOUT_PHOTO;
            else if (photoNum == TYPE_WITH_PHOTO_ONE)
                type = TYPE_WITH_PHOTO_ONE;
            else if (photoNum == TYPE_WITH_PHOTO_TWO)
                type = TYPE_WITH_PHOTO_TWO;
            else
                type = TYPE_WITH_PHOTO_THREE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Four types, matching the values 0 to 3. The ListView only hands back a convertView of
        // the same type, which is what keeps the tag casts in getView valid.
        return VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderWithPhoto vHolderWithPhoto = null;
        ViewHolderWithoutPhoto vHolderWithoutPhoto = null;
        View view = convertView;
        LoveTask task = loveTasks.get(position);
        final int index = position;
        int type = getItemViewType(position);
        // A new row is built only when nothing is recycled; a recycled view already carries the
        // holder for its type as its tag.
        if (view == null) {
            switch (type) {
                case TYPE_WITHOUT_PHOTO:
                    vHolderWithoutPhoto = new ViewHolderWithoutPhoto();
                    view = inflater.inflate(R.layout.item_all_tasks_withoutphoto, null);
                    vHolderWithoutPhoto.tvContentNop = (TextView) view.findViewById(R.id.tvContent_nop);
                    vHolderWithoutPhoto.tvRegionNop = (TextView) view.findViewById(R.id.tvRegion_nop);
                    vHolderWithoutPhoto.tvTaskTypeNop = (TextView) view.findViewById(R.id.tvTaskType_nop);
                    vHolderWithoutPhoto.tvStatuNameNop = (TextView) view.findViewById(R.id.tvStatuName_nop);
                    view.setTag(vHolderWithoutPhoto);
                    break;
                case TYPE_WITH_PHOTO_ONE:
                case TYPE_WITH_PHOTO_TWO:
                case TYPE_WITH_PHOTO_THREE:
                    vHolderWithPhoto = new ViewHolderWithPhoto();
                    view = inflater.inflate(R.layout.item_all_tasks_withphoto, null);
                    // All three photo types share one layout; the type only decides later how many
                    // image slots get loaded.
                    initPhotolayouts(vHolderWithPhoto, view);
                    view.setTag(vHolderWithPhoto);
                    break;
                default:
                    break;
            }
        }
        if (type == TYPE_WITHOUT_PHOTO) {
            vHolderWithoutPhoto = (ViewHolderWithoutPhoto) view.getTag();
            vHolderWithoutPhoto.setTextContent(task);
        } else {
            vHolderWithPhoto = (ViewHolderWithPhoto) view.getTag();
            vHolderWithPhoto.setPhotoTextContent(task);
            // Falls through so that every photo slot up to the count is loaded
            switch (type) {
                // Each slot loads WebService.getPicUrl() joined with the task's path: index 2 goes
                // to the right image, 1 to the middle and 0 to the left.
                case TYPE_WITH_PHOTO_THREE:
                    Glide
                            .with(context)
                            .load(WebService.getPicUrl() + task.getPhotoPaths().get(2))
                            .into(vHolderWithPhoto.ivLoverelayPhotoRight);
                case TYPE_WITH_PHOTO_TWO:
                    Glide
                            .with(context)
                            .load(WebService.getPicUrl() + task.getPhotoPaths().get(1))
                            .into(vHolderWithPhoto.ivLoverelayPhotoMiddle);
                case TYPE_WITH_PHOTO_ONE:
                    Glide
                            .with(context)
                            .load(WebService.getPicUrl() + task.getPhotoPaths().get(0))
                            .into(vHolderWithPhoto.ivLoverelayPhotoLeft);

                default:
                    break;
            }
        }
        // A new listener is set on every bind, replacing the one left from the row's earlier task.
        // It sends the task as a Serializable, together with its list position and the adapter's
        // flag, under the keys task, index and flag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intetn = new Intent(context,
                        TasksDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("task", task);
                bundle.putInt("index", index);
                bundle.putInt("flag", flag);
                intetn.putExtras(bundle);
                context.startActivity(intetn);
            }
        });
        return view;
    }

    /**
     * Runs once per inflated photo row. It looks up the four text views and three image views,
     * clears the images' backgrounds and sets FIT_XY so each loaded image stretches to fill its
     * slot. Every call adds three image views to imageViews, so that list grows by three for each
     * photo row built.
     */
    private void initPhotolayouts(ViewHolderWithPhoto vHolder, View view) {
        vHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
        vHolder.tvRegion = (TextView) view.findViewById(R.id.tvRegion);
        vHolder.tvTaskType = (TextView) view.findViewById(R.id.tvTaskType);
        vHolder.tvStatuName = (TextView) view.findViewById(R.id.tvStatuName);
        vHolder.ivLoverelayPhotoLeft = (ImageView) view.findViewById(R.id.ivLoverelayPhotoLeft);
        vHolder.ivLoverelayPhotoMiddle = (ImageView) view.findViewById(R.id.ivLoverelayPhotoMiddle);
        vHolder.ivLoverelayPhotoRight = (ImageView) view.findViewById(R.id.ivLoverelayPhotoRight);
        this.imageViews.add(vHolder.ivLoverelayPhotoLeft);
        this.imageViews.add(vHolder.ivLoverelayPhotoMiddle);
        this.imageViews.add(vHolder.ivLoverelayPhotoRight);
        vHolder.ivLoverelayPhotoLeft.setBackground(null);
        vHolder.ivLoverelayPhotoMiddle.setBackground(null);
        vHolder.ivLoverelayPhotoRight.setBackground(null);
        vHolder.ivLoverelayPhotoLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        vHolder.ivLoverelayPhotoMiddle.setScaleType(ImageView.ScaleType.FIT_XY);
        vHolder.ivLoverelayPhotoRight.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    static class ViewHolderWithPhoto {
        public TextView tvContent, tvRegion, tvTaskType, tvStatuName;
        public ImageView ivLoverelayPhotoLeft, ivLoverelayPhotoMiddle, ivLoverelayPhotoRight;

        /**
         * Fills the four labels from the task's nested type, status and region objects; a task
         * whose getter returns null for any of these throws a NullPointerException here.
         */
        void setPhotoTextContent(LoveTask task) {
            this.tvTaskType.setText(task.getTaskType().getTaskTypeName());
            this.tvContent.setText(task.getContent());
            this.tvStatuName.setText(task.getTaskStatus().getStateName());
            this.tvRegion.setText(task.getRegion().getRegionName());
        }
    }

    static class ViewHolderWithoutPhoto {
        public TextView tvContentNop, tvRegionNop, tvTaskTypeNop, tvStatuNameNop;

        /**
         * Sets the same four values as the photo holder, but on the text-only layout's views.
         */
        void setTextContent(LoveTask task) {
            this.tvTaskTypeNop.setText(task.getTaskType().getTaskTypeName());
            this.tvContentNop.setText(task.getContent());
            this.tvStatuNameNop.setText(task.getTaskStatus().getStateName());
            this.tvRegionNop.setText(task.getRegion().getRegionName());
        }
    }

}
