// Stand-in for multi-image-selector's MultiImageSelectorActivity (not served by any registry).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for multi-image-selector's MultiImageSelectorActivity: a screen without a view that
 * opens the system image picker (with the camera offered beside it), copies the chosen
 * images into the cache directory and returns their paths under EXTRA_RESULT.
 * Needs a manifest entry (e.g. with a translucent theme).
 */
public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_RESULT = "select_result";
	static final String EXTRA_SELECT_COUNT = "max_select_count";
	private static final int REQUEST_PICK = 1;
	private static final String KEY_CAMERA_URI = "camera_uri";

	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
			return;
		}
		// The library shows its own image grid; this stub hands picking to the system chooser,
		// with a camera capture offered beside it.
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
		pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		Intent intent = Intent.createChooser(pick, "选择图片");
		intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_CAMERA_URI, cameraUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		List<Uri> uris = new ArrayList<>();
		if (data != null && data.getClipData() != null) {
			ClipData clip = data.getClipData();
			for (int i = 0; i < clip.getItemCount(); i++)
				uris.add(clip.getItemAt(i).getUri());
		} else if (data != null && data.getData() != null) {
			uris.add(data.getData());
		} else {
			uris.add(cameraUri);
		}
		int max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		if (uris.size() > max)
			uris = uris.subList(0, max);

		// Unlike the library, which returns the images' own stored paths, this stub returns copies
		// in its cache folder, keeping only those copied before any failure.
		ArrayList<String> paths = new ArrayList<>();
		File dir = new File(getCacheDir(), "multi_image_selector");
		dir.mkdirs();
		try {
			for (int i = 0; i < uris.size(); i++) {
				File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
				InputStream in = getContentResolver().openInputStream(uris.get(i));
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
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
		finish();
	}
}
