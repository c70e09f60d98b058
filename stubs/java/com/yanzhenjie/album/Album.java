// Stand-in for album's Album, 1.x API (the served 2.x differs).
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for album's Album (1.x API): album(..) opens the system image picker, camera(..) the
 * system camera, both for the caller's onActivityResult; parseResult turns that result into
 * local file paths (picked images are copied into the cache directory).
 */
public class Album {
	private static Context sContext;
	private static Uri sCameraUri;
	private static int sSelectCount;

	public static AlbumWrapper album(Activity activity) {
		sContext = activity.getApplicationContext();
		return new AlbumWrapper(activity);
	}

	public static CameraWrapper camera(Activity activity) {
		sContext = activity.getApplicationContext();
		return new CameraWrapper(activity);
	}

	/**
	 * Paths of the images in a result of album(..) or camera(..), at most the album's selectCount.
	 */
	public static ArrayList<String> parseResult(Intent data) {
		List<Uri> uris = new ArrayList<>();
		if (data != null && data.getClipData() != null) {
			ClipData clip = data.getClipData();
			for (int i = 0; i < clip.getItemCount(); i++)
				uris.add(clip.getItemAt(i).getUri());
		} else if (data != null && data.getData() != null) {
			uris.add(data.getData());
		} else if (sCameraUri != null) {
			uris.add(sCameraUri);
		}
		if (sSelectCount > 0 && uris.size() > sSelectCount)
			uris = uris.subList(0, sSelectCount);

		ArrayList<String> paths = new ArrayList<>();
		File dir = new File(sContext.getCacheDir(), "album");
		dir.mkdirs();
		try {
			for (int i = 0; i < uris.size(); i++) {
				File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
				InputStream in = sContext.getContentResolver().openInputStream(uris.get(i));
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				in.close();
				out.close();
				paths.add(file.getAbsolutePath());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		sCameraUri = null;
		return paths;
	}

	/** A MediaStore entry for the camera to write its full-size photo to. */
	private static Uri newCameraUri() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return sContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static Intent captureIntent() {
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		sCameraUri = newCameraUri();
		capture.putExtra(MediaStore.EXTRA_OUTPUT, sCameraUri);
		return capture;
	}

	public static class AlbumWrapper {
		private final Activity activity;
		private int requestCode;
		private int selectCount;

		AlbumWrapper(Activity activity) {
			this.activity = activity;
		}

		public AlbumWrapper requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public AlbumWrapper selectCount(int selectCount) {
			this.selectCount = selectCount;
			return this;
		}

		/** The system picker lays out its own grid, so the column count is not used. */
		public AlbumWrapper columnCount(int columnCount) {
			return this;
		}

		/** The picker offers no camera (callers ask for none). */
		public AlbumWrapper camera(boolean camera) {
			return this;
		}

		public void start() {
			sSelectCount = selectCount;
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectCount != 1);
			activity.startActivityForResult(pick, requestCode);
		}
	}

	public static class CameraWrapper {
		private final Activity activity;
		private int requestCode;

		CameraWrapper(Activity activity) {
			this.activity = activity;
		}

		public CameraWrapper requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public void start() {
			sSelectCount = 1;
			activity.startActivityForResult(captureIntent(), requestCode);
		}
	}
}
