/*
 * Stand-in for the media selector library com.devil.library.media, which no registry here serves.
 * Only the members that the app calls; written for this project, not the real library.
 */
package com.devil.library.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.config.DVListConfig;
import com.devil.library.media.enumtype.DVMediaType;
import com.devil.library.media.listener.OnSelectMediaListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures or videos in the shared DCIM, Pictures and Movies folders in a plain
 * dialog and hands the chosen files' absolute paths to the listener.
 */
public class MediaSelectorManager {
    private static final MediaSelectorManager instance = new MediaSelectorManager();
    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES};
    private ImageLoader imageLoader;

    public static MediaSelectorManager getInstance() {
        return instance;
    }

    public void initImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static DVListConfig.Builder getDefaultListConfigBuilder() {
        return new DVListConfig.Builder();
    }

    public static void openSelectMediaWithConfig(Activity activity, DVListConfig config,
                                                 final OnSelectMediaListener listener) {
        final List<String> paths = new ArrayList<>();
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder), config.mediaType, paths);
        }
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(config.mediaType == DVMediaType.PHOTO ? "选择图片" : "选择视频")
                .setNegativeButton("取消", null);
        if (config.multiSelect) {
            final boolean[] checked = new boolean[names.length];
            builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<String> chosen = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            chosen.add(paths.get(i));
                        }
                    }
                    listener.onSelectMedia(chosen);
                }
            });
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<String> chosen = new ArrayList<>();
                    chosen.add(paths.get(which));
                    listener.onSelectMedia(chosen);
                }
            });
        }
        builder.show();
    }

    private static void collect(File dir, DVMediaType type, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, type, paths);
            } else if (type == DVMediaType.PHOTO ? name.matches(".*\\.(jpe?g|png|webp|bmp|gif)")
                    : name.matches(".*\\.(mp4|3gp|mkv|webm)")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
