package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.widget.gesture.GestureImageView;

import java.io.File;

/**
 * Full-screen, zoomable preview of one picture: a local file under "path" (photo boxes) or a
 * picture address under "imageUrl" (albums, activity photos). A tap closes it.
 */
public class CircleActAlbulmPreviewActivity extends ICCActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_act_album_preview);

		GestureImageView imageView = (GestureImageView) findViewById(R.id.ivPreview);
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		if (path != null) {
			Glide.with(this).load(new File(path)).asBitmap().into(imageView);
		} else {
			Glide.with(this).load(intent.getStringExtra("imageUrl")).asBitmap()
					.placeholder(R.drawable.pic_loading).into(imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
