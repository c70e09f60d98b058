/*
 * Shows a task's attachment photos in a grid, followed by one extra "add" cell at the end. Tapping
 * the add cell opens a multi-image picker started with REQUEST_CODE, so the host activity receives
 * the picked images in its result callback. Tapping a photo opens a full-size preview. A long
 * press switches the whole grid into delete mode, which shows a delete icon on every photo cell.
 * Tapping a delete icon asks the web service, on a background thread, to delete that attachment.
 * The adapter does not remove the item itself, and cancelDel leaves delete mode.
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SGZFWebService;
import com.taltator.mqedt.model.Attachment;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.view.CircleActAlbulmPreviewActivity;
import com.taltator.mqedt.widget.SquareCenterImageView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class MaterialAlbumAdapter extends TZCommonAdapter<Attachment> {
    /**
     * The host activity must check for this code when it handles the picker result.
     */
    public static final int REQUEST_CODE = 100;
    public static final int TYPE_ADD = 0;
    public static final int TYPE_REVIEW = 1;
    /**
     * Shared by every photo cell; readyDel and cancelDel redraw only when the flag actually
     * changes.
     */
    public boolean isDel = false;
    private Activity activity;
    private SGZFWebService webService;
    private int taskID;

    public MaterialAlbumAdapter(Activity activity, List<Attachment> datas, int taskID, SGZFWebService service) {
        super(activity, datas, R.layout.item_photo_add);
        this.activity = activity;
        this.taskID = taskID;
        this.webService = service;
    }

    //最后一项为添加图片按钮
    @Override
    public int getCount() {
        // The extra slot is the add cell; for example, 3 attachments give a count of 4, and
        // position 3 is the add cell.
        return super.getCount() + 1;
    }

    public void readyDel() {
        if (!isDel) {
            isDel = true;
            this.notifyDataSetChanged();
        }
    }

    public void cancelDel() {
        if (isDel) {
            isDel = false;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is TYPE_ADD, so the add cell always follows the photos, even when
        // the list is empty.
        return position == getCount() - 1 ? TYPE_ADD : TYPE_REVIEW;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep a recycled add cell apart from a recycled photo cell.
        return 2;
    }

    @Override
    public void convert(TZViewHolder holder, final Attachment attachment, final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.setVisible(R.id.ivDel, false);
            holder.setImageResource(R.id.ivPhoto, R.drawable.ico_add_photo);
            holder.setOnClickListener(R.id.ivPhoto, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests only see a login prompt; the picker opens only for logged-in users.
                    if (Launcher.isGuest()) {
                        TZToastTool.essential("您还未登录，请先登录！");
                    } else {
                        //使用图片选择器
                        MultiImageSelector.create(activity)
                                .showCamera(true)
                                .count(10)
                                .single()
                                .multi()
                                .start(activity, REQUEST_CODE);
                    }
                }
            });
            holder.setOnLongClickListener(null);
        } else {
            final String url = attachment.getPath();
            // The delete icon follows the grid-wide delete mode set by a long press.
            holder.setVisible(R.id.ivDel, isDel);
            // Loaded at 110 by 110, with the loading picture shown until the image arrives.
            holder.setImage(R.id.ivPhoto, url, R.drawable.pic_loading, 110, 110);
            final SquareCenterImageView imageView = new SquareCenterImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.setOnClickListener(R.id.ivPhoto, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点开大图预览
                    Intent intent = new Intent(activity, CircleActAlbulmPreviewActivity.class);
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    // Only the image URL is handed to the preview screen.
                    intent.putExtra("imageUrl", url);
                    activity.startActivity(intent);
                    //用于切换效果
                    activity.overridePendingTransition(0, 0);
                }
            });
            holder.setOnLongClickListener(R.id.ivPhoto, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the normal click that would open
                    // the preview does not also fire.
                    readyDel();
                    return true;
                }
            });
            // The attachment id is captured now, so the click deletes the item this cell was bound
            // to.
            final int attID = attachment.getAttachID();
            holder.setOnClickListener(R.id.ivDel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network call runs off the UI thread; its result is not handled here, so
                    // the grid keeps the photo until the list is replaced.
                    ThreadTool.execute(new Runnable() {
                        @Override
                        public void run() {
                            webService.deletePhotos(taskID, attID);
                        }
                    });

                }
            });
        }
    }
}
