// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served by any registry).
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for EasyImage (1.x single-image API): opens the system camera or image picker for a
 * caller-chosen type; handleActivityResult copies the chosen image into a file of the cache
 * directory and hands it to the callback with that type. The type and the camera's target are
 * kept in preferences, so they outlive the caller's process while the camera app runs.
 */
public class EasyImage {
	public enum ImageSource {
		GALLERY, CAMERA
	}

	private static final int REQ_CAMERA = 0x3A71;
	private static final int REQ_GALLERY = 0x3A72;
	private static final String PREFS = "pl.aprilapps.easyphotopicker";
	private static final String KEY_TYPE = "type";
	private static final String KEY_CAMERA_URI = "camera_uri";

	public static void openCamera(Fragment fragment, int type) {
		fragment.startActivityForResult(cameraIntent(fragment.getActivity(), type), REQ_CAMERA);
	}

	public static void openCamera(Activity activity, int type) {
		activity.startActivityForResult(cameraIntent(activity, type), REQ_CAMERA);
	}

	public static void openGallery(Fragment fragment, int type) {
		fragment.startActivityForResult(galleryIntent(fragment.getActivity(), type), REQ_GALLERY);
	}

	public static void openGallery(Activity activity, int type) {
		activity.startActivityForResult(galleryIntent(activity, type), REQ_GALLERY);
	}

	/** Handles the results of openCamera/openGallery; any other request code is left alone. */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
		if ((requestCode != REQ_CAMERA && requestCode != REQ_GALLERY) || resultCode != Activity.RESULT_OK)
			return;
		SharedPreferences prefs = prefs(activity);
		int type = prefs.getInt(KEY_TYPE, 0);
		ImageSource source = requestCode == REQ_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
		try {
			File file = new File(new File(activity.getCacheDir(), "EasyImage"), "IMG_" + System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			if (source == ImageSource.GALLERY) {
				copy(activity, data.getData(), file);
			} else {
				copy(activity, Uri.parse(prefs.getString(KEY_CAMERA_URI, null)), file);
			}
			callbacks.onImagePicked(file, source, type);
		} catch (Exception e) {
			callbacks.onImagePickerError(e, source, type);
		}
	}

	private static Intent cameraIntent(Context context, int type) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		prefs(context).edit().putInt(KEY_TYPE, type).putString(KEY_CAMERA_URI, uri.toString()).apply();
		return intent;
	}

	private static Intent galleryIntent(Context context, int type) {
		prefs(context).edit().putInt(KEY_TYPE, type).apply();
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void copy(Context context, Uri uri, File file) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		out.close();
	}
}
