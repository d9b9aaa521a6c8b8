/*
 * Downloads an APK from a URL to external storage while showing a progress notification, then
 * opens the package installer if the file's signature matches the installed app. download runs a
 * DownloadTask: onPreExecute posts the notification, the background step reads the content length
 * and downloads unless a file of that length already exists, and onPostExecute checks the file and
 * starts the install. The byte counters and progress are shared with ProgressHandler, which the
 * download loop messages to redraw the notification on the thread that built this object.
 */
package com.valnorix.circle.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateDownloader {
    NotificationManager notificationManager;

    PendingIntent pendingIntent;

    Notification notification;

    Handler handler;
    Activity activity;
    /**
     * Bytes counted since the last 10-point progress step; reset to 0 at each step.
     */
    int progressStep = 0;
    long downloadedBytes;
    long totalBytes;
    RemoteViews remoteViews;
    /**
     * Percent shown on the bar, raised in steps of 10 and never past 100.
     */
    int progress;
    private String url = null;

    /**
     * The context must be an Activity or the cast throws ClassCastException; the Handler is built
     * here, so its messages run on this thread's Looper.
     */
    public UpdateDownloader(Context context) {
        handler = new ProgressHandler(this);
        activity = (Activity) context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * A null URL keeps the one from an earlier call, so the first call needs a non-null URL; each
     * call runs a new task.
     */
    public void download(String updateUrl) {
        if (updateUrl != null) {
            url = updateUrl;
        }
        DownloadTask task = new DownloadTask();
        task.execute();
    }

    /**
     * Runs from onPreExecute, so notification and remoteViews exist before the download loop can
     * send ProgressHandler its first message.
     */
    private void showNotification() {
        notification = new Notification(
                android.R.drawable.btn_dropdown, "微圈",
                System.currentTimeMillis());
        notification.icon = R.drawable.ic_launcher;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent();
        pendingIntent = PendingIntent.getActivity(activity, 0,
                notificationIntent, 0);

        notification.contentIntent = pendingIntent;

        remoteViews = new RemoteViews(activity.getPackageName(),
                R.layout.notificationprogresslayout);

        notification.contentView = remoteViews;

        notificationManager.notify(0, notification);

    }

    /**
     * True only when the archive parses, names this app's package and has a non-empty signature
     * array equal, element by element and in order, to the installed package's; any exception
     * counts as a mismatch.
     */
    private boolean matchesInstalledSignature(File apk) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The "0.00" pattern always gives two decimals, so 1.5 becomes "1.50"; the decimal separator
     * follows the default locale.
     */
    String formatSize(double size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String p = decimalFormat.format(size);
        return p;

    }

    class DownloadTask extends AsyncTask<Void, Long, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return checkLocalApk(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            installApk(result);
        }

        protected Void checkLocalApk(Void... voids) {
            File apkFile = new File(Environment
                    .getExternalStorageDirectory().getPath()
                    + "/" + "circleapp_" + ValnorixApplication.CLIENT_CODE + ".apk");

            try {
                URL urlConnect = new URL(url);
                HttpURLConnection
                        conn = (HttpURLConnection) urlConnect
                        .openConnection();

                // getContentLength is -1 when the server sends no length; if the URL or connection
                // fails, totalBytes keeps its earlier value, 0 on a first run.
                totalBytes = conn.getContentLength();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A missing file has length 0 and is downloaded. A file of any other length than
            // totalBytes is deleted first. A file of exactly that length is kept as is.
            if (apkFile.length() == 0) {
                downloadApk();
            } else if (apkFile.length() != totalBytes && apkFile.length() != 0) {
                apkFile.delete();
                downloadApk();
            }
            return null;
        }

        protected void installApk(Void result) {
            File localApkFile = new File(Environment
                    .getExternalStorageDirectory().getPath()
                    + "/"
                    + "circleapp_"
                    + ValnorixApplication.CLIENT_CODE
                    + ".apk");

            // Installs only when the file size equals the length from the last download or check;
            // otherwise nothing happens and the progress notification stays.
            if (localApkFile.exists()
                    && localApkFile.length() == totalBytes) {
                String fileLocation = Environment
                        .getExternalStorageDirectory().getPath()
                        + "/"
                        + "circleapp_"
                        + ValnorixApplication.CLIENT_CODE
                        + ".apk";

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                File file = new File(fileLocation);
                // A signature mismatch deletes the file and clears the notification without
                // starting the installer.
                if (!matchesInstalledSignature(file)) {
                    file.delete();
                    notificationManager.cancelAll();
                    return;
                }
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
                notificationManager.cancelAll();
            }
        }

        @Override
        protected void onPreExecute() {
            showNotification();
            super.onPreExecute();
        }

        private void downloadApk() {
            HttpClient httpClient = new DefaultHttpClient();
            InputStream is = null;
            FileOutputStream fos = null;

            // Any exception in this block is caught and ignored, so the size check in installApk
            // alone decides whether the result is installed.
            try {
                HttpGet getApkReq = new HttpGet(url);
                HttpResponse response = httpClient
                        .execute(getApkReq);
                HttpEntity entity = response.getEntity();
                // Replaces the earlier length with this response's, which then sets the progress
                // step size and the size check in installApk.
                totalBytes = entity.getContentLength();

                is = entity.getContent();
                if (null != is) {
                    File file = new File(Environment
                            .getExternalStorageDirectory()
                            .getPath(), "circleapp_"
                            + ValnorixApplication.CLIENT_CODE
                            + ".apk");
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int temp = 0;
                    while ((temp = is.read(buf)) != -1) {

                        fos.write(buf, 0, temp);
                        // Both counters add the full 1024 bytes even when read returns fewer, so
                        // downloadedBytes can exceed totalBytes.
                        progressStep += buf.length;
                        downloadedBytes += buf.length;

                        // With totalBytes 1,048,576 a step is 104,857 bytes, so after the 103rd
                        // chunk (105,472 bytes) progress becomes 10 and message 1 is sent.
                        if (progressStep >= totalBytes / 10) {
                            progressStep = 0;

                            if (progress < 100) {
                                progress += 10;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                    fos.flush();
                }
            } catch (Exception e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
