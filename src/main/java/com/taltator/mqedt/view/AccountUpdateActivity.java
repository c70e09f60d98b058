/*
 * Lets the signed-in user pick a new head picture. onCreate shows the current head from a local
 * file or a server path, and the choose button opens the system picker. onActivityResult decodes
 * the picked image, downsampled, into head. The save button writes head as a JPEG into the cache
 * folder and returns the file path as the activity result. Nothing is uploaded here; the caller
 * uploads from the returned path. Saving before a picture is picked only shows a prompt.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.load.FileCache;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 修改头像：从系统相册选一张图片，缩小后存入缓存目录，把文件路径（extra "path"）交回调用方上传。
 */
public class AccountUpdateActivity extends ICCActivity implements View.OnClickListener {

	private static final int REQUEST_PICK = 1;
	/** 头像长边像素 */
	private static final int HEAD_SIZE = 480;

	private ImageView ivHead;
	/**
	 * The decoded pick used by save(); null until a picture decodes successfully.
	 */
	private Bitmap head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_update);
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvTitle.setText("修改头像");
		tvRight.setText("保存");
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		findViewById(R.id.tvChoose).setOnClickListener(this);

		ivHead.setImageResource(R.drawable.ico_rank_picture);
		String headPath = Launcher.getNowUser().getHeadPath();
		// The text "null" counts as no head, so the default picture set above stays.
		if (headPath != null && !"null".equals(headPath)) {
			File file = new File(headPath);
			// An existing local file is shown first; otherwise the path is treated as relative to
			// the server picture URL.
			if (file.exists()) {
				Glide.with(this).load(file).error(R.drawable.ico_rank_picture).into(ivHead);
			} else {
				Glide.with(this).load(WebService.getPicUrl() + headPath).error(R.drawable.ico_rank_picture).into(ivHead);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.tvChoose:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// Any image type is accepted; the picked item comes back in onActivityResult under
				// REQUEST_PICK.
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK);
				break;
			case R.id.tvRight:
				save();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			// A failed decode sets head to null, so save() prompts again even if an earlier pick
			// is still on screen.
			head = decode(data.getData());
			if (head == null) {
				TZToastTool.essential("无法读取该图片，请重新选择");
			} else {
				ivHead.setImageBitmap(head);
			}
		}
	}

	/** 按长边不超过 HEAD_SIZE 采样读取 */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			// This first pass reads only the dimensions, so no pixels are allocated.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Sampling doubles while the halved long side is still at least HEAD_SIZE. For a 2000
			// px long side: 1000 ≥ 480 gives 2, 500 ≥ 480 gives 4, and 250 stops the loop. Sample
			// 4 then decodes about 500 px.
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= HEAD_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void save() {
		if (head == null) {
			TZToastTool.essential("请先选择头像图片");
			return;
		}
		// There is one file per user ID, so each save overwrites that user's previous head file.
		String path = new FileCache().getThumbDir().getPath() + "/head_" + Launcher.getNowUser().getUserID() + ".jpg";
		// Quality 75 is lower than the 90 that PhotoTools uses for its own cache saves.
		File file = saveBitmap(path, head, 75);
		if (file == null) {
			TZToastTool.essential("头像保存失败，请稍后重试");
			return;
		}
		Intent data = new Intent();
		// The caller reads the saved file's location from the "path" extra.
		data.putExtra("path", file.getPath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** 以 JPEG（quality）写入 path，失败返回 null */
	public static File saveBitmap(String path, Bitmap bitmap, int quality) {
		return new PhotoTools().saveBitmap(bitmap, new File(path), quality);
	}
}
