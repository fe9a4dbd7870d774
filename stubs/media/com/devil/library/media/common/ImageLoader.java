/*
 * Stand-in for the media selector library com.devil.library.media, which no registry here serves.
 * Only the members that the app calls; written for this project, not the real library.
 */
package com.devil.library.media.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
