/*
 * Collects device and app helpers: a SHA-256 hex digest, the package's version code and name, a
 * coarse network type from ConnectivityManager, JPEG recompression of an image file, and queueing
 * an APK download with DownloadManager. The methods share no state; the public static fields hold
 * a screen size and a storage directory path.
 */
package com.ellanex.vpn.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtils {

    /**
     * Public and mutable; nothing in this class assigns them, so they read 0 until something does.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGH;

    /**
     * 应用在存储卡上的目录(存放头像照片)
     */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EllanexVPN/";

    /**
     * SHA-256摘要,小写十六进制
     */
    public static String getSHA256Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives 0 to 255, so each byte becomes exactly two hex digits
                // and the result is always 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on Java platforms, so this is not expected; it is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up the running app's own package; 0 here and "" below are the fallbacks if it
            // can't be found.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 当前网络类型: 0 无网络, 1 2G, 2 3G, 3 4G, 4 WIFI
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // Connected but neither Wi-Fi nor mobile, such as Ethernet, reports 0 just like no
        // network.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            default:
                // LTE及更新的移动网络
                return 3;
        }
    }

    /**
     * 按质量压缩图片,以JPEG写入dst
     */
    public static boolean compressBitmap(String src, int quality, String dst) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        File file = new File(dst);
        // Creates any missing parent directories; an existing file at dst is overwritten.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality is the JPEG setting from 0 to 100; the result is false if compression fails.
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return result;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path after a successful decode, freeing the decoded pixels.
            bitmap.recycle();
        }
    }

    /**
     * 交给系统下载管理器下载新版本安装包
     */
    public static void downLoadFile(Context context, String url, String version) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Example: version "2.1" saves as EllanexVPN_2.1.apk in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "EllanexVPN_" + version + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Queues the download and returns at once; the returned id is not kept, and the
        // notification stays after completion.
        manager.enqueue(request);
    }
}
