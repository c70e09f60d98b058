/*
 * Scales an image file down to fit the builder's bounds, never enlarging it, and writes it again
 * in the chosen format and quality.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for compressor's Compressor (1.x Builder API): scales an image file down to fit the
 * maximum size and writes it again with the given format and quality.
 */
public class Compressor {
	private final int maxWidth;
	private final int maxHeight;
	private final int quality;
	private final Bitmap.CompressFormat format;
	private final String destinationDirectoryPath;

	private Compressor(Builder b) {
		maxWidth = b.maxWidth;
		maxHeight = b.maxHeight;
		quality = b.quality;
		format = b.format;
		destinationDirectoryPath = b.destinationDirectoryPath;
	}

	/**
	 * Writes the scaled copy into the destination directory under the file's name, its extension
	 * matching the format.
	 */
	public File compressToFile(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		float scale = Math.min(1f, Math.min((float) maxWidth / opts.outWidth, (float) maxHeight / opts.outHeight));
		int width = Math.max(1, Math.round(opts.outWidth * scale));
		int height = Math.max(1, Math.round(opts.outHeight * scale));
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= width && opts.outHeight / (opts.inSampleSize * 2) >= height)
			opts.inSampleSize *= 2;
		Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);

		File dir = new File(destinationDirectoryPath);
		dir.mkdirs();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
		File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ext);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			scaled.compress(format, quality, fos);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			if (scaled != decoded)
				scaled.recycle();
			decoded.recycle();
		}
		return out;
	}

	public static class Builder {
		private int maxWidth;
		private int maxHeight;
		private int quality;
		private Bitmap.CompressFormat format;
		private String destinationDirectoryPath;

		/**
		 * The context is ignored and unset values stay zero or null, unlike the library, whose
		 * builder defaults to 612 by 816, quality 80, JPEG and a folder in the cache directory.
		 */
		public Builder(Context context) {
		}

		public Builder setMaxWidth(int maxWidth) {
			this.maxWidth = maxWidth;
			return this;
		}

		public Builder setMaxHeight(int maxHeight) {
			this.maxHeight = maxHeight;
			return this;
		}

		public Builder setQuality(int quality) {
			this.quality = quality;
			return this;
		}

		public Builder setCompressFormat(Bitmap.CompressFormat format) {
			this.format = format;
			return this;
		}

		public Builder setDestinationDirectoryPath(String path) {
			this.destinationDirectoryPath = path;
			return this;
		}

		public Compressor build() {
			return new Compressor(this);
		}
	}
}
