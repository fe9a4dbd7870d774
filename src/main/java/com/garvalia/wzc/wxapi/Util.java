/*
 * Compresses a bitmap into JPEG bytes at quality 90 and optionally recycles it, for use as image
 * data such as a share thumbnail.
 */
package com.garvalia.wzc.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class Util {

    /**
     * 图片转字节数组(缩略图)
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        // Recycling comes after compress because compress still needs the pixels; once needRecycle
        // is true the caller must not draw the bitmap again.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
