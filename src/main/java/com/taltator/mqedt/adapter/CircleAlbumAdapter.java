/*
 * Drives a photo grid for one activity album, where the shown cells are the attachments plus one
 * trailing cell that opens a multi-image picker. getCount adds one slot and getItemViewType marks
 * the last position as that add cell, so convert either wires up the picker or binds a photo with
 * its preview, long-press and delete handlers. The isDel flag is shared by every photo cell:
 * readyDel and cancelDel flip it and redraw, so all delete badges appear or vanish together.
 * Deleting calls webService.deletePhotos on a worker thread, keyed by actID and the attachment ID.
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.CircleAlbumWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.Attachment;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.view.CircleActAlbulmPreviewActivity;
import com.taltator.mqedt.widget.SquareCenterImageView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class CircleAlbumAdapter extends TZCommonAdapter<Attachment> {
    /**
     * Type values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1
     * for the list to recycle views correctly.
     */
    public final static int TYPE_ADD = 0;
    public final static int TYPE_REVIEW = 1;
    /**
     * Used both as the picker's request code and as its count, so the picker is asked for up to 10
     * images.
     */
    public final static int REQUEST_CODE = 10;

    /**
     * Read by convert for every photo cell to show or hide its delete badge.
     */
    public boolean isDel = false;

    private Activity activity;
    private boolean hasPermission;
    private int actID;
    private CircleAlbumWebService webService;

    public CircleAlbumAdapter(Activity activity, int actID, List<Attachment> dataList, CircleAlbumWebService webService, boolean hasPermission) {
        super(activity, dataList, R.layout.item_photo_add);
        this.activity = activity;
        this.actID = actID;
        this.hasPermission = hasPermission;
        this.webService = webService;
    }

    @Override
    public int getCount() {
        // One extra slot for the add cell; with 3 attachments the count is 4, positions 0 to 2 are
        // photos and 3 is the add cell, and an empty list still shows the add cell alone.
        return super.getCount() + 1;
    }

    /**
     * Redraws only when the flag actually changes, so repeated long presses do not trigger extra
     * redraws.
     */
    public void readyDel() {
        if (!isDel) {
            isDel = true;
            CircleAlbumAdapter.this.notifyDataSetChanged();
        }
    }

    public void cancelDel() {
        if (isDel) {
            isDel = false;
            CircleAlbumAdapter.this.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Purely position based: the last slot is always the add cell, whatever the data holds.
        if (position == getCount() - 1) return TYPE_ADD;
        else return TYPE_REVIEW;
    }

    @Override
    public int getViewTypeCount() {
        // Two type values let the list recycle add cells and photo cells separately.
        return 2;
    }

    class ViewHolder {
        public ImageView ivPhoto;
        public ImageView ivDel;
    }

    @Override
    public void convert(TZViewHolder holder, final Attachment attachment, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // The add cell uses the same layout as photos, so the badge is hidden and the
            // long-click listener cleared below.
            holder.setVisible(R.id.ivDel, false);
            holder.setImageResource(R.id.ivPhoto, R.drawable.ico_add_photo);

            holder.setOnClickListener(R.id.ivPhoto, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests get a toast and never reach the picker.
                    if (Launcher.isGuest()) {
                        TZToastTool.essential("请先登录");
                        return;
                    }
                    // The picker's result is returned to the activity under REQUEST_CODE.
                    MultiImageSelector.create(activity)
                            .showCamera(true) // 是否显示相机
                            .count(REQUEST_CODE) // 最大选择图片数量
                            .single() // 单选模式
                            .multi() // 多选模式
                            .start(activity, REQUEST_CODE); // 第二个参数是请求码
                }
            });
            holder.setOnLongClickListener(null);
        } else {
            final String url = attachment.getPath();
            // Badge visibility follows the shared delete-mode flag.
            holder.setVisible(R.id.ivDel, isDel);
            // Shows pic_loading until the image at the attachment path loads at 100 by 100.
            holder.setImage(R.id.ivPhoto, url, R.drawable.pic_loading, 100, 100);
            final SquareCenterImageView imageView = new SquareCenterImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.setOnClickListener(R.id.ivPhoto, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the URL is passed to the preview, and overridePendingTransition(0, 0)
                    // turns off the switch animation.
                    Intent intent = new Intent(activity, CircleActAlbulmPreviewActivity.class);
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    intent.putExtra("imageUrl", url);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);

                }
            });


            holder.setOnLongClickListener(R.id.ivPhoto, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Delete mode needs permission. The long press is reported as consumed only
                    // when delete mode is entered.
                    if (hasPermission) readyDel();
                    return hasPermission;
                }
            });
            // Copied into a final local so the worker runnable can capture it.
            final int attID = attachment.getAttachID();
            holder.setOnClickListener(R.id.ivDel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network call runs off the UI thread; any result handling is left to
                    // webService.
                    ThreadTool.execute(new Runnable() {
                        @Override
                        public void run() {
                            webService.deletePhotos(actID, attID);
                        }
                    });
                }
            });
        }
    }
}
