/*
 * Opens the system picker for an image. On return it decodes the chosen picture in two passes to a
 * down-sampled bitmap, reads the pixels into ZXing and sends the decoded text back to the caller.
 * If either step fails, a toast is shown and the screen stays open, so the pick view can start
 * another try.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.zennera.android.api.log.TZToastTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫码：从系统相册选一张含二维码/条码的图片，用 ZXing 识别，识别出的文字作为 extra "result" 返回。
 */
public class CaptureActivity extends ICCActivity implements View.OnClickListener {

	/**
	 * Ties the picker request to its result in onActivityResult.
	 */
	private static final int REQUEST_PICK = 1;
	/** 识别前把图片长边缩到不超过此像素 */
	private static final int MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
		tvTitle.setText("扫一扫");
		findViewById(R.id.tvLeft).setOnClickListener(this);
		findViewById(R.id.tvPick).setOnClickListener(this);
		// Only a fresh start opens the picker; a recreated screen does not open a second one.
		if (savedInstanceState == null) {
			pickPicture();
		}
	}

	private void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.tvPick:
				pickPicture();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request leaves the screen as it is.
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = decodeBitmap(data.getData());
		if (bitmap == null) {
			TZToastTool.essential("无法读取该图片，请重新选择");
			return;
		}
		String text = decodeCode(bitmap);
		if (text == null) {
			TZToastTool.essential("未识别到二维码，请重新选择");
		} else {
			Intent result = new Intent();
			result.putExtra("result", text);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	private Bitmap decodeBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the picture's size, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample until the long side fits: a 4000x3000 picture gives 4000, then
			// 2000, then 1000, so the sample is 4.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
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

	/** 识别失败返回 null */
	private String decodeCode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Pixels come out as packed ARGB ints, one row of width values after another, which is the
		// layout RGBLuminanceSource takes.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// HybridBinarizer turns the luminance into black and white, and MultiFormatReader
			// tries each format it supports; any ReaderException, such as no code found, becomes
			// null.
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
