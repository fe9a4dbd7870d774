/*
 * Queues an APK download with the system DownloadManager into the public Downloads folder. A
 * receiver registered on the application context opens the package installer once that download
 * completes. The receiver ignores completion broadcasts for other downloads, unregisters itself on
 * the first matching one, and stops there if the manager has no file for the id. Each call
 * registers its own receiver for its own download id.
 */
package com.garvalia.updapk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * 下载新版本APK，下载完成后自动打开安装界面
 */
public class DownloadAppUtils {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static void downloadForAutoInstall(Context context, String url, String fileName, String title) {
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The MIME type is set on the request and again on the install intent, so the system
        // treats the file as a package archive.
        request.setMimeType(APK_TYPE);
        // Keeps the notification visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final long downloadId = manager.enqueue(request);
        // Registered on the application context so it outlives the calling activity. It is
        // unregistered only when its own download's completion arrives.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without an id reads as -1 and is ignored as belonging to another
                // download.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered before the result is checked, so a failed download also frees the
                // receiver.
                context.unregisterReceiver(this);
                // Gives null when the manager has no successfully downloaded file for this id,
                // which is handled as a failure below.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk == null) {
                    return;//下载失败
                }
                //下载完成，打开安装界面
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, APK_TYPE);
                // The receiver's context is not an activity, so starting one needs NEW_TASK. The
                // read grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
