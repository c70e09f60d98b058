package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Stand-in for EasyImage's DefaultCallback: told by EasyImage.handleActivityResult which image
 * file was picked (or why picking failed), with the source and the type given when opening.
 */
public abstract class DefaultCallback {
	public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

	public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
