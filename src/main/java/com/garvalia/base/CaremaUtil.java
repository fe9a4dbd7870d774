/*
 * Reads a photo's EXIF orientation as a degree count and rotates a bitmap by a given degree count,
 * so the result of the first call can be passed straight to the second.
 */
package com.garvalia.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * 照片旋转角度
 */
public class CaremaUtil {

	/**
	 * 读取照片EXIF中的旋转角度
	 */
	public static int getBitmapDegree(String path) throws Exception {
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		// Only the three rotation values map to a non-zero angle; mirrored orientations, unknown
		// values and a missing tag (read as NORMAL) all give 0.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * 按角度旋转图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can return the source itself, for example for an immutable bitmap at degree
		// 0. Recycling only a distinct source keeps the returned bitmap usable. The caller must
		// not touch bm afterwards when a new bitmap came back.
		if (rotated != bm) {
			bm.recycle();
		}
		return rotated;
	}
}
